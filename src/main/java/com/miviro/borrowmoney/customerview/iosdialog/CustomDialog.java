/*
 * Builds a themed dialog from any layout. The Builder sets the layout, lets a touch outside close
 * it, and makes the layout's btn_confirm dismiss it, so every layout passed in must contain that
 * id. create returns the dialog unshown, so the caller still calls show().
 */
package com.miviro.borrowmoney.customerview.iosdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.miviro.borrowmoney.R;

/**
 * 显示一个布局的提示对话框；布局中 id 为 btn_confirm 的按钮关闭它
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public static class Builder {
		private final Context context;

		public Builder(Context context) {
			this.context = context;
		}

		public CustomDialog create(int layoutResId) {
			final CustomDialog dialog = new CustomDialog(context, R.style.MyDialog);
			dialog.setContentView(layoutResId);
			dialog.setCanceledOnTouchOutside(true);
			dialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			return dialog;
		}
	}
}
