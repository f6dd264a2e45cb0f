/*
 * Drives the Borrow tab of MainActivity against the in-process backend: the fee table for each
 * term and amount, the card area logged out and logged in, and where borrow-now leads as a user
 * goes from unknown to registered, certified and owing.
 */
package com.miviro.borrowmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.miviro.borrowmoney.ui.mainUI.activity.main.MainActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.statelogging.LoggingStateActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.webview.WebViewActivity;
import com.miviro.borrowmoney.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A2 loan quote and A3 apply, on the Borrow tab. */
public class BorrowTest extends AppTestBase {

    @Test
    public void theFeeTableGivesTheFeeAndTheAmountReceivedForEachChoice() {
        MainActivity main = start(MainActivity.class);
        // 14 days and 500 yuan are chosen at first; the stand-in charges 0.8 % a day
        waitFor(() -> text(main, R.id.tv_fee).equals("56元"));
        // The amount received is the amount less the fee: 500 × 0.008 × 14 = 56, and 500 − 56 =
        // 444.0.
        assertEquals("444.0元", text(main, R.id.tv_reach));
        click(main, R.id.sb_sevenday);
        // Seven days: 500 × 0.008 × 7 = 28, leaving 472.0.
        assertEquals("28元", text(main, R.id.tv_fee));
        assertEquals("472.0元", text(main, R.id.tv_reach));
        click(main, R.id.sb_thousand);
        // The term stays at seven days, so 1000 × 0.008 × 7 = 56, leaving 944.0.
        assertEquals("56元", text(main, R.id.tv_fee));
        assertEquals("944.0元", text(main, R.id.tv_reach));
        // logged out: a sample card and no count
        assertEquals(View.GONE, main.findViewById(R.id.tv_count).getVisibility());
        assertEquals("6226", text(main, R.id.tv_cardno1));
        assertEquals("8888", text(main, R.id.tv_cardno4));
    }

    @Test
    public void loggedInItShowsTimesBorrowedTheLimitAndTheCard() {
        String uid = logIn();
        certify(uid);
        call("mine/my_bankcard.vhtml", "uid", uid, "cardNo", "6222021234567890123");
        MainActivity main = start(MainActivity.class);
        waitFor(() -> text(main, R.id.tv_count).equals("成功借款0次"));
        assertEquals("1000", text(main, R.id.tv_borrowmoney));
        // The 19-digit card shows as its first four digits, the next four, a masked group and the
        // last seven.
        assertEquals("6222", text(main, R.id.tv_cardno1));
        assertEquals("0212", text(main, R.id.tv_cardno2));
        assertEquals("****", text(main, R.id.tv_cardno3));
        assertEquals("7890123", text(main, R.id.tv_cardno4));
    }

    @Test
    public void borrowNowLoggedOutOpensLogin() {
        click(start(MainActivity.class), R.id.sb_borrownow);
        assertEquals(LoggingStateActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void borrowNowGoesWhereTheServersAnswerLeads() {
        // A stored userId with no registration made behind it in this test leads to the login
        // screen.
        SharedPreferencesUtils.saveString(app(), "userId", "404");
        assertEquals(LoggingStateActivity.class.getName(), borrowNow().getComponent().getClassName());

        String uid = logIn();
        // Registered but not yet certified, the button opens the certification centre page for
        // that uid.
        Intent page = borrowNow();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("认证中心", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").endsWith("/mine/certification_center.vhtml?uid=" + uid));

        certify(uid);
        page = borrowNow();
        assertEquals("借款", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").endsWith("/borrow_details.vhtml?uid=" + uid + "&fee=500&cycle=14"));

        // Applying as the loan page would leaves a loan open, so the next press only shows a
        // refusal toast.
        call("borrow_details.vhtml", "uid", uid, "fee", "500", "cycle", "14");
        click(start(MainActivity.class), R.id.sb_borrownow);
        waitFor(() -> "请在上一笔借款还款后，再来借款！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Starts a fresh MainActivity for each press and returns the intent its button starts.
     */
    private static Intent borrowNow() {
        click(start(MainActivity.class), R.id.sb_borrownow);
        return started();
    }
}
