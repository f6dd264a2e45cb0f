package com.torrenex.view.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public final class JPGUtil {

    /**
     * JPEG-compresses the bitmap, appends extra when it holds bytes, and recycles the bitmap only
     * when asked to.
     */
    public static byte[] extractJpegData(Bitmap bitmap, byte[] extra, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        if (extra != null && extra.length > 0) {
            out.write(extra, 0, extra.length);
        }
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
