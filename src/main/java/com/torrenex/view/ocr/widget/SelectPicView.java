/*
 * Shows a picture slot that, when tapped, either offers a popup menu or reports a selection
 * straight away. Taps on the root, the add icon or the picture all go to onClick. With
 * showPopWindow true, the callback supplies menu labels and a MenuPopWin is built with this view
 * as its listener. Menu row clicks then come back into onClick and become onSelect codes. Without
 * a callback set, taps do nothing. The chosen picture is shown afterwards through showImage or
 * showBackGround.
 */
package com.torrenex.view.ocr.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenex.view.R;

@SuppressLint("InflateParams")
public class SelectPicView extends RelativeLayout implements View.OnClickListener {

	private Context context;
	private View root;
	private MenuPopWin mMenuPopWin;
	private CallBack callback;
	/**
	 * Passed back unchanged in each onSelect call, so one callback can serve several views.
	 */
	private String tag;
	private boolean showPopupWindow;

	public SelectPicView(Context context) {
		this(context, null);
	}

	public SelectPicView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SelectPicView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SelectPic);
		String txt = a.getString(R.styleable.SelectPic_txt);
		// Defaults to true when the attribute is absent.
		showPopupWindow = a.getBoolean(R.styleable.SelectPic_showPopWindow, true);
		a.recycle();
		init(txt);
	}

	private void closePopupMenu() {
		if (mMenuPopWin != null) {
			mMenuPopWin.dismiss();
			mMenuPopWin = null;
		}
	}

	@SuppressLint("InflateParams")
	private void init(final String txt) {
		// The inflated layout is added as a full-size child, and its three clickable views all
		// route to onClick.
		root = LayoutInflater.from(context).inflate(
				R.layout.layout_widget_addpic, null);
		LayoutParams params = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		root.setLayoutParams(params);
		this.addView(root);

		root.findViewById(R.id.view_root).setOnClickListener(this);
		root.findViewById(R.id.select_addIV).setOnClickListener(this);
		root.findViewById(R.id.select_picIV).setOnClickListener(this);

		TextView textView = (TextView) root.findViewById(R.id.select_addTV);
		textView.setText(txt);
	}

	Drawable getDrawable(final Context context, final Bitmap bmp) {
		Resources res = context.getResources();
		return new BitmapDrawable(res, bmp);
	}

	@Override
	public void onClick(final View v) {
		if (v.getId() == R.id.view_root || v.getId() == R.id.select_picIV
				|| v.getId() == R.id.select_addIV) {
			if (callback != null) {
				if(showPopupWindow) {
					// Labels are fetched on every tap, so they can change between taps.
					String[] items = callback.onMenuItem();
					// Passing this as the listener sends row clicks back into this same onClick.
					mMenuPopWin = new MenuPopWin(context, items, this);
					mMenuPopWin.createView();
					mMenuPopWin.setAnimationStyle(R.style.dialogWindowAnim);
					mMenuPopWin.showAtLocationBottom(root.findViewById(R.id.view_root));
				} else {
					// Without the menu, a tap reports code 0, the same as the first menu row.
					callback.onSelect(tag, 0);
				}
			}
		} else if (v.getId() == R.id.fv_menu_item1) {
			// Row ids come from MenuPopWin numbering only non-empty labels, so codes 0, 1 and 2
			// are positions among non-empty labels; rows past the third match no branch.
			if (callback != null) {
				callback.onSelect(tag, 0);
			}
			// Closes the menu after the callback runs and clears the reference.
			closePopupMenu();
		} else if (v.getId() == R.id.fv_menu_item2) {
			if (callback != null) {
				callback.onSelect(tag, 1);
			}
			closePopupMenu();
		} else if (v.getId() == R.id.fv_menu_item3) {
			if (callback != null) {
				callback.onSelect(tag, 2);
			}
			closePopupMenu();
		}
	}

	/**
	 * Implemented by the caller: onMenuItem supplies the menu labels and onSelect receives the tag
	 * with the chosen code.
	 */
	public interface CallBack {
		void onSelect(String tag, int code);
		String[] onMenuItem();
	}

	public void setCallback(String tag, CallBack callback) {
		this.callback = callback;
		this.tag = tag;
	}

	public void showBackGround(Bitmap bmp) {
		ImageView image = (ImageView) root
				.findViewById(R.id.select_picIV);
		// Visibility follows the bitmap: null hides the picture view.
		image.setBackground(getDrawable(context, bmp));
		image.setVisibility(bmp == null ? View.GONE : View.VISIBLE);
	}

	/**
	 * Unlike showBackGround, this sets the bitmap as image content, so the ImageView's scale type
	 * applies.
	 */
	public void showImage(Bitmap bmp) {
		ImageView image = (ImageView) root.findViewById(R.id.select_picIV);
		image.setImageBitmap(bmp);
		image.setVisibility(bmp == null ? View.GONE : View.VISIBLE);
	}
}
