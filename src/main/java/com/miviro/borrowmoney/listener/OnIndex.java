/*
 * Index callback: one call carries the selected index string, the other signals release.
 */
package com.miviro.borrowmoney.listener;

public interface OnIndex {
    void OnIndexSelect(String str);

    void OnIndexUp();
}
