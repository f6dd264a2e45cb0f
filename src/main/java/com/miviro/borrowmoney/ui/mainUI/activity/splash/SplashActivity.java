/*
 * Shows the welcome layout full screen, waits a fixed delay, then opens either the guide or the
 * main screen. A stored boolean under key "is_first" tells the two apart. The guide branch sets
 * that flag, so later launches go straight to the main screen.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.splash;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.miviro.borrowmoney.R;
import com.miviro.borrowmoney.base.BaseActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.guide.GuideActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.main.MainActivity;
import com.miviro.borrowmoney.utils.SharedPreferencesUtils;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 定义全屏参数
        isFullScreen = true;
        // 设置当前布局
        setContentView(R.layout.activity_welcome);
        // Three seconds, in milliseconds, before the handler below decides which screen to open.
        jumpGuideOrMainPage(3000);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {

    }

    /**
     * 根据具体情况判断是跳转引导页还是主页
     *
     * @param DELAY_MILLIS 延迟时间
     */
    private void jumpGuideOrMainPage(long DELAY_MILLIS) {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The user left the splash before the delay ran out: open nothing.
                if (isFinishing()) return;
                // Defaults to false when nothing is stored yet, so a fresh install takes the guide
                // branch.
                boolean hasRunBefore = SharedPreferencesUtils.getBoolean(SplashActivity.this, "is_first", false);
                if (hasRunBefore) {
                    jumpActivity(MainActivity.class, null, true);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left) ;
                } else {
                    // Written before leaving, so the guide branch is taken only on this first
                    // launch.
                    SharedPreferencesUtils.saveBoolean(SplashActivity.this, "is_first", true);
                    jumpActivity(GuideActivity.class, null, true);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left) ;
                }
            }
        }.sendEmptyMessageDelayed(0, DELAY_MILLIS);
    }

    @Override
    public void onClick(View v) {

    }
}
