/*
 * Collects a phone number and enables the next button once anything is typed. On tap it strips
 * spaces, checks the number's format, posts it as a sticky event and asks the presenter whether
 * the server already knows it. The presenter calls back through the view methods here, reading the
 * number again and then opening either the login-and-password screen or the registration screen.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.statelogging;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cc.duduhuo.custoast.CusToast;

import com.miviro.borrowmoney.R;
import com.miviro.borrowmoney.base.BaseActivity;
import com.miviro.borrowmoney.base.EventBusParamModel;
import com.miviro.borrowmoney.customerview.StateButton;
import com.miviro.borrowmoney.customerview.XEditText;
import com.miviro.borrowmoney.ui.mainUI.activity.loginsetpwd.LoginSetPwdActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.register.RegisterActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.statelogging.persenter.LoggingStatePresenter;
import com.miviro.borrowmoney.utils.RegexUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 输入手机号页面
 */
public class LoggingStateActivity extends BaseActivity implements TextWatcher,LoggingStateView{

    private XEditText et_phone;
    private StateButton sb_next;
    /**
     * Created at field initialisation with this activity as its view, and it keeps that reference
     * for the network callback.
     */
    private LoggingStatePresenter presenter=new LoggingStatePresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state_logging);
        setSystemBarColor(R.color.richtextclickcolor);
        title_bar.setBackgroundResource(R.color.richtextclickcolor);
        tv_top_title.setText(getResources().getString(R.string.app_name));
        tv_right.setVisibility(View.GONE);
        iv_right.setVisibility(View.GONE);
        initView();
    }

    @Override
    protected void initView() {
        et_phone=findViewById(R.id.et_phone);
        et_phone.addTextChangedListener(this);
        sb_next=findViewById(R.id.sb_next);
        sb_next.setOnClickListener(this);
        // Disabled at start; afterTextChanged turns it on as soon as the field holds any
        // character.
        sb_next.setEnabled(false);
        et_phone.setFocusable(true);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sb_next:
                if (checkPhone()){
                    // Same normalisation as checkPhone, so "123 4567" is posted as "1234567".
                    String phonenumber=et_phone.getText().toString().replace(" ","").trim();
                    // Posted sticky, so a subscriber that registers after this post can still
                    // receive the number.
                    EventBus.getDefault().postSticky(new EventBusParamModel(phonenumber));
                    //首先要判断手机号是否是已经注册了，如果注册了则跳转到登录页面，如果没有注册则跳转到注册页面
                    presenter.getCheckPhoneState(this);
                }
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
        // Only presence is checked here; format errors appear as toasts when next is tapped.
        if (s.length()>0){
            sb_next.setEnabled(true);
            //可点击状态
            sb_next.setNormalBackgroundColor(getResources().getColor(R.color.richtextclickcolor));
        }else{
            sb_next.setEnabled(false);
            sb_next.setNormalBackgroundColor(getResources().getColor(R.color.sloggingbg));
        }
    }

    /**
     * Returns true only for a non-empty, space-free string that passes RegexUtils.isMobileExact.
     * Each failure shows its own toast and returns false.
     */
    private boolean checkPhone() {
        boolean isCanNext=false;
        String phone=et_phone.getText().toString().replace(" ","").trim();
        if (TextUtils.isEmpty(phone)) {
            CusToast.showToast(getResources().getString(R.string.phone_null));
        } else {
            if (!RegexUtils.isMobileExact(phone)) {
                CusToast.showToast(getResources().getString(R.string.phone_rules_worry));
            }else{
                isCanNext=true;
            }
        }
        return isCanNext;
    }

    @Override
    public String getPhoneNumber() {
        // Recomputed from the field on each call rather than cached, so the presenter sees
        // whatever is in the box when the request is built.
        return et_phone.getText().toString().replace(" ","").trim();
    }

    @Override
    public void jumpToLoginPage() {
        jumpActivity(LoginSetPwdActivity.class, null, true);
    }

    @Override
    public void jumpToRegisterPage() {
        jumpActivity(RegisterActivity.class, null, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //隐藏软键盘
        et_phone.clearFocus();
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_phone.getWindowToken(),0);
    }
}
