/*
 * Fills a list from the phone's numbers and hands the tapped one back over EventBus. onCreate
 * styles the title bar, initView wires the item click, and initData reads every phone row, sorted
 * by display name, into maps keyed "name" and "phone" for a two-line SimpleAdapter. The same
 * contacts list backs both the adapter and onItemClick, so a list position is also an index into
 * it. A tap copies the flag from the sticky model that the opening screen posted into a new model
 * with the name and number, posts it and finishes.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.emergencycontactlists;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.miviro.borrowmoney.R;
import com.miviro.borrowmoney.base.BaseActivity;
import com.miviro.borrowmoney.base.EventBusParamModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择联系人: lists the phone's contacts (name and number). A tap hands the picked contact to the
 * emergency-contact slot that the sticky EventBusParamModel names ("relative" or "otherrelative"),
 * then closes.
 */
public class EmergencyContactListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView lv_contacts;
    private List<Map<String, String>> contacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_contact_list);
        setSystemBarColor(R.color.richtextclickcolor);
        title_bar.setBackgroundResource(R.color.richtextclickcolor);
        tv_top_title.setText(getResources().getString(R.string.selectcontact));
        tv_right.setVisibility(View.GONE);
        iv_right.setVisibility(View.GONE);
        initView();
        // initView must run first, because initData sets the adapter on lv_contacts.
        initData();
    }

    @Override
    protected void initView() {
        lv_contacts = (ListView) findViewById(R.id.lv_contacts);
        lv_contacts.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // READ_CONTACTS was granted before this screen was opened.
        Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.DISPLAY_NAME);
        // The query runs over phone rows, so a contact with two numbers appears twice; a null
        // cursor leaves the list empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Map<String, String> contact = new HashMap<>();
                contact.put("name", cursor.getString(0));
                contact.put("phone", cursor.getString(1));
                contacts.add(contact);
            }
            cursor.close();
        }
        lv_contacts.setAdapter(new SimpleAdapter(this, contacts, android.R.layout.simple_list_item_2,
                new String[]{"name", "phone"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getStickyEvent reads the sticky model without removing it, so the flag is still there
        // for the next pick.
        String flag = EventBus.getDefault().getStickyEvent(EventBusParamModel.class).getClickFlag();
        Map<String, String> contact = contacts.get(position);
        // post, not postSticky, so only subscribers registered at this moment receive the contact.
        EventBus.getDefault().post(new EventBusParamModel(flag, contact.get("name"), contact.get("phone")));
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the back view is handled here; list taps arrive through onItemClick.
        if (v.getId() == R.id.rl_back) {
            finish();
        }
    }
}
