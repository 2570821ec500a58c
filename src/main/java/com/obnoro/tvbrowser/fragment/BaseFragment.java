/*
 * Base for the app's page fragments. Every resume and pause sends a scene event and flips the
 * resumed flag. Subclasses can opt in to three things: remembering the focused view across a
 * pause, a default focus target, and a menu dialog built when the fragment is attached.
 */
package com.obnoro.tvbrowser.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obnoro.tvbrowser.log.LogManager;
import com.obnoro.tvbrowser.videoplay.GridMenuDialog;

public abstract class BaseFragment extends Fragment {

    /**
     * Stays -1 until a pause records the focused view's id, which happens only when
     * shouldRestoreFocus is true; onResume treats 0 or less as nothing saved.
     */
    private int lastFocusId = -1;

    private boolean resumed = false;

    private GridMenuDialog dialog = null;

    public BaseFragment() {
        // Every instance starts with a non-null, empty arguments Bundle.
        this.setArguments(new Bundle());
    }

    protected GridMenuDialog createDialog(Activity activity) {
        return null;
    }

    public abstract String getPageName();

    /**
     * Returns false when no dialog exists, as with the default createDialog, or when it is already
     * showing.
     */
    public boolean showPendingDialog() {
        boolean shown = false;
        if (this.dialog != null && !this.dialog.isShowing()) {
            this.dialog.show();
            shown = true;
        }
        return shown;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // No instance state is saved
    }

    protected final boolean isPageResumed() {
        return this.resumed;
    }

    protected boolean shouldRestoreFocus() {
        return false;
    }

    protected View getDefaultFocusView() {
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The dialog is rebuilt on each attach, so showPendingDialog always uses the one for the
        // current activity.
        this.dialog = createDialog(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogManager.sendSceneEvent(getPageName(), false);
        this.resumed = false;
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            if (shouldRestoreFocus()) {
                this.lastFocusId = getActivity().getCurrentFocus().getId();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogManager.sendSceneEvent(getPageName(), true);
        this.resumed = true;
        View focused = null;
        // With no restore wanted or no saved id, focus goes to the default view, if there is one.
        if (!shouldRestoreFocus() || this.lastFocusId <= 0) {
            if(getDefaultFocusView() != null) {
                focused = getDefaultFocusView();
            }
        } else {
            View view = getView();
            // If the root view or the saved id's view is missing, the method returns without
            // focusing anything.
            if(view == null) {
                return;
            }

            focused = view.findViewById(this.lastFocusId);
            if(focused == null) {
                return;
            }

            focused.requestFocus();
        }

        if(focused != null) {
            try {
                focused.requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
