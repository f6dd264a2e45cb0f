/*
 * Draws a scanning overlay that shades the area outside a box gray and turns each side of the box
 * green when its edge flag is set. It also draws an optional image inside the box and an optional
 * tip string running vertically beside it. The box, image, tip and edge flags are set from
 * outside. Only setEdges and fitBoxImage request a redraw; changes from the other setters show on
 * the next draw. The constructor reads the tip text, size, color and side from XML attributes.
 * Nothing is drawn until a box Rect is set.
 */
package com.torrenex.view.ocr.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.torrenex.view.R;
import com.hotvision.utility.Edges;

/**
 * 扫描界面View
 */
@SuppressLint("DrawAllocation")
public final class OcrScanView extends View {

    private Bitmap boxImage;
    private Rect boxRect;
    private String tip;
    /**
     * 0 puts the tip left of the box, reading top to bottom; any other value puts it right of the
     * box, reading bottom to top.
     */
    private int direction;
    /**
     * Reused on every draw to measure the tip.
     */
    private Rect tipBounds = new Rect();
    private Paint paint;
    private TextPaint tipPaint;
    /**
     * The view's own Edges instance; setEdges passes new flags into it rather than replacing it.
     */
    private Edges edges = new Edges();

    public OcrScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public OcrScanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        tipPaint = new TextPaint();
        tipPaint.setAntiAlias(true);
        // Default size of 15 px, kept if the attribute resolves to zero or less.
        tipPaint.setTextSize(15);
        tipPaint.setColor(Color.BLACK);
        tipPaint.setTextAlign(Paint.Align.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.verticaltextview);
        CharSequence s = a.getString(R.styleable.verticaltextview_ocr_text);
        if(s != null)  tip = s.toString();
        int size = a.getDimensionPixelOffset(R.styleable.verticaltextview_ocr_textSize, 15);
        if(size >0) tipPaint.setTextSize(size);
        tipPaint.setColor(a.getColor(R.styleable.verticaltextview_ocr_textColor, Color.BLACK));
        direction = a.getInt(R.styleable.verticaltextview_direction, 0);
        a.recycle();
    }

    public final void setBoxRect(Rect rect) {
        // Keeps the caller's Rect object itself, so later changes to it show on the next draw.
        boxRect = rect;
    }

    /**
     * 设置扫描框图片
     */
    public final void setBoxImg(int resId) {
        boxImage = BitmapFactory.decodeResource(getResources(), resId);
    }

    public final void setBoxImg(Bitmap bitmap) {
        boxImage = bitmap;
    }

    public final void setEdges(Edges edges) {
        this.edges.setEdges(edges);
        invalidate();
    }

    public final void setTip(String str) {
        tip = str;
    }

    public final void setTipColor(int color) {
        tipPaint.setColor(color);
    }

    /**
     * Stretches the image to exactly the box size without keeping aspect ratio. A 100x50 image in
     * a 300x300 box scales by 3 and 6. The old bitmap is recycled, so a bitmap passed to
     * setBoxImg(Bitmap) is unusable afterwards, unless createBitmap hands back that same bitmap
     * (an immutable one already of the box size, as on a second call).
     */
    public final void fitBoxImage() {
        // Without both an image and a box, this only requests a redraw.
        if (boxImage != null && boxRect != null) {
            int w = boxImage.getWidth();
            int h = boxImage.getHeight();
            int wnew = boxRect.width();
            int hnew = boxRect.height();
            float sw = wnew * 1f / w;
            float sh = hnew * 1f / h;

            Matrix matrix = new Matrix();
            matrix.postScale(sw, sh);
            Bitmap newImg = Bitmap.createBitmap(boxImage, 0, 0, w, h, matrix, true);
            if (newImg != boxImage) {
                boxImage.recycle();
            }
            boxImage = newImg;
        }
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect r = boxRect;
        if (r != null) {
            // Shades four strips around the box and leaves a 1 px gap outside each side. The top
            // strip ends at r.top - 1 and the bottom one starts at r.bottom + 1, with the side
            // strips filling the rows in between.
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            paint.setColor(0x643E4043);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, width, r.top - 1, paint);
            canvas.drawRect(0, r.top - 1, r.left - 1, r.bottom + 1, paint);
            canvas.drawRect(r.right + 1, r.top - 1, width, r.bottom + 1, paint);
            canvas.drawRect(0, r.bottom + 1, width, height, paint);

            int left = r.left;
            int top = r.top;
            int right = r.right;
            int bottom = r.bottom;
            // Each side is a 5 px line, green when its flag is set and fully transparent
            // otherwise; the right and bottom lines are pulled 2 px inward.
            paint.setStrokeWidth(5);
            paint.setColor(edges.left ? 0xFF01D397 : 0x00FFFFFF);
            canvas.drawLine(left, top, left, bottom, paint);
            paint.setColor(edges.top ? 0xFF01D397 : 0x00FFFFFF);
            canvas.drawLine(left, top, right, top, paint);
            paint.setColor(edges.right ? 0xFF01D397 : 0x00FFFFFF);
            canvas.drawLine(right - 2, top, right - 2, bottom, paint);
            paint.setColor(edges.bottom ? 0xFF01D397 : 0x00FFFFFF);
            canvas.drawLine(left, bottom - 2, right, bottom - 2, paint);

            // Resets alpha because the last line color may have been fully transparent, which
            // would hide the bitmap drawn with the same paint.
            paint.setAlpha(0xFF);
            if (boxImage != null) {
                // Skips a bitmap that has already been recycled, e.g. by fitBoxImage.
                if (!boxImage.isRecycled()){
                    canvas.save();
                    // The clip keeps an image larger than the box from spilling past it; the image
                    // is drawn from the box's top-left corner.
                    canvas.clipRect(boxRect);
                    canvas.drawBitmap(boxImage, r.left, r.top, paint);
                    canvas.restore();
                }
            }

            if (tip != null) {
                // The tip's text height sets how far it sits from the box: with r.left at 200 and
                // a tip 30 px high, the path runs at x = 150.
                tipPaint.getTextBounds(tip, 0, tip.length(), tipBounds);
                Path path = new Path();
                // The path spans the full canvas height; its direction sets which way the text
                // reads, and center alignment centers the text along that span.
                if (direction == 0) {
                    int px = r.left - tipBounds.height() - 20;
                    path.moveTo(px, 0);
                    path.lineTo(px, height);
                } else {
                    int px = r.right + tipBounds.height() + 20;
                    path.moveTo(px, height);
                    path.lineTo(px, 0);
                }
                canvas.drawTextOnPath(tip, path, 0, 0, tipPaint);
            }
        }
    }
}
