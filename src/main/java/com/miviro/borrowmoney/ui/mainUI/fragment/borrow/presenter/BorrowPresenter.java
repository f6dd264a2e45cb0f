/*
 * Connects the borrow screen to BorrowBus. Each public method fires one request and, on success,
 * parses the JSON body and pushes the result into BorrowFragmentView. The body is parsed twice:
 * first into BaseResponseBean to read the status, then into the specific bean that holds the data.
 * The failure and bad-network callbacks are empty, so a failed request leaves the view unchanged.
 */
package com.miviro.borrowmoney.ui.mainUI.fragment.borrow.presenter;

import android.app.Activity;

import com.miviro.borrowmoney.base.BaseResponseBean;
import com.miviro.borrowmoney.base.URLConstant;
import com.miviro.borrowmoney.nohttputils.HttpListener;
import com.miviro.borrowmoney.ui.mainUI.fragment.borrow.BorrowFragmentView;
import com.miviro.borrowmoney.ui.mainUI.fragment.borrow.bean.AccountBean;
import com.miviro.borrowmoney.ui.mainUI.fragment.borrow.bean.TotalFeeBean;
import com.miviro.borrowmoney.ui.mainUI.fragment.borrow.bus.BorrowBus;
import com.miviro.borrowmoney.ui.mainUI.fragment.borrow.bus.BorrowBusImpl;
import com.miviro.borrowmoney.utils.GsonUtils;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.rest.Response;

public class BorrowPresenter {
    private BorrowBus bus;
    private BorrowFragmentView view;

    public BorrowPresenter(BorrowFragmentView view) {
        this.view = view;
        bus = new BorrowBusImpl();
    }


    /**
     * Sends uid to the account-info URL. The request goes through getCreditRecord, so it carries
     * that method's what code.
     */
    public void getAccountInfo(Activity activity, String uid) {
        bus.getCreditRecord(activity, URLConstant.USERACCOUNTINFO, uid, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Logger.i("首页信息展示:" + response.get());
                BaseResponseBean baseResponseBean = GsonUtils.json2Bean(response.get(), BaseResponseBean.class);
                if (baseResponseBean != null) {
                    // The view is updated only when the status is exactly "126000". Any other
                    // status, or a null base bean, is dropped without notice.
                    if ("126000".equals(baseResponseBean.getStatus())) {
                        // The same body is parsed a second time, now as AccountBean, to reach its
                        // data section, which must also be non-null.
                        AccountBean accountBean = GsonUtils.json2Bean(response.get(), AccountBean.class);
                        if (accountBean !=null && accountBean.getData() !=null) {
                            view.showAccountInfo(accountBean.getData());
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onNetBad(int what, Response<String> response) {

            }
        });
    }

    /**
     * Queries the apply-credit endpoint. Unlike the other two methods, it does not check the
     * status. It forwards any parsed status string and leaves the navigation decision to
     * selectJumpWebPage.
     */
    public void selectWebPage(Activity activity, String uid) {
        bus.getCreditRecord(activity, URLConstant.APPLYCREDITACTION, uid, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Logger.i("申请跳转接口:" + response.get());
                BaseResponseBean baseResponseBean = GsonUtils.json2Bean(response.get(), BaseResponseBean.class);
                if (baseResponseBean != null) {
                    view.selectJumpWebPage(baseResponseBean.getStatus());
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onNetBad(int what, Response<String> response) {

            }
        });

    }

    /**
     * 产品列表
     */
    public void getTotalFeeInfo(Activity activity) {
        // Requests the product list with no parameters. The data is shown only for status "126000"
        // and non-null data.
        bus.getTotalFeeInfo(activity, URLConstant.GETTOTALFEEACTION, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Logger.i("获取产品列表信息:" + response.get());
                BaseResponseBean baseResponseBean = GsonUtils.json2Bean(response.get(), BaseResponseBean.class);
                if (baseResponseBean != null) {
                    if ("126000".equals(baseResponseBean.getStatus())) {
                        TotalFeeBean totalFeeBean = GsonUtils.json2Bean(response.get(), TotalFeeBean.class);
                        if (totalFeeBean.getData() != null) {
                            view.showTotalFeeInfo(totalFeeBean.getData());
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onNetBad(int what, Response<String> response) {

            }
        });
    }
}
