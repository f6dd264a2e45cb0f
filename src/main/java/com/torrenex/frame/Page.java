/*
 * Base for a page built from one layout and hosted by a Navigator. The navigator sets itself on
 * the page, inflates the layout and calls onCreate. It then moves the page through onOpen,
 * onReturn, onSuspend and onDestroy, which update ready, visible and pageState, and onDestroy
 * drops the views, navigator and callback. Pages navigate by delegating openPage and goBack to
 * their navigator, and the common bar's left button goes back.
 */
package com.torrenex.frame;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrenex.view.R;

/**
 * 界面基类,主要实现对界面内容的简单操作,如创建、显示、销毁等
 *
 */
public abstract class Page implements View.OnClickListener {

	/**
	 * 界面控制对象
	 */
	Navigator navigator;

	/**
	 * 界面视图内容
	 */
	protected ViewGroup contentView;

	/**
	 * 初始化界面回调对象
	 */
	public PageCallback callback;
	/**
	 * 是否保存该界面的数据
	 */
	protected boolean keepAlive;
	/**
	 * Serves as onBackPressed's default answer, and onOpen, onReturn and onSuspend clear it.
	 */
	protected boolean ready;
	protected boolean visible;
	/**
	 * 0 after onCreate, 1 after onOpen, 2 after onReturn, 3 after onSuspend, 4 after onDestroy.
	 */
	protected int pageState;
	
	protected TextView leftButton;
	protected TextView rightButton;
	protected TextView titleView;
	
	public Page() {
		this(true);
	}

	/**
	 * 构造方法，传递数据保持标志
	 * @param keepAlive 保持数据标志
	 */
	public Page(boolean keepAlive) {
		this.keepAlive = keepAlive;
		// createCallback runs inside the constructor, before any subclass field initializers, so
		// it cannot rely on them.
		callback = createCallback();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}


	/**
	 * 根据控件id查找控件
	 *
	 * @param id 控件id
	 * @return 对应控件
	 */
	protected final View findView(int id) {
		// This needs contentView, so it works only between inflateContent and onDestroy.
		return contentView.findViewById(id);
	}

	/**
	 * 布局初始化加载
	 */
	final void inflateContent() {
		//已经创建了视图内容
		if (contentView != null) {
			return;
		}

		// getActivity needs navigator set, which attachPage does first. The layout is inflated
		// without a parent, and its root must be a ViewGroup.
		View content = getActivity().getLayoutInflater().inflate(getLayoutId(), null);
		if (content instanceof ViewGroup) {
			contentView = (ViewGroup) content;
		} else {
			throw new RuntimeException("the page content view is not a viewgroup");
		}
		initViews();
	}

	/**
	 * 打开指定界面
	 * 
	 * @param pageId 页面id
	 * @param callback 回调对象
	 */
	public final void openPage(final int pageId, PageCallback callback) {
		// Does nothing after onDestroy clears navigator, and the navigator's refusal result is
		// ignored.
		if (navigator == null) {
			return;
		}
		navigator.openPage(pageId, callback);
	}

	/**
	 * 返回上一界面
	 * 
	 * @param callback 回调对象
	 */
	public final void goBack(PageCallback callback) {
		if (navigator == null) {
			return;
		}
		navigator.goBack(callback);
	}

	/**
	 * 初始化控件
	 */
	public void initViews() {
		// The navigation bar views are optional: ids absent from the layout leave the fields null.
		// A view found under these ids must be a TextView, or the cast throws.
		leftButton = (TextView) findView(R.id.fv_common_navi_left);
		if (leftButton != null) {
			leftButton.setOnClickListener(this);
		}
		titleView = (TextView) findView(R.id.fv_common_navi_title);
		rightButton = (TextView) findView(R.id.fv_common_navi_right);
		if (rightButton != null) {
			rightButton.setOnClickListener(this);
		}
	}

	@Override
	public final boolean equals(Object obj) {
		boolean equals = false;
		// Pages compare equal by layout id alone.
		if (obj instanceof Page) {
			int id = ((Page) obj).getLayoutId();
			if(getLayoutId() == id){
				equals = true;
			}
		}
		return equals;
	}

	/**
	 * 获取布局界面id
	 *
	 * @return 界面布局id
	 */
	protected abstract int getLayoutId();

	/**
	 * 获取界面回调对象
	 *
	 * @return 回调对象
	 */
	protected abstract PageCallback createCallback();


	/**
	 * 对监听的控件发生相应的事件处理
	 */
	@Override
	public void onClick(View v) {
		// Only the left button is handled here. Right button clicks also reach this method but do
		// nothing unless a subclass overrides it.
		if (v == leftButton) {
			if (navigator != null)
				navigator.goBack(null);
			return ;
		}
	}

	/**
	 * 获取是否保存该界面的标志
	 * @return 保存标志
	 */
	public final boolean getKeepAlive() {
		return keepAlive;
	}

	/**
	 * 获取当前填充过的布局
	 * @return 布局视图
	 */
	public final View getContentView() {
		return contentView;
	}

	/**
	 * 获取当前Activity对象
	 * @return 当前Activity
	 */
	public final Activity getActivity() {
		// Null before attachment and after onDestroy.
		return navigator != null ? navigator.activity : null;
	}

	/**
	 * 界面创建后重置界面状态
	 */
	protected final void onCreate() {
		pageState = 0;
	}

	/**
	 * 返回到该界面时调用，更新界面状态并通知回调对象
	 */
	public void onReturn(PageCallback result) {
		ready = false;
		visible = true;
		pageState = 2;
		// Both the page's own callback and the caller's must be non-null, and the caller's object
		// is passed as the result.
		if (callback != null&&result!=null) {
			callback.onResult(result);
		}
	}

	/**
	 * 打开该界面时调用，更新界面状态并通知回调对象
	 * @param result 回调对象
     */
	public void onOpen(PageCallback result){
		ready = false;
		visible = true;
		pageState = 1;

		if (callback != null&&result!=null) {
			callback.onResult(result);
		}
	}

	/**
	 * 返回键按下时调用
	 * @return 是否已处理返回键，默认为就绪标志
	 */
	protected boolean onBackPressed() {
		return ready;
	}

	protected final void onSuspend() {
		ready = false;
		visible = false;
		pageState = 3;
	}

	public void onDestroy() {
		pageState = 4;
		visible = false;
		keepAlive = false;
		contentView = null;
		leftButton = null;
		titleView = null;
		rightButton = null;
		navigator =null;
		callback = null;
	}

	public final void destroy() {
		onDestroy();
	}
}
