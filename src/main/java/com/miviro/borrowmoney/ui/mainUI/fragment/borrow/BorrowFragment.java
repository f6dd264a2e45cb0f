/*
 * Drives the loan request screen. The user picks an amount (500 or 1000) and a term (7 or 14
 * days), and the fee and the second amount are looked up in a list of fee entries that
 * BorrowPresenter fetches when the fragment attaches. On resume the saved userId decides between
 * loading the account (loan count, limit, masked card number) and showing a sample card number.
 * The borrow button asks the presenter for the user's status, and selectJumpWebPage routes that
 * answer to a web page, the login screen or a message. The fields fee and cycle hold the current
 * choice, and every step reads them.
 */
package com.miviro.borrowmoney.ui.mainUI.fragment.borrow;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cc.duduhuo.custoast.CusToast;

import com.miviro.borrowmoney.R;
import com.miviro.borrowmoney.base.BaseFragment;
import com.miviro.borrowmoney.base.URLConstant;
import com.miviro.borrowmoney.customerview.StateButton;
import com.miviro.borrowmoney.customerview.iosdialog.CustomDialog;
import com.miviro.borrowmoney.ui.mainUI.activity.statelogging.LoggingStateActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.webview.WebViewActivity;
import com.miviro.borrowmoney.ui.mainUI.fragment.borrow.bean.AccountBean;
import com.miviro.borrowmoney.ui.mainUI.fragment.borrow.bean.TotalFeeBean;
import com.miviro.borrowmoney.ui.mainUI.fragment.borrow.presenter.BorrowPresenter;
import com.miviro.borrowmoney.utils.BigDecimalArithUtil;
import com.miviro.borrowmoney.utils.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.Logger;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class BorrowFragment extends BaseFragment implements BorrowFragmentView {
    private View view;
    private StateButton sb_sevenday;
    private StateButton sb_fourteenday;
    private StateButton sb_fivehundredth;
    private StateButton sb_thousand;
    private TextView tv_cardno1;
    private TextView tv_cardno2;
    private TextView tv_cardno3;
    private TextView tv_cardno4;
    private TextView tv_fee;
    private TextView tv_reach;
    private StateButton sb_borrownow;
    private AutoLinearLayout al_free;
    private TextView tv_count;
    private TextView tv_borrowmoney;

    /**
     * cycle and fee below hold the selected term in days and the selected amount, starting at 14
     * and 500; each term or amount button sets one of them and repeats the fee lookup.
     */
    int cycle = 14;
    int total;
    int fee = 500;
    /**
     * Created with this fragment as its view when the fragment is constructed, so it already
     * exists when onAttach sends the fee request.
     */
    private BorrowPresenter presenter = new BorrowPresenter(this);
    String uid;
    /**
     * Starts empty, so a lookup made before the fee list arrives changes nothing.
     */
    List<TotalFeeBean.DataBean> totalFees = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fee entries are requested on each attach, and the answer comes back through
        // showTotalFeeInfo.
        presenter.getTotalFeeInfo(getActivity());
    }

    @Override
    public View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_borrow, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        sb_sevenday = ((StateButton) view.findViewById(R.id.sb_sevenday));
        tv_count = ((TextView) view.findViewById(R.id.tv_count));
        sb_fourteenday = ((StateButton) view.findViewById(R.id.sb_fourteenday));
        sb_fivehundredth = ((StateButton) view.findViewById(R.id.sb_fivehundredth));
        sb_thousand = ((StateButton) view.findViewById(R.id.sb_thousand));
        tv_cardno1 = ((TextView) view.findViewById(R.id.tv_cardno1));
        tv_cardno2 = ((TextView) view.findViewById(R.id.tv_cardno2));
        tv_cardno3 = ((TextView) view.findViewById(R.id.tv_cardno3));
        tv_cardno4 = ((TextView) view.findViewById(R.id.tv_cardno4));
        tv_fee = ((TextView) view.findViewById(R.id.tv_fee));
        tv_reach = ((TextView) view.findViewById(R.id.tv_reach));
        sb_borrownow = ((StateButton) view.findViewById(R.id.sb_borrownow));
        al_free = ((AutoLinearLayout) view.findViewById(R.id.al_free));
        tv_borrowmoney = (TextView) view.findViewById(R.id.tv_borrowmoney);

        sb_sevenday.setOnClickListener(this);
        sb_fourteenday.setOnClickListener(this);
        sb_fivehundredth.setOnClickListener(this);
        sb_thousand.setOnClickListener(this);
        sb_borrownow.setOnClickListener(this);
        al_free.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Shows the fee for the current pair; while the list is empty the labels stay as they are.
        selectTotalFee(fee, cycle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing or empty userId is treated as not logged in.
        uid = SharedPreferencesUtils.getString(getActivity(), "userId", "");
        Logger.i("保存的uid信息:" + uid);
        if (!TextUtils.isEmpty(uid)) {
            tv_count.setVisibility(View.VISIBLE);
            presenter.getAccountInfo(getActivity(), uid);
        } else {
            tv_count.setVisibility(View.GONE);
            // With no user, a fixed sample number is shown, split the same way as in
            // showAccountInfo.
            String cardNo ="6226888888888888";
            if (!TextUtils.isEmpty(cardNo)) {
                tv_cardno1.setText(cardNo.substring(0, 4));
                tv_cardno2.setText(cardNo.substring(4, 8));
                tv_cardno3.setText("****");
                tv_cardno4.setText(cardNo.substring(12, cardNo.length()));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each term or amount button highlights itself, resets its partner button to white and
            // looks up the fee for the new pair.
            case R.id.sb_sevenday:
                cycle = 7;
                sb_sevenday.setNormalBackgroundColor(getResources().getColor(R.color.richtextclickcolor));
                sb_sevenday.setNormalTextColor(getResources().getColor(R.color.white));
                sb_fourteenday.setNormalBackgroundColor(getResources().getColor(R.color.white));
                sb_fourteenday.setNormalTextColor(getResources().getColor(R.color.normaltext));
                selectTotalFee(fee, cycle);
                break;
            case R.id.sb_fourteenday:
                cycle = 14;
                sb_fourteenday.setNormalBackgroundColor(getResources().getColor(R.color.richtextclickcolor));
                sb_fourteenday.setNormalTextColor(getResources().getColor(R.color.white));
                sb_sevenday.setNormalBackgroundColor(getResources().getColor(R.color.white));
                sb_sevenday.setNormalTextColor(getResources().getColor(R.color.normaltext));
                selectTotalFee(fee, cycle);
                break;
            case R.id.sb_fivehundredth:
                fee = 500;
                sb_fivehundredth.setNormalBackgroundColor(getResources().getColor(R.color.richtextclickcolor));
                sb_fivehundredth.setNormalTextColor(getResources().getColor(R.color.white));
                sb_thousand.setNormalBackgroundColor(getResources().getColor(R.color.white));
                sb_thousand.setNormalTextColor(getResources().getColor(R.color.normaltext));
                selectTotalFee(fee, cycle);
                break;
            case R.id.sb_thousand:
                fee = 1000;
                sb_thousand.setNormalBackgroundColor(getResources().getColor(R.color.richtextclickcolor));
                sb_thousand.setNormalTextColor(getResources().getColor(R.color.white));
                sb_fivehundredth.setNormalBackgroundColor(getResources().getColor(R.color.white));
                sb_fivehundredth.setNormalTextColor(getResources().getColor(R.color.normaltext));
                selectTotalFee(fee, cycle);
                break;
            case R.id.al_free:
                CustomDialog dialog = new CustomDialog.Builder(getActivity()).create(R.layout.view_alertdialogsingle1);
                dialog.show();
                break;
            case R.id.sb_borrownow:
                MobclickAgent.onEvent(getActivity(), "borrowmoney");
                // Not logged in: open the login screen and return before the trailing initData.
                if (uid == null || uid.equals("")) {
                    jumpActivity(LoggingStateActivity.class, null);
                    return;
                }
                if (cycle == 0 || fee == 0) {
                    CusToast.showToast("请先完善借款信息！");
                    break;
                }
                // The presenter reports the user's status back through selectJumpWebPage.
                presenter.selectWebPage(getActivity(), uid);
                break;
        }
        // Every click, except the logged-out borrow case, ends by looking up the fee for the
        // current fee and cycle again.
        initData();
    }

    /*个人账号信息*/
    @Override
    public void showAccountInfo(AccountBean.DataBean dataBean) {
        tv_count.setText("成功借款" + dataBean.getTimes() + "次");
        tv_borrowmoney.setText(dataBean.getLimit());
        String cardNo = dataBean.getCardNo();

        // Shows characters 0-3 and 4-7, masks 8-11 and shows 12 onward, so "1234567890123456"
        // becomes 1234 5678 **** 3456; a non-empty number shorter than 12 characters makes
        // substring throw.
        if (!TextUtils.isEmpty(cardNo)) {
            tv_cardno1.setText(cardNo.substring(0, 4));
            tv_cardno2.setText(cardNo.substring(4, 8));
            tv_cardno3.setText("****");
            tv_cardno4.setText(cardNo.substring(12, cardNo.length()));
        }
    }

    /*选择跳转界面*/
    @Override
    public void selectJumpWebPage(String status) {
        // status must be non-null for this first equals; a status not listed here does nothing.
        if (status.equals("126000")) {
            if (cycle == 0 || fee == 0) {
                CusToast.showToast("请先完善借款信息！");
                return;
            }
            if (!TextUtils.isEmpty(uid)) {
                Intent borrowIntent = new Intent(getActivity(), WebViewActivity.class);
                // For example, uid "42", fee 1000 and cycle 7 append "42&fee=1000&cycle=7" to
                // BORROWDETAILS.
                borrowIntent.putExtra("url", URLConstant.BORROWDETAILS + uid + "&fee=" + fee + "&cycle=" + cycle);
                borrowIntent.putExtra("title", "借款");
                startActivity(borrowIntent);
            } else {
                jumpActivity(LoggingStateActivity.class, null);
            }

        } else if (status.equals("126020")) {
            jumpActivity(LoggingStateActivity.class, null);
        } else if (status.equals("126038")) {
            CusToast.showToast("该区域暂未开放业务！");
        } else if ("126040".equals(status)) {
            Intent borrowIntent = new Intent(getActivity(), WebViewActivity.class);
            // Sends the user to the certification centre page for their uid instead of the borrow
            // page.
            borrowIntent.putExtra("url", URLConstant.CERTIFICATIONCENTER + uid);
            borrowIntent.putExtra("title", "认证中心");
            startActivity(borrowIntent);
        } else if ("126037".equals(status)) {
            Toast toast = Toast.makeText(getActivity(), "请在上一笔借款还款后，再来借款！", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if ("126039".equals(status)) {
            CusToast.showToast("经审核，您的信用评级未达到借你钱平台的要求，无法进行借款。");
        }
    }

    /*借款信息*/
    @Override
    public void showTotalFeeInfo(List<TotalFeeBean.DataBean> totalFees) {
        if (totalFees != null) {
            Logger.w("1、我执行了请求金额数据的信息");
            // A null list is ignored and the previous entries stay; otherwise the list is replaced
            // and the labels are refreshed.
            this.totalFees = totalFees;
            selectTotalFee(fee, cycle);
        }
    }

    /*选择客户需要借款金额及所需天数金额*/
    public void selectTotalFee(int fee, int cycle) {
        // Checks every entry for one whose fee and cycle both match. If several match, the last
        // one wins; if none match, the labels keep their old text.
        for (TotalFeeBean.DataBean dataBean : totalFees) {
            if (fee == dataBean.getFee() && cycle == dataBean.getCycle()) {
                Logger.w("2、得到了当前选中的金额总和费用:" + total);
                total = dataBean.getTotalFee();
                tv_fee.setText(total + "元");
                // The second label shows BigDecimalArithUtil.sub(fee, total); for example, an
                // entry with fee 500 and totalFee 50 shows "50元" as the fee and sub(500, 50) after
                // it.
                tv_reach.setText(BigDecimalArithUtil.sub(fee, total) + "元");
            }
        }
    }
}
