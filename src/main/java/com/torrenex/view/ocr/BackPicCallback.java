/*
 * Menu callback for the back-side picture slot: any pick sets isBack on the page's IdentifyData
 * and opens the scan page with that same data.
 */
package com.torrenex.view.ocr;

import com.torrenex.view.R;
import com.torrenex.view.ocr.widget.SelectPicView;

final class BackPicCallback implements SelectPicView.CallBack {
    final IdentifyPage page;

    BackPicCallback(IdentifyPage page) {
        this.page = page;
    }

    @Override
    public final String[] onMenuItem() {
        return new String[]{"前端采集", "系统相册"};
    }

    @Override
    public final void onSelect(String itemName, int sequence) {
        IdentifyPage.IdentifyData data = (IdentifyPage.IdentifyData) page.callback;
        data.isBack = true;
        page.openPage(R.layout.page_ocr_scan, page.callback);
    }
}
