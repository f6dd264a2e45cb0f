/*
 * Draws an overlay over a camera preview: a tinted background with a grid, a face-shaped box
 * centred in the view, and an optional tip centred in that box. It also checks a detected face
 * rectangle against the box. setFrameInfo must run first, because onDraw adds nothing until a
 * frame size is set and setFaceArea reads frameSize. Each onDraw stores the box in boxRect through
 * drawBox. setFaceArea maps the face into view pixels, compares it with that stored box, sets
 * tipMessage and requests the redraw that shows the tip.
 */
package com.torrenex.view.living.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evvemex.bsdk.camera.CameraUtils;
import com.torrenex.view.R;
import com.torrenex.view.util.TextRenderer;
import com.hotvision.utility.Size;

@SuppressLint("DrawAllocation")
public class FaceBoxView extends ImageView {

    /**
     * Frame size, the rotation handed to CameraUtils.rotateRect, and the flag that picks drawBox's
     * portrait or landscape formulas; setFrameInfo sets all three together.
     */
    private Size frameSize;
    private int rotation;
    private boolean portrait;

    private int boxBackgroundColor;
    private int gridColor;
    private int gridSpace;
    private int maskColor;
    private int txtSize;
    private int txtColor;

    private Paint paint;
    /**
     * When false, setFaceArea still maps the face and clears the tip, but sets no new one.
     */
    private boolean checkEnabled;
    private Path path;
    private Rect faceRect;
    /**
     * Holds the box from the most recent drawBox call, so after onDraw it is the inner box drawn
     * with padding 10.
     */
    private Rect boxRect;
    /**
     * DST_OUT keeps the destination only where the source is transparent, so a shape drawn with it
     * cuts into what is already on the canvas.
     */
    private PorterDuffXfermode clearMode;

    /**
     * Drawn centred in boxRect; null means no tip is shown.
     */
    private String tipMessage;


    public FaceBoxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceBoxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FVFaceBox);
        // Each attribute falls back to the given default when the layout leaves it out; the two
        // sizes fall back to dimension resources.
        boxBackgroundColor = a.getColor(R.styleable.FVFaceBox_fvfb_box_background, 0x643E4043);
        gridColor = a.getColor(R.styleable.FVFaceBox_fvfb_grid_color, 0x16FFFFFF);
        gridSpace = a.getDimensionPixelSize(R.styleable.FVFaceBox_fvfb_grid_space,
                context.getResources().getDimensionPixelSize(R.dimen.fvfb_grid_space_def));
        maskColor = a.getColor(R.styleable.FVFaceBox_fvfb_mask_color, 0x15AB81);
        txtSize = a.getDimensionPixelSize(R.styleable.FVFaceBox_fvfb_txt_size,
                context.getResources().getDimensionPixelSize(R.dimen.fvfb_txt_size_def));
        txtColor = a.getColor(R.styleable.FVFaceBox_fvfb_txt_color, 0x1D397);
        a.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

        checkEnabled = true;
        path = new Path();
        faceRect = new Rect();
        boxRect = new Rect();
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    }

    /**
     * Outlines a cl x cr box centred on the view with four quadratic curves through its edge
     * midpoints, and stores the box in boxRect for setFaceArea. Example: portrait, 1080x1920,
     * padding 0 gives cl=(int)(1080*0.59722)=644, cr=1099, box (218,410)-(862,1509).
     */
    private void drawBox(int color, int wd, int hg, int padding, Canvas canvas) {
        paint.setColor(color);
        paint.setStrokeWidth(10f);

        int cl, cr;
        int ct1 = 0, ct2 = 0;

        // In landscape ct1 and ct2 stay 0, so control points sit on the box corners. In portrait
        // ct1 pushes the top ones outward and ct2 pulls the bottom ones inward.
        if (portrait) {
            cl = (int) (wd * 0.59722 - padding);
            cr = (int) (hg * 0.57291 - padding);
            ct1 = (int) (wd * 0.005) + 36;
            ct2 = (int) (wd * 0.01) + 30;
        } else {
            cl = (int) (hg * 0.45722 - padding);
            cr = (int) (wd * 0.45722 - padding);
        }

        int xl, yt, xr, yb, xm, ym;
        // Integer halving floors the offset; with padding 10 in portrait 1080x1920, cl=634 and
        // cr=1089 give xl=446/2=223 and yt=831/2=415.
        xl = (wd - cl) / 2;
        xm = xl + (cl / 2);
        xr = xl + cl;

        yt = (hg - cr) / 2;
        ym = yt + (cr / 2);
        yb = yt + cr;

        // The path object is reused on every call, so it is cleared before the new outline is
        // built.
        path.reset();
        path.moveTo(xm, yt);
        path.quadTo(xr + ct1, yt, xr, ym);
        path.quadTo(xr - ct2, yb, xm, yb);
        path.quadTo(xl + ct2, yb, xl, ym);
        path.quadTo(xl - ct1, yt, xm, yt);

        // This is overwritten on every call, so setFaceArea sees whichever call ran last.
        boxRect.set(xl, yt, xr, yb);

        canvas.drawPath(path, paint);
    }

    public final void setFrameInfo(Size fs, int rotation, boolean portrait) {
        this.frameSize = fs;
        this.rotation = rotation;
        this.portrait = portrait;
    }

    public final void setCheckEnabled(boolean checkEnabled) {
        this.checkEnabled = checkEnabled;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (frameSize == null) {
            return;
        }
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();

        canvas.save();
        canvas.drawColor(boxBackgroundColor);

        // The loops step by gridSpace from 0, which must be positive for them to end.
        paint.setStrokeWidth(1f);
        paint.setColor(gridColor);
        for (int x = 0; x < width; x += gridSpace) {
            canvas.drawLine(x, 0, x, height, paint);
        }
        for (int y = 0; y < height; y += gridSpace) {
            canvas.drawLine(0, y, width, y, paint);
        }
        // Paint's style is never set and so stays at the default FILL, which means this fills the
        // outer box (padding 0) over the background and grid.
        drawBox(maskColor, width, height, 0, canvas);
        canvas.restore();

        paint.setXfermode(clearMode);
        // The same shape, with cl and cr each 10 px smaller, cuts the inner area back out and
        // leaves a band about 5 px wide on each side. It also leaves boxRect at the inner box,
        // e.g. (223,415)-(857,1504).
        drawBox(maskColor, width, height, 10, canvas);
        // The mode is reset so that later drawing with the shared paint, such as the tip text,
        // draws normally.
        paint.setXfermode(null);

        if (tipMessage != null) {
            TextRenderer.drawCenteredText(canvas, paint, boxRect, tipMessage, txtColor, txtSize);
        }
    }

    /**
     * Maps a frame-space face rectangle into view pixels and sets the tip from where it falls
     * relative to the last drawn box. An empty rect changes nothing and requests no redraw.
     */
    public void setFaceArea(final Rect rect) {
        if (!rect.isEmpty()) {
            // Here x is scaled by the frame's height and y by its width; a 1080x1920 view and a
            // 1280x720 frame give mtx=1080/720=1.5 and mty=1920/1280=1.5.
            float mtx = getWidth() * 1.0F / frameSize.height;
            float mty = getHeight() * 1.0F / frameSize.width;

            Rect newRect = CameraUtils.rotateRect(rect, frameSize.width, frameSize.height, rotation, true, true);

            int fxl = (int) (newRect.left * mtx);
            int fyt = (int) (newRect.top * mty);
            int fxr = (int) (newRect.right * mtx);
            int fyb = (int) (newRect.bottom * mty);
            faceRect.set(fxl, fyt, fxr, fyb);

            // The tip is cleared first, so a well-placed face, or any face while checks are off,
            // ends with no tip.
            tipMessage = null;

            if (checkEnabled) {
                boolean outsideBox = true;
                // The box is copied because intersect overwrites its receiver with the overlap.
                // Before the first draw boxRect is empty, so both tests fail and the face counts
                // as outside.
                Rect src = new Rect(boxRect);

                if (src.contains(faceRect)) {
                    outsideBox = false;
                } else if (src.intersect(faceRect)) {
                    // A partial overlap still counts as inside if it spans at least 80% of the
                    // box's width or height; an overlap 520 wide in a box 634 wide gives 0.82.
                    if (Math.max((float) src.width() / boxRect.width(), (float) src.height() / boxRect.height()) >= 0.8F) {
                        outsideBox = false;
                    }
                }

                if (outsideBox) {
                    tipMessage = "请把脸移入框内";
                } else {
                    // src is the whole box when the face was contained, so the ratio is at most 1
                    // and only the too-small tip (below 0.8) can apply. Otherwise src is the
                    // overlap, so the ratio is at least 1 and only the too-large tip can apply.
                    // For example, a face 800x900 with an overlap of 634x900 gives 1.26, which is
                    // above 1.15.
                    float widthRatio = 1.0F * faceRect.width() / src.width();
                    float hgRatio = 1.0F * faceRect.height() / src.height();
                    float ratio = Math.max(widthRatio, hgRatio);

                    if (ratio > 1.15) {
                        tipMessage = "手机拿远点";
                    } else if (ratio < 0.8) {
                        tipMessage = "脸再凑近一点";
                    }
                }

            }

            invalidate();
        }
    }

}
