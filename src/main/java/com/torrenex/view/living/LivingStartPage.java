/*
 * Introductory page shown before the liveness check. After the base open handling, its back button
 * leaves the page and its start button opens the page_living layout through open(), each through a
 * small listener class.
 */
package com.torrenex.view.living;

import com.torrenex.frame.PageCallback;
import com.torrenex.view.BaseFrameActivity;
import com.torrenex.view.R;

final class LivingStartPage extends BaseFrameActivity
{
	LivingStartPage()
	{
		super((byte) 0);
	}

	/**
	 * 供返回按钮监听调用
	 */
	void back()
	{
		goBack(null);
	}

	/**
	 * 供开始按钮监听调用
	 */
	void open(int layoutId)
	{
		openPage(layoutId, null);
	}

	/**
	 * 绑定返回和开始按钮的点击事件
	 */
	@Override
	public final void onOpen(PageCallback callback)
	{
		super.onOpen(callback);

		// Listeners are bound after the base open handling has run.
		findView(R.id.fv_common_navi_left).setOnClickListener(new BackClickListener(this));
		findView(R.id.livingStartTV).setOnClickListener(new StartClickListener(this));
	}

	@Override
	protected final int getLayoutId()
	{
		return R.layout.page_living_start;
	}
}
