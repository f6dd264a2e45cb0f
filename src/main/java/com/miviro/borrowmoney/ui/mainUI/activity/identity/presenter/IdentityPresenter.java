/*
 * Drives the identity verification screen by reading user input from an IdentityView and calling
 * IdentityBusImpl with a fixed server URL for each step. Each reply's JSON is parsed with
 * GsonUtils into a bean before values are pushed back to the view. The three upload callbacks hand
 * the returned absolute path to the view, and updateIdentityInfo takes three such paths as
 * arguments to save the record together with details read from the view. Failure and network
 * callbacks are empty, so an error leaves the view unchanged and shows nothing.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.identity.presenter;

import android.app.Activity;

import cc.duduhuo.custoast.CusToast;

import com.miviro.borrowmoney.base.BaseResponseBean;
import com.miviro.borrowmoney.base.URLConstant;
import com.miviro.borrowmoney.nohttputils.HttpListener;
import com.miviro.borrowmoney.ui.mainUI.activity.identity.IdentityView;
import com.miviro.borrowmoney.ui.mainUI.activity.identity.bean.IdentityBean;
import com.miviro.borrowmoney.ui.mainUI.activity.identity.bus.IdentityBus;
import com.miviro.borrowmoney.ui.mainUI.activity.identity.bus.IdentityBusImpl;
import com.miviro.borrowmoney.ui.mainUI.fragment.person.bean.UpLoadFaceBean;
import com.miviro.borrowmoney.utils.GsonUtils;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.rest.Response;

public class IdentityPresenter {
    private IdentityView view;
    private IdentityBus bus;

    public IdentityPresenter(IdentityView view) {
        this.view = view;
        // The bus is created here rather than passed in, so every presenter talks to
        // IdentityBusImpl.
        this.bus = new IdentityBusImpl();

    }

    //获取用户实名信息的接口
    public void getIdentityInfo(Activity activity) {
        // The uid is read from the view at call time, not cached in the presenter.
        bus.getIndentityInfo(activity, URLConstant.IDENTIFICATION, view.getUid(), new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Logger.w("获取身份识别信息:" + response.get());
                IdentityBean bean = GsonUtils.json2Bean(response.get(), IdentityBean.class);
                if (bean != null) {
                    // The record reaches the view only when the status equals "126000" and data is
                    // present; an unparsable reply, any other status or missing data is dropped
                    // without notice.
                    if (("126000").equals(bean.getStatus())) {
                        if (bean.getData() != null) {
                            view.getIndentityInfo(bean.getData());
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

    //上传人脸识别信息
    public void updateFaceImag(Activity activity, String file) {
        bus.updateFaceImag(activity, URLConstant.UPLOADFACEIMAGE, file, view.getUid(), new HttpListener<String>() {

            @Override
            public void onSucceed(int what, Response<String> response) {
                Logger.i("人脸识别信息:" + response.get());
                UpLoadFaceBean bean = GsonUtils.json2Bean(response.get(), UpLoadFaceBean.class);
                if (bean != null) {
                    // Upload replies are checked against status "0", unlike the "126000" checked
                    // by the info and save calls.
                    if (bean.getStatus().equals("0")) {
                        UpLoadFaceBean.DataBean dataBean = bean.getData();
                        if (dataBean != null) {
                            // Both abpath and repath must be present, but only abpath is passed on
                            // to the view.
                            if (dataBean.getAbpath() != null && dataBean.getRepath() != null) {
                                view.getFaceKnowPath(dataBean.getAbpath());
                            }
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

    //上传身份证正面信息
    public void updateIdCardFront(Activity activity, String file) {
        bus.updateIdCardFront(activity, URLConstant.UPLOADFACEIMAGE, file, view.getUid(), new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Logger.i("身份证正面信息:" + response.get());
                // The reply is first parsed as a BaseResponseBean to check its status, then the
                // same JSON is parsed again as UpLoadFaceBean, whose own status must also be "0"
                // before the paths are read.
                BaseResponseBean responseBean = GsonUtils.json2Bean(response.get(), BaseResponseBean.class);
                if (responseBean != null) {
                    if ("0".equals(responseBean.getStatus())) {
                        UpLoadFaceBean bean = GsonUtils.json2Bean(response.get(), UpLoadFaceBean.class);
                        if (bean != null) {
                            if (bean.getStatus().equals("0")) {
                                UpLoadFaceBean.DataBean dataBean = bean.getData();
                                if (dataBean != null) {
                                    if (dataBean.getAbpath() != null && dataBean.getRepath() != null) {
                                        // As with the face upload, only the absolute path is
                                        // handed over, and only when the relative path is present
                                        // too.
                                        view.getIdcardKnowFront(dataBean.getAbpath());
                                    }
                                }
                            }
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

    //上传身份证反面信息
    public void updateIdCardBack(Activity activity, String file) {
        bus.updateIdCardBack(activity, URLConstant.UPLOADFACEIMAGE, file, view.getUid(), new HttpListener<String>() {

            @Override
            public void onSucceed(int what, Response<String> response) {
                Logger.i("身份证反面信息:" + response.get());
                // Same two-stage parse and status check as the front-side upload.
                BaseResponseBean responseBean = GsonUtils.json2Bean(response.get(), BaseResponseBean.class);
                if (responseBean != null) {
                    if ("0".equals(responseBean.getStatus())) {
                        UpLoadFaceBean bean = GsonUtils.json2Bean(response.get(), UpLoadFaceBean.class);
                        if (bean != null) {
                            if (bean.getStatus().equals("0")) {
                                UpLoadFaceBean.DataBean dataBean = bean.getData();
                                if (dataBean != null) {
                                    if (dataBean.getAbpath() != null && dataBean.getRepath() != null) {
                                        // The back side's absolute path goes to the view under its
                                        // own callback, so front and back are kept apart.
                                        view.getIdcardKnowBack(dataBean.getAbpath());
                                    }
                                }
                            }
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

    //保存实名认证信息
    public void updateIdentityInfo(Activity activity, String faceKnowPath, String idcardKnowFront, String idcardKnowBack) {
        // Name, identity number, sex, uid, app name and blackBox are read from the view at this
        // moment, while the three image paths come from the caller.
        bus.updateIdentityInfo(activity, URLConstant.CERTIFICATION, view.getName()
                , view.getIdentityNo(), faceKnowPath, idcardKnowFront, idcardKnowBack, view.getSex(), view.getUid(), view.getAppName(), view.
                        getBlackBox(), new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Logger.i("保存实名认证:" + response.get());
                BaseResponseBean baseResponseBean = GsonUtils.json2Bean(response.get(), BaseResponseBean.class);
                if (baseResponseBean == null) {
                    return;
                }
                // Only status "126000" finishes the activity before the success toast. Any other
                // status keeps the screen open and shows the server's status message.
                if (baseResponseBean.getStatus().equals("126000")) {
                    activity.finish();
                    CusToast.showToast("信息保存成功！");
                } else {
                    CusToast.showToast(baseResponseBean.getStatusMessage());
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
