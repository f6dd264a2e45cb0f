/*
 * Resets the login password with an SMS code. onCreate settles the phone number once and shows it
 * masked. The code button asks the presenter for an SMS, and the presenter calls showTimeCount
 * back to lock the button. The confirm button runs checkPwd, and only if it passes does the
 * presenter read the number, the code and the MD5 of the new password through the FindPwdView
 * getters. On success the presenter calls jumpToLogin.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.forgetloginpwd;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.duduhuo.custoast.CusToast;

import com.miviro.borrowmoney.R;
import com.miviro.borrowmoney.base.BaseActivity;
import com.miviro.borrowmoney.base.BaseActivityCollector;
import com.miviro.borrowmoney.base.EventBusParamModel;
import com.miviro.borrowmoney.customerview.StateButton;
import com.miviro.borrowmoney.customerview.XEditPassWord;
import com.miviro.borrowmoney.customerview.XEditText;
import com.miviro.borrowmoney.ui.mainUI.activity.forgetloginpwd.presenter.FindPwdPresenter;
import com.miviro.borrowmoney.ui.mainUI.activity.statelogging.LoggingStateActivity;
import com.miviro.borrowmoney.utils.MD5Util;
import com.miviro.borrowmoney.utils.RegexUtils;
import com.miviro.borrowmoney.utils.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 找回登录密码（短信验证码 + 新密码）
 */
public class FindPwdActivity extends BaseActivity implements FindPwdView {
    /**
     * Created during field initialization, before onCreate; it only keeps this view and reads from
     * it when a request is made.
     */
    private FindPwdPresenter presenter = new FindPwdPresenter(this);
    private TextView tv_phone, tv_autocode;
    private XEditText et_autocode;
    private XEditPassWord et_newpwd, et_comfirmpwd;
    private StateButton sb_ok;
    private String phoneNumer;
    /**
     * The running SMS countdown, kept so that onDestroy can cancel it.
     */
    private CountDownTimer time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        setSystemBarColor(R.color.richtextclickcolor);
        // 从修改登录密码进入时已登录，手机号取自登录信息；从登录页进入时取自输入手机号页面的粘性事件
        phoneNumer = SharedPreferencesUtils.getString(this, "mobilephone", "");
        EventBusParamModel model = EventBus.getDefault().getStickyEvent(EventBusParamModel.class);
        // The stored number wins and the sticky flag is used only as a fallback; if neither gives
        // one, phoneNumer stays empty and that empty value is what gets masked and sent.
        if (TextUtils.isEmpty(phoneNumer) && model != null) {
            phoneNumer = model.getClickFlag();
        }
        title_bar.setBackgroundResource(R.color.richtextclickcolor);
        tv_top_title.setText(getResources().getString(R.string.findloginpwd));
        tv_right.setVisibility(View.GONE);
        iv_right.setVisibility(View.GONE);
        // Must come after phoneNumer is set, because initView masks it into tv_phone.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_phone.setText(RegexUtils.replaceStar(phoneNumer, 3, 4));
        et_autocode = (XEditText) findViewById(R.id.et_autocode);
        et_autocode.setHasNoSeparator(true);
        tv_autocode = (TextView) findViewById(R.id.tv_autocode);
        et_newpwd = (XEditPassWord) findViewById(R.id.et_newpwd);
        et_comfirmpwd = (XEditPassWord) findViewById(R.id.et_comfirmpwd);
        sb_ok = (StateButton) findViewById(R.id.sb_ok);
    }

    @Override
    protected void initData() {
        tv_autocode.setOnClickListener(this);
        sb_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_autocode:
                presenter.getAutoCode(this);
                break;
            case R.id.sb_ok:
                // Validation runs first, so an invalid form sends no request.
                if (checkPwd()) {
                    presenter.forgetPwd(this);
                }
                break;
            case R.id.rl_back:
                finish();
                BaseActivityCollector.removeActivity(this);
                break;
        }
    }

    /**
     * 校验验证码、新密码长度及两次输入一致
     */
    private boolean checkPwd() {
        // Spaces are stripped before the checks, so "abc 123" counts as the 6-character "abc123";
        // getPwdInfo strips the same way, so the password that is checked is the one that is
        // hashed.
        String newpwd = et_newpwd.getText().toString().replace(" ", "").trim();
        String comfirm = et_comfirmpwd.getText().toString().replace(" ", "").trim();
        // Checks run in order and only the first failure is shown: code present, then length 6 to
        // 16, then the confirm match. For example, a 5-character or 17-character password fails
        // the length check, while 6 and 16 pass.
        if (TextUtils.isEmpty(getAuthCode())) {
            CusToast.showToast("请输入验证码");
        } else if (newpwd.length() < 6 || newpwd.length() > 16) {
            CusToast.showToast("密码长度6~16位!");
        } else if (!comfirm.equals(newpwd)) {
            CusToast.showToast(getResources().getString(R.string.tradecomfirmworry));
        } else {
            return true;
        }
        return false;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumer;
    }

    @Override
    public String getAuthCode() {
        return et_autocode.getText().toString().trim();
    }

    @Override
    public String getPwdInfo() {
        // Hashed here, so only the MD5 digest of the stripped password is handed to the presenter.
        return MD5Util.toMD5(et_newpwd.getText().toString().replace(" ", "").trim());
    }

    @Override
    public void showTimeCount() {
        // Runs 60000 ms in 1000 ms ticks; the label shows whole seconds left, rounded down by
        // integer division, so 59999 ms shows "59s后重试".
        time = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Disabling on every tick keeps the button locked for the whole countdown.
                tv_autocode.setEnabled(false);
                tv_autocode.setText((millisUntilFinished / 1000) + "s后重试");
            }

            @Override
            public void onFinish() {
                // Re-enabled only when the countdown ends, and the original label is put back.
                tv_autocode.setEnabled(true);
                tv_autocode.setText(getResources().getString(R.string.getautocode));
            }
        }.start();
    }

    @Override
    public void jumpToLogin() {
        jumpActivity(LoggingStateActivity.class, null, true);
    }

    @Override
    protected void onDestroy() {
        // time stays null until a code request succeeds; cancelling stops ticks that would
        // otherwise update views of a destroyed activity.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }
}
