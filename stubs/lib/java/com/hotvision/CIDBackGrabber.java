package com.hotvision;

import android.graphics.PointF;
import android.graphics.Rect;

import com.hotvision.utility.Edges;
import com.hotvision.utility.ImageBuffer;

/**
 * Stand-in for the native vision library's (com.hotvision) ID-card engine. The card box is
 * centred, of the card's ratio 1.58, at 80% of the frame width (or the one set); the card is the
 * bounding box of the bright pixels (luma 192 and up), found when each of its edges lies within
 * 10% of the box's matching edge.
 */
public class CIDBackGrabber {
    public Rect boxRect = new Rect();
    public Edges edges = new Edges();
    public PointF leftTop = new PointF();
    public PointF rightTop = new PointF();
    public PointF leftBottom = new PointF();
    public PointF rightBottom = new PointF();

    public void create() {
    }

    public void release() {
    }

    public boolean getBox(int width, int height, int orientation) {
        int w = Math.round(width * 0.8f);
        int h = Math.round(w / 1.58f);
        if (h > height) {
            return false;
        }
        boxRect.set((width - w) / 2, (height - h) / 2, (width - w) / 2 + w, (height - h) / 2 + h);
        return true;
    }

    public boolean setBox(int width, int height, Rect target) {
        return !target.isEmpty() && new Rect(0, 0, width, height).contains(target);
    }

    public boolean cardDetect(ImageBuffer image, int orientation, boolean skipFaceCheck, int source, int cropMode) {
        return borderDetec(image, orientation);
    }

    public boolean borderDetec(ImageBuffer image, int orientation) {
        Rect box = box(image, orientation);
        Rect card = new Rect(image.getWidth(), image.getHeight(), -1, -1);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if (image.getLuma(x, y) >= 192) {
                    card.set(Math.min(card.left, x), Math.min(card.top, y), Math.max(card.right, x), Math.max(card.bottom, y));
                }
            }
        }
        edges.setEmpty();
        if (card.right < 0) {
            return false;
        }
        card.right++;
        card.bottom++;
        leftTop.set(card.left, card.top);
        rightTop.set(card.right, card.top);
        leftBottom.set(card.left, card.bottom);
        rightBottom.set(card.right, card.bottom);
        int dx = box.width() / 10;
        int dy = box.height() / 10;
        edges.left = Math.abs(card.left - box.left) <= dx;
        edges.right = Math.abs(card.right - box.right) <= dx;
        edges.top = Math.abs(card.top - box.top) <= dy;
        edges.bottom = Math.abs(card.bottom - box.bottom) <= dy;
        return edges.left && edges.top && edges.right && edges.bottom;
    }

    /** Mean absolute difference of horizontal neighbours inside the card box. */
    public float getBlurScore(ImageBuffer image) {
        return FaceGrabber.meanGradient(image, box(image, 1));
    }

    private Rect box(ImageBuffer image, int orientation) {
        if (boxRect.isEmpty()) {
            getBox(image.getWidth(), image.getHeight(), orientation);
        }
        return boxRect;
    }
}
