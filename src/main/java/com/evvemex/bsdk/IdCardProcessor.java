/*
 * Turns a detected ID card in an NV21 frame into a card bitmap and an optional face bitmap, and
 * hands both to the ID-card callback. Card corners come from CIDBackGrabber fields, which
 * resetDetection clears. processIdCard crops either their bounding box or a fixed cropRect, can
 * black out everything outside the corner quadrilateral, and rotates card and face by the face's
 * orientation code. Two helpers translate between degrees and those codes.
 */
package com.evvemex.bsdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.hotvision.CIDBackGrabber;
import com.hotvision.FaceEyesFeature;
import com.hotvision.FaceGrabber;
import com.hotvision.utility.ImageBuffer;
import com.hotvision.utility.Size;

import java.io.ByteArrayOutputStream;

final class IdCardProcessor {

    FVSdk sdk;
    CIDBackGrabber backGrabber;
    FaceGrabber faceGrabber;
    ImageBuffer imageBuffer;
    FVSdk.FVIdCardCallback callback;
    /**
     * 4 selects cropping around the detected corners; any other value uses cropRect, which then
     * has to be non-null.
     */
    int cropMode;
    Rect cropRect;
    boolean maskEnabled;

    final void resetDetection() {
        backGrabber.boxRect.setEmpty();
        backGrabber.edges.setEmpty();
        backGrabber.leftTop.set(0, 0);
        backGrabber.leftBottom.set(0, 0);
        backGrabber.rightTop.set(0, 0);
        backGrabber.rightBottom.set(0, 0);
    }

    /**
     * Maps 0 or 360 to 1, 180 to 2, 270 to 4, and every other value, 90 included, to 3.
     */
    static int degreesToOrientation(int degrees) {
        switch (degrees) {
        case 0:
        case 360:
            return 1;
        case 180:
            return 2;
        case 270:
            return 4;
        default:
            return 3;
        }
    }

    /**
     * Maps 1 to 0, 2 to 90, 3 to 270, 4 to 180 and anything else to 0, the same rotations
     * FaceCropper.computeCropRect applies per code.
     */
    private static int orientationToDegrees(int orientation) {
        switch (orientation) {
        case 1:
            return 0;
        case 4:
            return 180;
        case 2:
            return 90;
        case 3:
            return 270;
        default:
            return 0;
        }
    }

    IdCardProcessor(FVSdk sdk, FVSdk.FVIdCardCallback callback) {
        this.cropMode = 4;

        this.sdk = sdk;
        this.callback = callback;

        this.backGrabber = new CIDBackGrabber();
        this.backGrabber.create();

        this.faceGrabber = new FaceGrabber();
        this.faceGrabber.Create(0, "");
        this.faceGrabber.SetGrabberParam(8, 2, 3);

        this.imageBuffer = new ImageBuffer();
    }

    final void processIdCard(byte[] nv21, FaceEyesFeature faceFeature, Size size, boolean skipFaceCheck) {
        float left, top, right, bottom;

        // Bounding box of the four corners, rounded up and widened 10 pixels per side. Example:
        // leftTop (50.2,40), leftBottom (48,300), rightTop (500,38.5), rightBottom (502,305) give
        // left 38, top 29, right 512, bottom 315.
        if (cropMode == 4) {
            left = (float) Math.ceil(Math.min(backGrabber.leftTop.x, backGrabber.leftBottom.x)) - 10;
            top = (float) Math.ceil(Math.min(backGrabber.leftTop.y, backGrabber.rightTop.y)) - 10;
            right = (float) Math.ceil(Math.max(backGrabber.rightTop.x, backGrabber.rightBottom.x)) + 10;
            bottom = (float) Math.ceil(Math.max(backGrabber.leftBottom.y, backGrabber.rightBottom.y)) + 10;
        } else {
            left = cropRect.left;
            top = cropRect.top;
            right = cropRect.right;
            bottom = cropRect.bottom;
        }

        YuvImage image = new YuvImage(nv21, ImageFormat.NV21, size.width, size.height, null);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Only the card rectangle is encoded, at the SDK's jpgQuality, and then decoded back to a
        // Bitmap.
        image.compressToJpeg(new Rect((int) left, (int) top, (int) right, (int) bottom), sdk.jpgQuality, outputStream);
        byte[] idcardJpeg = outputStream.toByteArray();
        Bitmap cardBitmap = BitmapFactory.decodeByteArray(idcardJpeg, 0, idcardJpeg.length);

        if (cropMode == 4 && maskEnabled) {
            // Each corner's truncated distance from the nearer crop edges, which places that
            // corner inside the cropped bitmap: measured from the left or top as it is, and from
            // the right or bottom as width or height minus it. Example: leftTop.x 50.2 with left
            // 38 gives 12.
            int[] cornerOffsets = new int[8];
            cornerOffsets[0] = (int) Math.abs(backGrabber.leftTop.x - left);
            cornerOffsets[1] = (int) Math.abs(backGrabber.leftTop.y - top);
            cornerOffsets[2] = (int) Math.abs(backGrabber.rightTop.x - right);
            cornerOffsets[3] = (int) Math.abs(backGrabber.rightTop.y - top);
            cornerOffsets[4] = (int) Math.abs(backGrabber.leftBottom.x - left);
            cornerOffsets[5] = (int) Math.abs(backGrabber.leftBottom.y - bottom);
            cornerOffsets[6] = (int) Math.abs(backGrabber.rightBottom.x - right);
            cornerOffsets[7] = (int) Math.abs(backGrabber.rightBottom.y - bottom);

            final int width = cardBitmap.getWidth();
            final int height = cardBitmap.getHeight();

            final int leftTopX = cornerOffsets[0];
            final int leftTopY = cornerOffsets[1];
            final int rightTopX = cornerOffsets[2];
            final int rightTopY = cornerOffsets[3];
            final int leftBottomX = cornerOffsets[4];
            final int leftBottomY = cornerOffsets[5];
            final int rightBottomX = cornerOffsets[6];
            final int rightBottomY = cornerOffsets[7];

            Paint xferPaint = new Paint();
            xferPaint.setAntiAlias(true);

            // crop card
            Bitmap dstBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dstBitmap);
            canvas.drawColor(Color.BLACK);   // no transparent color
            xferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

            // The quadrilateral is inset 2 pixels from each corner; drawing it with DST_OUT erases
            // it from the black layer, leaving black only outside the card.
            Path cardPath = new Path();
            cardPath.moveTo(leftTopX + 2, leftTopY + 2);
            cardPath.lineTo(width - rightTopX - 2, rightTopY + 2);
            cardPath.lineTo(width - rightBottomX - 2, height - rightBottomY - 2);
            cardPath.lineTo(leftBottomX + 2, height - leftBottomY - 2);
            cardPath.close();
            canvas.drawPath(cardPath, xferPaint);

            // After reset the paint uses the default source-over mode, so the black layer drawn
            // over the card covers only what lies outside the quadrilateral.
            xferPaint.reset();

            Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas outputCanvas = new Canvas(output);
            outputCanvas.drawBitmap(cardBitmap, 0, 0, xferPaint);
            outputCanvas.drawBitmap(dstBitmap, 0, 0, xferPaint);

            cardBitmap = output;
        }

        // rotate id card & face
        cardBitmap = faceFeature != null ? FaceUtils.rotateBitmap(cardBitmap, orientationToDegrees(faceFeature.faceorient))  : cardBitmap;

        Bitmap faceBitmap = null;
        if (faceFeature != null) {
            // Clears the card JPEG bytes so the face encode can reuse the stream without them.
            outputStream.reset();

            // expand area, on a copy kept inside the frame
            Rect faceRect = new Rect(faceFeature.facert);
            faceRect.top -= 50;
            faceRect.bottom += 50;
            faceRect.left -= 25;
            faceRect.right += 25;
            // Margins are 50 pixels vertically and 25 horizontally; faceFeature.facert itself
            // stays unchanged.
            faceRect.intersect(0, 0, size.width, size.height);
            // The face is encoded at a fixed quality of 100, unlike the card's jpgQuality.
            image.compressToJpeg(faceRect, 100, outputStream);
            byte[] faceJpeg = outputStream.toByteArray();

            faceBitmap = BitmapFactory.decodeByteArray(faceJpeg, 0, faceJpeg.length);
            faceBitmap = FaceUtils.rotateBitmap(faceBitmap, orientationToDegrees(faceFeature.faceorient));
        }

        // faceBitmap is null when no face feature was passed, and in that case the card was not
        // rotated either.
        callback.onIdCardFinish(sdk, cardBitmap, faceBitmap, skipFaceCheck);
    }

}
