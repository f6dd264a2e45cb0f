/*
 * Collects a trade password in two rounds on the same input widget. The first completed entry is
 * held in payPwd and the screen switches to a confirm prompt; the second entry is compared with
 * it. On a match, the presenter pulls the phone number and the hashed password back through the
 * SetTradePwdView getters and submits them. On a mismatch, the state resets to the first round.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.settradepwd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.miviro.borrowmoney.R;
import com.miviro.borrowmoney.base.BaseActivity;
import com.miviro.borrowmoney.base.BaseActivityCollector;
import com.miviro.borrowmoney.customerview.PayPwdEditText;
import com.miviro.borrowmoney.ui.mainUI.activity.settradepwd.presenter.SetTradePwdPresenter;
import com.miviro.borrowmoney.utils.MD5Util;
import com.miviro.borrowmoney.utils.SharedPreferencesUtils;

public class SetTradeActivity extends BaseActivity implements SetTradePwdView {
    private PayPwdEditText ppe_tradepwd;
    private TextView tv_tradetitle;//第一次显示输入
    /**
     * First-round entry in plain text; while it is empty, the next completed entry is treated as
     * the first round.
     */
    private String payPwd;
    /**
     * Built during construction, before onCreate, with this activity as its view.
     */
    private SetTradePwdPresenter pwdPresenter = new SetTradePwdPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settradepwd);
        setSystemBarColor(R.color.richtextclickcolor);
        title_bar.setBackgroundResource(R.color.richtextclickcolor);
        tv_top_title.setText(getResources().getString(R.string.settradepwd));
        tv_right.setVisibility(View.GONE);
        iv_right.setVisibility(View.GONE);
        rl_back.setVisibility(View.VISIBLE);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ppe_tradepwd = (PayPwdEditText) findViewById(R.id.ppe_tradepwd);
        tv_tradetitle = (TextView) findViewById(R.id.tv_tradetitle);
        ppe_tradepwd.initStyle(R.drawable.edit_num_bg, 6, 0.33f, R.color.richtextcolor, R.color.black, 20);
    }

    @Override
    protected void initData() {
        ppe_tradepwd.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String str) { //密码输入完成
                // Worked case: entering 111111 and then 222222 takes the else branch and
                // mismatches. payPwd is cleared to "", so a third entry starts over as round one.
                if (TextUtils.isEmpty(payPwd)) {
                    payPwd = str;
                    tv_tradetitle.setText(getResources().getString(R.string.pleaseconfirmpwd));
                    ppe_tradepwd.clearText();
                    tv_top_title.setText(getResources().getString(R.string.confirmtradepwd));
                } else {
                    if (payPwd.equals(str)) {
                        // 发去后台
                        pwdPresenter.setTradePwd(SetTradeActivity.this);
                    } else {
                        tv_tradetitle.setText(getResources().getString(R.string.tradecomfirmworry));
                        payPwd = "";
                        ppe_tradepwd.clearText();
                        tv_top_title.setText(getResources().getString(R.string.settradepwd));
                    }
                }

            }
        });
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                this.finish();
                // Drops this screen from BaseActivityCollector's tracking after finishing it.
                BaseActivityCollector.removeActivity(this);
                break;
            default:
                break;
        }
    }

    @Override
    public String getMobilePhone() {
        return SharedPreferencesUtils.getString(this, "mobilephone", "");
    }

    @Override
    public String getTradePwd() {
        // Called by the presenter after a match, so payPwd holds the confirmed entry; only its
        // MD5Util.toMD5 form leaves the activity.
        return MD5Util.toMD5(payPwd);
    }
}
