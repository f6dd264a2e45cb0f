/*
 * Abstract page base that gives subclasses a Handler and supplies no page callback; its byte
 * constructor ignores the flag.
 */
package com.torrenex.view;

import android.os.Handler;

import com.torrenex.frame.Page;
import com.torrenex.frame.PageCallback;

public abstract class BaseFrameActivity extends Page {
	protected Handler handler = new Handler();

	public BaseFrameActivity() {
	}

	public BaseFrameActivity(byte flag) {
		super(false);
	}
	
	@Override
	protected PageCallback createCallback() {
		return null;
	}
}
