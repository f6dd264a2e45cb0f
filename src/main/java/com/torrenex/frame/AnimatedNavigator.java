/*
 * Navigator that displays each page change by setting the new page's content view on the activity,
 * and when enabled also animates the old and new views. openPage's forward moves use slideInRight
 * and slideOutLeft, and returns through switchPage use the other pair. Only the two incoming
 * animations report to the listener, so the running flag follows them. Navigator refuses to open a
 * page or go back while the flag is set.
 */
package com.torrenex.frame;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.torrenex.view.R;

/**
 * 执行动画的Navigator类
 */
public class AnimatedNavigator extends Navigator implements Animation.AnimationListener {

	/**
	 * When false, the four animations stay null and transition only swaps the content view.
	 */
	private boolean animated;

	private Animation slideInLeft;
	private Animation slideInRight;
	private Animation slideOutLeft;
	private Animation slideOutRight;

	/**
	 * 动画执行中标志
	 */
	private boolean animationRunning;

	/**
	 * 构造方法
	 *
	 * @param activity 显示上下文对象
	 * @param pageFactory 界面工厂类
	 * @param animated 是否执行动画
	 */
	public AnimatedNavigator(Activity activity, PageFactory pageFactory, boolean animated) {
		super(activity, pageFactory);
		this.animated = animated;

		// 判断是否需要动画
		if (animated) {
			slideInLeft = AnimationUtils.loadAnimation(activity, R.anim.fv_in_left);
			slideInRight = AnimationUtils.loadAnimation(activity, R.anim.fv_in_right);
			slideOutLeft = AnimationUtils.loadAnimation(activity, R.anim.fv_out_left);
			slideOutRight = AnimationUtils.loadAnimation(activity, R.anim.fv_out_right);
			// The outgoing animations have no listener, so they never change animationRunning.
			slideInLeft.setAnimationListener(this);
			slideInRight.setAnimationListener(this);
		}
	}

	/**
	 * 调用动画
	 */
	private void transition(Page previousPage, Page currentPage, boolean next) {
		// Animating needs both pages, so a switch with no previous page only sets the content
		// view. The flag is set here, before onAnimationStart fires, so isAnimating already blocks
		// navigation. currentPage must be non-null for the setContentView call below.
		if (animated && previousPage != null && currentPage != null) {
			animationRunning = true;// 动画进入
			// 内容视图动画
			if (next) {
				currentPage.getContentView().startAnimation(slideInRight);
				previousPage.getContentView().startAnimation(slideOutLeft);
			} else {
				currentPage.getContentView().startAnimation(slideInLeft);
				previousPage.getContentView().startAnimation(slideOutRight);
			}
		}
		//需要展示界面
		activity.setContentView(currentPage.getContentView());
	}

	/*
	 * @see com.torrenex.frame.Navigator#hidePage(com.torrenex.frame.Page)
	 */
	@Override
	protected final void hidePage(Page previousPage) {
		transition(previousPage, currentPage, false);
	}

	/*
	 * @see com.torrenex.frame.Navigator#showPage(com.torrenex.frame.Page)
	 */
	@Override
	protected final void showPage(Page previousPage) {
		transition(previousPage, currentPage, true);
	}	
	
	/*
	 * @see com.torrenex.frame.Navigator#release()
	 */
	@Override
	public final void release() {
		// The animations are dropped before the base release destroys the pages.
		slideInLeft = null;
		slideInRight = null;
		slideOutLeft = null;
		slideOutRight= null;
		super.release();
	}
	
	/*
	 * @see com.torrenex.frame.Navigator#isAnimating()
	 */
	@Override
	protected final boolean isAnimating() {
		return animationRunning;
	}

	/*
	 * @see com.torrenex.frame.Navigator#showCurrentPage()
	 */
	@Override
	protected final void showCurrentPage() {
		// startPage uses this for the first page, which is never animated.
		activity.setContentView(currentPage.getContentView());
	}

	/*
	 * @see
	 * android.view.animation.Animation.AnimationListener#onAnimationEnd(android
	 * .view.animation.Animation)
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		animationRunning = false;
	}

	/*
	 * @see
	 * android.view.animation.Animation.AnimationListener#onAnimationRepeat(android
	 * .view.animation.Animation)
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {
		animationRunning = true;
	}

	/*
	 * @see
	 * android.view.animation.Animation.AnimationListener#onAnimationStart(android
	 * .view.animation.Animation)
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		animationRunning = true;
	}
}
