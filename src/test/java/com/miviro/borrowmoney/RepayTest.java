/*
 * Tests of the Repay tab. Logged out, the tab shows a placeholder whose button opens login. Logged
 * in with no loans, it shows the no-data text. After a borrow is made on the server, a refresh
 * lists one record whose row opens its details.
 */
package com.miviro.borrowmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.miviro.borrowmoney.ui.mainUI.activity.main.MainActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.statelogging.LoggingStateActivity;

import java.lang.reflect.Field;

import org.junit.Test;

/** A4: the Repay tab's records. */
public class RepayTest extends AppTestBase {

    @Test
    public void itListsTheLoansOpensTheirDetailsAndRefreshes() throws Exception {
        String uid = logIn();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rt_repay);
        // With no loans yet, the placeholder appears once the empty list has come back.
        waitFor(() -> text(main, R.id.tv_nodata).equals(main.getString(R.string.onclicknodata)));
        assertEquals(main.getString(R.string.must_apply), text(main, R.id.sb_apply));

        certify(uid);
        // Creates one borrow of 1000 over a cycle of 7 for this user on the server.
        call("borrow_details.vhtml", "uid", uid, "fee", "1000", "cycle", "7");
        // The listener field is private in SwipeRefreshLayout, so reflection reads it and calls
        // onRefresh directly, as a swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swipfresh))).onRefresh();
        idle(3000);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycleview);
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 1);
        // RecyclerView makes its row views only during layout, so without this measure and layout
        // pass getChildAt(0) would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        View row = list.getChildAt(0);
        // The fee of 1000 is shown with two decimals.
        assertEquals("借款1000.00元", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        TextView status = (TextView) row.findViewById(R.id.tv_status);
        assertEquals("待审核", status.getText().toString());
        assertEquals(main.getColor(R.color.repayitemstatus), status.getCurrentTextColor());
        assertEquals(View.GONE, main.findViewById(R.id.al_nodata).getVisibility());

        row.performClick();
        Intent details = started();
        assertEquals("借款详情", details.getStringExtra("title"));
        // The details url carries the uid and a numeric credit id.
        assertTrue(details.getStringExtra("url").matches(".*/repayed_details\\.vhtml\\?uid=" + uid + "&creditid=\\d+"));
    }

    @Test
    public void loggedOutItShowsThePlaceholderAndLogsIn() {
        // No logIn here, so the tab starts logged out.
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rt_repay);
        assertEquals(View.GONE, main.findViewById(R.id.recycleview).getVisibility());
        assertEquals(main.getString(R.string.onclikloginrepay), text(main, R.id.tv_nodata));
        assertEquals(main.getString(R.string.must_login), text(main, R.id.sb_apply));
        click(main, R.id.sb_apply);
        assertEquals(LoggingStateActivity.class.getName(), started().getComponent().getClassName());
    }
}
