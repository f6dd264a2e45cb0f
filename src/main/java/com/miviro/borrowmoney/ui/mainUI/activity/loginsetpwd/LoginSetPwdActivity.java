/*
 * Login screen that asks only for a password. The phone number arrives earlier as a sticky
 * EventBus event, and the device ID is read from TelephonyManager once READ_PHONE_STATE is
 * granted. LoginPresenter pulls these values through the LoginView getters when the login button
 * is tapped. The button stays disabled until the password field has text, and the password length
 * is checked before any request is made. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.loginsetpwd;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cc.duduhuo.custoast.CusToast;

import com.miviro.borrowmoney.R;
import com.miviro.borrowmoney.base.BaseActivity;
import com.miviro.borrowmoney.base.EventBusParamModel;
import com.miviro.borrowmoney.customerview.StateButton;
import com.miviro.borrowmoney.customerview.XEditPassWord;
import com.miviro.borrowmoney.ui.mainUI.activity.forgetloginpwd.FindPwdActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.loginsetpwd.presenter.LoginPresenter;
import com.miviro.borrowmoney.utils.MD5Util;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginSetPwdActivity extends BaseActivity implements TextWatcher, LoginView, PermissionListener {
    private XEditPassWord et_pwd;
    private StateButton sb_login;
    private TextView tv_forget;

    /**
     * Created during field initialization with this activity as its view, before onCreate runs; it
     * reads values through the LoginView getters only when getLogin is called.
     */
    private LoginPresenter presenter = new LoginPresenter(this);

    public static final int GETPhONEINFO = 0;//读取手机状态的权限请求码

    private String phoneNumer;//传入的手机号码

    /**
     * Stays null until getPhoneState runs, so getDeviceID returns null if the permission was
     * denied or has not been granted yet.
     */
    String DEVICE_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginsetpwd);
        // Registering here delivers the sticky phone-number event to getPhoneInfo straight away if
        // it was posted before this screen opened.
        EventBus.getDefault().register(this);
        setSystemBarColor(R.color.richtextclickcolor);
        title_bar.setBackgroundResource(R.color.richtextclickcolor);
        tv_top_title.setText(getResources().getString(R.string.login));
        tv_right.setVisibility(View.GONE);
        iv_right.setVisibility(View.GONE);
        //已经获得授权
        if (AndPermission.hasPermission(LoginSetPwdActivity.this, Manifest.permission.READ_PHONE_STATE)) {
            getPhoneState();
        } else {
            AndPermission.with(LoginSetPwdActivity.this)
                    .requestCode(GETPhONEINFO)
                    .permission(Manifest.permission.READ_PHONE_STATE)
                    .send();
        }
        initView();
        initData();
    }

    /**
     * Takes the number from the event's clickFlag field; a null event leaves phoneNumer unchanged.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getPhoneInfo(EventBusParamModel model) {
        if (model != null) {
            phoneNumer = model.getClickFlag();
        }
    }

    @Override
    protected void initView() {
        et_pwd = (XEditPassWord) findViewById(R.id.et_pwd);
        et_pwd.addTextChangedListener(this);
        sb_login = (StateButton) findViewById(R.id.sb_login);
        sb_login.setOnClickListener(this);
        // Disabled until afterTextChanged sees at least one character.
        sb_login.setEnabled(false);
        tv_forget = (TextView) findViewById(R.id.tv_forget);
        tv_forget.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sb_login:
                // On a failed check, checkPwd has already shown its toast and no login request is
                // sent.
                if (checkPwd()) {
                    presenter.getLogin(this);
                }
                break;
            case R.id.tv_forget:
                jumpActivity(FindPwdActivity.class, null, false);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any non-empty text enables the button, even spaces only; the whitespace and length rules
        // apply only in checkPwd on tap.
        if (s.length() > 0) {
            sb_login.setEnabled(true);
            sb_login.setNormalBackgroundColor(getResources().getColor(R.color.richtextclickcolor));
        } else {
            sb_login.setEnabled(false);
            sb_login.setNormalBackgroundColor(getResources().getColor(R.color.sloggingbg));
        }
    }

    @Override
    public String getPwdInfo() {
        // Spaces are stripped the same way as in checkPwd, so the hash covers the value that was
        // validated; for example "ab c123" becomes "abc123" before hashing.
        String password = et_pwd.getText().toString().replace(" ", "").trim();
        return MD5Util.toMD5(password);
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumer;
    }

    @Override
    public String getLoginPostion() {
        return "";
    }

    @Override
    public String getDeviceID() {
        return DEVICE_ID;
    }

    @Override
    public String getDeviceType() {
        // Device type is always the fixed string "0".
        return "0";
    }

    /**
     * 校验登陆密码
     */
    private boolean checkPwd() {
        boolean result = false;
        String strPwdNumber = et_pwd.getText().toString().replace(" ", "").trim();
        if (TextUtils.isEmpty(strPwdNumber)) {
            CusToast.showToast(getResources().getString(R.string.pwd_null));
        } else if (strPwdNumber.length() < 6 || strPwdNumber.length() > 16) {
            CusToast.showToast("密码长度6~16位!");
        } else {
            result = true;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets AndPermission call onSucceed or onFailed on this listener.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onSucceed(int requestCode, List<String> grantPermissions) {
        switch (requestCode) {
            case GETPhONEINFO:
                getPhoneState();
                break;
        }
    }

    @Override
    public void onFailed(int requestCode, List<String> deniedPermissions) {

    }

    public void getPhoneState() {
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // Overwrites DEVICE_ID on each call; it runs from onCreate when permission is already
        // held, or from the permission callback.
        DEVICE_ID = tm.getDeviceId();
    }
}
