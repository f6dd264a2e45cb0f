package device;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.OutputStream;

/**
 * Stand-in for the device's YUV-to-JPEG encoder: Robolectric leaves YuvImage.compressToJpeg
 * empty. This shadow converts the NV21 frame inside the rectangle to RGB and compresses it with
 * Bitmap.compress. Named in src/test/resources/robolectric.properties.
 */
@Implements(YuvImage.class)
public class ShadowYuvImage {

    @RealObject
    private YuvImage realImage;

    @Implementation
    protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
        if (!new Rect(0, 0, realImage.getWidth(), realImage.getHeight()).contains(rect)) {
            throw new IllegalArgumentException("rectangle is not inside the image");
        }
        // Every frame is read as NV21, with V before U in each interleaved chroma pair, whatever
        // getYuvFormat reports; Android's YuvImage also encodes YUY2 frames, which this shadow
        // would decode as wrong colours.
        byte[] data = realImage.getYuvData();
        int[] strides = realImage.getStrides();
        int chromaStart = strides[0] * realImage.getHeight();
        int width = rect.width();
        int height = rect.height();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int row = rect.top + y;
            for (int x = 0; x < width; x++) {
                int col = rect.left + x;
                int luma = data[row * strides[0] + col] & 0xff;
                int chroma = chromaStart + (row / 2) * strides[1] + (col & ~1);
                int v = (data[chroma] & 0xff) - 128;
                int u = (data[chroma + 1] & 0xff) - 128;
                int r = clamp(luma + 1.402f * v);
                int g = clamp(luma - 0.344f * u - 0.714f * v);
                int b = clamp(luma + 1.772f * u);
                pixels[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        bitmap.recycle();
        return written;
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
