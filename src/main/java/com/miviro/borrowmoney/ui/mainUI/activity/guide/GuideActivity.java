/*
 * Shows a full-screen layout with a single action: a click on sb_enter opens MainActivity through
 * BaseActivity.jumpActivity. isFullScreen is set before the content view. initData has nothing to
 * load.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.guide;

import android.os.Bundle;
import android.view.View;

import com.miviro.borrowmoney.R;
import com.miviro.borrowmoney.base.BaseActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.main.MainActivity;

/**
 * 引导页: 第一次启动时显示, 点击进入主页
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFullScreen = true;
        setContentView(R.layout.activity_guide);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        findViewById(R.id.sb_enter).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view are ignored.
        if (v.getId() == R.id.sb_enter) {
            jumpActivity(MainActivity.class, null, true);
        }
    }
}
