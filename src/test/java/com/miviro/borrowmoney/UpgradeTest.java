/*
 * Tests of the update check: MainActivity checks on start, MoreActivity on its version row, and
 * both use the dialog found by offer(). Each test publishes a version on the server, and the After
 * method puts version 2 back. The download is checked by the install intent it starts, or by the
 * deleted file and the status texts when the file is rejected.
 */
package com.miviro.borrowmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;

import com.miviro.borrowmoney.customerview.FlikerProgressBar;
import com.miviro.borrowmoney.customerview.iosdialog.CheckUpDialog;
import com.miviro.borrowmoney.ui.mainUI.activity.main.MainActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.more.MoreActivity;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A16: the update check at Main's start and on More's version row, and the download of the new version. */
public class UpgradeTest extends AppTestBase {
    /**
     * Where the download is written and looked for.
     */
    private final File apk = new File(Environment.getExternalStorageDirectory(), "bijianhuzhu.apk");

    @After
    public void backToTheInstalledVersion() {
        // Restores the published version 2 that matches the installed app, so the next test starts
        // with no update.
        server.publishVersion(2, "当前已是最新版本", "1");
    }

    @Test
    public void mainOffersANewerVersionThatCannotBeDismissedAndInstallsItsDownload() {
        // The notes carry a literal backslash-n, which the dialog must show as a real line break.
        server.publishVersion(3, "修复问题\\n提升速度", "2");
        start(MainActivity.class);
        Dialog dialog = offer();
        assertEquals("发现新版本 (v3)", text(dialog, R.id.upgrade_version_title));
        assertEquals("修复问题\n提升速度", text(dialog, R.id.upgrade_version_content));
        // With 2 as the last argument the offer cannot be dismissed, unlike the cancelable one in
        // More's test, which passes 1.
        assertFalse(shadowOf(dialog).isCancelable());

        // Starts the download; on success the install screen opens for the file.
        dialog.findViewById(R.id.statu_check).performClick();
        Intent install = started();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at the downloaded file by a file Uri.
        assertEquals("file://" + apk, install.getDataString());
        assertTrue(apk.length() > 0);
        // The progress bar ends full at 100, compared with a tolerance of 0.
        assertEquals(100, ((FlikerProgressBar) dialog.findViewById(R.id.progress_bar)).getProgress(), 0);
    }

    @Test
    public void moreChecksOnItsVersionRowAndDeletesADownloadNotSignedAsThisApp() {
        // Version 4 is offered with 1 as its last argument.
        server.publishVersion(4, "新版本", "1");
        MoreActivity more = start(MoreActivity.class);
        click(more, R.id.rl_version);
        Dialog dialog = offer();
        assertTrue(shadowOf(dialog).isCancelable());

        dialog.findViewById(R.id.statu_check).performClick();
        // The rejected download changes the button to its download-again text, which this polls
        // for.
        waitFor(() -> more.getString(R.string.download_status_again_download).equals(text(dialog, R.id.statu_check)));
        assertEquals(more.getString(R.string.download_status_finish), text(dialog, R.id.tv_downresult));
        // The download was deleted, and no install screen was started.
        assertFalse(apk.exists());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /**
     * Nothing is published here, so the server offers the version the After method keeps.
     */
    @Test
    public void anEqualVersionOpensNothing() throws InterruptedException {
        start(MainActivity.class);
        MoreActivity more = start(MoreActivity.class);
        click(more, R.id.rl_version);
        // Lets the update requests finish before checking that no dialog was shown.
        drainNetwork();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Waits until the latest dialog is the update dialog and returns it.
     */
    private static Dialog offer() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CheckUpDialog);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reads a TextView's text inside a dialog.
     */
    private static String text(Dialog dialog, int id) {
        return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
    }
}
