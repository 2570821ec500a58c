/*
 * Handles a voice intent for VoiceService. Only when the _command extra equals "key1" is the
 * intent redirected to MainActivity, with an info extra of fixed text plus its URI, in a new task.
 */
package com.obnoro.tvbrowser;

import android.content.Intent;

import com.b.a.a_2.a_3;
import com.kyokux.lib.android.log.Logger;

class VoiceSearchHandler implements a_3 {
    final VoiceService service;

    VoiceSearchHandler(VoiceService service) {
        this.service = service;
    }

    @Override
    public void a(Intent intent) {
        Logger.debug("VoiceService", "onExecute " + intent.toURI());
        if ("key1".equals(intent.getStringExtra("_command"))) {
            intent.putExtra("info", "搜索\n" + intent.toURI());
            intent.setClass(this.service, MainActivity.class);
            // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.service.startActivity(intent);
        }
    }
}
