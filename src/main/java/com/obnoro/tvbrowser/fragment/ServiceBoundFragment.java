/*
 * Abstract base page that builds a fresh voiceScene and voiceFeedback from the application context
 * on every start and passes itself to voiceScene.a. On stop it calls voiceScene.a() before the
 * superclass stop; subclasses reach the second object through getVoiceFeedback.
 */
package com.obnoro.tvbrowser.fragment;

import com.obnoro.tvbrowser.BrowserApplication;

public abstract class ServiceBoundFragment extends BaseFragment implements com.b.a.a.a_2 {

    private com.b.a.a.b_2 voiceScene = null;
    private com.b.a.c_2 voiceFeedback = null;

    /**
     * Returns null until the first onStart, so subclasses may call it only after that.
     */
    protected final com.b.a.c_2 getVoiceFeedback() {
        return this.voiceFeedback;
    }

    @Override
    public void onStart() {
        super.onStart();
        voiceScene = new com.b.a.a.b_2(BrowserApplication.getAppContext());
        voiceFeedback = new com.b.a.c_2(BrowserApplication.getAppContext());
        voiceScene.a(this);
    }

    @Override
    public void onStop() {
        // voiceScene is set in onStart, which runs before onStop in the fragment lifecycle; this
        // call comes before super.onStop().
        voiceScene.a();
        super.onStop();
    }
}
