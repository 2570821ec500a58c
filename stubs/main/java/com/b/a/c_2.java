// Stand-in for the TV voice SDK: the feedback (spoken reply to a command), logged here instead of spoken.
package com.b.a;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class c_2 {

    private Intent command = null;

    public c_2(Context context) {
    }

    /** Begins the feedback for a received command intent. */
    public void a(Intent intent) {
        this.command = intent;
    }

    /** Feedback text for the command begun last; type 2 is a silent reply. */
    public void a(String text, int type) {
        String scene = command == null ? null : command.getStringExtra("_scene");
        String name = command == null ? null : command.getStringExtra("_command");
        Log.i("VoiceFeedback", scene + " " + name + ": " + text + " (" + type + ")");
    }
}
