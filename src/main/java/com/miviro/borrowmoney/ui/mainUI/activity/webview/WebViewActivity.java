/*
 * Shows a web page, given as "url" and "title" intent extras, in an X5WebView with a progress bar
 * and a title bar that follows the page's own title. The page is loaded in onResume, not onCreate,
 * so it loads again each time the activity returns to the foreground. The WebViewClient stores
 * each intercepted navigation in currentUrl, which lets the operator certification page resume
 * where the user left it. Back handling walks the WebView history before closing the activity.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.miviro.borrowmoney.R;
import com.miviro.borrowmoney.base.BaseActivity;
import com.miviro.borrowmoney.base.WebPolicyTool;
import com.miviro.borrowmoney.customerview.X5WebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yolanda.nohttp.Logger;

public class WebViewActivity extends BaseActivity {
    private X5WebView webView;
    String title;
    String url;
    String currentUrl;
    ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // Either extra may be missing; with a null url, onResume never loads anything.
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        // The page in view until the first navigation, which onResume reloads for the operator page.
        currentUrl = url;

        setSystemBarColor(R.color.richtextclickcolor);
        title_bar.setBackgroundResource(R.color.richtextclickcolor);

        tv_right.setVisibility(View.GONE);
        tv_right.setOnClickListener(this);
        iv_right.setVisibility(View.GONE);
        rl_back.setOnClickListener(this);
        Logger.i("接收到的url地址:" + url);
        initView();
        if (!TextUtils.isEmpty(title)) {
            tv_top_title.setText(title);
        }
        tv_top_title.setText(title);
        initData();
    }

    @Override
    protected void initView() {
        pb = (ProgressBar) findViewById(R.id.pb);
        pb.setMax(100);
        webView = (X5WebView) findViewById(R.id.webView);
        // Page scripts reach a WebPolicyTool bound to this activity under the JavaScript name
        // "tool".
        webView.addJavascriptInterface(new WebPolicyTool(this), "tool");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Records the latest navigation target and leaves the loading decision to the
                // superclass.
                currentUrl = url;
                Logger.i("当前拦截的页面信息:" + url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                //进度值
                pb.setProgress(progress);
                // The bar stays visible while progress is below 100 and is hidden once loading
                // reaches 100.
                if (pb != null && progress != 100) {
                    pb.setVisibility(View.VISIBLE);
                } else if (pb != null) {
                    pb.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String pageTitle) {
                super.onReceivedTitle(webView, pageTitle);
                Logger.w("网页的title:" + pageTitle);
                // An empty page title keeps the title that is already shown.
                if (!TextUtils.isEmpty(pageTitle)) {
                    tv_top_title.setText(pageTitle);
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.i("点击了home按键?????????onresume方法调用");
        // Also runs right after onCreate, so this is the first load as well. For any page other
        // than operator certification, coming back to the activity restarts at the starting url
        // and loses where the user had navigated.
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("/template/vhtml/mine/operator_certification.vhtml")) {
                Logger.w("执行了拦截页面输出");
                webView.loadUrl(currentUrl);
            } else {
                Logger.w("依次返回页面");
                webView.loadUrl(url);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                // Steps back through the WebView history and closes the activity only when no
                // history is left.
                if (webView.canGoBack())
                    webView.goBack();
                else finish();
                break;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while history exists; without history it finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) finish();
        return false;
    }

}
