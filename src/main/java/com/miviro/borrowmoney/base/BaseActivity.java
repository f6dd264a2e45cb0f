/*
 * Base for the app's screens. Each instance registers with BaseActivityCollector in onCreate and
 * unregisters in onDestroy. Every setContentView call optionally applies full-screen mode, then
 * rebinds the title-bar views. A click on rl_back goes to the subclass's onClick. Subclasses must
 * set isFullScreen before setContentView, and must call initView and initData themselves, because
 * this class never calls them.
 */
package com.miviro.borrowmoney.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.miviro.borrowmoney.R;

/**
 * 所有界面的基类: 标题栏控件在 setContentView 里绑定(启动页没有标题栏, 这些字段为 null),
 * 返回键 rl_back 的点击交给子类的 onClick 处理。
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
    /**
     * Each of these is null when the current layout has no view with the matching id, so
     * subclasses must check for null before use.
     */
    protected View title_bar;
    protected TextView tv_top_title;
    protected TextView tv_right;
    protected ImageView iv_right;
    protected View rl_back;
    /** 是否全屏, 在 setContentView 之前设置 */
    protected boolean isFullScreen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy, so the collector holds only activities that
        // have not been destroyed.
        BaseActivityCollector.addActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Reads the flag at the moment of the call; setting isFullScreen after setContentView has
        // no effect until the next call.
        if (isFullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.setContentView(layoutResID);
        title_bar = findViewById(R.id.title_bar);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        rl_back = findViewById(R.id.rl_back);
        // Only rl_back is wired here. The class declares View.OnClickListener but does not
        // implement onClick, so each concrete subclass supplies the handler.
        if (rl_back != null) {
            rl_back.setOnClickListener(this);
        }
    }

    protected abstract void initView();

    protected abstract void initData();

    /**
     * 设置状态栏颜色
     *
     * @param colorRes 颜色资源id
     */
    protected void setSystemBarColor(int colorRes) {
        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(colorRes));
        }
    }

    /**
     * 跳转界面
     *
     * @param cls      目标界面
     * @param bundle   传递的参数, 可为 null
     * @param isFinish 跳转后是否关闭当前界面
     */
    public void jumpActivity(Class<?> cls, Bundle bundle, boolean isFinish) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        // finish runs after startActivity, so the new screen opens and the current one leaves the
        // back stack.
        if (isFinish) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseActivityCollector.removeActivity(this);
    }
}
