/*
 * Registration screen. The user enters an SMS code and a password, accepts the agreement and
 * submits. Through RegisterView getters it gives the presenter it creates with itself the code, an
 * MD5 of the password, device, network and channel details, and the phone number. That number
 * arrives as a sticky EventBus event from the previous screen. IMEI, IMSI and device ID are read
 * only once READ_PHONE_STATE is held, either at startup or after the AndPermission grant callback.
 * The text watcher and the checkbox listener share isCheckFlag to decide when the register button
 * is enabled. A 60-second CountDownTimer locks the get-code button.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.register;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cc.duduhuo.custoast.CusToast;

import com.miviro.borrowmoney.R;
import com.miviro.borrowmoney.base.BaseActivity;
import com.miviro.borrowmoney.base.BaseApplication;
import com.miviro.borrowmoney.base.EventBusParamModel;
import com.miviro.borrowmoney.base.URLConstant;
import com.miviro.borrowmoney.customerview.StateButton;
import com.miviro.borrowmoney.customerview.XEditPassWord;
import com.miviro.borrowmoney.customerview.XEditText;
import com.miviro.borrowmoney.ui.mainUI.activity.register.persenter.RegisterPresenter;
import com.miviro.borrowmoney.ui.mainUI.activity.webview.WebViewActivity;
import com.miviro.borrowmoney.utils.MD5Util;
import com.miviro.borrowmoney.utils.NetWorkUtil;
import com.miviro.borrowmoney.utils.PhoneUtils;
import com.miviro.borrowmoney.utils.ScreenUtils;
import com.umeng.analytics.AnalyticsConfig;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yolanda.nohttp.Logger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterActivity extends BaseActivity implements RegisterView, TextWatcher,
        CompoundButton.OnCheckedChangeListener, PermissionListener {
    /**
     * Request code that links the permission request to its onSucceed/onFailed callbacks. It is
     * also used for the settings dialog.
     */
    public static final int GETPhONEINFO = 0x00;

    private XEditText et_autocode;//输入验证码
    private TextView tv_autocode;//获取验证码
    private XEditPassWord et_pwd;//输入密码
    private StateButton sb_register;//注册
    private TextView tv_agreenment;//用户协议
    private CheckBox cb_agreen;//是否接受协议
    /**
     * Created when the activity is constructed, before onCreate, with this activity as its view.
     */
    private RegisterPresenter presenter = new RegisterPresenter(this);
    private String phoneNumer;//接收传过来的手机号码
    /**
     * Starts true, so until the checkbox first changes, filling in both fields alone enables the
     * button.
     */
    private boolean isCheckFlag = true;
    TimeCount time;
    /**
     * Filled only by getPhoneState. If the permission is never granted these stay null, and their
     * getters return null.
     */
    String imei;
    String imsi;
    String DEVICE_ID;
    String resolution;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Because getPhoneInfo is a sticky subscriber, a sticky EventBusParamModel posted before
        // this screen opened is delivered right at registration, on the main thread.
        EventBus.getDefault().register(this);
        setSystemBarColor(R.color.richtextclickcolor);
        title_bar.setBackgroundResource(R.color.richtextclickcolor);
        tv_top_title.setText(getResources().getString(R.string.register));
        tv_right.setVisibility(View.GONE);
        iv_right.setVisibility(View.GONE);
        initView();
        initData();
        presenter.getShowTimeCount();
        // The phone identifiers are read at once if the permission is already held; otherwise they
        // are read in onSucceed after the user grants it.
        if (AndPermission.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            getPhoneState();
        } else {
            // 申请权限。
            AndPermission.with(this)
                    .requestCode(GETPhONEINFO)
                    .permission(Manifest.permission.READ_PHONE_STATE)
                    .send();
        }

    }

    // 在onEvent方法添加Subscribe注解  接收手机号码
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getPhoneInfo(EventBusParamModel model) {
        if (model != null) {
            // The phone number travels in the model's getClickFlag value. A null model leaves the
            // previous value unchanged.
            phoneNumer = model.getClickFlag();
        }
    }

    @Override
    protected void initView() {
        et_autocode = (XEditText) findViewById(R.id.et_autocode);
        et_autocode.setHasNoSeparator(true);
        tv_autocode = (TextView) findViewById(R.id.tv_autocode);
        et_pwd = (XEditPassWord) findViewById(R.id.et_pwd);
        et_autocode.setHasNoSeparator(true);
        sb_register = (StateButton) findViewById(R.id.sb_register);
        // The button starts disabled and is enabled only by afterTextChanged or onCheckedChanged.
        sb_register.setEnabled(false);
        cb_agreen = (CheckBox) findViewById(R.id.cb_agreen);
        cb_agreen.setOnCheckedChangeListener(this);
        tv_agreenment = (TextView) findViewById(R.id.tv_agreenment);
    }

    @Override
    protected void initData() {
        // One watcher serves both fields, so afterTextChanged ignores its argument and reads both
        // fields again.
        et_autocode.addTextChangedListener(this);
        tv_autocode.setOnClickListener(this);
        et_pwd.addTextChangedListener(this);
        sb_register.setOnClickListener(this);
        tv_agreenment.setOnClickListener(this);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both values are trimmed, so input made only of spaces counts as empty: "  " gives length
        // 0 and the button stays disabled.
        String autocode = et_autocode.getText().toString().trim();
        String pwdinfo = et_pwd.getText().toString().trim();
        if (autocode.length() > 0 && pwdinfo.length() > 0) {
            if (isCheckFlag) {
                sb_register.setEnabled(true);
                sb_register.setNormalBackgroundColor(getResources().getColor(R.color.richtextclickcolor));
            } else {
                sb_register.setEnabled(false);
                sb_register.setNormalBackgroundColor(getResources().getColor(R.color.sloggingbg));
            }
        } else {
            sb_register.setEnabled(false);
            sb_register.setNormalBackgroundColor(getResources().getColor(R.color.sloggingbg));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_autocode://获取验证码
                presenter.getAutoCode(this);
                break;
            case R.id.tv_agreenment://用户协议
                Intent agreementIntent = new Intent(this, WebViewActivity.class);
                agreementIntent.putExtra("url", URLConstant.CHECKAGREEMENT);
                startActivity(agreementIntent);
                break;
            case R.id.sb_register://注册
                // The fields are checked again at submit. An empty field shows a toast instead of
                // calling the presenter.
                if (!TextUtils.isEmpty(et_autocode.getText().toString())
                        && !TextUtils.isEmpty(et_pwd.getText().toString())) {
                    presenter.getRegisterInfo(this);
                } else {
                    CusToast.showToast("请填写信息");
                }
                break;
        }
    }

    @Override
    public void showTimeCount() {
        if (time != null) {
            time = null;
        }
        // 60000 ms in all with a tick every 1000 ms, so the label counts down about once a second
        // until onFinish restores it.
        time = new TimeCount(60000, 1000);
        time.start();
    }

    @Override
    public String getAuthCode() {
        return et_autocode.getText().toString().trim();//输入的验证码
    }

    @Override
    public String getPwdInfo() {
        // Every space is removed, not just those at the ends, before hashing, so "ab c " is hashed
        // as "abc". Only the MD5 digest leaves through this getter.
        String password = et_pwd.getText().toString().replace(" ", "").trim();
        return MD5Util.toMD5(password);
    }

    @Override
    public String getLoginPostion() {
        return "default";
    }

    @Override
    public String getDeviceID() {
        return DEVICE_ID;
    }

    @Override
    public String getDeviceType() {
        return "0";
    }

    @Override
    public String getIp() {
        return NetWorkUtil.getIPAddress(true);
    }

    @Override
    public String getBrand() {
        return Build.BRAND;
    }

    @Override
    public String getResolution() {
        // Worked out again on every call, and the result is also kept in the field.
        resolution = ScreenUtils.getScreenResolution(getApplication());
        return resolution;
    }

    @Override
    public String getNetworkType() {
        return NetWorkUtil.getNetworkType();
    }

    @Override
    public String getPartnerNo() {
        String channelName = AnalyticsConfig.getChannel(this);
        // replace removes every underscore, not only the leading one: "_a_b" becomes "ab".
        if (channelName.startsWith("_")) {
            channelName = channelName.replace("_", "");
        }
        Logger.i("友盟自带方法的渠道信息:" + channelName);
        return channelName;
    }

    @Override
    public String getClientToken() {
        // Made from the fixed "android_" prefix followed by the app version.
        return "android_" + BaseApplication.getVersion();
    }

    @Override
    public String getImei() {
        return imei;
    }

    @Override
    public String getImsi() {
        return imsi;
    }

    @Override
    public String getIsp() {//获取网络运营商名称
        return NetWorkUtil.getNetworkOperatorName();
    }

    @Override
    public String getSolidVersion() {//获取固件版本号
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getClientType() {
        // 终端设备类型 0:android
        return "0";
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumer;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Enabling needs the box checked and both trimmed fields non-empty. In the else branch
        // isCheckFlag still takes isChecked, so checking the box with an empty password leaves the
        // button off until typing turns it on through afterTextChanged.
        if (isChecked && et_autocode.getText().toString().trim().length() > 0
                && et_pwd.getText().toString().trim().length() > 0) {
            isCheckFlag = true;
            sb_register.setEnabled(true);
            sb_register.setNormalBackgroundColor(getResources().getColor(R.color.richtextclickcolor));
        } else {
            isCheckFlag = isChecked;
            sb_register.setEnabled(false);
            sb_register.setNormalBackgroundColor(getResources().getColor(R.color.sloggingbg));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result to AndPermission is what leads to the onSucceed or onFailed calls on
        // this listener.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onSucceed(int requestCode, List<String> grantPermissions) {
        switch (requestCode) {
            case GETPhONEINFO:
                // The identifiers are read only once the permission has been granted.
                getPhoneState();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailed(int requestCode, List<String> deniedPermissions) {
        switch (requestCode) {
            case GETPhONEINFO:
                CusToast.showToast("授权失败，请重试");
                break;
            default:
                break;
        }
        // When the user has blocked the permission for good, a dialog leading to the system
        // settings is shown.
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            // 用默认的设置对话框提示用户。
            AndPermission.defaultSettingDialog(this, GETPhONEINFO)
                    .show();
        }
    }

    public void getPhoneState() {
        imei = PhoneUtils.getIMEI();
        imsi = PhoneUtils.getIMSI();
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs READ_PHONE_STATE; both callers run only once it is held.
        DEVICE_ID = tm.getDeviceId();
    }

    /**
     * 定义一个倒计时的内部类
     */
    class TimeCount extends CountDownTimer {
        /**
         * An inner, non-static class, so the callbacks can reach tv_autocode in the enclosing
         * activity.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        /**
         * setBackground(Drawable) needs API 16, hence the TargetApi annotation on both callbacks.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onTick(long millisUntilFinished) {
            // The button is disabled again on every tick, so it cannot be tapped during the
            // countdown.
            tv_autocode.setClickable(false);
            tv_autocode.setEnabled(false);
            tv_autocode.setBackground(getResources().getDrawable(R.drawable.autocodetickbg));
            // Integer division by 1000 rounds down: 59500 ms left shows "59s后重试".
            tv_autocode.setText((millisUntilFinished / 1000) + "s后重试");
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the original label, clickability and background so a new code can be
            // requested.
            tv_autocode.setText(getResources().getString(R.string.getautocode));
            tv_autocode.setClickable(true);
            tv_autocode.setEnabled(true);
            tv_autocode.setBackground(getResources().getDrawable(R.drawable.autocodebg));
        }
    }

    @Override
    protected void onDestroy() {
        if (time != null) {
            // Cancelling stops further ticks from touching views after the activity is destroyed.
            time.cancel();
        }
        super.onDestroy();
        // Matches the register call in onCreate, so the bus no longer holds this activity.
        EventBus.getDefault().unregister(this);
    }
}
