/*
 * Shows the logged-in user's credit records in a swipe-to-refresh list, or a placeholder with a
 * button when the user is logged out or has no records. checkLoginState reads the user id from the
 * SharedPreferences key userId when the view is built, on resume and whenever the hidden state
 * changes, and a non-empty id sends a request through RepayPresenter. The presenter answers
 * through showCreditRecords, which swaps between list and placeholder; tapping a record opens its
 * details page in WebViewActivity.
 */
package com.miviro.borrowmoney.ui.mainUI.fragment.repay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miviro.borrowmoney.R;
import com.miviro.borrowmoney.base.BaseFragment;
import com.miviro.borrowmoney.base.URLConstant;
import com.miviro.borrowmoney.customerview.RecycleViewDivider;
import com.miviro.borrowmoney.customerview.StateButton;
import com.miviro.borrowmoney.listener.OnAdapterItemClickListener;
import com.miviro.borrowmoney.ui.mainUI.activity.main.MainActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.statelogging.LoggingStateActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.webview.WebViewActivity;
import com.miviro.borrowmoney.ui.mainUI.fragment.repay.bean.RepayItemBean;
import com.miviro.borrowmoney.ui.mainUI.fragment.repay.presenter.RepayPresenter;
import com.miviro.borrowmoney.utils.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.Logger;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.List;

public class RepayFragment extends BaseFragment implements RepayView {
    private View view;
    /**
     * Created at field initialisation with this fragment as its RepayView, before any views exist.
     */
    private RepayPresenter presenter = new RepayPresenter(this);
    private StateButton sb_apply;
    private RecyclerView recycleview;
    private AutoLinearLayout al_nodata;
    private ImageView img_nodata;
    private TextView tv_nodata;
    private RepayAdapter adapter;
    private SwipeRefreshLayout swipfresh;
    /**
     * Holds the id last read from SharedPreferences; an empty string means logged out.
     */
    String uid;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addInitData();
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // No parent is given, so no container supplies layout parameters for the root view.
        view = inflater.inflate(R.layout.fragment_repay, null);
        uid = SharedPreferencesUtils.getString(getActivity(), "userId", "");
        initViews(view);
        // Must run after initViews, since checkLoginState writes to the placeholder and list
        // views.
        checkLoginState();
        initData();
        return view;
    }

    private void initViews(View view) {
        al_nodata = (AutoLinearLayout) view.findViewById(R.id.al_nodata);
        // onClick only acts on sb_apply, so a tap on this placeholder reaches the default branch.
        al_nodata.setOnClickListener(this);

        img_nodata = (ImageView) view.findViewById(R.id.img_nodata);
        tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);

        swipfresh = (SwipeRefreshLayout) view.findViewById(R.id.swipfresh);
        sb_apply = (StateButton) view.findViewById(R.id.sb_apply);

        recycleview = (RecyclerView) view.findViewById(R.id.recycleview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recycleview.setLayoutManager(linearLayoutManager);
        recycleview.addItemDecoration(new RecycleViewDivider(
                getActivity(), LinearLayoutManager.HORIZONTAL,
                2, getResources().getColor(R.color.bottomviewbg)));
        adapter = new RepayAdapter(getActivity());
        recycleview.setAdapter(adapter);

        adapter.setOnAdapterItemClickListener(new OnAdapterItemClickListener() {
            @Override
            public void onItemClick(View v, int position, List<?> list) {
                RepayItemBean.DataBean.CreditRecordsBean bean = (RepayItemBean.DataBean.CreditRecordsBean) list.get(position);
                // The analytics event id carries the user id, tab characters and the record id.
                MobclickAgent.onEvent(getActivity(), "repayinfo:" + uid + "\t\t\t" + "projectId:" + bean.getId());

                Intent detailsIntent = new Intent(getActivity(), WebViewActivity.class);
                // The details URL is REPAYEDDETAILS followed directly by uid and a creditid
                // parameter, so REPAYEDDETAILS must end where the user id value begins.
                detailsIntent.putExtra("url", URLConstant.REPAYEDDETAILS + uid + "&creditid=" + bean.getId());
                detailsIntent.putExtra("title", "借款详情");

                startActivity(detailsIntent);
            }

            @Override
            public void onItemLongClick(View v, int position) {

            }
        });

        swipfresh.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        swipfresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a fixed 3000 ms delay the request is sent and the spinner stops at once,
                // without waiting for the reply.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.getRepayInfo(getActivity());
                        swipfresh.setRefreshing(false);
                    }
                }, 3000);

            }
        });
    }

    @Override
    public void initData() {

    }

    private void addInitData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecking here picks up a login or logout made in another screen.
        checkLoginState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sb_apply:
                // When logged out this opens the login screen; when logged in it switches to the
                // first tab, which needs the host activity to be a MainActivity or the cast throws
                // ClassCastException.
                if (TextUtils.isEmpty(uid)) {
                    Logger.i("点击跳转登录页面");
                    jumpActivity(LoggingStateActivity.class, null);
                } else {
                    ((MainActivity) getActivity()).resetBottomStatus();
                    ((MainActivity) (getActivity())).selectTab(0);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public String getUserid() {
        return uid;
    }

    @Override
    public void showCreditRecords(List<RepayItemBean.DataBean.CreditRecordsBean> creditRecords) {
        Logger.i("还款计划列表:" + creditRecords);
        // Null and empty lists both lead to the placeholder, which then offers the apply button
        // instead of the login one.
        if (creditRecords != null && creditRecords.size() > 0) {
            al_nodata.setVisibility(View.GONE);
            recycleview.setVisibility(View.VISIBLE);

            adapter.setList(creditRecords);
            // The same adapter is set again after its list is replaced, which makes the
            // RecyclerView rebind every row.
            recycleview.setAdapter(adapter);
        } else {
            al_nodata.setVisibility(View.VISIBLE);
            img_nodata.setVisibility(View.VISIBLE);
            tv_nodata.setVisibility(View.VISIBLE);

            recycleview.setVisibility(View.GONE);
            al_nodata.setVisibility(View.VISIBLE);
            img_nodata.setImageResource(R.drawable.repay_nodata);
            tv_nodata.setText(getActivity().getResources().getString(R.string.onclicknodata));
            // The button gets the apply wording; its click goes to onClick, which uses the current
            // uid to choose between login and the tab switch.
            sb_apply.setText(getActivity().getResources().getString(R.string.must_apply));
            sb_apply.setVisibility(View.VISIBLE);
            sb_apply.setOnClickListener(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs on both hiding and showing, so each change re-reads the id and, when logged in,
        // requests the records again.
        super.onHiddenChanged(hidden);
        Logger.i("页面被隐藏了！！！");
        checkLoginState();
    }

    private void checkLoginState() {
        // An empty uid means logged out and shows the login placeholder. Otherwise records are
        // requested and arrive later through showCreditRecords.
        uid = SharedPreferencesUtils.getString(getActivity(), "userId", "");
        if (TextUtils.isEmpty(uid)) {
            recycleview.setVisibility(View.GONE);

            al_nodata.setVisibility(View.VISIBLE);
            img_nodata.setVisibility(View.VISIBLE);
            tv_nodata.setVisibility(View.VISIBLE);

            img_nodata.setImageResource(R.drawable.repay_nodata);
            tv_nodata.setText(getActivity().getResources().getString(R.string.onclikloginrepay));
            sb_apply.setVisibility(View.VISIBLE);
            sb_apply.setOnClickListener(this);

            sb_apply.setText(getActivity().getResources().getString(R.string.must_login));
        } else {
            presenter.getRepayInfo(getActivity());
        }
    }
}
