/*
 * Navigator bound to an owning BaseActivity: when goBack finds the back stack empty, exit()
 * finishes that activity, whose finish then releases this navigator.
 */
package com.torrenex.frame;

import android.app.Activity;

/**
 * 控制Activity的页面控制器
 *
 */
final class ActivityController extends AnimatedNavigator {
	final BaseActivity owner;
	
	ActivityController(BaseActivity owner, Activity activity, PageFactory pageFactory,
			boolean animated) {
		super(activity, pageFactory, animated);
		this.owner = owner;
	}

	@Override
	protected final void exit() {
		owner.finishActivity();
	}
}
