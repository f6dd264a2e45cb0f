/*
 * Tests of WebViewActivity: the loaded url and title, the progress bar, the back key's walk
 * through history, and the JavaScript bridge object named tool that opens SetTradeActivity,
 * EmergencyContactActivity or MainActivity. Pages open through open() with the url and title
 * extras. The checks go through engine(), the Robolectric shadow of the system WebView that
 * X5WebView wraps, which records loaded urls, history, goBack calls and added JavaScript
 * interfaces.
 */
package com.miviro.borrowmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.miviro.borrowmoney.base.URLConstant;
import com.miviro.borrowmoney.base.WebPolicyTool;
import com.miviro.borrowmoney.customerview.X5WebView;
import com.miviro.borrowmoney.ui.mainUI.activity.emergencycontact.EmergencyContactActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.main.MainActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.settradepwd.SetTradeActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.webview.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

/** A20: a web page in WebViewActivity, and its bridge object tool that opens the app's screens. */
public class WebViewTest extends AppTestBase {

    @Test
    public void itLoadsTheUrlUnderItsTitleShowsProgressAndTakesThePagesTitle() {
        WebViewActivity page = open(URLConstant.HELPCENTER, "帮助");
        X5WebView web = (X5WebView) page.findViewById(R.id.webView);
        assertEquals("帮助", text(page, R.id.tv_top_title));
        // The url extra is the last url the web view was told to load.
        assertEquals(URLConstant.HELPCENTER, engine(page).getLastLoadedUrl());
        // At 40 percent the progress bar shows; at 100 it is hidden.
        web.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, page.findViewById(R.id.pb).getVisibility());
        web.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, page.findViewById(R.id.pb).getVisibility());
        // A title from the page replaces the one given in the intent.
        web.getWebChromeClient().onReceivedTitle(web, "帮助中心");
        assertEquals("帮助中心", text(page, R.id.tv_top_title));
    }

    @Test
    public void theOperatorCertificationPageLoadsItsUrlOnTheFirstResume() {
        String url = URLConstant.SERVER + "/template/vhtml/mine/operator_certification.vhtml?uid=1";
        // The url passed in is loaded once the page has first resumed.
        assertEquals(url, engine(open(url, "运营商认证")).getLastLoadedUrl());
    }

    @Test
    public void backGoesBackInTheHistoryThenClosesAndOtherKeysLeaveThePage() {
        WebViewActivity page = open(URLConstant.HELPCENTER, "帮助");
        // Two history entries let the first back key go back once instead of closing.
        engine(page).pushEntryToHistory(URLConstant.HELPCENTER);
        engine(page).pushEntryToHistory(URLConstant.ABOUTUS);
        // A key other than back leaves the page open.
        page.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(page.isFinishing());
        // Back is consumed: it calls goBack once and the page stays.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, engine(page).getGoBackInvocations());
        assertFalse(page.isFinishing());
        // With no earlier entry left, this back finishes the page.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void thePagesToolOpensTradePasswordEmergencyContactsAndTheBorrowTab() {
        WebViewActivity page = open(URLConstant.CERTIFICATIONCENTER + logIn(), "认证中心");
        // The object the activity added to the web view under the name tool.
        WebPolicyTool tool = (WebPolicyTool) engine(page).getJavascriptInterface("tool");
        tool.jumpToSetTradePwd();
        assertEquals(SetTradeActivity.class.getName(), started().getComponent().getClassName());
        tool.jumpToEmergencyContact();
        assertEquals(EmergencyContactActivity.class.getName(), started().getComponent().getClassName());
        assertFalse(page.isFinishing());
        // Opening the Borrow tab starts main with toindex "1" and finishes this page, while the
        // other two jumps leave it open.
        tool.jumpToBorrowIndex();
        Intent main = started();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("1", main.getStringExtra("toindex"));
        assertTrue(page.isFinishing());
    }

    /**
     * Starts WebViewActivity with the url and title extras it reads.
     */
    private static WebViewActivity open(String url, String title) {
        return start(new Intent(app(), WebViewActivity.class).putExtra("url", url).putExtra("title", title));
    }

    /** The system WebView that the tbs WebView falls back to here. */
    private static ShadowWebView engine(WebViewActivity page) {
        // getView gives back the system WebView inside X5WebView, whose Robolectric shadow records
        // loads and history.
        return shadowOf((android.webkit.WebView) ((X5WebView) page.findViewById(R.id.webView)).getView());
    }
}
