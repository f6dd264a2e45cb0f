/*
 * Checks that PersonalInfoActivity can still be resolved and started by an explicit intent, and
 * that it shows its title, its save button and its six rows.
 */
package com.miviro.borrowmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.miviro.borrowmoney.ui.mainUI.activity.personalinfo.PersonalInfoActivity;

import org.junit.Test;

/** A22: the personal info screen, which nothing in the app starts, opens by an intent with its rows. */
public class PersonalInfoTest extends AppTestBase {

    @Test
    public void itOpensByIntentWithItsRows() {
        Intent intent = new Intent().setClassName(app(), PersonalInfoActivity.class.getName());
        // Resolving fails unless the manifest declares the activity.
        assertNotNull(app().getPackageManager().resolveActivity(intent, 0));
        PersonalInfoActivity info = start(intent);
        assertEquals(info.getString(R.string.personinfo), text(info, R.id.tv_top_title));
        assertEquals(info.getString(R.string.save), text(info, R.id.tv_right));
        // Each of the six rows must exist in the layout.
        for (int row : new int[]{R.id.al_education, R.id.al_addressNow, R.id.al_livetime, R.id.al_marry,
                R.id.al_position, R.id.al_workcompany}) {
            assertNotNull(info.findViewById(row));
        }
    }
}
