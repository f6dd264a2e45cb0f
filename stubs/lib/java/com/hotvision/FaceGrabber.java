package com.hotvision;

import android.graphics.Rect;

import com.hotvision.utility.ImageBuffer;

import java.util.Arrays;

/**
 * Stand-in for the native vision library's (com.hotvision) face engine. It reads the frame's luma
 * plane (below 64 dark, 64..191 mid, 192 and up bright): each run of at least 16 adjacent columns
 * holding mid pixels is a face; the eyes and the mouth are fixed points in the face box, dark when
 * open (eyes) or smiling (mouth); the bright pixels across the box's middle rows are the nose,
 * whose place gives the yaw.
 */
public class FaceGrabber {
    private static final int DARK = 64;
    private static final int BRIGHT = 192;

    public int Create(int mode, String path) {
        return 0;
    }

    public void SetGrabberParam(int minFace, int step, int level) {
    }

    public void Release() {
    }

    /** Fills facert and faceorient of the faces found, left to right; returns their count. */
    public int FaceDetection(ImageBuffer image, FaceEyesFeature[] faces, int mode) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] top = new int[w];
        int[] bottom = new int[w];
        Arrays.fill(top, -1);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int l = image.getLuma(x, y);
                if (l >= DARK && l < BRIGHT) {
                    if (top[x] < 0) {
                        top[x] = y;
                    }
                    bottom[x] = y + 1;
                }
            }
        }
        int count = 0;
        int start = -1;
        for (int x = 0; x <= w && count < faces.length; x++) {
            if (x < w && top[x] >= 0) {
                if (start < 0) {
                    start = x;
                }
            } else if (start >= 0) {
                if (x - start >= 16) {
                    Rect box = new Rect(start, h, x, 0);
                    for (int c = start; c < x; c++) {
                        box.top = Math.min(box.top, top[c]);
                        box.bottom = Math.max(box.bottom, bottom[c]);
                    }
                    faces[count].facert.set(box);
                    faces[count].faceorient = 1;
                    count++;
                }
                start = -1;
            }
        }
        return count;
    }

    public boolean EyeDetection(ImageBuffer image, FaceEyesFeature face) {
        Rect r = face.facert;
        if (r.isEmpty()) {
            return false;
        }
        face.lefteye.set(r.left + (int) (0.3f * r.width()), r.top + (int) (0.4f * r.height()));
        face.righteye.set(r.left + (int) (0.7f * r.width()), r.top + (int) (0.4f * r.height()));
        return true;
    }

    /** 1 both eyes open (dark), 0 both closed, -1 undetermined. */
    public int BlinkDetection(ImageBuffer image, FaceEyesFeature face) {
        boolean left = dark(image, face.lefteye.x, face.lefteye.y);
        boolean right = dark(image, face.righteye.x, face.righteye.y);
        return left && right ? 1 : !left && !right ? 0 : -1;
    }

    public int SmileDetection(ImageBuffer image, FaceEyesFeature face) {
        Rect r = face.facert;
        return dark(image, r.centerX(), r.top + (int) (0.75f * r.height())) ? 80 : 0;
    }

    public boolean PoseEstimation(ImageBuffer image, FaceEyesFeature face) {
        float p = nose(image, face.facert);
        if (p < 0 || (p >= 0.4f && p <= 0.6f)) {
            face.faceyaw = 1;
        } else if (p < 0.4f) {
            face.faceyaw = p < 0.2f ? 4 : p < 0.3f ? 3 : 2;
        } else {
            face.faceyaw = p > 0.8f ? 7 : p > 0.7f ? 6 : 5;
        }
        face.faceroll = 1;
        return !face.facert.isEmpty();
    }

    /** 1000 times the mean absolute difference of horizontal neighbours in the face box. */
    public int GetBlurScore(ImageBuffer image, FaceEyesFeature face) {
        return (int) (1000 * meanGradient(image, face.facert));
    }

    /** 0 for a frontal face (or none seen) up to 1 for a nose at the box's edge. */
    public float GetFrontalScore(ImageBuffer image, FaceEyesFeature face) {
        float p = nose(image, face.facert);
        return p < 0 ? 0 : 2 * Math.abs(p - 0.5f);
    }

    public float IsQualifiedFace(float frontal, int blur, int blink) {
        return (1 - frontal) * (blink == 1 ? 1 : 0.7f);
    }

    public boolean IsBacklighting(ImageBuffer image, FaceEyesFeature face) {
        Rect box = clip(image, face.facert);
        return !box.isEmpty() && mean(image, clip(image, null)) >= 200 && mean(image, box) < 100;
    }

    public boolean IsLowLighting(ImageBuffer image) {
        return mean(image, clip(image, null)) < 50;
    }

    /** The face box's 8x8 grid of mean luma; empty for an empty box. */
    public byte[] ExtractFaceData(ImageBuffer image, FaceEyesFeature face) {
        Rect box = clip(image, face.facert);
        if (box.isEmpty()) {
            return new byte[0];
        }
        byte[] grid = new byte[64];
        for (int i = 0; i < 64; i++) {
            int x0 = box.left + box.width() * (i % 8) / 8;
            int y0 = box.top + box.height() * (i / 8) / 8;
            Rect cell = new Rect(x0, y0, Math.max(x0 + 1, box.left + box.width() * (i % 8 + 1) / 8),
                    Math.max(y0 + 1, box.top + box.height() * (i / 8 + 1) / 8));
            grid[i] = (byte) mean(image, cell);
        }
        return grid;
    }

    /** The nose's mean x within the box (0..1), from bright pixels in rows 0.45..0.65 h; -1 if none. */
    private static float nose(ImageBuffer image, Rect face) {
        Rect box = clip(image, face);
        long sum = 0;
        int n = 0;
        for (int y = face.top + (int) (0.45f * face.height()); y < face.top + (int) (0.65f * face.height()); y++) {
            for (int x = box.left; x < box.right && y >= box.top && y < box.bottom; x++) {
                if (image.getLuma(x, y) >= BRIGHT) {
                    sum += x;
                    n++;
                }
            }
        }
        return n == 0 ? -1 : ((float) sum / n - face.left + 0.5f) / face.width();
    }

    private static boolean dark(ImageBuffer image, int x, int y) {
        return x >= 0 && y >= 0 && x < image.getWidth() && y < image.getHeight() && image.getLuma(x, y) < DARK;
    }

    static Rect clip(ImageBuffer image, Rect r) {
        Rect frame = new Rect(0, 0, image.getWidth(), image.getHeight());
        return r == null ? frame : frame.intersect(r) ? frame : new Rect();
    }

    static float mean(ImageBuffer image, Rect box) {
        long sum = 0;
        for (int y = box.top; y < box.bottom; y++) {
            for (int x = box.left; x < box.right; x++) {
                sum += image.getLuma(x, y);
            }
        }
        return box.isEmpty() ? 0 : (float) sum / (box.width() * box.height());
    }

    static float meanGradient(ImageBuffer image, Rect r) {
        Rect box = clip(image, r);
        long sum = 0;
        for (int y = box.top; y < box.bottom; y++) {
            for (int x = box.left; x + 1 < box.right; x++) {
                sum += Math.abs(image.getLuma(x + 1, y) - image.getLuma(x, y));
            }
        }
        return box.width() < 2 ? 0 : (float) sum / ((box.width() - 1) * box.height());
    }
}
