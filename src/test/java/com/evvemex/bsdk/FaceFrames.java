package com.evvemex.bsdk;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.Arrays;

/**
 * Test frames for the vision stand-in: a dark luma plane with mid (skin), dark and bright regions
 * drawn on it, as NV21 bytes or as a grey bitmap.
 */
public final class FaceFrames {
    public static final int DARK = 20, MID = 128, BRIGHT = 230;
    public final int width, height;
    private final byte[] luma;

    public FaceFrames(int width, int height) {
        this.width = width;
        this.height = height;
        luma = new byte[width * height];
        Arrays.fill(luma, (byte) DARK);
    }

    public FaceFrames fill(Rect r, int value) {
        for (int y = r.top; y < r.bottom; y++) {
            Arrays.fill(luma, y * width + r.left, y * width + r.right, (byte) value);
        }
        return this;
    }

    /** A face in box: open eyes dark, a smiling mouth dark, a bright nose at nose (0..1 of the box's width, or < 0 for none). */
    public FaceFrames face(Rect box, boolean eyesOpen, boolean smiling, float nose) {
        fill(box, MID);
        int eyeY = box.top + (int) (0.4f * box.height());
        if (eyesOpen) {
            fill(square(box.left + (int) (0.3f * box.width()), eyeY, 6), DARK);
            fill(square(box.left + (int) (0.7f * box.width()), eyeY, 6), DARK);
        }
        if (smiling) {
            fill(square(box.centerX(), box.top + (int) (0.75f * box.height()), 8), DARK);
        }
        if (nose >= 0) {
            int x = box.left + (int) (nose * box.width());
            fill(new Rect(x - 5, box.top + (int) (0.45f * box.height()), x + 5, box.top + (int) (0.65f * box.height())), BRIGHT);
        }
        return this;
    }

    private static Rect square(int x, int y, int half) {
        return new Rect(x - half, y - half, x + half, y + half);
    }

    public byte[] nv21() {
        byte[] data = Arrays.copyOf(luma, width * height * 3 / 2);
        Arrays.fill(data, width * height, data.length, (byte) 128);
        return data;
    }

    public Bitmap bitmap() {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int l = luma[i] & 0xff;
            pixels[i] = 0xff000000 | (l << 16) | (l << 8) | l;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
