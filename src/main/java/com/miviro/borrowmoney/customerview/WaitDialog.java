/*
 * Progress dialog preset as a titleless spinner with a fixed wait message that touching outside
 * does not dismiss.
 */
package com.miviro.borrowmoney.customerview;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

import com.miviro.borrowmoney.R;

public class WaitDialog extends ProgressDialog {

	public WaitDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		setProgressStyle(ProgressDialog.STYLE_SPINNER);
		setMessage(context.getText(R.string.wait_dialog_title));
	}

}
