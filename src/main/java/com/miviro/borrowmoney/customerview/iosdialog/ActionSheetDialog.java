/*
 * Builds a bottom action sheet in code. builder() creates the dialog, the item column and the
 * bottom cancel row. It must run before setCancelable, setCanceledOnTouchOutside, addSheetItem or
 * show, because those use the dialog and item fields it sets. Each added item dismisses the
 * dialog, then reports its 1-based position.
 */
package com.miviro.borrowmoney.customerview.iosdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miviro.borrowmoney.R;

/**
 * 底部弹出的选项列表（仿 iOS ActionSheet）：builder() 后逐项 addSheetItem，最下方为“取消”
 */
public class ActionSheetDialog {

	public enum SheetItemColor {
		/**
		 * The hex string is turned into a colour with Color.parseColor in addSheetItem.
		 */
		Blue("#FF037BFF");

		private final String color;

		SheetItemColor(String color) {
			this.color = color;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private final Context context;
	private Dialog dialog;
	private LinearLayout items;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		// The white rows do not fill this background, so it shows through the 1 px gaps between
		// items and the 8 dp gap above cancel, which act as separators.
		root.setBackgroundColor(context.getResources().getColor(R.color.bottomviewbg));
		items = new LinearLayout(context);
		items.setOrientation(LinearLayout.VERTICAL);
		root.addView(items);
		TextView cancel = item(context.getString(R.string.cancel_action), context.getResources().getColor(R.color.normaltext));
		((LinearLayout.LayoutParams) cancel.getLayoutParams()).topMargin = dp(8);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dialog is read when the row is clicked, by which time it has been assigned
				// below.
				dialog.dismiss();
			}
		});
		root.addView(cancel);

		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		// Pins the sheet to the bottom edge at full width, with the height wrapping the rows.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/** which: the item's position, from 1 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, final OnSheetItemClickListener listener) {
		// Counted before the add, so the first item is 1 and the second is 2; the cancel row is
		// not in items and is not counted.
		final int which = items.getChildCount() + 1;
		TextView item = item(strItem, Color.parseColor(color.color));
		((LinearLayout.LayoutParams) item.getLayoutParams()).topMargin = which == 1 ? 0 : 1;
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs.
				dialog.dismiss();
				listener.onClick(which);
			}
		});
		items.addView(item);
		return this;
	}

	public void show() {
		dialog.show();
	}

	private TextView item(String text, int textColor) {
		TextView item = new TextView(context);
		item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
		item.setGravity(Gravity.CENTER);
		item.setBackgroundColor(Color.WHITE);
		item.setText(text);
		item.setTextColor(textColor);
		item.setTextSize(18);
		return item;
	}

	private int dp(int dp) {
		// Truncates: 50 dp at density 2.75 is 137.5, which gives 137 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density);
	}
}
