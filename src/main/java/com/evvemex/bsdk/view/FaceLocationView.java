package com.evvemex.bsdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.hotvision.FaceEyesFeature;
import com.hotvision.utility.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the detected face boxes and eye points over the camera preview, mapped from preview-frame
 * coordinates to the view the way the preview itself is shown (mirrored for the front camera,
 * then turned by the display orientation, then scaled to the view).
 */
public class FaceLocationView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Rect> faces = new ArrayList<>();
    private final List<Point> eyes = new ArrayList<>();
    private Size previewSize;
    private int rotation;
    private boolean frontCamera;

    public FaceLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        paint.setColor(0xFF01D397);
    }

    /**
     * The preview's geometry: frame size, the camera's sensor orientation in degrees, whether the
     * screen is portrait, and whether the camera is the front (mirrored) one.
     */
    public void setFrameInfo(Size previewSize, int cameraOrientation, boolean portrait, boolean frontCamera) {
        int display = portrait ? 0 : 90;
        this.previewSize = previewSize;
        this.frontCamera = frontCamera;
        this.rotation = frontCamera ? (360 - (cameraOrientation + display) % 360) % 360
                : (cameraOrientation - display + 360) % 360;
        invalidate();
    }

    /** Shows one face; a null or empty box clears the view. */
    public void updateFace(Rect face, Point leftEye, Point rightEye) {
        faces.clear();
        eyes.clear();
        if (face != null && !face.isEmpty()) {
            faces.add(new Rect(face));
            addEye(leftEye);
            addEye(rightEye);
        }
        invalidate();
    }

    /** Shows every filled slot (non-empty box) of features. */
    public void showFaces(FaceEyesFeature[] features) {
        faces.clear();
        eyes.clear();
        for (FaceEyesFeature feature : features) {
            if (feature != null && !feature.facert.isEmpty()) {
                faces.add(new Rect(feature.facert));
                addEye(feature.lefteye);
                addEye(feature.righteye);
            }
        }
        invalidate();
    }

    public void clearFaces() {
        faces.clear();
        eyes.clear();
        invalidate();
    }

    private void addEye(Point eye) {
        if (eye != null && eye.x > 0 && eye.y > 0) {
            eyes.add(new Point(eye));
        }
    }

    /** Maps a preview-frame point to view coordinates. */
    private PointF map(float x, float y) {
        float w = previewSize.width;
        float h = previewSize.height;
        if (frontCamera) {
            x = w - x;
        }
        PointF p;
        switch (rotation) {
            case 90:
                p = new PointF(h - y, x);
                break;
            case 180:
                p = new PointF(w - x, h - y);
                break;
            case 270:
                p = new PointF(y, w - x);
                break;
            default:
                p = new PointF(x, y);
        }
        boolean turned = rotation == 90 || rotation == 270;
        p.x *= getWidth() / (turned ? h : w);
        p.y *= getHeight() / (turned ? w : h);
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (previewSize == null) {
            return;
        }
        for (Rect face : faces) {
            PointF a = map(face.left, face.top);
            PointF b = map(face.right, face.bottom);
            canvas.drawRect(new RectF(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y)), paint);
        }
        for (Point eye : eyes) {
            PointF p = map(eye.x, eye.y);
            canvas.drawCircle(p.x, p.y, 6f, paint);
        }
    }
}
