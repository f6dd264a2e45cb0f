/*
 * Tests of the Person tab of MainActivity: the masked phone number, the rows that open pages or
 * the login screen, and the avatar upload from the album or the camera. Each test reaches the tab
 * through person() and checks what a row starts through opens(). The avatar tests pick an item on
 * the avatar's sheet, grant the permissions it asks for, and hand back a picture as the activity
 * result. They then poll the server's my-info reply until it carries an icon.
 */
package com.miviro.borrowmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.miviro.borrowmoney.base.URLConstant;
import com.miviro.borrowmoney.ui.mainUI.activity.feedback.FeedBackActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.main.MainActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.more.MoreActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.statelogging.LoggingStateActivity;
import com.miviro.borrowmoney.ui.mainUI.fragment.person.bean.PersonBean;
import com.miviro.borrowmoney.utils.GsonUtils;
import com.miviro.borrowmoney.utils.SharedPreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A5 my info and A6 avatar, on the Person tab. */
public class PersonTest extends AppTestBase {

    /** The media store, which scans the file the camera is asked to write and keeps its address. */
    public static class Media extends Provider {
        /**
         * Takes the path the app passes as arg and returns it in a Bundle as a file Uri under
         * Intent.EXTRA_STREAM, whatever the method is.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return scanned;
        }
    }

    /**
     * Logged in, the phone shows masked, the login button is hidden, and every row opens its own
     * page.
     */
    @Test
    public void itShowsTheMaskedPhoneAndItsRowsOpenTheirPages() {
        String uid = logIn();
        MainActivity main = person();
        String phone = SharedPreferencesUtils.getString(app(), "mobilephone", "");
        // The mask keeps the first three digits and everything from index 7, so 13812345678 reads
        // 138****5678; a stored number shorter than 7 characters would make substring throw.
        waitFor(() -> text(main, R.id.tv_userphone).equals(phone.substring(0, 3) + "****" + phone.substring(7)));
        assertEquals(View.GONE, main.findViewById(R.id.sb_login).getVisibility());
        // The profile row and the cards row both open the certification centre with the uid
        // appended.
        assertEquals(URLConstant.CERTIFICATIONCENTER + uid, opens(main, R.id.rl_myprofile).getStringExtra("url"));
        assertEquals(URLConstant.CERTIFICATIONCENTER + uid, opens(main, R.id.rl_mycards).getStringExtra("url"));
        // After the cards row is clicked, its toast is the latest one shown.
        assertEquals("请先完成相关认证!", ShadowToast.getTextOfLatestToast());
        assertEquals(URLConstant.HELPCENTER, opens(main, R.id.rl_quest).getStringExtra("url"));
        assertEquals(URLConstant.BIGLOAN, opens(main, R.id.rl_jk).getStringExtra("url"));
        assertEquals(FeedBackActivity.class.getName(), opens(main, R.id.rl_feedback).getComponent().getClassName());
        assertEquals(MoreActivity.class.getName(), opens(main, R.id.rl_more).getComponent().getClassName());
    }

    /**
     * With no login, the button shows and each of the four rows starts the login screen instead of
     * its page.
     */
    @Test
    public void loggedOutItsRowsOpenLogin() {
        MainActivity main = person();
        assertEquals(View.VISIBLE, main.findViewById(R.id.sb_login).getVisibility());
        for (int row : new int[]{R.id.sb_login, R.id.rl_myprofile, R.id.rl_mycards, R.id.rl_feedback}) {
            assertEquals(LoggingStateActivity.class.getName(), opens(main, row).getComponent().getClassName());
        }
    }

    @Test
    public void anAlbumPictureIsUploadedOnceThePermissionIsGranted() throws Exception {
        String uid = logIn();
        MainActivity main = person();
        Intent album = granted(main, "相册");
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // Hands back the picked file's Uri as the result data, as a content picker would.
        shadowOf(main).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("album.jpg"))));
        // The upload is seen only on the server side, so this polls until the server's info for
        // this uid has an icon.
        waitFor(() -> icon(uid) != null);
    }

    @Test
    public void aCameraPhotoIsUploadedAndTheAppKeepsItsNamePrivate() throws Exception {
        String uid = logIn();
        // Registers Media under the media store's authority, so the app's calls to the media store
        // reach it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Apps that target Android 7 or later may not keep world-writable files.
        app().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
        MainActivity main = person();
        Intent camera = granted(main, "拍照");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes the photo under external storage with the name that ends the EXTRA_OUTPUT Uri,
        // where the camera would have saved it.
        picture(camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getLastPathSegment());
        // The result carries no data, so the app has to find the photo through the Uri it passed
        // in EXTRA_OUTPUT.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> icon(uid) != null);
    }

    /**
     * Starts MainActivity and switches to the Person tab.
     */
    private static MainActivity person() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rt_person);
        return main;
    }

    /**
     * Clicks a row and returns the intent that the click started.
     */
    private static Intent opens(Activity activity, int row) {
        click(activity, row);
        return started();
    }

    private static void pick(MainActivity main, String item) {
        // The avatar may not have its click listener yet when the tab first shows, so this waits
        // for it before clicking.
        waitFor(() -> main.findViewById(R.id.sd_head).hasOnClickListeners());
        click(main, R.id.sd_head);
        // Clicks the item whose text matches item in the sheet, the most recent dialog.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
    }

    /** Picks item on the avatar's sheet, grants what it asks, and returns the screen it opens for a result. */
    private static Intent granted(MainActivity main, String item) {
        pick(main, item);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(app()).grantPermissions(asked.requestedPermissions);
        // The results array holds two PERMISSION_GRANTED entries, one for each permission in a
        // two-permission request.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Whatever the granted callback started for a result: the picker or the camera.
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    /**
     * A real 40 by 30 JPEG at quality 90, so the app has a decodable image to upload; mkdirs makes
     * sure the storage directory exists first.
     */
    private static File picture(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static String icon(String uid) {
        // Null until the server has recorded an uploaded avatar for this uid.
        return GsonUtils.json2Bean(call("myInfoAction.ajax", "uid", uid), PersonBean.class).getData().getIcon();
    }
}
