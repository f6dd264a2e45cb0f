package com.miviro.borrowmoney.ui.mainUI.activity.more.bus;

import android.app.Activity;

import com.miviro.borrowmoney.nohttputils.HttpListener;

/**
 * 该文件为跟更多有关的操作都在MoreBus跟实现类中
 */
public interface MoreBus {
    /**
     * 退出登录的网络请求接口
     *
     * @param activity 上下文对象
     * @param url      请求地址
     * @param uid      用户ID
     * @param listener 回调监听器
     */
    public void loginOut(Activity activity, String url, String uid, HttpListener listener);

    /**
     * 检查版本更新的网络请求方法
     *
     * @param activity    上下文对象
     * @param url         请求地址
     * @param versionCode 版本号
     * @param listener    回调监听器
     */
    public void checkVersionInfo(Activity activity, String url, int versionCode, HttpListener listener);
}
