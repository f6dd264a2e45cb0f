/*
 * Callback base: a page receives the opening or returning caller's callback object through
 * onResult.
 */
package com.torrenex.frame;

/*
 *
 * 界面回调类抽象类，需要子类实现
 *
 */
public abstract class PageCallback {
	public abstract void onResult(PageCallback result);
}
