/*
 * Static camera helpers: pick a camera index by facing, remap a rectangle's coordinates for a
 * rotation in degrees, camera facing and mirroring, choose a preview size near a target dimension
 * and aspect ratio, and append URL-encoded query parameters to a URL. The methods share no state
 * and can be called in any order.
 */
package com.evvemex.bsdk.camera;

import android.graphics.Rect;
import android.hardware.Camera;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class CameraUtils
{
    /**
     * Returns 0 when there is exactly one camera, whatever its facing. Otherwise it returns the
     * first index whose facing matches, or -1 if none does, which is also the result when no
     * camera is reported. The passed CameraInfo, or a fresh one when null, is filled as a side
     * effect; after a miss it holds the last camera's info.
     */
    public static int findCameraId(final boolean front, Camera.CameraInfo cameraInfo) {
        if (cameraInfo == null) {
            cameraInfo = new Camera.CameraInfo();
        }
        final int numberOfCameras = Camera.getNumberOfCameras();
        if (numberOfCameras == 1) {
            Camera.getCameraInfo(0, cameraInfo);
            return 0;
        }
        else {
            for (int i = 0; i < numberOfCameras; ++i) {
                Camera.getCameraInfo(i, cameraInfo);
                if (front && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    return i;
                }
                if (!front && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    return i;
                }
            }
        }
        return -1;
    }
    
    /**
     * The branch is chosen by mirror, then front, then degrees, and any combination not listed
     * returns the same Rect instance rather than a copy. The last switch is reached only when
     * mirror is false.
     */
    public static Rect rotateRect(final Rect rect, final int width, final int height, final int degrees, final boolean front, final boolean mirror) {
        if (mirror) {
            if (front) {
                switch (degrees) {
                    default: {
                        return rect;
                    }
                    case 0: {
                        // Rect takes (left, top, right, bottom), so this swaps the axes without
                        // flipping either range.
                        return new Rect(rect.top, rect.right, rect.bottom, rect.left);
                    }
                    case 90:
                    case 180: {
                        // For example, rect (10, 20, 30, 40) with width 100 becomes (20, 70, 40,
                        // 90).
                        return new Rect(rect.top, width - rect.right, rect.bottom, width - rect.left);
                    }
                    case 270: {
                        return new Rect(height - rect.bottom, width - rect.right, height - rect.top, width - rect.left);
                    }
                }
            }
            else {
                switch (degrees) {
                    default: {
                        return rect;
                    }
                    case 270:
                    case 0: {
                        // This flips the rect horizontally: the right edge works out to width -
                        // left. For example, rect (10, 20, 30, 40) with width 100 becomes (70, 20,
                        // 90, 40).
                        return new Rect(width - rect.right, rect.top, width - rect.right + rect.width(), rect.bottom);
                    }
                }
            }
        }
        switch (degrees) {
            default: {
                return rect;
            }
            case 90: {
                // Example: rect (10, 20, 30, 40) with height 100 becomes (60, 10, 80, 30).
                return new Rect(height - rect.bottom, rect.left, height - rect.top, rect.right);
            }
        }
    }
    
    /**
     * The supported sizes are sorted by width and then walked in that order, and each is swapped
     * to landscape in place, which alters the Size objects in that list. Squares and sizes whose
     * longer side is below targetSize are skipped. Every size exactly at targetSize is kept, while
     * a larger one is kept only if nothing is kept yet and both sides are multiples of alignment.
     * alignment must be non-zero, or the modulus throws ArithmeticException.
     */
    public static Camera.Size findBestPreviewSize(final Camera.Parameters parameters, final int targetSize, final float targetRatio, final int alignment) {
        final List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        Collections.sort(supportedPreviewSizes, new SizeComparator());
        final List<Camera.Size> list = new ArrayList<Camera.Size>();
        for (Camera.Size size : supportedPreviewSizes) {
            if (size.width < size.height) {
                final int width = size.width;
                size.width = size.height;
                size.height = width;
            }
            if (size.width == size.height) {
                continue;
            }
            final int max = Math.max(size.width, size.height);
            if (max < targetSize) {
                continue;
            }
            if (max == targetSize) {
                list.add(size);
            }
            else {
                if (!list.isEmpty() || size.width % alignment != 0 || size.height % alignment != 0) {
                    continue;
                }
                list.add(size);
            }
        }
        // With no candidate, the method falls back to the last element in sorted order.
        if (list.isEmpty()) {
            return supportedPreviewSizes.get(supportedPreviewSizes.size() - 1);
        }
        if (list.size() == 1) {
            return list.get(0);
        }
        // pick the candidate whose aspect ratio is closest to the requested one
        int bestIndex = 0;
        // The initial bound of 100 exceeds any expected ratio gap, and ties keep the earlier
        // candidate. Example: targetRatio 1.78 with 1280x720 (1.778) and 1280x960 (1.333) picks
        // 1280x720.
        float minDiff = 100.0f;
        for (int i = 0; i < list.size(); ++i) {
            final Camera.Size candidate = list.get(i);
            float ratio;
            if (candidate.width > candidate.height) {
                ratio = (float) candidate.width / candidate.height;
            }
            else {
                ratio = (float) candidate.height / candidate.width;
            }
            final float diff = Math.abs(targetRatio - ratio);
            if (diff < minDiff) {
                bestIndex = i;
                minDiff = diff;
            }
        }
        return list.get(bestIndex);
    }
    
    /**
     * Returns url unchanged when map is null or empty. Otherwise it adds '?' unless url already
     * ends with one, then joins key=value pairs with '&' in the map's iteration order. Values are
     * URL-encoded with charset, while keys are appended as given. If charset is unsupported, the
     * result holds only the pairs appended before the exception.
     */
    public static String appendQueryParams(String url, final Map<String, String> map, final String charset) {
        String result = url;
        if (map != null) {
            if (!map.isEmpty()) {
                final StringBuilder sb = new StringBuilder(url);
                if (!url.endsWith("?")) {
                    sb.append('?');
                }
                try {
                    boolean started = false;
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        if (started) {
                            sb.append('&');
                        }
                        else {
                            started = true;
                        }
                        sb.append(entry.getKey());
                        sb.append('=');
                        sb.append(URLEncoder.encode(entry.getValue(), charset));
                    }
                    url = sb.toString();
                }
                catch (UnsupportedEncodingException ex) {
                    url = sb.toString();
                }
                result = url;
            }
        }
        return result;
    }
}
