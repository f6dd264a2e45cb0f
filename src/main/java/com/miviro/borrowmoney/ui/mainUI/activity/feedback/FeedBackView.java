/*
 * Supplies the uid, type and text that FeedBackPresenter submits.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.feedback;

public interface FeedBackView {
    String getUid();
    int getType();
    String getContents();

}
