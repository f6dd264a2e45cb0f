/*
 * Fetches the user's repayment records and hands them to RepayView. getRepayInfo reads the user id
 * from the view, builds a request for the repayment-records endpoint and queues it on the shared
 * CallServer under a fixed what code. On success the reply is parsed into RepayItemBean, and the
 * view gets either the record list or null.
 */
package com.miviro.borrowmoney.ui.mainUI.fragment.repay.presenter;

import android.app.Activity;

import com.miviro.borrowmoney.base.URLConstant;
import com.miviro.borrowmoney.nohttputils.CallServer;
import com.miviro.borrowmoney.nohttputils.HttpListener;
import com.miviro.borrowmoney.nohttputils.RequestUtil;
import com.miviro.borrowmoney.ui.mainUI.fragment.repay.RepayView;
import com.miviro.borrowmoney.ui.mainUI.fragment.repay.bean.RepayItemBean;
import com.miviro.borrowmoney.utils.GsonUtils;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 还款记录: 成功时把列表交给界面, 其它情况交 null (界面显示去申请)
 */
public class RepayPresenter {
    /**
     * The what code for this request, which comes back as the first argument of every listener
     * callback.
     */
    private static final int REPAYINFO = 0x30;
    private RepayView view;

    public RepayPresenter(RepayView view) {
        this.view = view;
    }

    public void getRepayInfo(Activity activity) {
        Map<String, String> hashmap = new HashMap<>();
        hashmap.put("uid", view.getUserid());
        try {
            // Building the request can throw; the catch below only prints the error, and in that
            // case showCreditRecords is never called.
            Request<String> request = RequestUtil.getRequsetWithoutJsonFormat(activity, URLConstant.GETREPAYMENTRECORDSACTION, hashmap);
            CallServer.getRequestInstance().addContext(activity, REPAYINFO, request, new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    Logger.i("还款记录:" + response.get());
                    RepayItemBean bean = GsonUtils.json2Bean(response.get(), RepayItemBean.class);
                    // Success needs all three checks. A body that GsonUtils cannot parse gives a
                    // null bean, and an error status or a missing data object also falls to the
                    // else branch.
                    if (bean != null && "126000".equals(bean.getStatus()) && bean.getData() != null) {
                        view.showCreditRecords(bean.getData().getCreditRecords());
                    } else {
                        // Null tells the view there are no records; this branch covers both an
                        // error status and a bad body.
                        view.showCreditRecords(null);
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {

                }

                @Override
                public void onNetBad(int what, Response<String> response) {

                }
            }, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
