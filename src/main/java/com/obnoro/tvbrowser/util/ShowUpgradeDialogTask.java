/*
 * Wraps a call to the manager's showUpgradeDialog in a Runnable, so that VersionResponseListener
 * can post it to a main-thread handler.
 */
package com.obnoro.tvbrowser.util;

import com.obnoro.tvbrowser.bean.VersionInfo;

class ShowUpgradeDialogTask implements Runnable {
    final VersionResponseListener listener;
    final VersionInfo versionInfo;

    ShowUpgradeDialogTask(VersionResponseListener listener, VersionInfo versionInfo) {
        this.listener = listener;
        this.versionInfo = versionInfo;
    }

    @Override
    public void run() {
        listener.manager.showUpgradeDialog(versionInfo);
    }
}
