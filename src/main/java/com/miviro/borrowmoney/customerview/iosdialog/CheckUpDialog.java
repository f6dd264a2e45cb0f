/*
 * A bare Dialog bound to a theme; whoever creates it sets its content view and wires its buttons.
 */
package com.miviro.borrowmoney.customerview.iosdialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 版本更新对话框，内容由调用者 setContentView(R.layout.activity_appcheck_dialog) 给出
 */
public class CheckUpDialog extends Dialog {

	public CheckUpDialog(Context context, int themeResId) {
		super(context, themeResId);
	}
}
