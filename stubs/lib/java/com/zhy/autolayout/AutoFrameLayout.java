// Stand-in for AndroidAutoLayout's com.zhy.autolayout.AutoFrameLayout (library not served):
// a FrameLayout whose children's sizes and margins given in px in the layout XML are design pixels,
// scaled to the screen.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zhy.autolayout.utils.AutoUtils;

public class AutoFrameLayout extends FrameLayout {

    public AutoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        AutoUtils.init(context);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return AutoUtils.autoSize(getContext(), attrs, super.generateLayoutParams(attrs));
    }
}
