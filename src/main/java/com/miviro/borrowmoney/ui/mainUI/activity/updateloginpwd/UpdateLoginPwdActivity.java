/*
 * Lets a user change the login password. The phone number comes from SharedPreferences and is
 * displayed through RegexUtils.replaceStar. One TextWatcher watches all three password fields and
 * enables the confirm button only when every field is filled. A click on that button runs the
 * local checks in isComfirmPwd. If they pass, it asks UpdateLoginPresenter to submit, and the
 * presenter reads the phone and the MD5 digests back through the UpdateLoginView getters. The
 * top-right text calls the presenter's getAutoCode instead.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.updateloginpwd;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cc.duduhuo.custoast.CusToast;

import com.miviro.borrowmoney.R;
import com.miviro.borrowmoney.base.BaseActivity;
import com.miviro.borrowmoney.base.BaseActivityCollector;
import com.miviro.borrowmoney.customerview.StateButton;
import com.miviro.borrowmoney.customerview.XEditPassWord;
import com.miviro.borrowmoney.ui.mainUI.activity.forgetloginpwd.FindPwdActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.statelogging.LoggingStateActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.updateloginpwd.presenter.UpdateLoginPresenter;
import com.miviro.borrowmoney.utils.MD5Util;
import com.miviro.borrowmoney.utils.RegexUtils;
import com.miviro.borrowmoney.utils.SharedPreferencesUtils;

/**
 * @Description: 修改登录密码
 */
public class UpdateLoginPwdActivity extends BaseActivity implements TextWatcher, UpdateLoginView {
    /**
     * The presenter is built with the activity object, before onCreate, so it holds this view from
     * the start. Its getters must not be used until initView has found the fields, or et_oldpwd
     * and et_newpwd are still null.
     */
    private UpdateLoginPresenter presenter = new UpdateLoginPresenter(this) ;
    private TextView tv_phone;
    private XEditPassWord et_oldpwd, et_newpwd, et_comfirmpwd;
    private StateButton sb_ok;
    String mobilePhone ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置页面
        setContentView(R.layout.activity_resetloginpwd);
        setSystemBarColor(R.color.richtextclickcolor);
        // When no phone is stored, an empty string is used, and that value is also what
        // getMobilePhone returns.
        mobilePhone = SharedPreferencesUtils.getString(this, "mobilephone", "");
        title_bar.setBackgroundResource(R.color.richtextclickcolor);
        tv_top_title.setText(getResources().getString(R.string.resetloginpwd));
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(getResources().getString(R.string.forget));
        iv_right.setVisibility(View.GONE);
        initView();
        initData();
    }
    @Override
    protected void initView() {
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        // This depends on mobilePhone having been read in onCreate, so initView must run after the
        // preference lookup.
        tv_phone.setText(RegexUtils.replaceStar(mobilePhone, 3, 4));
        et_oldpwd = (XEditPassWord) findViewById(R.id.et_oldpwd);
        et_newpwd = (XEditPassWord) findViewById(R.id.et_newpwd);
        et_comfirmpwd = (XEditPassWord) findViewById(R.id.et_comfirmpwd);
        sb_ok = (StateButton) findViewById(R.id.sb_ok);
        // The button starts disabled; afterTextChanged is what turns it on.
        sb_ok.setEnabled(false);
    }

    @Override
    protected void initData() {
        // Clicks on tv_right and sb_ok both go to this activity's onClick.
        tv_right.setOnClickListener(this);
        et_oldpwd.addTextChangedListener(this);
        et_newpwd.addTextChangedListener(this);
        et_comfirmpwd.addTextChangedListener(this);
        sb_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sb_ok:
                if (isComfirmPwd()) {
                    presenter.UpdatePwdInfo(UpdateLoginPwdActivity.this);
                }
                break;
            case R.id.tv_right:
                // The top-right text calls getAutoCode on the presenter with this activity; the
                // screen does not navigate here itself.
                presenter.getAutoCode(UpdateLoginPwdActivity.this);
                break;
            case R.id.rl_back:
                finish();
                BaseActivityCollector.removeActivity(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * These two methods are required by TextWatcher; only afterTextChanged does any work.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // One watcher serves all three fields, so every edit rereads all of them rather than using
        // s.
        String oldpwd = et_oldpwd.getText().toString().trim();
        String newpwd = et_newpwd.getText().toString().trim();
        String comfirm = et_comfirmpwd.getText().toString().trim();
        // Input made only of spaces trims to empty and keeps the button off. For example, old
        // "abc", new "x" and confirm " " leave it disabled with the sloggingbg colour.
        if (oldpwd.length() > 0 && newpwd.length() > 0 && comfirm.length() > 0) {
            sb_ok.setEnabled(true);
            sb_ok.setNormalBackgroundColor(getResources().getColor(R.color.richtextclickcolor));
        } else {
            sb_ok.setEnabled(false);
            sb_ok.setNormalBackgroundColor(getResources().getColor(R.color.sloggingbg));
        }
    }

    /**
     * 校验新密码与旧密码不同、长度合法且与确认密码一致
     */
    private boolean isComfirmPwd() {
        String oldpwd = et_oldpwd.getText().toString().trim();
        String newpwd = et_newpwd.getText().toString().trim();
        String comfirm = et_comfirmpwd.getText().toString().trim();
        // The checks run in a fixed order and stop at the first failure. Equal old and new
        // passwords are therefore reported before any length problem: old and new both "123" give
        // the same-password toast.
        if (oldpwd.equals(newpwd)) {
            CusToast.showToast("新旧密码不能相同!");
            return false;
        }
        // Length is counted after trimming. For example, " 12345 " is 5 characters and fails,
        // while "1234567890123456" (16) passes.
        if (newpwd.length() < 6 || newpwd.length() > 16) {
            CusToast.showToast("密码长度6~16位!");
            return false;
        }
        if (comfirm.length() < 6 || comfirm.length() > 16) {
            CusToast.showToast("密码长度6~16位!");
            return false;
        }
        // This is reached only when both lengths are within 6 to 16. A mismatch such as "123456"
        // against "123457" shows the tradecomfirmworry string.
        if (!comfirm.equals(newpwd)) {
            CusToast.showToast(getResources().getString(R.string.tradecomfirmworry));
            return false;
        }
        return true;
    }

    @Override
    public String getMobilePhone() {
        return mobilePhone;
    }

    @Override
    public String getOldPwdInfo() {
        String password = et_oldpwd.getText().toString().trim();
        // The trimmed text goes through MD5Util.toMD5, so the presenter receives the digest rather
        // than the typed text.
        return MD5Util.toMD5(password);
    }

    @Override
    public String getNewPwdInfo() {
        String password = et_newpwd.getText().toString().trim();
        return MD5Util.toMD5(password);
    }

    @Override
    public void jumpToLogin() {
        // Differs from jumpFindPwd only by passing true as the third jumpActivity argument.
        jumpActivity(LoggingStateActivity.class, null, true);
    }

    @Override
    public void jumpFindPwd() {
        jumpActivity(FindPwdActivity.class, null, false);
    }
}
