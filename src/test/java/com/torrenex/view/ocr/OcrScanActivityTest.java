package com.torrenex.view.ocr;

import static com.torrenex.view.CameraTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;

import com.evvemex.bsdk.FaceFrames;
import com.torrenex.view.R;

import java.io.File;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OcrScanActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public FaceCloud cloud = new FaceCloud();
    private Activity caller;

    @Before
    public void setUp() {
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private OcrScanActivity start(OcrScanActivity.ScanType type) {
        HashMap<String, String> params = new HashMap<>();
        params.put(OcrScanActivity.REQ_APP_INFO, "demo-app");
        params.put(OcrScanActivity.REQ_SAVE_PATH, folder.getRoot().getPath());
        params.put(OcrScanActivity.REQ_SCAN_TYPE, type.name());
        Intent intent = OcrScanActivity.createIntent(caller, params);
        return Robolectric.buildActivity(OcrScanActivity.class, intent).setup().get();
    }

    /** A card over the camera page's box (64,79)-(576,401), printed unless blurred; the front has a face. */
    public static byte[] card(boolean front, boolean sharp) {
        FaceFrames frame = new FaceFrames(640, 480).fill(new Rect(64, 79, 576, 401), 255);
        for (int x = 64; sharp && x < 576; x += 2) {
            frame.fill(new Rect(x, 79, x + 1, 401), 200);
        }
        if (front) {
            frame.face(new Rect(400, 160, 520, 280), true, false, -1);
        }
        return frame.nv21();
    }

    private static CameraPage page(Activity activity) {
        return (CameraPage) currentPage(activity);
    }

    /** Feeds the frame and returns the answer's icon once it shows. */
    private static int scan(Activity activity, Camera camera, byte[] frame) {
        shadowOf(camera).invokePreviewCallback(frame);
        CameraPage page = page(activity);
        waitFor(() -> page.resultImageView.getBackground() != null);
        return shadowOf(page.resultImageView.getBackground()).getCreatedFromResId();
    }

    public static void choose(Activity activity, int tile) {
        activity.findViewById(tile).findViewById(R.id.view_root).performClick();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.fv_menu_item1).performClick();
    }

    private OcrSfzBean result(Activity activity) {
        assertEquals(OcrScanActivity.RESULT_CODE, shadowOf(activity).getResultCode());
        Intent intent = shadowOf(activity).getResultIntent();
        assertEquals(0, intent.getIntExtra(OcrScanActivity.RES_CODE, -1));
        OcrSfzBean bean = intent.getParcelableExtra(OcrScanActivity.RES_BEAN);
        for (String path : new String[] {bean.frontPath, bean.backPath, bean.facePath}) {
            assertTrue(path == null || new File(folder.getRoot(), new File(path).getName()).isFile());
        }
        return bean;
    }

    private static void assertFront(OcrSfzBean bean) {
        assertEquals("张三", bean.name);
        assertEquals("110101199001011234", bean.idno);
        assertEquals("1990年1月1日", bean.birthday);
        assertEquals("男", bean.gender);
        assertEquals("北京市东城区示例路1号", bean.address);
        assertEquals("汉", bean.nation);
    }

    private static void assertBack(OcrSfzBean bean) {
        assertEquals("北京市公安局东城分局", bean.organ);
        assertEquals("2015.01.01", bean.validityStart);
        assertEquals("2035.01.01", bean.validityEnd);
    }

    @Test
    public void allScansBothSidesFromTheIdentifyPage() {
        OcrScanActivity activity = start(OcrScanActivity.ScanType.ALL);
        choose(activity, R.id.compaRL1);
        assertEquals(R.drawable.id_complete, scan(activity, startPreview(activity), card(true, true)));
        idle(1500);
        choose(activity, R.id.compaRL2);
        assertEquals(R.drawable.id_complete, scan(activity, startPreview(activity), card(false, true)));
        idle(1500);
        for (int tile : new int[] {R.id.compaRL1, R.id.compaRL2}) {
            assertEquals(View.VISIBLE, activity.findViewById(tile).findViewById(R.id.select_picIV).getVisibility());
        }
        activity.findViewById(R.id.fv_common_navi_left).performClick();
        idle(500);

        OcrSfzBean bean = result(activity);
        assertFront(bean);
        assertBack(bean);
        assertTrue(bean.frontPath != null && bean.backPath != null && bean.facePath != null);
    }

    @Test
    public void onlyFrontDropsABlurredFrame() {
        OcrScanActivity activity = start(OcrScanActivity.ScanType.ONLY_FRONT);
        Camera camera = startPreview(activity);
        shadowOf(camera).invokePreviewCallback(card(true, false));
        assertFalse(page(activity).captured);
        assertEquals(R.drawable.id_complete, scan(activity, camera, card(true, true)));
        idle(2000);

        OcrSfzBean bean = result(activity);
        assertFront(bean);
        assertTrue(bean.frontPath != null && bean.facePath != null);
        assertNull(bean.backPath);
    }

    @Test
    public void onlyBackScansAgainAfterAFailedAnswer() throws Exception {
        OcrScanActivity activity = start(OcrScanActivity.ScanType.ONLY_BACK);
        Camera camera = startPreview(activity);
        cloud.stop();
        assertEquals(R.drawable.id_fail, scan(activity, camera, card(false, true)));
        idle(1500);
        assertNull(page(activity).resultImageView.getBackground());
        cloud.start();
        assertEquals(R.drawable.id_complete, scan(activity, camera, card(false, true)));
        idle(2000);

        OcrSfzBean bean = result(activity);
        assertBack(bean);
        assertTrue(bean.backPath != null && bean.frontPath == null);
    }

    @Test
    public void scanningGoesOnWhenTheSurfaceComesBack() {
        OcrScanActivity activity = start(OcrScanActivity.ScanType.ONLY_FRONT);
        startPreview(activity);
        // the user leaves and returns: the surface goes and is created again
        SurfaceView surface = activity.findViewById(R.id.sdk_common_surface);
        page(activity).surfaceDestroyed(shadowOf(surface).getFakeSurfaceHolder());
        Camera camera = startPreview(activity);

        Bitmap box = ReflectionHelpers.getField(activity.findViewById(R.id.ocrView), "boxImage");
        assertFalse(box.isRecycled());
        assertEquals(R.drawable.id_complete, scan(activity, camera, card(true, true)));
    }
}
