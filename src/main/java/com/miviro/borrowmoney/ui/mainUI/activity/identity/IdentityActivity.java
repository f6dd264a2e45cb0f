/*
 * Collects identity data for certification. onCreate wires the views and asks the presenter for
 * what the server already holds; the reply comes back through getIndentityInfo and fills the name,
 * number, sex and the three stored picture paths. Tapping the ID-card row or the face row opens an
 * SDK screen for a result. onActivityResult then uploads the new pictures through the presenter,
 * which reports the stored paths back through getIdcardKnowFront, getIdcardKnowBack and
 * getFaceKnowPath. Submit goes through only when all three paths are set, and it passes them to
 * updateIdentityInfo.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.identity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.duduhuo.custoast.CusToast;

import com.miviro.borrowmoney.R;
import com.miviro.borrowmoney.base.BaseActivity;
import com.miviro.borrowmoney.customerview.StateButton;
import com.miviro.borrowmoney.ui.mainUI.activity.identity.bean.IdentityBean;
import com.miviro.borrowmoney.ui.mainUI.activity.identity.presenter.IdentityPresenter;
import com.miviro.borrowmoney.utils.SharedPreferencesUtils;
import com.torrenex.view.living.LivingActivity;
import com.torrenex.view.ocr.OcrScanActivity;
import com.torrenex.view.ocr.OcrSfzBean;

import java.io.File;
import java.util.HashMap;

/**
 * Identity verification, started from the web page (WebPolicyTool.jumpToIdentity): the ID card
 * is read by the SDK's OcrScanActivity, the face by its LivingActivity; the pictures are uploaded
 * and the certification is sent with their paths.
 */
public class IdentityActivity extends BaseActivity implements IdentityView {

    /**
     * Request codes that tell the two SDK results apart in onActivityResult.
     */
    private static final int REQUEST_OCR = 1;
    private static final int REQUEST_LIVING = 2;
    private View al_idcard, al_face;
    private TextView tv_idcard, tv_name, tv_identityno, tv_sex, tv_face;
    private StateButton sb_submit;
    private IdentityPresenter presenter = new IdentityPresenter(this);
    /**
     * Shown on screen and read back through the view getters; filled from the server, or
     * overwritten by a later ID-card scan.
     */
    private String name, identityNo, sex;
    /**
     * Paths reported by the presenter; null means that step is not done yet, and submit checks all
     * three.
     */
    private String faceKnowPath, idcardKnowFront, idcardKnowBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity);
        setSystemBarColor(R.color.richtextclickcolor);
        title_bar.setBackgroundResource(R.color.richtextclickcolor);
        tv_top_title.setText(getResources().getString(R.string.identity_title));
        tv_right.setVisibility(View.GONE);
        iv_right.setVisibility(View.GONE);
        initView();
        initData();
        // Called after initView, because the reply fills views found there.
        presenter.getIdentityInfo(this);
    }

    @Override
    protected void initView() {
        al_idcard = findViewById(R.id.al_idcard);
        al_face = findViewById(R.id.al_face);
        tv_idcard = (TextView) findViewById(R.id.tv_idcard);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_identityno = (TextView) findViewById(R.id.tv_identityno);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_face = (TextView) findViewById(R.id.tv_face);
        sb_submit = (StateButton) findViewById(R.id.sb_submit);
    }

    @Override
    protected void initData() {
        al_idcard.setOnClickListener(this);
        al_face.setOnClickListener(this);
        sb_submit.setOnClickListener(this);
    }

    /** The settings both SDK screens take: the app's app_info and a folder in the app's files. */
    private HashMap<String, String> sdkParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("app_info", getString(R.string.sdk_app_info));
        // Both SDK screens get the same "identity" folder inside the app's private files
        // directory.
        params.put("save_path", new File(getFilesDir(), "identity").getAbsolutePath());
        return params;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.al_idcard:
                HashMap<String, String> params = sdkParams();
                // Only the ID-card scan adds a scan type, and "ALL" is passed to the SDK exactly
                // as given.
                params.put(OcrScanActivity.REQ_SCAN_TYPE, "ALL");
                startActivityForResult(OcrScanActivity.createIntent(this, params), REQUEST_OCR);
                break;
            case R.id.al_face:
                startActivityForResult(LivingActivity.createIntent(this, sdkParams(), null), REQUEST_LIVING);
                break;
            case R.id.sb_submit:
                // Both card sides are checked before the face, so a user missing everything first
                // sees the card message.
                if (idcardKnowFront == null || idcardKnowBack == null) {
                    CusToast.showToast("请先扫描身份证正反面！");
                } else if (faceKnowPath == null) {
                    CusToast.showToast("请先完成人脸识别！");
                } else {
                    presenter.updateIdentityInfo(this, faceKnowPath, idcardKnowFront, idcardKnowBack);
                }
                break;
            case R.id.rl_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both SDK screens answer "code" (0 on success) and "mess"; leaving them sets no result.
        if (data == null) {
            return;
        }
        // The LivingActivity keys are read for both screens; any code other than 0, including -1
        // when the key is absent, shows the message and updates nothing.
        if (data.getIntExtra(LivingActivity.RES_CODE, -1) != 0) {
            CusToast.showToast(data.getStringExtra(LivingActivity.RES_MESS));
        } else if (requestCode == REQUEST_OCR) {
            // The scan returns text fields and two image paths; the text is shown at once, and
            // each image is uploaded separately and reports its own path back.
            OcrSfzBean bean = data.getParcelableExtra(OcrScanActivity.RES_BEAN);
            name = bean.name;
            identityNo = bean.idno;
            sex = bean.gender;
            showIdentity();
            presenter.updateIdCardFront(this, bean.frontPath);
            presenter.updateIdCardBack(this, bean.backPath);
        } else if (requestCode == REQUEST_LIVING) {
            // Uploads the face picture's local path; the stored path comes back later through
            // getFaceKnowPath.
            presenter.updateFaceImag(this, data.getStringExtra(LivingActivity.RES_PATH));
        }
    }

    private void showIdentity() {
        tv_name.setText(name);
        tv_identityno.setText(identityNo);
        tv_sex.setText(sex);
    }

    @Override
    public String getUid() {
        return SharedPreferencesUtils.getString(this, "userId", "");
    }

    @Override
    public void getIndentityInfo(IdentityBean.DataBean dataBean) {
        name = dataBean.getName();
        identityNo = dataBean.getIdentityNo();
        sex = dataBean.getSex();
        showIdentity();
        getIdcardKnowFront(dataBean.getIdcardKnowFront());
        getIdcardKnowBack(dataBean.getIdcardKnowBack());
        getFaceKnowPath(dataBean.getFaceKnow());
    }

    @Override
    public void getFaceKnowPath(String faceKnowPath) {
        this.faceKnowPath = faceKnowPath;
        // The label only ever changes to done; a null path leaves it as it was, although submit
        // still rejects the null.
        if (faceKnowPath != null) {
            tv_face.setText(R.string.identity_done);
        }
    }

    @Override
    public void getIdcardKnowFront(String idcardKnowFront) {
        this.idcardKnowFront = idcardKnowFront;
        showIdcardDone();
    }

    @Override
    public void getIdcardKnowBack(String idcardKnowBack) {
        this.idcardKnowBack = idcardKnowBack;
        showIdcardDone();
    }

    private void showIdcardDone() {
        // Both sides are needed, so after only the front path arrives the label stays unchanged
        // until the back path is set.
        if (idcardKnowFront != null && idcardKnowBack != null) {
            tv_idcard.setText(R.string.identity_done);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getIdentityNo() {
        return identityNo;
    }

    @Override
    public String getSex() {
        return sex;
    }

    @Override
    public String getAppName() {
        return getString(R.string.app_name);
    }

    @Override
    public String getBlackBox() {
        // No anti-fraud SDK is in the project, so no device fingerprint is sent.
        return "";
    }
}
