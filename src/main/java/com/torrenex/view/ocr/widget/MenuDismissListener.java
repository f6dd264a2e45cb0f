/*
 * Click listener that dismisses the MenuPopWin it was given; MenuPopWin attaches one to its cancel
 * button.
 */
package com.torrenex.view.ocr.widget;

import android.view.View;

final class MenuDismissListener implements View.OnClickListener {
    
    final MenuPopWin menuPopWin;
    
    MenuDismissListener(final MenuPopWin popWin) {
        menuPopWin = popWin;
    }

    @Override
    public final void onClick(View v) {
        menuPopWin.dismiss();
    }

}
