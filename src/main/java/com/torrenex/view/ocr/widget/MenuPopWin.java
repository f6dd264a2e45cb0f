/*
 * Builds and shows a full-screen popup menu with an optional title, one row per non-empty label
 * and a cancel button. A caller constructs it with labels and one click listener, may call
 * setTitle, and then must call createView before showing it or calling findViewById, because the
 * content view only exists after that call. createView inflates the menu layout and fills in the
 * title area. It then adds a row for each label, and each row's text view carries the shared
 * listener and an id looked up by name. The cancel button only dismisses the popup.
 */
package com.torrenex.view.ocr.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torrenex.view.R;

@SuppressLint({"DefaultLocale", "InflateParams"})
public class MenuPopWin extends PopupWindow {

	private String[] text;
	private Context context;
	private View.OnClickListener listener;
	private String title;
	// Text appearance resource for the title; zero or below keeps the layout's own style.
	private int titleStyle;
	// Inflated content view; null until createView runs.
	private View view;

	public MenuPopWin(Context context, String[] text, View.OnClickListener listener) {
		super(context);
		this.text = text;
		this.context = context;
		this.listener = listener;
	}

	// Builds one menu row: a vertical layout holding a clickable text view of fixed item height
	// with a divider line beneath it.
	private LinearLayout createMenuItem(Resources res, String text,
			String idName) {
		LinearLayout layout = new LinearLayout(context);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(param);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Resolves the id from its name at runtime, so the shared listener can tell rows apart by
		// the clicked view's id, e.g. fv_menu_item2 for the second row.
		int id = context.getApplicationContext().getResources()
				.getIdentifier(idName, "id", context.getPackageName());

		TextView txtItem = new TextView(context);
		int height = res.getDimensionPixelSize(R.dimen.fv_menu_itme_height);
		txtItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				height));
		txtItem.setBackgroundColor(res.getColor(R.color.fv_color_ffffffff));
		txtItem.setTextAppearance(context, R.style.FVMenuItem);
		txtItem.setOnClickListener(listener);
		txtItem.setGravity(Gravity.CENTER);
		txtItem.setId(id);
		txtItem.setText(text);
		layout.addView(txtItem);

		View v = new View(context);
		height = res.getDimensionPixelSize(R.dimen.fv_dividing_line_height);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height);
		v.setLayoutParams(params);
		v.setBackgroundColor(res.getColor(R.color.fv_color_ffe8e8e8));
		layout.addView(v);
		return layout;
	}

	@SuppressLint("InflateParams")
	public void createView() {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = mInflater.inflate(R.layout.layout_popwin_menu, null);
		this.setContentView(view);
		// Match-parent size plus a translucent dark backdrop makes the popup cover the whole
		// window and dim what lies behind it.
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		int color = context.getResources()
				.getColor(R.color.fv_color_b4000000);
		this.setBackgroundDrawable(new ColorDrawable(color));

		// A null or empty title hides the whole title area.
		if (TextUtils.isEmpty(title)) {
			view.findViewById(R.id.menu_title_area).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.menu_title_area)
					.setVisibility(View.VISIBLE);
			TextView v = (TextView) view.findViewById(R.id.menu_title);
			v.setText(title);
			if (titleStyle > 0) {
				v.setTextAppearance(context, titleStyle);
			}
		}

		LinearLayout item_area = (LinearLayout) view
				.findViewById(R.id.menu_item_area);
		// n counts only non-empty labels, so ids stay consecutive: labels {"A", "", "B"} yield
		// fv_menu_item1 for A and fv_menu_item2 for B.
		int n = 1;
		for (String str : text) {
			if (!TextUtils.isEmpty(str)) {
				String idName = String.format("fv_menu_item%d", n);
				item_area.addView(createMenuItem(context.getResources(), str,
						idName));
				n++;
			}
		}

		// Cancel gets its own listener that only dismisses, so its clicks never reach the caller's
		// listener.
		view.findViewById(R.id.fv_menu_cancel).setOnClickListener(
				new MenuDismissListener(this));

	}

	// Searches the inflated content view, so it only works after createView.
	public View findViewById(int id) {
		return view.findViewById(id);
	}

	public void setTitle(String title, int style) {
		this.title = title;
		this.titleStyle = style;
	}

	// Places the popup at the bottom of the parent's window with no offset.
	public void showAtLocationBottom(View parent) {
		this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
}
