// Stand-in for AndroidAutoLayout's com.zhy.autolayout.AutoRelativeLayout (library not served):
// a RelativeLayout whose children's sizes and margins given in px in the layout XML are design pixels,
// scaled to the screen.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zhy.autolayout.utils.AutoUtils;

public class AutoRelativeLayout extends RelativeLayout {

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        AutoUtils.init(context);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return AutoUtils.autoSize(getContext(), attrs, super.generateLayoutParams(attrs));
    }
}
