/*
 * A numeric password box drawn as pwdLength cells, with one dot per typed digit. initStyle sets
 * the length, the input filter and the paints, and should run before the box is shown. Until then
 * the length is 6, the radius is 0 and the paints are default. A text watcher calls onFinish
 * whenever the text reaches pwdLength, and onDraw draws only the dividers and dots.
 */
package com.miviro.borrowmoney.customerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 支付密码输入框：pwdLength 个格子，每输入一位显示一个圆点，输满时回调 onFinish
 */
public class PayPwdEditText extends EditText {

	public interface OnTextFinishListener {
		void onFinish(String str);
	}

	private OnTextFinishListener onTextFinishListener;
	/**
	 * Shared by the length filter, the watcher and onDraw, so all three change together through
	 * initStyle.
	 */
	private int pwdLength = 6;
	private float pwdRadius;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pwdPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PayPwdEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		setCursorVisible(false);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires on each change that leaves exactly pwdLength characters, so clearing the
				// box and typing again fires it again.
				if (s.length() == pwdLength && onTextFinishListener != null) {
					onTextFinishListener.onFinish(s.toString());
				}
			}
		});
	}

	/**
	 * @param bgDrawableRes     背景
	 * @param pwdLength         密码位数
	 * @param splitLineWidth    格子分隔线宽度(dp)
	 * @param splitLineColorRes 分隔线颜色
	 * @param pwdColorRes       圆点颜色
	 * @param pwdTextSize       圆点大小(sp，直径为其一半)
	 */
	public void initStyle(int bgDrawableRes, int pwdLength, float splitLineWidth, int splitLineColorRes,
						  int pwdColorRes, int pwdTextSize) {
		this.pwdLength = pwdLength;
		setBackgroundResource(bgDrawableRes);
		// Replaces any existing filters. Input is capped at pwdLength, so the length never goes
		// beyond the cell count.
		setFilters(new InputFilter[]{new InputFilter.LengthFilter(pwdLength)});
		// Converts dp to px, with at least 1 px: 0.5 dp at density 1 gives 1.
		linePaint.setStrokeWidth(Math.max(1, splitLineWidth * getResources().getDisplayMetrics().density));
		linePaint.setColor(getResources().getColor(splitLineColorRes));
		pwdPaint.setColor(getResources().getColor(pwdColorRes));
		// Example: 20 sp at scaledDensity 2 is 40 px, so the radius is 10 and the diameter is 20,
		// half the size.
		pwdRadius = pwdTextSize * getResources().getDisplayMetrics().scaledDensity / 4;
		invalidate();
	}

	public void setOnTextFinishListener(OnTextFinishListener onTextFinishListener) {
		this.onTextFinishListener = onTextFinishListener;
	}

	public void clearText() {
		setText("");
	}

	/** Draws the box dividers and one dot per digit; the digits themselves are never drawn. */
	@Override
	protected void onDraw(Canvas canvas) {
		float boxWidth = (float) getWidth() / pwdLength;
		// Draws pwdLength - 1 dividers, only at the inner cell edges.
		for (int i = 1; i < pwdLength; i++) {
			canvas.drawLine(boxWidth * i, 0, boxWidth * i, getHeight(), linePaint);
		}
		for (int i = 0; i < length(); i++) {
			// Each dot sits at the centre of its cell: a width of 600 with 6 cells gives 100 per
			// cell, so the first dot is at x = 50.
			canvas.drawCircle(boxWidth * (i + 0.5f), getHeight() / 2f, pwdRadius, pwdPaint);
		}
	}
}
