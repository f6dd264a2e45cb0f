package com.miviro.borrowmoney.ui.mainUI.activity.feedback.bus;

import com.miviro.borrowmoney.ui.mainUI.activity.complaintfeedback.bus.ComplaintBusImpl;

/**
 * 意见反馈: 与投诉一样提交
 */
public class FeedBackBusImpl extends ComplaintBusImpl implements FeedBackBus {
}
