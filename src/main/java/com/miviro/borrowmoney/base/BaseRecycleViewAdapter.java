/*
 * Base RecyclerView adapter that keeps an item list of type E and an item-click listener for
 * subclasses to use. Each mutator changes the list and then calls notifyDataSetChanged, so the
 * whole view rebinds rather than only the changed rows.
 */
package com.miviro.borrowmoney.base;

import android.support.v7.widget.RecyclerView;

import com.miviro.borrowmoney.listener.OnAdapterItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：通用RecyclerView 的  adapter
 */
public abstract class BaseRecycleViewAdapter<T extends RecyclerView.ViewHolder, E>  extends RecyclerView.Adapter<T> {

    protected OnAdapterItemClickListener onAdapterItemClickListener;
    //数据源
    protected List<E> list=new ArrayList<>();
    //设置回调
    public void setOnAdapterItemClickListener(OnAdapterItemClickListener onAdapterItemClickListener){
        this.onAdapterItemClickListener=onAdapterItemClickListener;
    }
    public void setList(List<E> datas){
        // The caller's list is kept by reference, so later addList or remove calls change that
        // same list too.
        list=datas;
        notifyDataSetChanged();
    }
    public void addList(List<E> datas){
        list.addAll(datas);
        notifyDataSetChanged();
    }
    public void remove(List<E> datas){
        list.removeAll(datas);
        notifyDataSetChanged();
    }
}
