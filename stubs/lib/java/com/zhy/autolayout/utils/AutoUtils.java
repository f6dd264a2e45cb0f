// Stand-in for AndroidAutoLayout's com.zhy.autolayout.utils.AutoUtils (library not served): design pixels scaled by
// screen width / the manifest's design_width meta-data.
package com.zhy.autolayout.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

public class AutoUtils {

    /** Sorted by id, as obtainStyledAttributes needs. */
    private static final int[] SIZE_ATTRS = {android.R.attr.layout_width, android.R.attr.layout_height,
            android.R.attr.layout_margin, android.R.attr.layout_marginLeft, android.R.attr.layout_marginTop,
            android.R.attr.layout_marginRight, android.R.attr.layout_marginBottom};
    private static int sScreenWidth;
    private static int sDesignWidth;

    /** Reads design_width and the screen width once; the Auto layouts call it when they are made. */
    public static void init(Context context) {
        if (sDesignWidth == 0) {
            try {
                sDesignWidth = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData.getInt("design_width");
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
            sScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }
    }

    public static int getPercentWidthSize(int designSize) {
        return designSize * sScreenWidth / sDesignWidth;
    }

    /** Scales the view's own width, height and margins, taken as design pixels. */
    public static void autoSize(View view) {
        init(view.getContext());
        if (view.getLayoutParams() != null) {
            boolean[] all = new boolean[SIZE_ATTRS.length];
            Arrays.fill(all, true);
            scale(view.getLayoutParams(), all);
        }
    }

    /** Scales the width, height and margins that the layout XML gives in px; the Auto layouts call it. */
    public static <T extends ViewGroup.LayoutParams> T autoSize(Context context, AttributeSet attrs, T params) {
        init(context);
        TypedArray array = context.obtainStyledAttributes(attrs, SIZE_ATTRS);
        boolean[] px = new boolean[SIZE_ATTRS.length];
        for (int i = 0; i < px.length; i++) {
            TypedValue value = array.peekValue(i);
            px[i] = value != null && value.type == TypedValue.TYPE_DIMENSION
                    && value.getComplexUnit() == TypedValue.COMPLEX_UNIT_PX;
        }
        array.recycle();
        scale(params, px);
        return params;
    }

    private static void scale(ViewGroup.LayoutParams params, boolean[] px) {
        if (px[0] && params.width > 0) params.width = getPercentWidthSize(params.width);
        if (px[1] && params.height > 0) params.height = getPercentWidthSize(params.height);
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            margins.setMargins(px[2] || px[3] ? getPercentWidthSize(margins.leftMargin) : margins.leftMargin,
                    px[2] || px[4] ? getPercentWidthSize(margins.topMargin) : margins.topMargin,
                    px[2] || px[5] ? getPercentWidthSize(margins.rightMargin) : margins.rightMargin,
                    px[2] || px[6] ? getPercentWidthSize(margins.bottomMargin) : margins.bottomMargin);
        }
    }
}
