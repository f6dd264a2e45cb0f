/*
 * Row callbacks: a click gets the view, position and data list, while a long-click gets only the
 * position.
 */
package com.miviro.borrowmoney.listener;

import android.view.View;

import java.util.List;

public interface OnAdapterItemClickListener {
    void onItemClick(View view, int pos, List<?> datas);
    void onItemLongClick(View view, int pos);
}
