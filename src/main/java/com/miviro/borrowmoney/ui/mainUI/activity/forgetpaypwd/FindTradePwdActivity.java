/*
 * Resets the trade password with the real-name data the user enters. The confirm button runs
 * isComfirmPwd, and if it passes, the presenter reads the uid from stored login data and the name,
 * ID number and MD5 of the new password through the FindTradePwdView getters. On success the
 * presenter finishes this activity itself.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.forgetpaypwd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cc.duduhuo.custoast.CusToast;

import com.miviro.borrowmoney.R;
import com.miviro.borrowmoney.base.BaseActivity;
import com.miviro.borrowmoney.base.BaseActivityCollector;
import com.miviro.borrowmoney.customerview.StateButton;
import com.miviro.borrowmoney.customerview.XEditPassWord;
import com.miviro.borrowmoney.ui.mainUI.activity.forgetpaypwd.presenter.FindTradePwdPresenter;
import com.miviro.borrowmoney.utils.MD5Util;
import com.miviro.borrowmoney.utils.SharedPreferencesUtils;

/**
 * @Description: 找回交易密码（实名：认证的姓名、身份证号 + 新的6位交易密码）
 */
public class FindTradePwdActivity extends BaseActivity implements FindTradePwdView {
    /**
     * Built before onCreate; it reads the fields only when forgetTradePwd is called.
     */
    private FindTradePwdPresenter presenter = new FindTradePwdPresenter(this);
    private EditText et_name, et_idcard;
    private XEditPassWord et_newpwd, et_comfirmpwd;
    private StateButton sb_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_tradepwd);
        setSystemBarColor(R.color.richtextclickcolor);
        title_bar.setBackgroundResource(R.color.richtextclickcolor);
        tv_top_title.setText(getResources().getString(R.string.findtradepwd));
        tv_right.setVisibility(View.GONE);
        iv_right.setVisibility(View.GONE);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        et_name = (EditText) findViewById(R.id.et_name);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        et_newpwd = (XEditPassWord) findViewById(R.id.et_newpwd);
        et_comfirmpwd = (XEditPassWord) findViewById(R.id.et_comfirmpwd);
        sb_ok = (StateButton) findViewById(R.id.sb_ok);
    }

    @Override
    protected void initData() {
        sb_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sb_ok:
                if (isComfirmPwd()) {
                    presenter.forgetTradePwd(this);
                }
                break;
            case R.id.rl_back:
                finish();
                BaseActivityCollector.removeActivity(this);
                break;
        }
    }

    /**
     * 校验姓名、身份证号已填写，交易密码为6位数字且两次一致
     */
    private boolean isComfirmPwd() {
        String newpwd = et_newpwd.getText().toString().trim();
        // Checks stop at the first failure: missing name or ID, then the six-digit rule, then the
        // confirm match.
        if (TextUtils.isEmpty(getName()) || TextUtils.isEmpty(getIdCard())) {
            CusToast.showToast("请填写信息");
        } else if (!newpwd.matches("\\d{6}")) {
            CusToast.showToast("交易密码为6位数字!");
        } else if (!newpwd.equals(et_comfirmpwd.getText().toString().trim())) {
            CusToast.showToast(getResources().getString(R.string.tradecomfirmworry));
        } else {
            return true;
        }
        return false;
    }

    @Override
    public String getUid() {
        // Read from stored preferences under "userId" each time the presenter asks.
        return SharedPreferencesUtils.getString(this, "userId", "");
    }

    @Override
    public String getName() {
        return et_name.getText().toString().trim();
    }

    @Override
    public String getIdCard() {
        // All spaces are removed, so an ID number typed in groups is sent as one unbroken run of
        // characters.
        return et_idcard.getText().toString().replace(" ", "").trim();
    }

    @Override
    public String getTradePwd() {
        // Only the MD5 digest of the trimmed password is sent.
        return MD5Util.toMD5(et_newpwd.getText().toString().trim());
    }
}
