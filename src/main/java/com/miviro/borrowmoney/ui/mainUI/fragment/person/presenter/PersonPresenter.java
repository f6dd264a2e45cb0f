/*
 * Drives the profile screen's network calls: it reads the user id from the PersonView, sends
 * requests through a PersonInfoBusImpl created in the constructor, and turns JSON replies into
 * beans with GsonUtils. Uploading a header image is a two-step chain, where a successful file
 * upload triggers updateFaceImage with the returned relative path to save it as the user's face.
 * Loaded profile data goes back to the view through showMyInfo; failures and bad-network callbacks
 * do nothing.
 */
package com.miviro.borrowmoney.ui.mainUI.fragment.person.presenter;

import android.app.Activity;

import com.miviro.borrowmoney.base.BaseResponseBean;
import com.miviro.borrowmoney.base.URLConstant;
import com.miviro.borrowmoney.nohttputils.HttpListener;
import com.miviro.borrowmoney.ui.mainUI.fragment.person.PersonView;
import com.miviro.borrowmoney.ui.mainUI.fragment.person.bean.PersonBean;
import com.miviro.borrowmoney.ui.mainUI.fragment.person.bean.UpLoadFaceBean;
import com.miviro.borrowmoney.ui.mainUI.fragment.person.bus.PersonInfoBus;
import com.miviro.borrowmoney.ui.mainUI.fragment.person.bus.PersonInfoBusImpl;
import com.miviro.borrowmoney.utils.GsonUtils;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.rest.Response;

public class PersonPresenter {
    private PersonInfoBus bus;
    private PersonView view;

    public PersonPresenter(PersonView view) {
        this.view = view;
        bus = new PersonInfoBusImpl();
    }

    /**
     * file is passed through to the upload request; the outcome of the whole chain is never
     * reported to the view.
     */
    public void upLoadHeaderInfo(final Activity activity, String file) {
        bus.updateHeader(activity, URLConstant.UPLOADFILECOMPRESSSERVLET, file, view.getUid(), new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Logger.i("图片上传接口信息:" + response.get());

                UpLoadFaceBean bean = GsonUtils.json2Bean(response.get(), UpLoadFaceBean.class);
                // Status "0" marks a successful upload here, whereas the profile request uses
                // "126000".
                if (bean != null && bean.getStatus().equals("0")) {
                    UpLoadFaceBean.DataBean dataBean = bean.getData();
                    // Both paths must be present, though only repath is forwarded to the save
                    // request.
                    if (dataBean != null && dataBean.getAbpath() != null && dataBean.getRepath() != null) {
                        updateFaceImage(activity, dataBean.getRepath());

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

    public void getMyInfo(final Activity activity) {
        bus.getMyInfo(activity, URLConstant.MYINFO, view.getUid(), new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Logger.i("我的信息:" + response.get());

                // The reply is parsed twice: first as BaseResponseBean to check status 126000,
                // then as PersonBean for the data, which must also be non-null before the view is
                // updated.
                BaseResponseBean responseBean = GsonUtils.json2Bean(response.get(), BaseResponseBean.class);
                if (responseBean != null && "126000".equals(responseBean.getStatus())) {
                    PersonBean bean = GsonUtils.json2Bean(response.get(), PersonBean.class);
                    if (bean != null && bean.getStatus().equals("126000") && bean.getData() != null) {
                        view.showMyInfo(bean.getData());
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
     * Also called from the upload chain; a success response is only logged and nothing is shown to
     * the view.
     */
    public void updateFaceImage(Activity activity, String iconpath) {
        bus.updateFaceImage(activity, URLConstant.UPDATEFACEIMAGE, view.getUid(), iconpath, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Logger.i("更换头像接口-保存到服务器:" + response.get());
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
