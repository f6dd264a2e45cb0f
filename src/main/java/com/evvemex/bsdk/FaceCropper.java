/*
 * Crops a face out of an image, either a Bitmap or an NV21 frame, using the FaceGrabber detector.
 * Both paths take the first detected face, widen its rectangle through computeCropRect and rotate
 * the crop with the Matrix that method fills. The static cropFace builds and releases its own
 * grabber and buffer on each call. An instance reuses one grabber and buffer, attaching each
 * frame's bytes only for the length of a call.
 */
package com.evvemex.bsdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.hotvision.FaceEyesFeature;
import com.hotvision.FaceGrabber;
import com.hotvision.utility.ImageBuffer;
import com.hotvision.utility.Size;

import java.io.ByteArrayOutputStream;

final class FaceCropper {

    FaceGrabber grabber;
    ImageBuffer buffer;

    FaceCropper() {
        grabber = createGrabber();
        buffer = new ImageBuffer();
    }

    static Bitmap cropFace(Bitmap bitmap) {
        FaceGrabber newGrabber = null;
        ImageBuffer newBuffer = null;
        Bitmap result = null;

        try {
            newGrabber = createGrabber();
            newBuffer = ImageBuffer.FromBitmap(bitmap, ImageBuffer.HVII_I420);

            if (newGrabber == null || newBuffer == null || bitmap == null)
                return result;

            FaceEyesFeature[] featureInfos = new FaceEyesFeature[2];
            for (int i = 0; i < featureInfos.length; ++i)
                featureInfos[i] = new FaceEyesFeature();

            int faceCount = 0;
            // Tries detection up to 20 times; the first pass that reports a face builds the crop
            // and breaks out, otherwise result stays null.
            for (int i = 0; i < 20; ++i) {
                faceCount = newGrabber.FaceDetection(newBuffer, featureInfos, 1);

                if (faceCount <= 0)
                    continue;

                Matrix matrix = new Matrix();
                Size frameSize = new Size(bitmap.getWidth(), bitmap.getHeight());
                Rect rect = computeCropRect(
                        featureInfos[0].facert,
                        featureInfos[0].faceorient,
                        frameSize,
                        matrix);

                // Crops and rotates in one step; with orientation 1 the matrix stays identity, so
                // the crop is not rotated.
                result = Bitmap.createBitmap(
                        bitmap,
                        rect.left,
                        rect.top,
                        rect.width(),
                        rect.height(),
                        matrix,
                        true);

                break;
            }
        } catch (Exception ignore) {
        } finally {
            // Both objects are released on every exit, including the early return and exceptions.
            if (newGrabber != null)
                newGrabber.Release();

            if (newBuffer != null)
                newBuffer.Release();
        }

        return result;
    }

    /**
     * Widens the face by one margin per axis, applied on both sides: half the face size, capped by
     * the room to the nearer frame edge, so a face inside the frame stays inside. Example: frame
     * 640x480, face (100,50,300,250): x margin min(100,100,340)=100 gives 0..400; y margin
     * min(100,50,230)=50 gives 0..300.
     */
    private static Rect computeCropRect(Rect faceRect, int faceOrientation, Size frameSize, Matrix matrix) {
        final int frame_w = frameSize.width;
        final int frame_h = frameSize.height;
        final int offset_w = (int) (faceRect.width() * 1.0f / 2.0f);
        final int offset_h = (int) (faceRect.height() * 1.0f / 2.0f);

        int face_x = faceRect.left - Math.min(Math.min(offset_w, faceRect.left), frame_w - faceRect.right);
        int face_y = faceRect.top - Math.min(Math.min(offset_h, faceRect.top), frame_h - faceRect.bottom);
        int face_w = faceRect.width() + Math.min(Math.min(offset_w, faceRect.left), frame_w - faceRect.right) * 2;
        int face_h = faceRect.height() + Math.min(Math.min(offset_h, faceRect.top), frame_h - faceRect.bottom) * 2;

        // Orientation 2 rotates 90 degrees, 3 rotates 270 and 4 rotates 180; 1 and any other value
        // leave matrix untouched.
        switch (faceOrientation) {
        case 1:
            // nothing to do
            break;
        case 2:
            matrix.setRotate(90);
            break;
        case 3:
            matrix.setRotate(270);
            break;
        case 4:
            matrix.setRotate(180);
            break;
        }

        return new Rect(face_x, face_y, face_x + face_w, face_y + face_h);
    }

    /**
     * The caller releases the returned grabber, as cropFace does in its finally block.
     */
    private static FaceGrabber createGrabber() {
        FaceGrabber newGrabber = new FaceGrabber();
        newGrabber.Create(0, "");
        newGrabber.SetGrabberParam(8, 2, 3);

        return newGrabber;
    }

    /**
     * Returns null unless exactly one face is found and its rectangle is wider than 100 pixels;
     * also returns null if any step throws.
     */
    final Bitmap cropFaceFromYuv(byte[] yuv, Size frameSize, int jpegQuality) {
        try {
            // attach buffer
            buffer.AttachByteArray(yuv, ImageBuffer.HVII_NV21, frameSize.width, frameSize.height, 0);

            // face detection
            FaceEyesFeature[] featureInfos = new FaceEyesFeature[2];
            for (int i = 0; i < featureInfos.length; ++i)
                featureInfos[i] = new FaceEyesFeature();
            int faceCount = grabber.FaceDetection(buffer, featureInfos, 1);
            if (faceCount != 1) {
                buffer.DetachByteArray(yuv);
                return null;
            }

            // crop
            Rect faceRect = featureInfos[0].facert;
            if (faceRect.isEmpty() || faceRect.width() <= 100) {
                buffer.DetachByteArray(yuv);
                return null;
            }

            Matrix matrix = new Matrix();
            Rect cropRect = computeCropRect(faceRect, featureInfos[0].faceorient, frameSize, matrix);

            // Only the crop rectangle is JPEG-encoded at jpegQuality, then decoded back and
            // rotated by the matrix.
            YuvImage image = new YuvImage(yuv, ImageFormat.NV21, frameSize.width, frameSize.height, null);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            image.compressToJpeg(cropRect, jpegQuality, outputStream);
            byte[] faceJpeg = outputStream.toByteArray();

            Bitmap result = BitmapFactory.decodeByteArray(faceJpeg, 0, faceJpeg.length);
            result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);

            return result;
        } catch (Exception ignore) {
        } finally {
            // Detaches yuv on every exit so the caller's array is not left attached to the shared
            // buffer.
            if (buffer != null)
                buffer.DetachByteArray(yuv);
        }

        return null;
    }
}
