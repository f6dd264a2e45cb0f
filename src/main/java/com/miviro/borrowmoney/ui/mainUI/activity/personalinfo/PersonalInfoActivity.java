/*
 * Shows the personal-information form: a title bar with a Save label, rows the user taps to fill
 * in fields, and hint texts. onCreate sets the layout and title bar, then calls initView to find
 * each view by ID and cast it, and then initData to attach this activity as the click listener of
 * six rows. onClick tells the rows apart by view ID. The order matters: initData uses fields that
 * only initView assigns.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.personalinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miviro.borrowmoney.R;
import com.miviro.borrowmoney.base.BaseActivity;
import com.miviro.borrowmoney.customerview.XEditText;
import com.zhy.autolayout.AutoLinearLayout;

/**
 * 个人信息界面
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tappable rows. Each one is registered in initData and picked out by its ID in onClick.
     */
    private AutoLinearLayout al_education;//学历
    private AutoLinearLayout al_addressNow;//居住地址
    private AutoLinearLayout al_livetime;//居住时间
    private AutoLinearLayout al_marry;//婚姻状况
    private AutoLinearLayout al_position;//职业/学业状态
    private AutoLinearLayout al_workcompany;//单位名称

    /**
     * Hint labels. They are looked up in initView along with the rest of the layout.
     */
    private TextView tv_hint1;//第一个提示
    private TextView tv_hint2;//第二个提示
    private TextView tv_hint3;//第三个提示
    private TextView tv_hint4;//第四个提示
    private TextView tv_hint5;//第五个提示

    /**
     * The free-text answers, the address and the company, are XEditText inputs. Living time,
     * marital status and position are plain TextViews that show a value instead of taking typed
     * input.
     */
    private XEditText et_detailaddressnow;//详细居住地址
    private TextView tv_livetime;//居住时间
    private TextView tv_marrystatus;//婚姻状况
    private TextView tv_position;//职位/学业状态
    private XEditText et_workcompany;//工作单位名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById can only find views once
        // the content is in place.
        setContentView(R.layout.activity_personal_info);
        setSystemBarColor(R.color.richtextclickcolor);
        title_bar.setBackgroundResource(R.color.richtextclickcolor);
        tv_top_title.setText(getResources().getString(R.string.personinfo));
        // The right side of the title bar shows the Save text and hides its icon.
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(getResources().getString(R.string.save));
        iv_right.setVisibility(View.GONE);
        // initView has to run before initData. Otherwise the row fields are still null when
        // setOnClickListener is called on them, and it throws NullPointerException.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        // Each cast must match the widget type declared in activity_personal_info; a mismatch
        // throws ClassCastException here.
        al_education = (AutoLinearLayout) findViewById(R.id.al_education);
        al_addressNow = (AutoLinearLayout) findViewById(R.id.al_addressNow);
        et_detailaddressnow = (XEditText) findViewById(R.id.et_detailaddressnow);

        al_livetime = (AutoLinearLayout) findViewById(R.id.al_livetime);
        tv_livetime = (TextView) findViewById(R.id.tv_livetime);

        al_marry = (AutoLinearLayout) findViewById(R.id.al_marry);
        tv_marrystatus = (TextView) findViewById(R.id.tv_marrystatus);

        al_position = (AutoLinearLayout) findViewById(R.id.al_position);
        tv_position = (TextView) findViewById(R.id.tv_position);

        al_workcompany = (AutoLinearLayout) findViewById(R.id.al_workcompany);
        et_workcompany = (XEditText) findViewById(R.id.et_workcompany);

        tv_hint1 = (TextView) findViewById(R.id.tv_hint1);
        tv_hint2 = (TextView) findViewById(R.id.tv_hint2);
        tv_hint3 = (TextView) findViewById(R.id.tv_hint3);
        tv_hint4 = (TextView) findViewById(R.id.tv_hint4);
        tv_hint5 = (TextView) findViewById(R.id.tv_hint5);
    }

    @Override
    protected void initData() {
        // All six rows share one listener, this activity, so onClick has to tell them apart by
        // view ID.
        al_education.setOnClickListener(this);
        al_addressNow.setOnClickListener(this);
        al_livetime.setOnClickListener(this);
        al_marry.setOnClickListener(this);
        al_position.setOnClickListener(this);
        al_workcompany.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any ID not listed falls out of the switch with no action.
        switch (v.getId()) {
            case R.id.al_education://学历
                break;
            case R.id.al_addressNow://现居住地址
                break;
            case R.id.al_livetime://居住时间
                break;
            case R.id.al_marry://婚姻状况
                break;
            case R.id.al_position://职业状况
                break;
            case R.id.al_workcompany://工作单位
                break;
        }
    }


}
