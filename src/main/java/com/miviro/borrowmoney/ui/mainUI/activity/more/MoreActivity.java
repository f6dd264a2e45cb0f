/*
 * Settings-style screen that routes taps to the about, complaint, password and login screens, and
 * sends logout and version checks through MorePresenter. onResume reloads the stored user id and
 * pay password that the tap handlers and onPause read. When upgrade info arrives,
 * getUpdateVersionInfo builds a dialog whose button drives downLoadApk. That queues a NoHttp
 * download whose listener updates the dialog's progress bar and text and keeps the progress in
 * preferences. On finish, the listener checks the APK's signing certificates before it opens the
 * system installer.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.miviro.borrowmoney.R;
import com.miviro.borrowmoney.base.BaseActivity;
import com.miviro.borrowmoney.base.BaseActivityCollector;
import com.miviro.borrowmoney.base.BaseApplication;
import com.miviro.borrowmoney.base.URLConstant;
import com.miviro.borrowmoney.customerview.FlikerProgressBar;
import com.miviro.borrowmoney.customerview.iosdialog.CheckUpDialog;
import com.miviro.borrowmoney.ui.mainUI.activity.complaintfeedback.ComPlaintFeedBackActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.main.bean.CheckVersionBean;
import com.miviro.borrowmoney.ui.mainUI.activity.more.presenter.MorePresenter;
import com.miviro.borrowmoney.ui.mainUI.activity.settradepwd.SetTradeActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.statelogging.LoggingStateActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.updatePaypassword.UpdatePaypasswordActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.updateloginpwd.UpdateLoginPwdActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.webview.WebViewActivity;
import com.miviro.borrowmoney.utils.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.ServerError;
import com.yolanda.nohttp.error.StorageReadWriteError;
import com.yolanda.nohttp.error.StorageSpaceNotEnoughError;
import com.yolanda.nohttp.error.TimeoutError;
import com.yolanda.nohttp.error.URLError;
import com.yolanda.nohttp.error.UnKnownHostError;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;

public class MoreActivity extends BaseActivity implements MoreView {
    private TextView tv_aboutus, tv_complaints, tv_resetloginpwd, tv_resettradepwd, tv_version;
    private AutoRelativeLayout rl_version;
    private Button sb_loginout;
    private MorePresenter presenter = new MorePresenter(this);
    /**
     * Field copies refreshed in every onResume; onClick reads uid and payword from here, and
     * onPause reads payword.
     */
    String uid, payword;
    /**
     * Left null until the first upgrade offer, then reused for every later download.
     */
    private DownloadQueue downloadQueue;
    /**
     * Views of the most recent upgrade dialog; the download listener writes into whichever dialog
     * set them last.
     */
    Button statu_check;
    FlikerProgressBar mProgressBar;
    /**
     * The APK is saved at the external storage root under fileName; onFinish rebuilds this same
     * path rather than using the path the callback reports.
     */
    private String evnfilePath = Environment.getExternalStorageDirectory().getPath();
    private String fileName = "bijianhuzhu.apk";
    TextView tv_downresult;
    /**
     * Last download request, kept so downLoadApk can tell a running download from a finished or
     * absent one.
     */
    private DownloadRequest mDownloadRequest;
    /**
     * Preference key under which onProgress saves the last percentage, for onStart to fall back
     * on.
     */
    private static final String PROGRESS_KEY = "download_single_progress";
    /**
     * Set in getUpdateVersionInfo, which runs before the dialog button can start any download, so
     * the listener finds it ready.
     */
    private SharedPreferences sharedPreferences;
    String updateurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        setSystemBarColor(R.color.richtextclickcolor);
        title_bar.setBackgroundResource(R.color.richtextclickcolor);
        tv_top_title.setText(getResources().getString(R.string.more));
        tv_right.setVisibility(View.GONE);
        iv_right.setVisibility(View.GONE);
        rl_back.setVisibility(View.VISIBLE);
        initView();
        initData();
   // This local shadows the field and only picks the button label; the field itself is filled in
   // onResume. An empty stored id counts as logged out.
   String uid=SharedPreferencesUtils.getString(this,"userId","");
        if(TextUtils.isEmpty(uid)){//登录退出的标记位
          sb_loginout.setText("立即登录");
        }else {
            sb_loginout.setText("退出登录");
        }
    }

    @Override
    protected void initView() {
        tv_aboutus = (TextView) findViewById(R.id.tv_aboutus);
        tv_complaints = (TextView) findViewById(R.id.tv_complaints);
        tv_resetloginpwd = (TextView) findViewById(R.id.tv_resetloginpwd);
        tv_resettradepwd = (TextView) findViewById(R.id.tv_resettradepwd);
        rl_version = (AutoRelativeLayout) findViewById(R.id.rl_version);
        tv_version = (TextView) findViewById(R.id.tv_version);
        sb_loginout = (Button) findViewById(R.id.sb_loginout);
    }

    @Override
    protected void initData() {
        tv_aboutus.setOnClickListener(this);
        tv_complaints.setOnClickListener(this);
        tv_resetloginpwd.setOnClickListener(this);
        tv_resettradepwd.setOnClickListener(this);
        rl_version.setOnClickListener(this);
        sb_loginout.setOnClickListener(this);
        tv_version.setText("v" + BaseApplication.getVersion());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_aboutus:
                MobclickAgent.onEvent(this,"aboutus");
                Intent aboutUsIntent = new Intent(this, WebViewActivity.class);
                aboutUsIntent.putExtra("url", URLConstant.ABOUTUS);
                aboutUsIntent.putExtra("title", "关于我们");
                startActivity(aboutUsIntent);
                break;
            case R.id.tv_complaints:
                MobclickAgent.onEvent(this,"complaintfeed");
                 // Reads the field set in onResume, which the Android lifecycle runs before any
                 // tap is delivered.
                 if(TextUtils.isEmpty(uid)){
                     jumpActivity(LoggingStateActivity.class,null,false);
                 }else {
                     jumpActivity(ComPlaintFeedBackActivity.class, null, false);

                 }
                break;
            case R.id.tv_resetloginpwd:
                MobclickAgent.onEvent(this,"changepwd");
                if(TextUtils.isEmpty(uid)){
                    jumpActivity(LoggingStateActivity.class,null,false);
                }else {
                    jumpActivity(UpdateLoginPwdActivity.class, null, false);

                }
                break;
            case R.id.tv_resettradepwd:
                MobclickAgent.onEvent(this,"changetradepwd");
                if(TextUtils.isEmpty(uid)){
                jumpActivity(LoggingStateActivity.class,null,false);
                }else {
                    // An empty stored pay password leads to setting one first; otherwise the user
                    // goes to the screen for changing it.
                    if(payword.equals("")){
                        jumpActivity(SetTradeActivity.class,null,false);
                    }else {
                        jumpActivity(UpdatePaypasswordActivity.class,null,false);
                    }
                }
                break;
            case R.id.rl_version:
                // Starts a version check through the presenter; nothing here waits for its result.
                presenter.checkVersionInfo(this);
                break;
            case R.id.sb_loginout:
                MobclickAgent.onEvent(this,"loginout");
                // Re-read at tap time. Logged-out users go to login, with true passed to
                // jumpActivity; logged-in users are logged out through the presenter.
                String uid= SharedPreferencesUtils.getString(this,"userId","");
                if(TextUtils.isEmpty(uid)){
                    jumpActivity(LoggingStateActivity.class,null,true);
                }else {
                    presenter.loginOut(this);
                }
                break;
            case R.id.rl_back:
                finish();
                // Besides finishing, the activity is dropped from the shared
                // BaseActivityCollector.
                BaseActivityCollector.removeActivity(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause always follows onResume, so payword has been loaded by then; the label shows
        // whether a pay password is stored.
        if (payword.equals("")) {
            tv_resettradepwd.setText(R.string.settradepwd);
        } else {
            tv_resettradepwd.setText(R.string.resettradepwd);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloading here keeps the tap handlers in step with login or password changes made in
        // screens opened from this one.
        uid= SharedPreferencesUtils.getString(this,"userId","");
        payword= SharedPreferencesUtils.getString(this,"paypassword","");
        if (payword.equals("")) {
            tv_resettradepwd.setText(R.string.settradepwd);
        } else {
            tv_resettradepwd.setText(R.string.resettradepwd);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public void jumpToLogin() {
        jumpActivity(LoggingStateActivity.class, null, true);
    }

    @Override
    public int getVersionCode() {
        return BaseApplication.getVersionCode();
    }

    @Override
    public void getUpdateVersionInfo(CheckVersionBean.DataBean.ClientUpgradeBean bean) {
        // One queue with two worker threads, made when upgrade info first arrives and kept for later taps.
        if (downloadQueue == null) downloadQueue = NoHttp.newDownloadQueue(2);
        // The "config" preferences file holds the saved download progress.
        sharedPreferences = getApplicationContext().getSharedPreferences("config", Activity.MODE_PRIVATE);
        updateurl = bean.getAndroidUrl();
        // Returns early when the update code is 0 and not above the installed version code; any
        // other value continues.
        if (bean.getUpdateCode() != 0 || bean.getUpdateCode() > BaseApplication.getVersionCode()) {


        } else {
            return;
        }
        // The dialog appears only for a nonzero code strictly above the installed one. With
        // version 5 installed, code 7 shows it, while code 5 passes the check above but shows
        // nothing.
        if (bean.getUpdateCode() != 0 && bean.getUpdateCode() > BaseApplication.getVersionCode()) {
            final CheckUpDialog dialog = new CheckUpDialog(this, R.style.MyDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.activity_appcheck_dialog);

            TextView upgrade_version_title = (TextView) dialog.findViewById(R.id.upgrade_version_title);
            upgrade_version_title.setText("发现新版本 (v" + bean.getUpdateCode() + ")");
            TextView upgrade_version_content = (TextView) dialog.findViewById(R.id.upgrade_version_content);
            upgrade_version_content.setMovementMethod(ScrollingMovementMethod.getInstance());
            // The description is unescaped, so sequences such as \n from the server become real
            // line breaks; the text view scrolls for long notes.
            upgrade_version_content.setText(StringEscapeUtils.unescapeJava(bean.getUpdateDesc()));
            statu_check = (Button) dialog.findViewById(R.id.statu_check);
            mProgressBar = (FlikerProgressBar) dialog.findViewById(R.id.progress_bar);
            tv_downresult = (TextView) dialog.findViewById(R.id.tv_downresult);
            // Each tap reveals the progress bar and toggles the download through downLoadApk.
            statu_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    downLoadApk();

                }
            });

            // Update type "2" makes the dialog impossible to dismiss with back or an outside
            // touch; every other value allows it.
            if ("2".equals(bean.getUpdateType())) {
                dialog.setCancelable(false);
            } else {
                dialog.setCancelable(true);
            }

            dialog.show();
        }
    }

    /**
     * Accepts an APK only if its package name equals this app's and its signing certificates match
     * the installed app's exactly, compared as sets so order and repeats don't matter. Missing
     * archive info, no signatures, an empty signature list or any exception during lookup yields
     * false.
     */
    private boolean isSignedAsThisApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && archive.signatures.length > 0
                    && new HashSet<>(Arrays.asList(archive.signatures)).equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Toggles the download. A started, unfinished request is cancelled; a missing or finished one
     * is replaced by a new request for updateurl; a request that is queued but not yet started is
     * left alone.
     */
    private void downLoadApk() {
        if (mDownloadRequest != null && mDownloadRequest.isStarted() && !mDownloadRequest.isFinished()) {
            mDownloadRequest.cancel();
        } else if (mDownloadRequest == null || mDownloadRequest.isFinished()) {
            mDownloadRequest = NoHttp.createDownloadRequest(updateurl, evnfilePath, fileName, true, true);
            // Queued with what value 0, which none of the listener callbacks inspect.
            downloadQueue.add(0, mDownloadRequest, downloadListener);
        }
    }

    /**
     * Callbacks for the upgrade download; each one drives the views of the dialog built last.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onStart(int what, boolean isResume, long beforeLength, Headers headers, long allCount) {
            // Starts from the last saved percentage. When the total is known, it is replaced by
            // the share already on disk: 2,500,000 of 10,000,000 bytes gives 25. Multiplying
            // before dividing keeps the long arithmetic from truncating to 0.
            int progress = sharedPreferences.getInt(PROGRESS_KEY, 0);
            if (allCount != 0) {
                progress = (int) (beforeLength * 100 / allCount);
                mProgressBar.setProgress(progress);
            }
            updateProgress(progress);
            // The button stays disabled until an error, a cancellation or a rejected APK enables
            // it again.
            statu_check.setEnabled(false);
        }

        @Override
        public void onDownloadError(int what, Exception exception) {
            Logger.e(exception);
            statu_check.setText(R.string.download_status_again_download);
            statu_check.setEnabled(true);
            String message = getString(R.string.download_error);
            String messageContent;
            // Each listed NoHttp error type picks its own detail text and anything else gets the
            // generic one; the detail is then formatted into the download_error template.
            if (exception instanceof ServerError) {
                messageContent = getString(R.string.download_error_server);
            } else if (exception instanceof NetworkError) {
                messageContent = getString(R.string.download_error_network);
            } else if (exception instanceof StorageReadWriteError) {
                messageContent = getString(R.string.download_error_storage);
            } else if (exception instanceof StorageSpaceNotEnoughError) {
                messageContent = getString(R.string.download_error_space);
            } else if (exception instanceof TimeoutError) {
                messageContent = getString(R.string.download_error_timeout);
            } else if (exception instanceof UnKnownHostError) {
                messageContent = getString(R.string.download_error_un_know_host);
            } else if (exception instanceof URLError) {
                messageContent = getString(R.string.download_error_url);
            } else {
                messageContent = getString(R.string.download_error_un);
            }
            message = String.format(Locale.getDefault(), message, messageContent);
            tv_downresult.setText(message);
        }

        @Override
        public void onProgress(int what, int progress, long fileCount) {
            updateProgress(progress);
            mProgressBar.setProgress(progress);
            // Saved on every step, so a later onStart without a known total can show the last
            // value.
            sharedPreferences.edit().putInt(PROGRESS_KEY, progress).apply();
        }

        @Override
        public void onFinish(int what, String filePath) {
            Logger.d("Download finish, file path: " + filePath);
            Toast.makeText(MoreActivity.this, getText(R.string.download_status_finish), Toast.LENGTH_SHORT).show();
            tv_downresult.setText(R.string.download_status_finish);
            // Checks the fixed target path; if nothing is there, only the finish toast and text
            // remain.
            File apkfile = new File(evnfilePath, fileName);
            Log.i("apkfile", "-------" + apkfile);
            // A file that fails the signature check is deleted and the button re-enabled for
            // another download, so only a matching APK reaches the installer.
            if (apkfile.exists() && !isSignedAsThisApp(apkfile)) {
                apkfile.delete();
                statu_check.setText(R.string.download_status_again_download);
                statu_check.setEnabled(true);
                return;
            }
            if (apkfile.exists()) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // The NEW_TASK flag lets the installer start in its own task; any failure to
                    // launch it is only printed.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                            "application/vnd.android.package-archive");
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onCancel(int what) {
            tv_downresult.setText(R.string.download_status_be_pause);
            // After a pause the button offers to resume, and the next tap goes through downLoadApk
            // again.
            statu_check.setText(R.string.download_status_resume);
            statu_check.setEnabled(true);
        }

        // Formats the percentage into the download_progress template, so 25 becomes "25%".
        private void updateProgress(int progress) {
            String sProgress = getString(R.string.download_progress);
            sProgress = String.format(Locale.getDefault(), sProgress, progress + "%");
            tv_downresult.setText(sProgress);
        }
    };
}
