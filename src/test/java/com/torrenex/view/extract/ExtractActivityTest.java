/*
 * Tests that ExtractActivity, fed camera frames, saves the sharpest face it saw as a cropped
 * portrait in the folder it was given, and returns its path. CameraTestSupport supplies the single
 * front camera, starts the preview and moves the main looper. FaceFrames builds the NV21 frames: a
 * plain face, and the same face with stripes that raise its sharpness. The SDK is released after
 * each test.
 */
package com.torrenex.view.extract;

import static com.torrenex.view.CameraTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;

import com.evvemex.bsdk.FVSdk;
import com.evvemex.bsdk.FaceFrames;

import java.io.File;
import java.util.HashMap;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtractActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        FVSdk.destory();
    }

    @Test
    public void savesTheBestFaceAndReturnsItsPath() {
        addCamera();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> params = new HashMap<>();
        // The portrait goes straight into the temporary folder; output space "1" is passed as a
        // string.
        params.put(ExtractActivity.REQ_SAVE_PATH, folder.getRoot().getPath());
        params.put(ExtractActivity.REQ_OUTPUT_SPACE, "1");
        Intent intent = ExtractActivity.createIntent(caller, params);
        ExtractActivity activity = Robolectric.buildActivity(ExtractActivity.class, intent).setup().get();
        Camera camera = startPreview(activity);
        // A 200 by 200 face with its top left corner at 220, 140 in a 640 by 480 frame.
        Rect face = new Rect(220, 140, 420, 340);
        byte[] blurred = new FaceFrames(640, 480).face(face, true, false, -1).nv21();
        // the same face with texture scores higher (sharper)
        FaceFrames sharp = new FaceFrames(640, 480).face(face, true, false, -1);
        // One-pixel columns of value 100, every other column from the face's left edge, over its
        // top 60 rows.
        for (int x = face.left; x < face.right; x += 2) {
            sharp.fill(new Rect(x, face.top, x + 1, face.top + 60), 100);
        }

        // The sharp frame comes between two blurred ones, so the saved face shows the sharp one
        // was picked as the best, not the first or the last.
        shadowOf(camera).invokePreviewCallback(blurred);
        shadowOf(camera).invokePreviewCallback(sharp.nv21());
        // A real pause of 1.1 seconds, then one more frame and a second of looper time, after
        // which the activity has set its result.
        sleep(1100);
        shadowOf(camera).invokePreviewCallback(blurred);
        idle(1000);

        assertEquals(ExtractActivity.RESULT_CODE, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(0, result.getIntExtra("code", -1));
        File saved = new File(result.getStringExtra(ExtractActivity.RES_PATH));
        assertEquals(folder.getRoot(), saved.getParentFile());
        // the sharper face, grown by a quarter of its width and half its height on each side
        Bitmap portrait = BitmapFactory.decodeFile(saved.getPath());
        // 200 plus 50 on each side is 300 wide; 200 plus 100 on each side is 400 high.
        assertEquals(300, portrait.getWidth());
        assertEquals(400, portrait.getHeight());
        // The crop starts at frame column 170 and row 40, so portrait column 50 is frame column
        // 220, a stripe, and column 51 is the next column, which has no stripe. Row 110 is frame
        // row 150, inside the striped rows. A red step of more than 14 means the stripes, and so
        // the sharp frame, were saved.
        assertTrue(Color.red(portrait.getPixel(51, 110)) - Color.red(portrait.getPixel(50, 110)) > 14);
    }
}
