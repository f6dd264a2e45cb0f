/*
 * Activity base that hosts a page Navigator. onCreate builds an animated ActivityController that
 * uses this activity as owner, context and page factory, then calls initContent. Back presses and
 * activity results go to the navigator while it exists, and finish releases it first.
 */
package com.torrenex.frame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 *
 * 封装了页面跳转、动画的Activity基类
 * 用法：<br/>
 * 1.继承该类时实现Navigator.PageFactory接口的createPage方法<br/>
 * 2.继承该类时需要实现initContent方法，onCreate中会在初始化界面控制对象后调用<br/>
 * @see com.torrenex.frame.Navigator.PageFactory
 *
 */
public abstract class BaseActivity extends Activity implements Navigator.PageFactory {

	/**
	 * 获取SDK版本号
	 * @return 版本号
	 */
	public static String getVersion() {
		return "170209";
	}

	/**
	 * 界面控制对象
	 */
	protected Navigator navigator;

	/**
	 * 关闭界面控制对象
	 */
	public void releaseNavigator() {
		if (navigator != null) {
			navigator.release();
		}
		// The field is cleared even when it was already null. Afterwards back presses fall back to
		// the default Activity behaviour, and activity results are dropped.
		navigator = null;
	}

	/**
	 * 初始化界面控制对象
	 * @param animated 是否启用动画
	 */
	public void initNavigator(boolean animated) {
		// parseParams runs before the navigator exists, and its boolean result is not checked
		// here.
		parseParams();
		navigator = new ActivityController(this, this, this, animated);
	}

	/**
	 * 初始化布局内容
	 */
	protected abstract void initContent();

	/**读取启动参数
	 * @return 参数是否解析成功
	 */
	protected abstract boolean parseParams();

	@Override
	public void finish() {
		// The navigator is released first. ActivityController.exit also reaches this through
		// finishActivity.
		releaseNavigator();
		super.finish();
	}

	/**
	 * 彻底结束这个界面
	 */
	protected final void finishActivity() {
		finish();
	}

	/**
	 * 回调调用
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passed on to the current page.
		if (navigator != null) {
			navigator.dispatchResult(requestCode, resultCode, data);
		}
	}



	@Override
	public void onBackPressed() {
		if (navigator != null) {
			navigator.handleBack();
		} else {
			super.onBackPressed();
		}
	}
	/**
	 * 在Activity中使用Navigator、PageFactory实现界面切换和初始化
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initNavigator(true);
		initContent();
	}

}
