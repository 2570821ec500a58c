/*
 * Forwards every video voice intent, with no command check, to MainActivity as a new task. It adds
 * an info extra made of fixed text plus the intent's URI.
 */
package com.obnoro.tvbrowser;

import android.content.Intent;
import android.net.Uri;

import com.b.a.a_2.f;
import com.kyokux.lib.android.log.Logger;

class VoiceVideoHandler implements f {
    final VoiceService service;

    VoiceVideoHandler(VoiceService service) {
        this.service = service;
    }

    @Override
    public void a(Intent intent) {
        // The URI is decoded only for the log; the info extra keeps the encoded form.
        Logger.debug("VoiceService", "IVideoIntentListener onExecute " + Uri.decode(intent.toURI()));
        intent.putExtra("info", "进入示例\n" + intent.toURI());
        intent.setClass(this.service, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.service.startActivity(intent);
    }
}
