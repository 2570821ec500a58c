package com.obnoro.tvbrowser.util;

import com.obnoro.tvbrowser.log.LogManager;

final class UpgradeErrorListener implements com.a.a.q.a_2 {

    @Override
    public void a(com.a.a.v error) {
        LogManager.sendEvent("upgrade", error.getLocalizedMessage());
    }

}
