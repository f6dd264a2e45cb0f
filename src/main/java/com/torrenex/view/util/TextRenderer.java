package com.torrenex.view.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public final class TextRenderer {

    /**
     * Sets colour and size on the given paint and draws the text centred in rect.
     */
    public static void drawCenteredText(Canvas canvas, Paint paint, Rect rect, String text, int color, int textSize) {
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseline = rect.exactCenterY() - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(text, rect.exactCenterX(), baseline, paint);
    }
}
