package com.obdavex.cook.utils;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Makes the back key close the dialog through the controller's dismiss, which keeps isShowing in
 * step.
 */
public final class HomeComboController$3 implements DialogInterface.OnKeyListener {

    final HomeComboController controller;

    public HomeComboController$3(HomeComboController controller) {
        this.controller = controller;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        // 0 and 4 are KeyEvent.ACTION_DOWN and KeyEvent.KEYCODE_BACK.
        if (event.getAction() == 0 && 4 == keyCode) {
            if (controller.isShowing) {
                controller.dismiss();
            }

            // The back press is consumed even when not showing, so the dialog's own back handling
            // does not run.
            return true;
        }

        return false;
    }
}
