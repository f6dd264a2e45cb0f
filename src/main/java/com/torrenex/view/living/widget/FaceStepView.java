/*
 * Draws a centred row of numbered circles joined by bars as a step indicator, then repaints the
 * finished steps in a second colour with a check mark. setCount sets the number of circles and
 * resets currentStep to 0, and nextStep advances it and redraws. onDraw works out the row's left
 * edge and passes the same geometry to drawSteps twice, so finished circles land exactly on the
 * pending ones. At currentStep n the first n-1 circles show as finished, so at 0 or 1 none do.
 */
package com.torrenex.view.living.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torrenex.view.R;
import com.torrenex.view.util.TextRenderer;

@SuppressLint("DrawAllocation")
public class FaceStepView extends ImageView  {

    
    private Paint paint;
    
    private int txtSize;
    /**
     * The old colours are for pending steps and the new colours are for finished ones.
     */
    private int txtColorOld;
    private int txtColorNew;
    /**
     * Circle radius. rectHeight is half a bar's height, since bars span cy-rectHeight to
     * cy+rectHeight.
     */
    private int roundRadius;
    private int roundColorOld;
    private int roundColorNew;
    private int rectWidth;
    private int rectHeight;
    
    private int count;
    private int currentStep;
    
    public FaceStepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceStepView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        android.content.res.TypedArray a = context.obtainStyledAttributes(
                attrs,R.styleable.FVFaceStep);
        txtSize = a.getDimensionPixelSize(R.styleable.FVFaceStep_fvfs_txt_size,
                context.getResources().getDimensionPixelSize(R.dimen.fvfs_txt_size_def));
        txtColorOld = a.getColor(R.styleable.FVFaceStep_fvfs_txt_color_old, 0x64FFFFFF);
        txtColorNew = a.getColor(R.styleable.FVFaceStep_fvfs_txt_color_new, 0xFFFFFFFF);
        roundRadius = a.getDimensionPixelSize(R.styleable.FVFaceStep_fvfs_round_radius,
                context.getResources().getDimensionPixelSize(R.dimen.fvfs_round_radius_def));
        roundColorOld = a.getColor(R.styleable.FVFaceStep_fvfs_round_color_old, 0x64000000);
        roundColorNew = a.getColor(R.styleable.FVFaceStep_fvfs_round_color_new, 0xFF00D396);
        rectWidth = a.getDimensionPixelSize(R.styleable.FVFaceStep_fvfs_rect_width,
                context.getResources().getDimensionPixelSize(R.dimen.fvfs_rect_width_def));
        rectHeight = a.getDimensionPixelSize(R.styleable.FVFaceStep_fvfs_rect_height,
                context.getResources().getDimensionPixelSize(R.dimen.fvfs_rect_height_def));
        a.recycle();
        
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }
    
    /**
     * Circle centres start at left+rx and are 2*rx+rw apart, with a bar between neighbours and none
     * after the last. A circles count of 0 or less draws nothing.
     */
    private void drawSteps(Canvas canvas, int rx, int rw, int left, int circles, int cy, int color, boolean done) {
        int nx = left;
        paint.setColor(color);
        for (int i = 0; i < circles; i++) {
            nx += rx;
            canvas.drawCircle(nx, cy, rx, paint);
            
            // Bounds of the circle, used to centre the label inside it.
            Rect rect = new Rect(nx - rx, cy - rx, nx + rx, cy + rx);
            if (!done) {
                TextRenderer.drawCenteredText(canvas, paint, rect, String.valueOf(i + 1), txtColorOld, txtSize);
            } else {
                TextRenderer.drawCenteredText(canvas, paint, rect, "√", txtColorNew, txtSize);
            }
            
            // The text call gets the shared paint along with its own text colour, so the step
            // colour is set again before the bar is drawn.
            paint.setColor(color); 
            
            // Moves from the centre to the circle's right edge, draws the bar, then skips the
            // bar's width so the next centre lands rx further on.
            if (circles > 1 && i < circles - 1) {
                nx += rx;
                canvas.drawRect(nx, cy - rectHeight, nx + rw, cy + rectHeight, paint);
                nx += rw;
            }
            
        }
    }
    
    /**
     * There is no upper bound; each call marks one more circle as finished on the next draw.
     */
    public final void nextStep() {
        currentStep++;
        invalidate();
    }
    
    /**
     * True after exactly one nextStep since the last setCount.
     */
    public final boolean isFirstStep() {        
        return currentStep == 1;
    }
    
    /**
     * True when currentStep is count-1; at that point count-2 circles show as finished.
     */
    public final boolean isLastStep() {        
        return currentStep == (count - 1);
    }
    
    /*
     * (non-Javadoc)
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cwd = canvas.getWidth();
        int chg = canvas.getHeight();
        
        int cy = chg / 2;
        int rx = roundRadius;
        int rw = rectWidth;
        
        // Total row width, centred. Example: count 3, rx 20, rw 40, canvas 400 gives rowWidth=200,
        // left=100, centres at 120, 200, 280.
        int rowWidth = count * (rx * 2) + (count - 1) * rw;
        // With count 0, rowWidth is -rw and drawSteps draws nothing.
        int left = (cwd - rowWidth) / 2;
        paint.setStyle(Paint.Style.FILL);
        // The first pass draws every circle as pending, numbered 1..count. The second pass paints
        // over the first currentStep-1 circles as done and draws nothing while that value is 0 or
        // less.
        drawSteps(canvas, rx, rw, left, count, cy, roundColorOld, false);    
        drawSteps(canvas, rx, rw, left, currentStep - 1, cy, roundColorNew, true);    
    }

    /**
     * Setting the count also resets progress, so a new count always starts from step 0.
     */
    public void setCount(int count) {
        this.count = count;
        this.currentStep = 0;
        invalidate();
    }
}
