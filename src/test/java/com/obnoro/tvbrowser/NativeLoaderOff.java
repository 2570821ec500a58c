package com.obnoro.tvbrowser;

import com.facebook.soloader.SoLoader;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/** Robolectric host setting: Fresco's native loader has no libraries on the JVM. */
public class NativeLoaderOff implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        SoLoader.setInTestMode();
    }
}
