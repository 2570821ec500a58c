/*
 * Handles the back key on the upgrade dialog. A forced version kills this app's process, and any
 * other version just closes the dialog. Other keys return false and pass through.
 */
package com.obnoro.tvbrowser.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

class UpgradeKeyListener implements DialogInterface.OnKeyListener {

    final UpgradeManager manager;

    UpgradeKeyListener(UpgradeManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (manager.versionInfo.getVerType() == manager.forcedVerType) {
                android.os.Process.killProcess(android.os.Process.myPid());
            } else {
                manager.alertDialog.cancel();
            }
            return true;
        }
        return false;
    }
}
