/*
 * Checks the emergency contact screen against the in-process backend. It loads two contacts saved
 * through urgencyAction.ajax, changes the first relation from a list dialog, replaces people with
 * rows from a fake contacts provider, and saves; myUrgencyPersonInfoAction.ajax is then read back
 * to see what the server kept. Picking a person goes through EmergencyContactListActivity, which
 * opens only once READ_CONTACTS is granted. Save is refused on blank fields or when both contacts
 * name the same person.
 */
package com.miviro.borrowmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.miviro.borrowmoney.ui.mainUI.activity.emergencycontact.EmergencyContactActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.emergencycontact.bean.EmergencyBean;
import com.miviro.borrowmoney.ui.mainUI.activity.emergencycontactlists.EmergencyContactListActivity;
import com.miviro.borrowmoney.utils.GsonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A19: the emergency contacts, their relations from the picker and their people from the phone's contacts. */
public class EmergencyContactTest extends AppTestBase {

    /** The phone's contacts, as the contacts provider gives them. */
    public static class Contacts extends Provider {
        /**
         * Answers every query, whatever its uri or selection, with the same two people, laid out
         * in the projection the caller passed so the list reads them through its own columns.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.newRow().add(Phone.DISPLAY_NAME, "王五").add(Phone.NUMBER, "13900000005");
            cursor.newRow().add(Phone.DISPLAY_NAME, "赵六").add(Phone.NUMBER, "13900000006");
            return cursor;
        }
    }

    @Test
    public void savedContactsLoadAndSaveWithTheirNumbersAndANewRelation() {
        String uid = logIn();
        save(uid, "张父", "李友");
        EmergencyContactActivity contacts = open("张父");
        click(contacts, R.id.al_select_relationship);
        // The relation picker is a dialog whose content view holds the ListView as its first
        // child.
        choose((ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0), "母亲");
        assertEquals("母亲", text(contacts, R.id.tv_relationshape));
        click(contacts, R.id.tv_right);
        // Saving goes over the network, so the test waits until the screen closes itself before
        // reading the toast and the server.
        waitFor(contacts::isFinishing);
        assertEquals("信息更新成功！", ShadowToast.getTextOfLatestToast());
        EmergencyBean.DataBean saved = saved(uid);
        assertEquals("母亲", saved.getZhixi());
        // Only the relation changed; both numbers come through unchanged from the earlier save.
        assertEquals("13800000001", saved.getZhixiTel());
        assertEquals("13800000002", saved.getOthersTel());
    }

    @Test
    public void theContactRowsPickPeopleFromThePhonesContacts() {
        String uid = logIn();
        save(uid, "张父", "李友");
        // Granting the permission and registering the provider under the contacts authority before
        // opening lets the contact rows go straight to the list screen, with no permission
        // request.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        EmergencyContactActivity contacts = open("张父");

        click(contacts, R.id.al_select_contact);
        assertEquals("张父", text(contacts, R.id.tv_relationshape_name));
        // Picking a person replaces the first contact's name, which still showed the saved one
        // just above.
        pick("赵六", "13900000006");
        assertEquals("赵六", text(contacts, R.id.tv_relationshape_name));
        click(contacts, R.id.al_select_contact_other);
        pick("王五", "13900000005");
        assertEquals("王五", text(contacts, R.id.tv_relationshape_name_other));
        click(contacts, R.id.tv_right);
        waitFor(contacts::isFinishing);
        EmergencyBean.DataBean saved = saved(uid);
        assertEquals("赵六", saved.getZhixiName());
        assertEquals("13900000006", saved.getZhixiTel());
        assertEquals("13900000005", saved.getOthersTel());
    }

    @Test
    public void withoutTheContactsPermissionItAsksAndOpensTheListOnlyWhenGranted() {
        logIn();
        EmergencyContactActivity contacts = start(EmergencyContactActivity.class);
        click(contacts, R.id.al_select_contact);
        // Robolectric records the permission request as a started intent; started() consumes it,
        // so nothing else is pending afterwards.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started().getAction());
        String[] asked = shadowOf(contacts).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_CONTACTS, asked[0]);
        contacts.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("授权失败，请重试", ShadowToast.getTextOfLatestToast());
        // A denial shows a toast and starts nothing, whereas the grant on the next line starts the
        // list screen.
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
        contacts.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(EmergencyContactListActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void saveRefusesBlanksAndTheSamePersonTwice() {
        String uid = logIn();
        EmergencyContactActivity contacts = start(EmergencyContactActivity.class);
        click(contacts, R.id.tv_right);
        assertEquals("请先完善信息！", ShadowToast.getTextOfLatestToast());
        save(uid, "张三", "张三");
        contacts = open("张三");
        // Both contacts carry the same name though their numbers differ, and that alone is refused
        // with the screen left open.
        click(contacts, R.id.tv_right);
        assertEquals("请勿选择同一人！", ShadowToast.getTextOfLatestToast());
        assertFalse(contacts.isFinishing());
    }

    /** Saves two contacts for uid on the stand-in, as an earlier visit would have. */
    private static void save(String uid, String name, String otherName) {
        // The relations and both numbers are fixed, so tests vary only the names; these numbers
        // are what the saved checks expect.
        call("urgencyAction.ajax", "uid", uid, "zhixi", "父亲", "zhixiName", name, "zhixiTel", "13800000001",
                "others", "朋友", "othersName", otherName, "othersTel", "13800000002");
    }

    /**
     * Reads back the contacts the server holds for uid.
     */
    private static EmergencyBean.DataBean saved(String uid) {
        return GsonUtils.json2Bean(call("myUrgencyPersonInfoAction.ajax", "uid", uid), EmergencyBean.class).getData();
    }

    /** Opens the screen as its page does, and waits until it shows the saved contact name. */
    private static EmergencyContactActivity open(String name) {
        EmergencyContactActivity contacts = start(EmergencyContactActivity.class);
        waitFor(() -> text(contacts, R.id.tv_relationshape_name).equals(name));
        return contacts;
    }

    /** Picks the contact that the list screen the contact screen opened shows with its number. */
    private static void pick(String name, String number) {
        // The intent the contact screen last started must name the list screen.
        Intent intent = started();
        assertEquals(EmergencyContactListActivity.class.getName(), intent.getComponent().getClassName());
        EmergencyContactListActivity list = start(intent);
        View row = choose((ListView) list.findViewById(R.id.lv_contacts), name);
        // The number sits in text2 of the same row, and clicking the row must close the list.
        assertEquals(number, ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        assertTrue(list.isFinishing());
    }

    /** Clicks the row of list that shows text, and returns it. */
    private static View choose(ListView list, String text) {
        // Builds each row through the adapter rather than reading laid-out children, so rows off
        // screen are found too; the click passes the position as the id.
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text.equals(((TextView) row.findViewById(android.R.id.text1)).getText().toString())) {
                list.performItemClick(row, i, i);
                idle(0);
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }
}
