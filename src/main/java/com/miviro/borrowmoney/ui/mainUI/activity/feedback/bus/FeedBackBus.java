package com.miviro.borrowmoney.ui.mainUI.activity.feedback.bus;

import com.miviro.borrowmoney.ui.mainUI.activity.complaintfeedback.bus.ComplaintBus;

/**
 * 意见反馈: 与投诉相同的接口 (uid, type, content)
 */
public interface FeedBackBus extends ComplaintBus {
}
