/*
 * Lets the user change their trade password. It shows the stored phone number masked and enables
 * the confirm button only while the old, new and confirm fields are all non-empty. On tap it
 * checks length and match before handing off to the presenter. The view interface exposes the
 * phone and the MD5Util-processed old and new passwords; the confirm field is never exposed and
 * serves only the local check. The right-hand title text opens the forgotten-password flow.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.updatePaypassword;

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
import com.miviro.borrowmoney.ui.mainUI.activity.forgetpaypwd.FindTradePwdActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.updatePaypassword.presenter.UpdateTradePresenter;
import com.miviro.borrowmoney.utils.MD5Util;
import com.miviro.borrowmoney.utils.RegexUtils;
import com.miviro.borrowmoney.utils.SharedPreferencesUtils;

/**
 * 修改交易密码
 */
public class UpdatePaypasswordActivity extends BaseActivity implements TextWatcher, UpdateTradePwdView {

    private XEditPassWord et_oldpwd, et_newpwd, et_comfirmpwd;
    private TextView tv_phone;
    private StateButton sb_ok;

    private UpdateTradePresenter presenter = new UpdateTradePresenter(this);

    /**
     * Read once in onCreate from shared preferences under key "mobilephone", and empty if never
     * stored, before initView uses it.
     */
    String mobilePhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resettradepwd);
        setSystemBarColor(R.color.richtextclickcolor);
        mobilePhone= SharedPreferencesUtils.getString(this,"mobilephone","");
        title_bar.setBackgroundResource(R.color.richtextclickcolor);
        tv_top_title.setText(getResources().getString(R.string.resettradepwd));
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(getResources().getString(R.string.forget));
        iv_right.setVisibility(View.GONE);
        initView();
        // initView must run first, since initData attaches listeners to the views it looks up.
        initData();
    }

    @Override
    protected void initView() {
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        // Shows the number through RegexUtils.replaceStar with arguments 3 and 4 rather than in
        // full.
        tv_phone.setText(RegexUtils.replaceStar(mobilePhone,3,4));
        et_oldpwd = (XEditPassWord) findViewById(R.id.et_oldpwd);
        et_newpwd = (XEditPassWord) findViewById(R.id.et_newpwd);
        et_comfirmpwd = (XEditPassWord) findViewById(R.id.et_comfirmpwd);
        sb_ok = (StateButton) findViewById(R.id.sb_ok);
        sb_ok.setEnabled(false);
    }

    @Override
    protected void initData() {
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
                    presenter.UpdatePwdInfo(this);
                }
                break;
            case R.id.tv_right:
                jumpActivity(FindTradePwdActivity.class, null, false);
                break;
            case R.id.rl_back:
                // Finishes, and also drops this activity from BaseActivityCollector's list.
                finish();
                BaseActivityCollector.removeActivity(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // All three fields are read on every change, whichever one fired, so the button state
        // reflects the whole form.
        String oldpwd = et_oldpwd.getText().toString().trim();
        String newpwd=et_newpwd.getText().toString().trim();
        String comfirm=et_comfirmpwd.getText().toString().trim();
        // Whitespace-only input counts as empty because of the trim.
        if (oldpwd.length()>0&&newpwd.length()>0&&comfirm.length()>0){
            sb_ok.setEnabled(true);
            sb_ok.setNormalBackgroundColor(getResources().getColor(R.color.richtextclickcolor));
        }else{
            sb_ok.setEnabled(false);
            sb_ok.setNormalBackgroundColor(getResources().getColor(R.color.sloggingbg));
        }
    }

    private boolean isComfirmPwd() {
        boolean isSucceed=false;
        // The old password is not checked here beyond the non-empty rule that enables the button.
        String newpwd = et_newpwd.getText().toString().trim();
        String comfirm = et_comfirmpwd.getText().toString().trim();
        // Example: new "12345" fails the length rule even if confirm matches, while "123456" and
        // "123457" pass length but fail the match.
        if (newpwd.length()<6||comfirm.length()<6){
            CusToast.showToast("密码不符合规范，请重新设置!");
        }else if(!comfirm.equals(newpwd)){
            CusToast.showToast(getResources().getString(R.string.tradecomfirmworry));
        }else{
            isSucceed=true;
        }
        return isSucceed;
    }

    @Override
    public String getMobilePhone() {
        return mobilePhone;
    }

    @Override
    public String getOldPwdInfo() {
        String password = et_oldpwd.getText().toString().trim();
        // Trimmed before hashing, so " abc123 " and "abc123" yield the same value.
        return MD5Util.toMD5(password);
    }

    @Override
    public String getNewPwdInfo() {
        String password = et_newpwd.getText().toString().trim();
        // Same trim and MD5Util step as the old password, applied to the new field.
        return MD5Util.toMD5(password);
    }

}
