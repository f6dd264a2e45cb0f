/*
 * Runs the identity screen as the certification web page opens it, feeds it the results of the
 * SDK's ID card scan and liveness screens, and checks what it shows and saves. The scan runs for
 * real on synthetic camera frames. The liveness run reaches the licence check, which the face
 * cloud refuses, so a passing result is then handed in by hand. Submit refuses until both the card
 * and the face are done.
 */
package com.miviro.borrowmoney;

import static com.torrenex.view.CameraTestSupport.startPreview;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.View;
import android.webkit.WebView;

import com.evvemex.bsdk.FVSdkTest;
import com.evvemex.bsdk.FaceFrames;
import com.miviro.borrowmoney.base.URLConstant;
import com.miviro.borrowmoney.base.WebPolicyTool;
import com.miviro.borrowmoney.customerview.X5WebView;
import com.miviro.borrowmoney.ui.mainUI.activity.identity.IdentityActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.webview.WebViewActivity;
import com.torrenex.view.living.LivingActivity;
import com.torrenex.view.ocr.OcrScanActivity;
import com.torrenex.view.ocr.OcrScanActivityTest;
import com.torrenex.view.ocr.OcrSfzBean;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import com.torrenex.view.CameraTestSupport.FaceCloud;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A21: the web page's identity screen joins the SDK's OCR and liveness screens to the backend. */
public class IdentityTest extends AppTestBase {
    /**
     * The face cloud the liveness run's licence check talks to; the main test asserts the refusal
     * it gives.
     */
    @Rule
    public FaceCloud cloud = new FaceCloud();

    /** Opens the screen from the certification page, whose button calls tool.jumpToIdentity('1'). */
    private static IdentityActivity open(String uid) {
        // The page gets the certification centre url for uid; its tool interface is then called
        // directly and the activity that call starts is followed.
        WebViewActivity page = start(new Intent(app(), WebViewActivity.class).putExtra("url", URLConstant.CERTIFICATIONCENTER + uid));
        WebView web = (WebView) ((X5WebView) page.findViewById(R.id.webView)).getView();
        ((WebPolicyTool) shadowOf(web).getJavascriptInterface("tool")).jumpToIdentity("1");
        return follow();
    }

    /** Clicks the row and starts the SDK screen the activity asked for a result from. */
    private static ShadowActivity.IntentForResult sdkScreen(IdentityActivity activity, int row) {
        // The row starts its SDK screen for a result, which the test must later hand back through
        // receiveResult.
        click(activity, row);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static void scanSide(Activity scan, int tile, boolean front) {
        OcrScanActivityTest.choose(scan, tile);
        shadowOf(startPreview(scan)).invokePreviewCallback(OcrScanActivityTest.card(front, true));
        View icon = scan.findViewById(com.torrenex.view.R.id.resultIV);
        waitFor(() -> icon.getBackground() != null);
        // Gives the scan screen time to move on after showing the result icon, before the next
        // tile is chosen.
        idle(1500);
    }

    /** A picture as the SDK screens save them, in the app's files. */
    private static String picture(String name) throws Exception {
        File file = new File(app().getFilesDir(), name);
        // Writes a small file under getFilesDir so the screen has a real path to work with.
        Files.write(file.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        return file.getPath();
    }

    @Test
    public void certifiesWithTheScannedCardAndTheFaceBehindTheLicenceCheck() throws Exception {
        String uid = logIn();
        IdentityActivity activity = open(uid);
        assertEquals("", text(activity, R.id.tv_name));

        ShadowActivity.IntentForResult ocr = sdkScreen(activity, R.id.al_idcard);
        assertEquals(app().getString(R.string.sdk_app_info), ocr.intent.getStringExtra(OcrScanActivity.REQ_APP_INFO));
        // The SDK screen is built from the very intent the identity screen sent, so it carries
        // that app info.
        OcrScanActivity scan = Robolectric.buildActivity(OcrScanActivity.class, ocr.intent).setup().get();
        scanSide(scan, com.torrenex.view.R.id.compaRL1, true);
        scanSide(scan, com.torrenex.view.R.id.compaRL2, false);
        scan.findViewById(com.torrenex.view.R.id.fv_common_navi_left).performClick();
        idle(500);
        // Leaving the scan screen through its back control sets the result that is then handed to
        // the identity screen.
        shadowOf(activity).receiveResult(ocr.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals("张三", text(activity, R.id.tv_name));
        assertEquals("110101199001011234", text(activity, R.id.tv_identityno));
        assertEquals("男", text(activity, R.id.tv_sex));
        // The card labels fill at once from the result, but the done mark arrives only after a
        // network answer.
        waitFor(() -> text(activity, R.id.tv_idcard).equals("已完成"));

        // the liveness run stops at the licence check, which the face cloud refuses
        ShadowActivity.IntentForResult face = sdkScreen(activity, R.id.al_face);
        LivingActivity living = Robolectric.buildActivity(LivingActivity.class, face.intent).setup().get();
        living.findViewById(com.torrenex.view.R.id.livingStartTV).performClick();
        Camera camera = startPreview(living);
        // A 640×480 frame with a 200-pixel-square face box centred at (320, 240).
        Rect box = new Rect(220, 140, 420, 340);
        byte[] open = new FaceFrames(640, 480).face(box, true, false, -1).nv21();
        byte[] closed = new FaceFrames(640, 480).face(box, false, false, -1).nv21();
        shadowOf(camera).invokePreviewCallback(open);
        // The three ticks, 1300 + 1300 + 1000 = 3600 ms of looper time, run the on-screen
        // countdown.
        for (int tick : new int[] {1300, 1300, 1000}) {
            idle(tick); // 3-2-1
        }
        shadowOf(camera).invokePreviewCallback(open);
        FVSdkTest.drainJobs();
        Thread.sleep(1000); // the SDK's pause before the first action, in real time
        for (int i = 0; i < 21; i++) {
            // Frames 6 and 7 have the eyes closed and the rest open, so the run sees one blink
            // among 21 frames.
            shadowOf(camera).invokePreviewCallback(i == 6 || i == 7 ? closed : open);
        }
        // 2500 ms lets the SDK finish and set the result that the next line hands back.
        idle(2500);
        shadowOf(activity).receiveResult(face.intent, shadowOf(living).getResultCode(), shadowOf(living).getResultIntent());
        assertEquals("受权失败", ShadowToast.getTextOfLatestToast());

        // behind that check: what a successful run answers
        Intent passed = new Intent().putExtra(LivingActivity.RES_CODE, 0).putExtra(LivingActivity.RES_PATH, picture("face.jpg"));
        // A passing result: code 0 and the saved face picture, under the SDK's result code.
        shadowOf(activity).receiveResult(face.intent, LivingActivity.RESULT_CODE, passed);
        waitFor(() -> text(activity, R.id.tv_face).equals("已完成"));
        click(activity, R.id.sb_submit);
        waitFor(activity::isFinishing);
        assertEquals("信息保存成功！", ShadowToast.getTextOfLatestToast());

        // A second screen opened afresh shows what the server saved, not what the first activity
        // held.
        IdentityActivity again = open(uid);
        waitFor(() -> text(again, R.id.tv_name).equals("张三"));
        assertEquals("110101199001011234", text(again, R.id.tv_identityno));
        assertEquals("已完成", text(again, R.id.tv_face));
    }

    @Test
    public void submitTellsWhatIsMissing() throws Exception {
        IdentityActivity activity = open(logIn());
        click(activity, R.id.sb_submit);
        assertEquals("请先扫描身份证正反面！", ShadowToast.getTextOfLatestToast());

        ShadowActivity.IntentForResult ocr = sdkScreen(activity, R.id.al_idcard);
        // A hand-built scan result with a name and both card pictures, skipping the scan screen.
        OcrSfzBean bean = new OcrSfzBean();
        bean.name = "李四";
        bean.frontPath = picture("front.jpg");
        bean.backPath = picture("back.jpg");
        Intent read = new Intent().putExtra(OcrScanActivity.RES_CODE, 0).putExtra(OcrScanActivity.RES_BEAN, bean);
        shadowOf(activity).receiveResult(ocr.intent, OcrScanActivity.RESULT_CODE, read);
        waitFor(() -> text(activity, R.id.tv_idcard).equals("已完成"));
        click(activity, R.id.sb_submit);
        assertEquals("请先完成人脸识别！", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
