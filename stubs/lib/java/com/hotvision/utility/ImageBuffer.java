package com.hotvision.utility;

import android.graphics.Bitmap;

import java.util.Arrays;

/**
 * Stand-in for the native vision library's (com.hotvision) image buffer. It holds an NV21 frame:
 * attached frames are wrapped without copying, bitmaps are converted. The grabbers of this
 * stand-in read its luma plane through getWidth, getHeight and getLuma.
 */
public class ImageBuffer {
    public static final int HVII_NV21 = 17;
    public static final int HVII_I420 = 35;

    private byte[] data;
    private int width;
    private int height;
    private int stride;
    /** The luma plane as it was before ApplyGamma; null when no gamma is applied. */
    private byte[] beforeGamma;

    /** Converts the bitmap to an NV21 frame of its size (chroma neutral); format is ignored. */
    public static ImageBuffer FromBitmap(Bitmap bitmap, int format) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] nv21 = new byte[w * h + 2 * ((w + 1) / 2) * ((h + 1) / 2)];
        Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            nv21[i] = (byte) ((299 * ((c >> 16) & 0xff) + 587 * ((c >> 8) & 0xff) + 114 * (c & 0xff)) / 1000);
        }
        ImageBuffer buffer = new ImageBuffer();
        buffer.AttachByteArray(nv21, HVII_NV21, w, h, w);
        return buffer;
    }

    /** Wraps data (no copy); stride 0 means the width. */
    public boolean AttachByteArray(byte[] data, int format, int width, int height, int stride) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.stride = stride > 0 ? stride : width;
        this.beforeGamma = null;
        return data != null && data.length >= this.stride * height;
    }

    /** Lets go of data if it is the attached frame; calling it again does nothing. */
    public void DetachByteArray(byte[] data) {
        if (this.data == data) {
            this.data = null;
            this.beforeGamma = null;
        }
    }

    public void Release() {
        data = null;
        beforeGamma = null;
    }

    /** Brightens the luma plane in place (gamma 0.5); CancelGamma puts it back. */
    public void ApplyGamma() {
        if (beforeGamma == null) {
            beforeGamma = Arrays.copyOf(data, stride * height);
            for (int i = 0; i < beforeGamma.length; i++) {
                data[i] = (byte) Math.round(255 * Math.sqrt((data[i] & 0xff) / 255.0));
            }
        }
    }

    public void CancelGamma() {
        if (beforeGamma != null) {
            System.arraycopy(beforeGamma, 0, data, 0, beforeGamma.length);
            beforeGamma = null;
        }
    }

    /** A copy of the frame as NV21. */
    public byte[] ToByteArray() {
        return data.clone();
    }

    /** The frame's luma as a grey bitmap. */
    public Bitmap ToBitmap() {
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int l = getLuma(x, y);
                pixels[y * width + x] = 0xff000000 | (l << 16) | (l << 8) | l;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getLuma(int x, int y) {
        return data[y * stride + x] & 0xff;
    }
}
