/*
 * Values the complaint presenter reads from the screen: the user id, the category type and the
 * feedback text.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.complaintfeedback;

public interface ComplaintView  {
    String getUid();
    int getType();
    String getContents();
}
