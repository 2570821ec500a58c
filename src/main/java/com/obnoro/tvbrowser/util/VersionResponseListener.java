/*
 * Receives the parsed version answer, stores it on the manager and decides whether to offer an
 * upgrade. The answer is rejected with a logged reason when it is null, when its code is below 1,
 * or when it is not newer than this build. An accepted answer is logged, and then it is either
 * skipped or shown by posting ShowUpgradeDialogTask to the main looper of the manager's stored
 * context.
 */
package com.obnoro.tvbrowser.util;

import android.os.Handler;

import com.android.volley.Response;
import com.obnoro.tvbrowser.bean.VersionInfo;
import com.obnoro.tvbrowser.log.LogManager;
import com.kyokux.lib.android.app.AppUtils;
import com.kyokux.lib.android.prefs.Preferences;

class VersionResponseListener implements Response.Listener<VersionInfo> {

    final UpgradeManager manager;

    VersionResponseListener(UpgradeManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(VersionInfo versionInfo) {
        manager.versionInfo = versionInfo;

        if (versionInfo == null) {
            LogManager.sendEvent("upgrade", "version info null");
            return;
        }

        // The checks run in order, so code 0 logs only the invalid-code event. Code 14 passes this
        // check and stops at the next one, while 15 passes both.
        if (versionInfo.getVerCode() < 1) {
            LogManager.sendEvent("upgrade", "version code not valid");
            return;
        }

        // 14 is the version code of this build
        if (versionInfo.getVerCode() <= 14) {
            LogManager.sendEvent("upgrade", "server version not more than current version");
            return;
        }

        LogManager.sendSimple("upgrade");

        // Skipped when the offered package is another app that is already installed,
        // or when the user chose to ignore this version
        if (!AppUtils.getPackageName().equals(versionInfo.getPackageName()) &&
                AppUtils.isInstalled(versionInfo.getPackageName())
                || Preferences.getInstance().getInt("VersionCode", 0) >= versionInfo.getVerCode()) {
            // && binds tighter than ||, so either clause in the comment above skips the offer on
            // its own. The default stored code of 0 never skips a valid offer.
            LogManager.sendEvent("upgrade", versionInfo.getPackageName() + " failed ");
        } else {
            LogManager.sendEvent("upgrade", versionInfo.getPackageName() + " success");
            new Handler(manager.context.getMainLooper()).post(new ShowUpgradeDialogTask(this, versionInfo));
        }
    }
}
