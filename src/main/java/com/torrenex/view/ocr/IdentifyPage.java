/*
 * Start page of the two-sided scan. Each of its two picture slots opens the camera page after
 * marking the wanted side in the shared IdentifyData. On return, the captured front and back
 * bitmaps are shown in their slots. Leaving through back or the left button ends the activity with
 * the 500 ms success finish, which sets a result only if some side was parsed.
 */
package com.torrenex.view.ocr;

import android.graphics.Bitmap;
import android.view.View;

import com.torrenex.frame.PageCallback;
import com.torrenex.view.BaseFrameActivity;
import com.torrenex.view.R;
import com.torrenex.view.ocr.widget.SelectPicView;

/**
 * 身份证识别页面
 */
final class IdentifyPage extends BaseFrameActivity {
    private SelectPicView frontView, backView;

    @Override
    protected final PageCallback createCallback() {
        return new IdentifyData();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.page_identify;
    }

    @Override
    public final void initViews() {
        super.initViews();
        frontView = (SelectPicView) findView(R.id.compaRL1);
        backView = (SelectPicView) findView(R.id.compaRL2);
        frontView.setCallback("compaRL1", new FrontPicCallback(this));
        backView.setCallback("compaRL2", new BackPicCallback(this));
    }

    @Override
    public final void onReturn(PageCallback callback) {
        super.onReturn(callback);
        // Reads this page's own data, not the returned callback. images[0] is the front and
        // images[1] the back, and either may still be null.
        IdentifyData data = (IdentifyData) this.callback;
        frontView.showImage(data.images[0]);
        backView.showImage(data.images[1]);
    }

    @Override
    public final void onOpen(PageCallback callback) {
        super.onOpen(callback);
        titleView.setText(R.string.idcard_title);
    }

    @Override
    protected final boolean onBackPressed() {
        // Without an attached activity nothing finishes, but true is still returned.
        if (this.getActivity() != null) {
            OcrScanActivity activity = ((OcrScanActivity) this.getActivity());
            activity.finishWithMessage("OCR请求成功");
        }
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        frontView = null;
        backView = null;
    }

    @Override
    public final void onClick(View v) {
        if (v == leftButton && this.getActivity() != null) {
            OcrScanActivity activity = ((OcrScanActivity) this.getActivity());
            activity.finishWithMessage("OCR请求成功");
        }
    }

    public static final class IdentifyData extends PageCallback {
        /**
         * Index 0 holds the front bitmap and index 1 the back.
         */
        Bitmap[] images;
        /**
         * Set by the slot callbacks just before the camera page opens; CameraResult reads it to
         * set the side, and onResult reads it to pick the slot.
         */
        boolean isBack;

        public IdentifyData() {
            images = new Bitmap[2];
        }

        @Override
        public final void onResult(PageCallback outData) {
            // Results from other pages are ignored; for example, with isBack true the bitmap goes
            // to images[1].
            if (outData instanceof CameraPage.CameraResult) {
                CameraPage.CameraResult result = (CameraPage.CameraResult) outData;
                int pos = isBack ? 1 : 0;
                images[pos] = result.bitmap;
            }
        }
    }
}
