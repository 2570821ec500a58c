/*
 * Tests connectivity handling without a server. A CONNECTIVITY_ACTION broadcast to the application
 * must show a toast only when no active network is set. NetworkImageViewExpress must register a
 * receiver while attached, request a layout on an offline broadcast, and unregister when detached.
 * The receiver is found among the application's registered receivers by a class name ending in
 * .component.ConnectivityReceiver.
 */
package com.obnoro.tvbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.obnoro.tvbrowser.component.NetworkImageViewExpress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** Job 19: the no-network toast and the image view's connectivity receiver. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateTest {

    @Test
    public void connectivityBroadcastWithoutNetworkShowsTheToast() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric starts with an active network, so this first broadcast must show no toast.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        // With the active network set to null, the next broadcast must show the offline toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageViewListensWhileAttachedAndGoingOfflineLaysItOutAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NetworkImageViewExpress view = new NetworkImageViewExpress(activity);
        activity.setContentView(view);
        // Idling after setContentView lets the view attach and lay out, so no layout is pending
        // before the broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        BroadcastReceiver receiver = connectivityReceiver();
        assertFalse(view.isLayoutRequested());

        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The receiver is called directly, and going offline must request a new layout.
        receiver.onReceive(activity, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(view.isLayoutRequested());

        // Replacing the content view detaches the image view, which must then unregister its
        // receiver.
        activity.setContentView(new View(activity));
        assertNull(connectivityReceiver());
    }

    private static BroadcastReceiver connectivityReceiver() {
        // Returns the first matching receiver, or null when none is registered.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver().getClass().getName().endsWith(".component.ConnectivityReceiver")) {
                return wrapper.getBroadcastReceiver();
            }
        }
        return null;
    }
}
