/*
 * Shows a feedback form. As the user types, the TextWatcher callbacks keep a character-count label
 * and the enabled state and color of the submit button in step with the text. Submitting asks
 * FeedBackPresenter to send the feedback. The presenter pulls the uid, a fixed type and the
 * trimmed text back through the FeedBackView methods implemented here. The presenter closes this
 * screen only when the server reports success.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.feedback;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.duduhuo.custoast.CusToast;

import com.miviro.borrowmoney.R;
import com.miviro.borrowmoney.base.BaseActivity;
import com.miviro.borrowmoney.customerview.StateButton;
import com.miviro.borrowmoney.ui.mainUI.activity.feedback.presenter.FeedBackPresenter;
import com.miviro.borrowmoney.utils.SharedPreferencesUtils;

public class FeedBackActivity extends BaseActivity implements TextWatcher,FeedBackView {
   EditText et_feedback;
   TextView tv_current_wordnum;
    private StateButton sb_submit;
    /**
     * Created during field initialization with this activity as its view. The views are only read
     * later, when submit is pressed, so nothing is touched before onCreate.
     */
    private FeedBackPresenter presenter = new FeedBackPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setSystemBarColor(R.color.richtextclickcolor);
        title_bar.setBackgroundResource(R.color.richtextclickcolor);

        tv_top_title.setText(getResources().getString(R.string.feedback));
        tv_right.setVisibility(View.GONE);
        iv_right.setVisibility(View.GONE);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        et_feedback = (EditText) findViewById(R.id.et_feedback);
        et_feedback.addTextChangedListener(this);
        tv_current_wordnum = (TextView) findViewById(R.id.tv_current_wordnum);

        sb_submit = (StateButton) findViewById(R.id.sb_submit);
        // Starts disabled; afterTextChanged enables it once any text is entered.
        sb_submit.setEnabled(false);

    }

    @Override
    protected void initData() {
        // Clicks are routed to this activity's onClick.
        sb_submit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
            switch (v.getId()){
                case R.id.sb_submit:
                    presenter.getFeedBackInfo(this);
                    // The thank-you toast is shown as soon as the request is started, regardless
                    // of the server's reply.
                    CusToast.showToast("感谢您的反馈");
                    break;
                default:
                    break;
            }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String content = et_feedback.getText().toString();
        // Counts the untrimmed text, so "  hi" shows 4 while getContents sends "hi".
        tv_current_wordnum.setText(content.length()+"");

        // Any non-empty text enables the button, including text of only spaces, which getContents
        // turns into an empty string.
        if (s.length() > 0) {
            sb_submit.setEnabled(true);
            sb_submit.setNormalBackgroundColor(getResources().getColor(R.color.richtextclickcolor));
        } else {
            sb_submit.setEnabled(false);
            sb_submit.setNormalBackgroundColor(getResources().getColor(R.color.sloggingbg));
        }
    }

    @Override
    public String getUid() {
        // Falls back to an empty string when no userId has been saved.
        return SharedPreferencesUtils.getString(this, "userId", "");
    }

    @Override
    public int getType() {
        // Always reports 5 as the feedback type sent to the server.
        return 5;
    }

    @Override
    public String getContents() {
        // Leading and trailing whitespace is removed before sending.
        return et_feedback.getText().toString().trim();
    }
}
