/*
 * Handles the upgrade dialog's buttons. Must and can show progress, start a download of the
 * offered package and close the dialog. Not only closes it, and ignore also stores the offered
 * version code.
 */
package com.obnoro.tvbrowser.util;

import android.view.View;

import com.obnoro.tvpicture.R;
import com.kyokux.lib.android.prefs.Preferences;

class UpgradeClickListener implements View.OnClickListener {
    final UpgradeManager manager;

    UpgradeClickListener(UpgradeManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.version_up_must_btn:
            case R.id.version_up_can_btn:
                // The progress dialog is created before the download thread starts, so it exists
                // when the first handler message arrives.
                manager.showProgress();
                manager.new ApkDownloader(manager.versionInfo).start();
                manager.alertDialog.cancel();
                break;
            case R.id.version_up_not_btn:
                manager.alertDialog.cancel();
                break;
            case R.id.version_up_ignore_btn:
                // VersionResponseListener skips any later offer whose code is not above this
                // stored value: storing 20 hides 20 but still shows 21.
                Preferences.getInstance().putInt("VersionCode", manager.versionInfo.getVerCode());
                manager.alertDialog.cancel();
                break;
        }
    }
}
