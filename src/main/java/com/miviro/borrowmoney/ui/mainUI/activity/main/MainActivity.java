/*
 * Hosts three bottom tabs (borrow, repay, person) as fragments in one container. It switches tabs
 * by hiding every known fragment and showing the chosen one, and restyles the title bar, status
 * bar colour and right-hand views for each tab. On create it also starts a version check. When the
 * check reports a newer update code, an upgrade dialog appears; its button starts or cancels an
 * APK download to external storage, reports progress into the dialog, and opens the system
 * installer once the file exists. The current tab index lives in mCurrentSelectIndex and is
 * carried across saved instance state.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miviro.borrowmoney.R;
import com.miviro.borrowmoney.base.BaseApplication;
import com.miviro.borrowmoney.base.BaseFragmentActivity;
import com.miviro.borrowmoney.base.URLConstant;
import com.miviro.borrowmoney.customerview.FlikerProgressBar;
import com.miviro.borrowmoney.customerview.RichText;
import com.miviro.borrowmoney.customerview.iosdialog.CheckUpDialog;
import com.miviro.borrowmoney.ui.mainUI.activity.main.bean.CheckVersionBean;
import com.miviro.borrowmoney.ui.mainUI.activity.main.presenter.CheckVersionPresenter;
import com.miviro.borrowmoney.ui.mainUI.activity.statelogging.LoggingStateActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.webview.WebViewActivity;
import com.miviro.borrowmoney.ui.mainUI.fragment.borrow.BorrowFragment;
import com.miviro.borrowmoney.ui.mainUI.fragment.person.PersonFragment;
import com.miviro.borrowmoney.ui.mainUI.fragment.repay.RepayFragment;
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
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.File;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;

public class MainActivity extends BaseFragmentActivity implements MainView, View.OnClickListener {
    /**
     * Index last passed to selectTab; saved under CACHE_SELECT_INDEX in onSaveInstanceState.
     */
    public int mCurrentSelectIndex = 0;
    /**
     * Read as an int intent extra in onRestart; an absent extra or -1 leaves the tab unchanged.
     */
    public static final String SELECT_INDEX = "selectIndex";//当所在页面车不在当前界面时的一个选择
    /**
     * Bundle key written in onSaveInstanceState and read back in onCreate and
     * onRestoreInstanceState.
     */
    public static final String CACHE_SELECT_INDEX = "cacheSelectIndex";//当所在页面车不在当前界面时的一个选择
    /**
     * These three values are the only cases in selectTab. Any other index hides every fragment and
     * shows none.
     */
    public static final int INDEX_BORROW = 0;
    public static final int INDEX_REPAY = 1;
    public static final int INDEX_PERSON = 2;
    private RichText rt_borrow, rt_repay, rt_person;
    private AutoFrameLayout auto_content;
    private ImageView imgbtn_left;
    private TextView tv_top_title, tv_right;
    private ImageView iv_right;
    private AutoRelativeLayout title_bar;
    /**
     * Fragment references are refreshed in selectTab from the fragment manager by tag, or created
     * there. hideFragment skips the null ones, so tabs never opened cost nothing.
     */
    private Fragment borrowFragment;
    private Fragment repayFragment;
    private Fragment personFragment;
    /**
     * Built at field initialisation with this activity, before onCreate runs.
     */
    private CheckVersionPresenter presenter = new CheckVersionPresenter(this);
    // 下载时候的需要的一些Key
    private static final String PROGRESS_KEY = "download_single_progress";
    /**
     * Both this and downloadQueue are assigned only in getUpdateVersionInfo. The download listener
     * and downLoadApk rely on them, and a download can only be started from that dialog.
     */
    private SharedPreferences sharedPreferences;
    private DownloadQueue downloadQueue;
    /**
     * The APK is written as fileName directly under the external storage root. onFinish rebuilds
     * the same path to locate it.
     */
    private String evnfilePath = Environment.getExternalStorageDirectory().getPath();//存储地址
    private String fileName = "bijianhuzhu.apk";
    Button statu_check;
    private DownloadRequest mDownloadRequest;
    /**
     * Download URL taken from the upgrade bean in getUpdateVersionInfo.
     */
    String updateurl;
    //是否点击过查看消息
    boolean rightclick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        // initViews already selects the borrow tab, so a tab is showing even if none of the
        // branches below select one.
        initViews();
        setSystemBarColor(R.color.topbgcolor);
        title_bar.setBackgroundResource(R.color.topbgcolor);
        // With an intent present, only a non-empty "toindex" extra re-selects the borrow tab.
        // Otherwise the borrow tab from initViews stays, and a saved index is reapplied later by
        // onRestoreInstanceState.
        if (getIntent() != null) {
            String webback = getIntent().getStringExtra("toindex");
            if (!TextUtils.isEmpty(webback)) {
                selectTab(INDEX_BORROW);
            }
        } else {
            if (savedInstanceState != null) {
                mCurrentSelectIndex = savedInstanceState.getInt(CACHE_SELECT_INDEX, 0);
            } else {
                mCurrentSelectIndex = 0;
            }
            selectTab(mCurrentSelectIndex);
        }
        BaseApplication.getDeviceInfo(context);
        //友盟调式
        MobclickAgent.setDebugMode(true);

        // The check's outcome is handled in getUpdateVersionInfo, which decides whether the
        // upgrade dialog appears.
        presenter.checkVersionInfo(MainActivity.this);
    }

    /**
     * Looks up the views, hides the left button and the right text, and registers this activity as
     * click listener for the three tabs and both right-hand views. It ends by selecting the borrow
     * tab, so it must run after setContentView.
     */
    @Override
    public void initViews() {

        imgbtn_left = (ImageView) findViewById(R.id.imgbtn_left);
        imgbtn_left.setVisibility(View.GONE);
        title_bar = (AutoRelativeLayout) findViewById(R.id.title_bar);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);


        auto_content = (AutoFrameLayout) findViewById(R.id.auto_content);
        rt_borrow = (RichText) findViewById(R.id.rt_borrow);
        rt_borrow.setOnClickListener(this);
        rt_repay = (RichText) findViewById(R.id.rt_repay);
        rt_repay.setOnClickListener(this);
        rt_person = (RichText) findViewById(R.id.rt_person);
        rt_person.setOnClickListener(this);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setOnClickListener(this);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setVisibility(View.INVISIBLE);
        tv_right.setOnClickListener(this);
        selectTab(INDEX_BORROW);
    }

    /**
     * Shows the tab at postion. All known fragments are hidden, then the chosen one is found by
     * its class simple name or created and added, then shown, and the title bar, status bar colour
     * and right-hand views are set for it. Example: a first call with INDEX_REPAY finds no
     * "RepayFragment" tag, adds a new RepayFragment, shows it, titles the bar with the repay
     * string and shows the help text on the right.
     */
    @Override
    public void selectTab(int postion) {
        Logger.w("页面进行切换了");
        mCurrentSelectIndex = postion;
        FragmentManager fm = getSupportFragmentManager();
        // Runs transactions committed earlier but not yet executed. Without this, a fragment just
        // added would not be found by tag and a second copy would be added.
        fm.executePendingTransactions();
        FragmentTransaction transaction = fm.beginTransaction();
        hideFragment(transaction);
        switch (postion) {
            case INDEX_BORROW:
                // Looking up by tag recovers fragments the manager still holds after the activity
                // is recreated, when these fields start out null.
                borrowFragment = fm.findFragmentByTag(BorrowFragment.class.getSimpleName());
                if (borrowFragment == null) {
                    borrowFragment = new BorrowFragment();
                    transaction.add(R.id.auto_content, borrowFragment, BorrowFragment.class.getSimpleName());
                }
                transaction.show(borrowFragment);
                title_bar.setVisibility(View.VISIBLE);
                // The borrow and person tabs show the message icon in read or unread form
                // depending on rightclick; the repay tab hides it.
                if (rightclick) {
                    iv_right.setBackgroundResource(R.drawable.message_read);
                } else {
                    iv_right.setBackgroundResource(R.drawable.message);
                }


                iv_right.setOnClickListener(this);
                iv_right.setVisibility(View.VISIBLE);
                setSystemBarColor(R.color.topbgcolor);
                title_bar.setBackgroundResource(R.color.topbgcolor);
                tv_top_title.setText(getResources().getString(R.string.borrow));
                tv_right.setVisibility(View.INVISIBLE);
                // Only the chosen tab is highlighted here. The others return to normal only when
                // onClick calls resetBottomStatus first.
                rt_borrow.setImageViewBackground(R.drawable.borrowonclick, getResources().getString(R.string.borrow));
                rt_borrow.setTextColor(getResources().getColor(R.color.richtextclickcolor));
                break;
            case INDEX_REPAY:
                repayFragment = fm.findFragmentByTag(RepayFragment.class.getSimpleName());
                if (repayFragment == null) {
                    repayFragment = new RepayFragment();
                    transaction.add(R.id.auto_content, repayFragment, RepayFragment.class.getSimpleName());
                }
                transaction.show(repayFragment);

                title_bar.setVisibility(View.VISIBLE);
                iv_right.setVisibility(View.GONE);
                tv_top_title.setText(getResources().getString(R.string.repay));
                setSystemBarColor(R.color.richtextclickcolor);
                title_bar.setBackgroundResource(R.color.richtextclickcolor);
                rt_repay.setImageViewBackground(R.drawable.repayonclick, getResources().getString(R.string.repay));
                rt_repay.setTextColor(getResources().getColor(R.color.richtextclickcolor));
                // On the repay tab the right-hand text becomes a help link, handled by the
                // tv_right case in onClick.
                tv_right.setVisibility(View.VISIBLE);
                tv_right.setOnClickListener(this);
                //帮助
                tv_right.setText(getResources().getString(R.string.help));
                break;
            case INDEX_PERSON:
                personFragment = fm.findFragmentByTag(PersonFragment.class.getSimpleName());
                if (personFragment == null) {
                    personFragment = new PersonFragment();
                    transaction.add(R.id.auto_content, personFragment, PersonFragment.class.getSimpleName());
                }
                transaction.show(personFragment);
                title_bar.setVisibility(View.VISIBLE);
                if (rightclick) {
                    iv_right.setBackgroundResource(R.drawable.message_read);
                } else {
                    iv_right.setBackgroundResource(R.drawable.message);

                }

                iv_right.setVisibility(View.VISIBLE);
                iv_right.setOnClickListener(this);
                setSystemBarColor(R.color.richtextclickcolor);
                title_bar.setBackgroundResource(R.color.richtextclickcolor);
                tv_top_title.setText(getResources().getString(R.string.person));
                rt_person.setImageViewBackground(R.drawable.personclick, getResources().getString(R.string.person));
                rt_person.setTextColor(getResources().getColor(R.color.richtextclickcolor));
                tv_right.setVisibility(View.INVISIBLE);
                break;
        }
        // The commit is asynchronous; the next selectTab's executePendingTransactions runs it if
        // it is still pending.
        transaction.commit();
    }

    @Override
    public int getVersionCode() {
        // Installed version code, compared with the server's update code in getUpdateVersionInfo.
        return BaseApplication.getVersionCode();
    }

    /**
     * Prepares a two-thread download queue and the "config" preferences, keeps the download URL,
     * and shows the upgrade dialog when the update is newer. The dialog's title, scrollable
     * description and button are filled from the bean. updateType "2" makes it non-cancelable, so
     * back presses and outside touches do not dismiss it.
     */
    @Override
    public void getUpdateVersionInfo(CheckVersionBean.DataBean.ClientUpgradeBean bean) {
        // 实例化下载队列
        downloadQueue = NoHttp.newDownloadQueue(2);//这里设置下载队列队列维护了一个线程池、 允许设置的最大线程数
        // 保存进度用的
        sharedPreferences = getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        updateurl = bean.getAndroidUrl();
        // updateCode is 0 when no update is needed; otherwise it must be newer than the installed version.
        if ((bean.getUpdateCode() != 0 || bean.getUpdateCode() > BaseApplication.getVersionCode())) {
            // This test decides: both parts must hold. Example: installed 5 and updateCode 6 shows
            // a dialog titled with v6; updateCode 5 or 0 shows nothing.
            if (bean.getUpdateCode() != 0 && bean.getUpdateCode() > BaseApplication.getVersionCode()) {
                CheckUpDialog dialog = new CheckUpDialog(MainActivity.this, R.style.MyDialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.activity_appcheck_dialog);
                TextView upgrade_version_title = (TextView) dialog.findViewById(R.id.upgrade_version_title);
                upgrade_version_title.setText("发现新版本 (v" + bean.getUpdateCode() + ")");
                TextView upgrade_version_content = (TextView) dialog.findViewById(R.id.upgrade_version_content);
                //可滚动
                upgrade_version_content.setMovementMethod(ScrollingMovementMethod.getInstance());
                // The description is unescaped as Java escapes, so sequences such as \n sent by
                // the server become real line breaks.
                upgrade_version_content.setText(StringEscapeUtils.unescapeJava(bean.getUpdateDesc()));
                statu_check = (Button) dialog.findViewById(R.id.statu_check);
                // Kept in a field because the download listener updates this bar; it stays hidden
                // until the button is pressed.
                mProgressBar = (FlikerProgressBar) dialog.findViewById(R.id.progress_bar);

                statu_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mProgressBar.setVisibility(View.VISIBLE);
                        // Each press goes through downLoadApk, which either cancels a running
                        // download or queues a new one.
                        downLoadApk();
                    }
                });

                //强制更新
                if ("2".equals(bean.getUpdateType())) {
                    dialog.setCancelable(false);
                } else {
                    //可以不强制更新
                    dialog.setCancelable(true);
                }
                dialog.show();
            }
        }
    }

    /**
     * A request that has started and not finished is cancelled. With no request yet, or a finished
     * one, a new request for updateurl is created and queued with what 0. In any other state
     * nothing is queued.
     */
    private void downLoadApk() {
        if (mDownloadRequest != null
                && mDownloadRequest.isStarted()
                && !mDownloadRequest.isFinished()) {
            mDownloadRequest.cancel();
        }else {
            if (mDownloadRequest == null || mDownloadRequest.isFinished()) {
                // create download request
                mDownloadRequest = NoHttp.createDownloadRequest(updateurl, evnfilePath, fileName, true, true);
                // what 是用来区分DownloadListener的，DownloadListener可以重用
                downloadQueue.add(0, mDownloadRequest, downloadListener);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // getIntent() is the intent that launched this activity, so the same SELECT_INDEX extra is
        // applied on every restart.
        if (getIntent() != null && getIntent().hasExtra(SELECT_INDEX)) {
            int selectIndex = getIntent().getIntExtra(SELECT_INDEX, -1);
            if (selectIndex != -1) {
                selectTab(selectIndex);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the tab index is saved; the fragments themselves are kept by the fragment manager.
        outState.putInt(CACHE_SELECT_INDEX, mCurrentSelectIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // getInt defaults to 0 (borrow) when the key is missing. This runs after onCreate, so it
        // overrides the borrow tab chosen there.
        mCurrentSelectIndex = savedInstanceState.getInt(CACHE_SELECT_INDEX);
        selectTab(mCurrentSelectIndex);
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Tab buttons first reset every tab's style and then select their tab. tv_right opens the help
     * page in a WebView. iv_right sends a user with no stored userId to the login screen;
     * otherwise it opens the message page and marks messages as read.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rt_borrow:
                resetBottomStatus();
                selectTab(INDEX_BORROW);
                break;
            case R.id.rt_repay:
                resetBottomStatus();
                selectTab(INDEX_REPAY);
                break;
            case R.id.rt_person:
                resetBottomStatus();
                selectTab(INDEX_PERSON);
                break;

            case R.id.tv_right:
                //帮助
                Intent helpcenterIntent = new Intent(MainActivity.this, WebViewActivity.class);
                helpcenterIntent.putExtra("url",URLConstant.HELPCENTER);
                helpcenterIntent.putExtra("title","帮助");
                startActivity(helpcenterIntent);
                break;
            case R.id.iv_right:
                //消息
                String uid = SharedPreferencesUtils.getString(MainActivity.this, "userId", "");
                if (TextUtils.isEmpty(uid)) {
                    //没有登录  去登录界面
                    Intent loginIntent = new Intent(MainActivity.this, LoggingStateActivity.class);
                    startActivity(loginIntent);
                } else {
                    Intent messageIntent = new Intent(MainActivity.this, WebViewActivity.class);
                    // The user id is appended directly to the message URL.
                    messageIntent.putExtra("url",URLConstant.MESSAGE + uid);
                    messageIntent.putExtra("title","我的消息");
                    startActivity(messageIntent);
                    // Sets the flag before restyling, so later selectTab calls keep showing the
                    // read icon.
                    rightclick = true;
                    iv_right.setBackgroundResource(R.drawable.message_read);

                }
                break;
        }
    }

    /**
     * Hides only fragments that already exist; a null reference means that tab has not been
     * opened.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (borrowFragment != null) {
            transaction.hide(borrowFragment);
        }
        if (repayFragment != null) {
            transaction.hide(repayFragment);
        }
        if (personFragment != null) {
            transaction.hide(personFragment);
        }
    }

    /**
     * Returns all three tabs to the unselected colour and icon; the following selectTab highlights
     * one again.
     */
    public void resetBottomStatus() {
        rt_borrow.setTextColor(getResources().getColor(R.color.richtextcolor));
        rt_repay.setTextColor(getResources().getColor(R.color.richtextcolor));
        rt_person.setTextColor(getResources().getColor(R.color.richtextcolor));

        rt_borrow.setImageViewBackground(R.drawable.borrow, getResources().getString(R.string.borrow));
        rt_repay.setImageViewBackground(R.drawable.repay, getResources().getString(R.string.repay));
        rt_person.setImageViewBackground(R.drawable.person, getResources().getString(R.string.person));
    }

    /**
     * Assigned when the upgrade dialog is built; the download callbacks write progress into it.
     */
    FlikerProgressBar mProgressBar;

    /**
     * The download listener.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        /**
         * 下载开始
         * @param what            what.
         * @param isResume        whether to resume download, or restart download if file exists.
         * @param rangeSize       the size already downloaded before this start.
         * @param responseHeaders headers.
         * @param allCount        the total size of the file.
         */
        @Override
        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            // Starts from the last saved percent. When the total size is known it is replaced by
            // the share already downloaded. Example: rangeSize 2,000,000 of allCount 8,000,000
            // gives 25. The multiplication is done in long before the cast, so large files do not
            // overflow int.
            int progress = sharedPreferences.getInt(PROGRESS_KEY, 0);
            if (allCount != 0) {
                progress = (int) (rangeSize * 100/ allCount);
                mProgressBar.setProgress(progress);
            }
            updateProgress(progress);
            // The button is re-enabled by onDownloadError and onCancel.
            statu_check.setEnabled(false);
        }

        /**
         * 下载错误
         * @param what  the tag of request.
         * @param exception     the exception.
         */
        @Override
        public void onDownloadError(int what, Exception exception) {
            Logger.e(exception);
            statu_check.setText(R.string.download_status_again_download);
            statu_check.setEnabled(true);
            String message = getString(R.string.download_error);
            String messageContent;
            // The first matching error type picks the detail text. R.string.download_error is then
            // used as a format string with that text as its argument.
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
            Toast.makeText(MainActivity.this, String.format(Locale.getDefault(), message, messageContent), Toast.LENGTH_SHORT).show();
        }

        /**
         * 下载进度
         * @param what             the tag of request.
         * @param progress         progress.
         * @param fileCount        the sum of the download file.
         */
        @Override
        public void onProgress(int what, int progress, long fileCount) {
           // Progress is saved on every update, so a later onStart without a known total falls
           // back to it.
           updateProgress(progress);
           mProgressBar.setProgress(progress);
           sharedPreferences.edit().putInt(PROGRESS_KEY, progress).apply();
        }

        /**
         * 下载完成，文件存在时打开安装界面
         * @param what       what.
         * @param filePath   the path of the downloaded file.
         */
        @Override
        public void onFinish(int what, String filePath) {
            Logger.d("Download finish, file path: " + filePath);
            Toast.makeText(MainActivity.this, getText(R.string.download_status_finish), Toast.LENGTH_SHORT).show();

            // The file is located from evnfilePath and fileName; the filePath argument is only
            // logged.
            File apkfile = new File(evnfilePath,fileName);
            Log.i("apkfile","-------" +apkfile);
            if (apkfile.exists()) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // 在新任务中打开安装界面
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // A file URI with the APK MIME type asks the system to open the package
                    // installer. Any exception from starting it is only printed.
                    i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * 下载被取消
         */
        @Override
        public void onCancel(int what) {
            // After a cancel the button offers to resume and is pressable again.
            statu_check.setText(R.string.download_status_resume);
            statu_check.setEnabled(true);
        }

        /**
         * 格式化进度文本
         * @param progress 进度
         */
        private void updateProgress(int progress) {
            String sProgress = getString(R.string.download_progress);
            String.format(Locale.getDefault(), sProgress, progress + "%");
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume in onResume, so Umeng can time the visit.
        MobclickAgent.onPause(this.getApplication());       //统计时长
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this.getApplication()); 		     // 统计时长
    }
}
