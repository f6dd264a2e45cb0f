/*
 * Lets the user set two emergency contacts: a close relative and another contact, each with a
 * relation and a person from the phone's contacts. onCreate reads the stored userId, registers
 * with EventBus, binds the views and asks the presenter to load saved contacts, which come back
 * through getEmergencyInfo. Tapping a contact row posts a sticky EventBusParamModel carrying the
 * slot flag and opens EmergencyContactListActivity, first asking for READ_CONTACTS if it is
 * missing. The chosen name and phone return as EventBusParamModel events that the two subscribers
 * sort by flag. Save checks the form, the EmergencyView getters hand out its values, and
 * jumpWebViewPage moves on to the certification center page.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.emergencycontact;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cc.duduhuo.custoast.CusToast;

import com.airsaid.pickerviewlibrary.OptionsPickerView;
import com.miviro.borrowmoney.R;
import com.miviro.borrowmoney.base.BaseActivity;
import com.miviro.borrowmoney.base.EventBusParamModel;
import com.miviro.borrowmoney.base.URLConstant;
import com.miviro.borrowmoney.ui.mainUI.activity.emergencycontact.bean.EmergencyBean;
import com.miviro.borrowmoney.ui.mainUI.activity.emergencycontact.presenter.EmergencyPresenter;
import com.miviro.borrowmoney.ui.mainUI.activity.emergencycontactlists.EmergencyContactListActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.webview.WebViewActivity;
import com.miviro.borrowmoney.utils.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EmergencyContactActivity extends BaseActivity implements PermissionListener,EmergencyView {

    /**
     * Request code for the READ_CONTACTS request; onSucceed and onFailed act only when they get
     * this code back.
     */
    private static final int CONTACTS = 0;
    private TextView tv_relationshape, tv_relationshape_name, tv_hint, tv_relationshape_other, tv_relationshape_name_other, tv_hint1;
    private AutoLinearLayout al_select_relationship, al_select_contact, al_select_relationship_other, al_select_contact_other;
    /**
     * Built during construction with this activity as its view.
     */
    private EmergencyPresenter presenter = new EmergencyPresenter(this);
    /**
     * Empty string when no userId has been stored.
     */
    String uid;
    String relationshape_name, relationshape_name_other;
    /**
     * Phones are not shown on screen, so these fields are the only place they are held; they stay
     * null until loaded or picked.
     */
    String relationshape_namephone, relationshape_namephone_other;
    /**
     * Records which slot, "relative" or "otherrelative", the latest contact pick was for.
     */
    private String contactSelectFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergencycontact);
        uid = SharedPreferencesUtils.getString(this, "userId", "");
        // Must be registered before any contact pick returns; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setSystemBarColor(R.color.richtextclickcolor);
        title_bar.setBackgroundResource(R.color.richtextclickcolor);
        tv_top_title.setText(getResources().getString(R.string.emergencycontact));
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(getResources().getString(R.string.save));
        iv_right.setVisibility(View.GONE);
        // Views are bound before the load request, so getEmergencyInfo finds them in place when
        // the reply fills the form.
        initView();
        presenter.getEmergencyInfo(this);
        initData();
    }

    /**
     * Every EventBusParamModel reaches both subscribers, and each keeps only its own flag. The
     * flag must not be null, or the equals call throws. The bare slot flag posted before a pick
     * carries no contact and is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getContactInfo(EventBusParamModel modele) {
        if (modele != null && modele.getContactName() != null && modele.getClickFlag().equals("relative")) {
            relationshape_name = modele.getContactName();
            relationshape_namephone = modele.getContactPhone();
            tv_relationshape_name.setText(relationshape_name);

        }
    }

    /**
     * Same handling as getContactInfo, but for events flagged "otherrelative"; it updates the
     * second slot's name and phone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getOtherContactInfo(EventBusParamModel modele) {
        if (modele != null && modele.getContactName() != null && modele.getClickFlag().equals("otherrelative")) {
            relationshape_name_other = modele.getContactName();
            relationshape_namephone_other = modele.getContactPhone();
            tv_relationshape_name_other.setText(relationshape_name_other);


        }

    }

    @Override
    protected void initView() {
        // Every view comes from activity_emergencycontact; the subscribers and getEmergencyInfo
        // call setText on these, so they must be bound first.
        al_select_relationship = (AutoLinearLayout) findViewById(R.id.al_select_relationship);
        tv_relationshape = (TextView) findViewById(R.id.tv_relationshape);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        al_select_contact = (AutoLinearLayout) findViewById(R.id.al_select_contact);
        tv_relationshape_name = (TextView) findViewById(R.id.tv_relationshape_name);

        al_select_relationship_other = (AutoLinearLayout) findViewById(R.id.al_select_relationship_other);
        tv_relationshape_other = (TextView) findViewById(R.id.tv_relationshape_other);
        tv_hint1 = (TextView) findViewById(R.id.tv_hint1);
        al_select_contact_other = (AutoLinearLayout) findViewById(R.id.al_select_contact_other);
        tv_relationshape_name_other = (TextView) findViewById(R.id.tv_relationshape_name_other);
    }

    @Override
    protected void initData() {

        // All five views share this activity as listener, and onClick tells them apart by view id.
        tv_right.setOnClickListener(this);
        al_select_relationship.setOnClickListener(this);
        al_select_contact.setOnClickListener(this);
        al_select_relationship_other.setOnClickListener(this);
        al_select_contact_other.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.al_select_relationship:
                // A fresh picker is built on every tap. It shows one column of seven family
                // relations, so option1 indexes the list: option1 2 gives 儿子, which replaces the
                // hint in the first slot.
                final OptionsPickerView<String> mOptionsPickerView = new OptionsPickerView<>(this);
                final ArrayList<String> list = new ArrayList<>();
                list.add("父亲");
                list.add("母亲");
                list.add("儿子");
                list.add("女儿");
                list.add("兄弟");
                list.add("姐妹");
                list.add("配偶");
                mOptionsPickerView.setPicker(list);
                mOptionsPickerView.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int option1, int option2, int option3) {
                        String relation = list.get(option1);
                        tv_hint.setVisibility(View.INVISIBLE);
                        tv_relationshape.setText(relation);
                    }
                });
                mOptionsPickerView.show();
                break;
            case R.id.al_select_contact:
                // The flag goes out before the list screen opens. A sticky post stays stored in
                // EventBus for subscribers that register later, and it carries no contact name, so
                // this screen's own subscribers skip it.
                contactSelectFlag = "relative";
                EventBus.getDefault().postSticky(new EventBusParamModel(contactSelectFlag));
                // With the permission held, the list opens at once; otherwise the request goes out
                // with CONTACTS and onSucceed opens the list after a grant.
                if (AndPermission.hasPermission(this, Manifest.permission.READ_CONTACTS)) {
                    jumpActivity(EmergencyContactListActivity.class, null, false);
                } else {
                    AndPermission.with(this).requestCode(CONTACTS).permission(Manifest.permission.READ_CONTACTS).send();
                }
                break;
            case R.id.al_select_relationship_other:
                // The second slot offers five non-family relations, indexed the same way as the
                // first list.
                final OptionsPickerView<String> mOptionsPickerView1 = new OptionsPickerView<>(this);
                final ArrayList<String> list1 = new ArrayList<>();
                list1.add("同学");
                list1.add("亲戚");
                list1.add("同事");
                list1.add("朋友");
                list1.add("其它");
                mOptionsPickerView1.setPicker(list1);
                mOptionsPickerView1.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int option1, int option2, int option3) {
                        String relation = list1.get(option1);
                        tv_hint1.setVisibility(View.INVISIBLE);
                        tv_relationshape_other.setText(relation);

                    }
                });
                mOptionsPickerView1.show();
                break;
            case R.id.al_select_contact_other:
                contactSelectFlag="otherrelative";
                EventBus.getDefault().postSticky(new EventBusParamModel(contactSelectFlag));
                if (AndPermission.hasPermission(this, Manifest.permission.READ_CONTACTS)) {
                    jumpActivity(EmergencyContactListActivity.class, null, false);
                } else {
                    AndPermission.with(this).requestCode(CONTACTS).permission(Manifest.permission.READ_CONTACTS).send();
                }
                break;
            case R.id.tv_right:
                //应急联系人
                MobclickAgent.onEvent(this, "emercontact");
                // All four shown texts must be non-empty after trimming; the phone fields are not
                // part of this check.
                if (!TextUtils.isEmpty(tv_relationshape.getText().toString().trim()) && !TextUtils.isEmpty(tv_relationshape_name.getText().toString().trim())
                        && !TextUtils.isEmpty(tv_relationshape_other.getText().toString().trim()) && !TextUtils.isEmpty(tv_relationshape_name_other.getText().toString().trim())) {
                    // Only the displayed names are compared. If both slots show "张三", the save is
                    // refused with a toast, whatever the phones are.
                    if (!tv_relationshape_name.getText().toString().trim().equals(tv_relationshape_name_other.getText().toString().trim())) {
                        presenter.UpdateEmergencyInfo(this);

                    } else {
                        CusToast.showToast("请勿选择同一人！");
                    }
                } else {
                    CusToast.showToast("请先完善信息！");

                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops later contact events from reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
        Log.e("destory", " activity destoryed");
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode表示某种权限请求，permissions就是一组权限，
        // grantResults就是一组权限中每个权限对应的状态(按顺序一一对应)
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    /**
     * Reached only after a permission request; it opens the contact list once the grant for
     * CONTACTS arrives.
     */
    @Override
    public void onSucceed(int requestCode, List<String> grantPermissions) {
        switch (requestCode) {
            //  requestCode就是发送权限请求时传入的code，grantPermissions代表请求成功的权限组
            case CONTACTS:
                jumpActivity(EmergencyContactListActivity.class, null, false);
                break;
            default:
                break;
        }
    }

    /**
     * On denial the user stays on this screen with a toast and can tap the row again to retry.
     */
    @Override
    public void onFailed(int requestCode, List<String> deniedPermissions) {
        // 请求失败的时候回调，并将请求失败的权限组传入
        switch (requestCode) {
            case CONTACTS:
                CusToast.showToast("授权失败，请重试");
                break;
            default:
                break;
        }
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String getZhixi() {
        return tv_relationshape.getText().toString();
    }

    @Override
    public String getzhixiName() {
        return tv_relationshape_name.getText().toString();
    }

    /**
     * Returns the stored phone, not on-screen text, so it is null when nothing was loaded or
     * picked for the first slot.
     */
    @Override
    public String getZhixiTel() {
        return relationshape_namephone;
    }

    @Override
    public String getOthers() {
        return tv_relationshape_other.getText().toString();
    }

    @Override
    public String getOthersName() {
        return tv_relationshape_name_other.getText().toString();
    }

    /**
     * Returns the stored phone for the second slot; null under the same conditions as getZhixiTel.
     */
    @Override
    public String getOthersTel() {
        return relationshape_namephone_other;
    }

    @Override
    public void getEmergencyInfo(EmergencyBean.DataBean dataBean) {
        // A null dataBean leaves the form empty and both hints visible. Otherwise all four texts
        // and both phones are filled, and the hints are hidden.
        if(dataBean!=null){
            tv_hint.setVisibility(View.INVISIBLE);
            tv_relationshape.setText(dataBean.getZhixi());
            tv_relationshape_name.setText(dataBean.getZhixiName());
            relationshape_namephone = dataBean.getZhixiTel();
            tv_relationshape_other.setText(dataBean.getOthers());
            tv_relationshape_name_other.setText(dataBean.getOthersName());
            relationshape_namephone_other = dataBean.getOthersTel();
            tv_hint1.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void jumpWebViewPage() {
        Intent certificationIntent = new Intent();
        certificationIntent.setClass(this, WebViewActivity.class);
        // The uid is appended straight onto CERTIFICATIONCENTER to form the page URL.
        certificationIntent.putExtra("url", URLConstant.CERTIFICATIONCENTER + uid);
        certificationIntent.putExtra("title", "认证中心");
        startActivity(certificationIntent);
        // finish removes this screen, so going back from the web page skips it.
        finish();
    }

}
