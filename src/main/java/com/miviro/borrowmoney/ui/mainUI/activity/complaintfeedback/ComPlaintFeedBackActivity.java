/*
 * Screen for filing a complaint: the user picks one of four category chips and types feedback, and
 * submit stays disabled until both are present. onClick updates the selection state and then
 * re-runs afterTextChanged, so the button state follows both chip taps and typing. On submit, the
 * presenter receives this activity as a ComplaintView and pulls the user id, the numeric type and
 * the trimmed text through getUid, getType and getContents.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.complaintfeedback;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.duduhuo.custoast.CusToast;

import com.miviro.borrowmoney.R;
import com.miviro.borrowmoney.base.BaseActivity;
import com.miviro.borrowmoney.base.BaseActivityCollector;
import com.miviro.borrowmoney.customerview.StateButton;
import com.miviro.borrowmoney.ui.mainUI.activity.complaintfeedback.presenter.ComplaintPresenter;
import com.miviro.borrowmoney.utils.SharedPreferencesUtils;

/**
 * 收款投诉
 */

public class ComPlaintFeedBackActivity extends BaseActivity implements TextWatcher, ComplaintView {
    /**
     * These are the four category chips. After any category click, exactly one of them has the
     * pressed background and the rest have the normal one.
     */
    private TextView tv_bussiness, tv_overdue, tv_withhold, tv_other;
    EditText et_feedback;
    TextView tv_current_wordnum;
    private StateButton sb_submit;
    /**
     * Selection flags: each category click sets its own flag to true and the other three to false,
     * so at most one is ever true. afterTextChanged reads them to decide whether submit is
     * enabled.
     */
    private boolean bussinessFlag = false;
    private boolean overdueFlag = false;
    private boolean withholdFlag = false;
    private boolean otherFlag = false;
    private String complaintTypeStr;
    /**
     * The presenter is built in the field initializer with this activity as its ComplaintView,
     * before onCreate runs. The views it later reads through getContents are looked up in
     * initView.
     */
    private ComplaintPresenter presenter= new ComplaintPresenter(this);
    //1：业务员问题；2：逾期罚金；3：代扣款；4：其他
    int type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData attaches listeners to the views that
        // initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_complaint);
        // The bar is tinted with the same color that afterTextChanged gives the enabled submit
        // button.
        setSystemBarColor(R.color.richtextclickcolor);
        title_bar.setBackgroundResource(R.color.richtextclickcolor);

        tv_top_title.setText(getResources().getString(R.string.collect_complaints));
        tv_right.setVisibility(View.GONE);
        iv_right.setVisibility(View.GONE);
        rl_back.setVisibility(View.VISIBLE);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        tv_bussiness = (TextView) findViewById(R.id.tv_bussiness);
        tv_overdue = (TextView) findViewById(R.id.tv_overdue);
        tv_withhold = (TextView) findViewById(R.id.tv_withhold);
        tv_other = (TextView) findViewById(R.id.tv_other);
        et_feedback = (EditText) findViewById(R.id.et_feedback);
        et_feedback.addTextChangedListener(this);
        tv_current_wordnum = (TextView) findViewById(R.id.tv_current_wordnum);
        sb_submit = (StateButton) findViewById(R.id.sb_submit);
        // Submit stays disabled until afterTextChanged sees both non-empty text and a chosen
        // category.
        sb_submit.setEnabled(false);
    }

    @Override
    protected void initData() {
        // The activity itself is the click listener for every chip and for the submit button, and
        // onClick dispatches on the view id.
        tv_bussiness.setOnClickListener(this);
        tv_overdue.setOnClickListener(this);
        tv_withhold.setOnClickListener(this);
        tv_other.setOnClickListener(this);
        sb_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //业务员问题
            case R.id.tv_bussiness:
                // type is what getType reports to the presenter. It keeps its default of 0 until a
                // chip is clicked, but submit cannot be enabled before that happens.
                type=1;
                complaintTypeStr = tv_bussiness.getText().toString().trim();
                bussinessFlag = true;
                overdueFlag = false;
                withholdFlag = false;
                otherFlag = false;
                tv_bussiness.setBackgroundResource(R.drawable.collectionpressshape);
                tv_overdue.setBackgroundResource(R.drawable.collectionnormalshape);
                tv_withhold.setBackgroundResource(R.drawable.collectionnormalshape);
                tv_other.setBackgroundResource(R.drawable.collectionnormalshape);
                break;
            // 逾期罚金
            case R.id.tv_overdue:
                type=2;
                complaintTypeStr = tv_overdue.getText().toString().trim();

                bussinessFlag = false;
                overdueFlag = true;
                withholdFlag = false;
                otherFlag = false;
                tv_bussiness.setBackgroundResource(R.drawable.collectionnormalshape);
                tv_overdue.setBackgroundResource(R.drawable.collectionpressshape);
                tv_withhold.setBackgroundResource(R.drawable.collectionnormalshape);
                tv_other.setBackgroundResource(R.drawable.collectionnormalshape);
                break;
            //代扣款
            case R.id.tv_withhold:
                type=3;
                complaintTypeStr = tv_withhold.getText().toString().trim();

                bussinessFlag = false;
                overdueFlag = false;
                withholdFlag = true;
                otherFlag = false;
                tv_bussiness.setBackgroundResource(R.drawable.collectionnormalshape);
                tv_overdue.setBackgroundResource(R.drawable.collectionnormalshape);
                tv_withhold.setBackgroundResource(R.drawable.collectionpressshape);
                tv_other.setBackgroundResource(R.drawable.collectionnormalshape);
                break;
            //其他
            case R.id.tv_other:
                type=4;
                complaintTypeStr = tv_other.getText().toString().trim();

                bussinessFlag = false;
                overdueFlag = false;
                withholdFlag = false;
                otherFlag = true;
                tv_bussiness.setBackgroundResource(R.drawable.collectionnormalshape);
                tv_overdue.setBackgroundResource(R.drawable.collectionnormalshape);
                tv_withhold.setBackgroundResource(R.drawable.collectionnormalshape);
                tv_other.setBackgroundResource(R.drawable.collectionpressshape);
                break;
            case R.id.sb_submit:
                // The thank-you toast appears right after the presenter call returns, without
                // waiting for or checking any request result.
                presenter.getComplaintInfo(this);
                CusToast.showToast("感谢您的反馈,我们将尽快处理！");
                break;
            case R.id.rl_back:
                finish();
                BaseActivityCollector.removeActivity(this);
                break;
        }
        // This runs after every click, including submit, so tapping a chip when text is already
        // present enables submit at once. For example, with "abc" typed, tapping tv_other sets
        // otherFlag and the button turns enabled.
        afterTextChanged(et_feedback.getText());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The counter shows the raw length, spaces included, while getContents trims the text. For
        // example, "  hi " counts 5 here but is sent as "hi".
        String content = et_feedback.getText().toString();
        tv_current_wordnum.setText(content.length() + "");
        int etlength = s.length();

        // Submit needs non-empty text plus a set type flag, and whitespace-only text still counts
        // as non-empty. onClick re-runs this check after a type is picked.
        if ((etlength > 0 && bussinessFlag)
                || (etlength > 0 && overdueFlag)
                || (etlength > 0 && withholdFlag)
                || (etlength > 0 && otherFlag)) {
            sb_submit.setEnabled(true);
            sb_submit.setNormalBackgroundColor(getResources().getColor(R.color.richtextclickcolor));
        } else {
            sb_submit.setEnabled(false);
            sb_submit.setNormalBackgroundColor(getResources().getColor(R.color.sloggingbg));
        }
    }

    @Override
    public String getUid() {
        // This reads the stored "userId" preference and falls back to the default passed here when
        // none is stored.
        return SharedPreferencesUtils.getString(this,"userId","");
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getContents() {
        return  et_feedback.getText().toString().trim();
    }
}
