/*
 * Static helpers for the face SDK. They map orientation codes and enum values to numbers, rotate
 * bitmaps, points and rectangles, and encode results as bytes. packFeature chains rotateRect and
 * rotatePoint, so the face box and both eyes are written in one rotated frame. compressToJpeg can
 * append such a packed block after the JPEG bytes. The point and rectangle helpers take degrees
 * (0, 90, 180, 270), which is the form orientationToDegrees returns.
 */
package com.evvemex.bsdk;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

import com.hotvision.FaceEyesFeature;
import com.hotvision.utility.Size;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class FaceUtils {
	/**
	 * Maps orientation codes 1–4 to degrees: 1→0, 2→90, 4→180 and 3→270. Any other code also
	 * yields 0.
	 */
	static int orientationToDegrees(int imageOrientation) {
		int degrees = 0;
		if (imageOrientation == 3) {
			degrees = 270;
		} else if (imageOrientation == 1) {
			degrees = 0;
		} else if (imageOrientation == 2) {
			degrees = 90;
		} else if (imageOrientation == 4) {
			degrees = 180;
		}
		return degrees;
	}

    /**
     * The index order is blink 0, smile 1, face left 2, face right 3, roll left 4 and roll right
     * 5. Every other type, including shake, falls through to 6.
     */
    static int livingTypeToIndex(FVSdk.FVLivingType type)
    {
        return (type == FVSdk.FVLivingType.FVLivingBlink) ? 0           :
                (type == FVSdk.FVLivingType.FVLivingSmile) ? 1           :
                        (type == FVSdk.FVLivingType.FVLivingFaceToLeft) ? 2      :
                                (type == FVSdk.FVLivingType.FVLivingFaceToRight) ? 3     :
                                        (type == FVSdk.FVLivingType.FVLivingRollToLeft) ? 4      :
                                                (type == FVSdk.FVLivingType.FVLivingRollToRight) ? 5     : 6;
    }

    /**
     * High maps to 0 and medium to 1. Any other mode, including null, maps to 2.
     */
    static int safeModeToIndex(FVSdk.FVSafeMode mode)
    {
        return (mode ==  FVSdk.FVSafeMode.FVSafeHighMode) ? 0 :
                (mode == FVSdk.FVSafeMode.FVSafeMediumMode) ? 1 : 2;
    }

	/**
	 * A degree of zero or below returns the input untouched. Otherwise the input is recycled and
	 * the rotated copy is returned, so callers must drop their reference to the original.
	 */
	static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		if (degree > 0) {
			// 旋转图片 动作
			Matrix m = new Matrix();
			m.setRotate(degree);
			Bitmap imgRet = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), m, true);

			bitmap.recycle();
			bitmap = imgRet;
		}
		return bitmap;
	}

	/**
	 * Maps a point of a width×height image into that image turned clockwise by orientation
	 * degrees. For example, width 640, height 480, orientation 90 and point (10,20) give (460,10).
	 * An angle other than 0/90/180/270 returns the same Point instance.
	 */
	static Point rotatePoint(Point point, int width, int height, int orientation) {
		switch (orientation) {
		case 90:			
			point = new Point(height - point.y, point.x);		
			break;
		case 180:
			point = new Point(width - point.x, height - point.y);	
			break;
		case 270:
			point = new Point(point.y, width - point.x);
			break;
		case 0:
			point = new Point(point.x, point.y);		
			break;
		default:
			break;
		}
		return point;
	}

	/**
	 * Applies the rotatePoint mapping to the edges and swaps them so left<right and top<bottom
	 * still hold. For example, 90 degrees, height 480 and rect (10,20,110,220) give
	 * (260,10,460,110).
	 */
	static Rect rotateRect(Rect rect, int width, int height, int orientation) {
		switch (orientation) {
		case 90:
			rect = new Rect(height - rect.bottom, rect.left, height - rect.top,
					rect.right);
			break;
		case 180:
			rect = new Rect(width - rect.right, height - rect.bottom, width
					- rect.left, height - rect.top);
			break;
		case 270:
			rect = new Rect(rect.top, width - rect.right, rect.bottom, width
					- rect.left);
			break;
		case 0:
			rect = new Rect(rect.left, rect.top, rect.right, rect.bottom);
			break;
		default:
			break;
		}
		return rect;
	}

	/**
	 * Zero or negative coordinates count as a missing eye, so an eye lying exactly on the top or
	 * left border fails.
	 */
	static boolean hasValidEyes(FaceEyesFeature feature) {
		return (feature.lefteye.x > 0 && feature.lefteye.y > 0 && feature.righteye.x > 0 && feature.righteye.y > 0);
	}
	
	/**
	 * Rotates as rotateBitmap does, then encodes a JPEG at quality 100 and, when data is
	 * non-empty, appends data after it. The finally block recycles the bitmap even when degree is
	 * 0, so the caller's bitmap is consumed.
	 */
	static byte[] compressToJpeg(Bitmap bitmap, int degree, byte[] data) {
		if (degree > 0) {
			// 旋转图片 动作
			Matrix m = new Matrix();
			m.setRotate(degree);			
			Bitmap retBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), m, true);

			bitmap.recycle();
			bitmap = retBitmap;
		}
		
		// Stays null if encoding throws, because the catch below swallows the exception.
		byte[] bytes = null;
		
		try {
		    ByteArrayOutputStream out = new ByteArrayOutputStream();
		    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		    
		    bytes = out.toByteArray();
		    out.close();
		    
		    // The result is the JPEG bytes followed by data. For example, 5000 JPEG bytes plus a
		    // 23-byte packFeature block give 5023 bytes.
		    if (data != null && data.length > 0) {
		    		byte[] mergeData = new byte[bytes.length + data.length];
		    		System.arraycopy(bytes, 0, mergeData, 0, bytes.length);
		    		System.arraycopy(data, 0, mergeData, bytes.length, data.length);		    		
		    		bytes = mergeData;		    		
		    }
		} catch (Exception ex) {			
		} finally {
			bitmap.recycle();
		}
		
		
		return bytes;
	}

	/**
	 * 将人脸框与双眼坐标按小端序打包为23字节的数据
	 */
	static byte[] packFeature(FaceEyesFeature feature, Size imageSize, int orientation) {
		// Little-endian layout: a 4-byte header constant, a 2-byte value 1, four shorts for the
		// rotated face box (left, top, right, bottom), two shorts each for the rotated left and
		// right eye, and a trailing byte 1. That makes 4+2+8+4+4+1 = 23 bytes. Coordinates above
		// 32767 wrap in the short cast.
		byte[] data = new byte[23];
		ByteBuffer buffer = ByteBuffer.wrap(data);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putInt(0x02015646);
		buffer.putShort((short) 1);
		
		// orientation must be in degrees, since any other value leaves the coordinates unrotated.
		Rect rect = FaceUtils.rotateRect(feature.facert, imageSize.width, imageSize.height, orientation);
		buffer.putShort((short) rect.left);
		buffer.putShort((short) rect.top);
		buffer.putShort((short) rect.right);
		buffer.putShort((short) rect.bottom);
		
		Point point = FaceUtils.rotatePoint(feature.lefteye, imageSize.width, imageSize.height, orientation);
		buffer.putShort((short) point.x);
		buffer.putShort((short) point.y);
		
		point = FaceUtils.rotatePoint(feature.righteye, imageSize.width, imageSize.height, orientation);
		buffer.putShort((short) point.x);
		buffer.putShort((short) point.y);

		buffer.put((byte) 1);

		return data;
	}

    /**
     * Copies the whole array element by element. A null argument throws NullPointerException.
     */
    static byte[] copyBytes(byte[] data)
    {
        byte[] newData = new byte[data.length];
        for (int i = 0; i < data.length; ++i)
        {
            newData[i] = data[i];
        }
        return newData;
    }
}
