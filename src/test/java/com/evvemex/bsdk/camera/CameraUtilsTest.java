/*
 * Checks CameraUtils.findBestPreviewSize against preview-size lists built on Robolectric's
 * ShadowCamera, and CameraUtils.appendQueryParams on a few maps. Each size test passes a target
 * width, a target aspect ratio and the value 16.
 */
package com.evvemex.bsdk.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraUtilsTest {

    private static Camera.Parameters sizes(int[]... wh) {
        Camera.Parameters parameters = Camera.open().getParameters();
        ShadowCamera.ShadowParameters shadow = shadowOf(parameters);
        // initSupportedPreviewSizes starts a fresh list, so only the sizes passed in are offered.
        shadow.initSupportedPreviewSizes();
        for (int[] size : wh) {
            shadow.addSupportedPreviewSize(size[0], size[1]);
        }
        return parameters;
    }

    @Test
    public void bestPreviewSizeIsTheTargetSizeWithTheClosestRatio() {
        // Two sizes are 1280 wide. 1280x720 matches 16:9 exactly, while 1280x960 is 4:3.
        Camera.Size best = CameraUtils.findBestPreviewSize(
                sizes(new int[] {640, 480}, new int[] {1280, 960}, new int[] {1280, 720}, new int[] {720, 720}),
                1280, 16f / 9f, 16);
        assertEquals(1280, best.width);
        assertEquals(720, best.height);
    }

    @Test
    public void withoutTheTargetSizeTheFirstAlignedLargerOneIsTaken() {
        // No size is 800 wide. 1000x562 is skipped because neither 1000 nor 562 is a multiple of
        // 16. 1024x576 (64x16 by 36x16) is aligned and comes before 1920x1080.
        Camera.Size best = CameraUtils.findBestPreviewSize(
                sizes(new int[] {320, 240}, new int[] {1000, 562}, new int[] {1024, 576}, new int[] {1920, 1080}),
                800, 16f / 9f, 16);
        assertEquals(1024, best.width);
        assertEquals(576, best.height);
    }

    @Test
    public void withNoCandidateTheWidestSizeIsReturned() {
        Camera.Size best = CameraUtils.findBestPreviewSize(
                sizes(new int[] {320, 240}, new int[] {640, 480}), 1280, 4f / 3f, 16);
        // Neither size reaches 1280, so the wider one, 640x480, is returned.
        assertEquals(640, best.width);
    }

    @Test
    public void queryParamsEncodeValuesInMapOrder() {
        Map<String, String> query = new LinkedHashMap<>();
        query.put("name", "a b&c");
        query.put("id", "7");
        // The LinkedHashMap keeps name before id. The space is encoded as + and & as %26, as
        // URLEncoder does.
        assertEquals("http://h/p?name=a+b%26c&id=7", CameraUtils.appendQueryParams("http://h/p", query, "UTF-8"));
        // A base that already ends in ? gets no second one. A null map leaves the URL unchanged.
        assertEquals("http://h/p?id=7", CameraUtils.appendQueryParams("http://h/p?", Map.of("id", "7"), "UTF-8"));
        assertEquals("http://h/p", CameraUtils.appendQueryParams("http://h/p", null, "UTF-8"));
    }
}
