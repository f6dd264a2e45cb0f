/*
 * A progress bar that paints the full background, then a fill whose width is in proportion to
 * progress, then the whole-number percentage centred on top.
 */
package com.miviro.borrowmoney.customerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.miviro.borrowmoney.R;

/**
 * 下载进度条：已完成部分填色，中间显示百分比
 */
public class FlikerProgressBar extends View {

	private float progress;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FlikerProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	/** @param progress 0-100 */
	public void setProgress(float progress) {
		// Clamps to 0–100: 120 becomes 100 and -5 becomes 0.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public float getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(getResources().getColor(R.color.bottomviewbg));
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(getResources().getColor(R.color.richtextclickcolor));
		// Example: with width 300 and progress 40, the fill is 120 px wide.
		canvas.drawRect(0, 0, getWidth() * progress / 100, getHeight(), paint);
		paint.setColor(getResources().getColor(R.color.normaltext));
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// The ascent is negative, so this baseline centres the text vertically. The (int) cast
		// truncates, so 99.9 shows "99%".
		canvas.drawText((int) progress + "%", getWidth() / 2f, (getHeight() - metrics.ascent - metrics.descent) / 2, paint);
	}
}
