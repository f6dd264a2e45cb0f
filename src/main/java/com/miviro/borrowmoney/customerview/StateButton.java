/*
 * A button whose background and text colours depend on its state. Both are built from
 * normalBackgroundColor and normalTextColor. The XML attributes give the starting colours, and
 * each setter rebuilds both through updateColors.
 */
package com.miviro.borrowmoney.customerview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.miviro.borrowmoney.R;

/**
 * 按状态着色的按钮：正常色可由代码改，按下时加深，不可用时为灰底深灰字
 */
public class StateButton extends Button {

	private int normalBackgroundColor;
	private int normalTextColor;

	public StateButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StateButton);
		// Falls back to colour resources when the XML attribute is absent.
		normalBackgroundColor = ta.getColor(R.styleable.StateButton_normalBackgroundColor,
				getResources().getColor(R.color.richtextclickcolor));
		normalTextColor = ta.getColor(R.styleable.StateButton_normalTextColor,
				getResources().getColor(R.color.white));
		// Recycled only after both reads, since the TypedArray cannot be used afterwards.
		ta.recycle();
		updateColors();
	}

	public void setNormalBackgroundColor(int color) {
		normalBackgroundColor = color;
		updateColors();
	}

	public void setNormalTextColor(int color) {
		normalTextColor = color;
		updateColors();
	}

	private void updateColors() {
		// Each channel is scaled by 4/5: (200, 100, 50) becomes (160, 80, 40). Color.rgb drops
		// alpha, so the pressed colour is opaque.
		int pressed = Color.rgb(Color.red(normalBackgroundColor) * 4 / 5,
				Color.green(normalBackgroundColor) * 4 / 5, Color.blue(normalBackgroundColor) * 4 / 5);
		StateListDrawable background = new StateListDrawable();
		// The first matching state wins in the order added. Disabled is checked before pressed, so
		// a disabled button never shows the pressed colour, and the empty set added last matches
		// everything else.
		background.addState(new int[]{-android.R.attr.state_enabled}, shape(getResources().getColor(R.color.sloggingbg)));
		background.addState(new int[]{android.R.attr.state_pressed}, shape(pressed));
		background.addState(new int[]{}, shape(normalBackgroundColor));
		setBackground(background);
		// Same order rule: the disabled entry must come before the empty catch-all.
		setTextColor(new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {}},
				new int[]{getResources().getColor(R.color.disabledtext), normalTextColor}));
	}

	private GradientDrawable shape(int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		// A 4 dp corner radius, converted to px.
		drawable.setCornerRadius(4 * getResources().getDisplayMetrics().density);
		return drawable;
	}
}
