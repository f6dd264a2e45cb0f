package com.torrenex.frame;

import android.app.Activity;

/**
 * 控制Activity的页面控制器
 *
 */
final class ActivityController extends AnimatedNavigator {
	/**
	 * Kept so that exit can call the protected finishActivity.
	 */
	final BaseActivity activity2;
	
	ActivityController(BaseActivity activity2, Activity activity, PageFactory pageFactory,
			boolean animated) {
		super(activity, pageFactory, animated);
		this.activity2 = activity2;
	}

	/**
	 * Finishing also releases this navigator through BaseActivity.finish.
	 */
	@Override
	protected final void exit() {
		activity2.finishActivity();
	}
}
