/*
 * Base fragment: onCreateView delegates to the subclass's initView, and jumpActivity starts
 * screens from the host activity. initData is left for subclasses to call.
 */
package com.miviro.borrowmoney.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 的基类: onCreateView 返回子类 initView 得到的布局
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is not passed on, so initView inflates without a parent.
        return initView(inflater);
    }

    public abstract View initView(LayoutInflater inflater);

    public abstract void initData();

    /**
     * 跳转界面
     *
     * @param cls    目标界面
     * @param bundle 传递的参数, 可为 null
     */
    public void jumpActivity(Class<?> cls, Bundle bundle) {
        // Uses the host activity as the context, so the fragment must be attached when this is
        // called.
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
