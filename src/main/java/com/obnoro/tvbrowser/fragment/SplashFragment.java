/*
 * Splash page that shows a cached or bundled image and starts app initialization on each resume.
 * Through SplashTimerListener it switches to the page named in its arguments once initialization
 * is done and at least 3000 ms have passed since that resume. Every key, back and boundary query
 * returns true here.
 */
package com.obnoro.tvbrowser.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obnoro.tvbrowser.MainActivity;
import com.obnoro.tvbrowser.util.AppInitializer;
import com.obnoro.tvbrowser.util.SplashManager;
import com.obnoro.tvpicture.R;

public class SplashFragment extends BaseFragment implements KeyHandler {

    /**
     * Called by SplashTimerListener directly or through SplashNavigateTask. It does nothing
     * without arguments, with an empty "extra_fragment_name" or with a detached activity, and it
     * passes the same bundle on to the next page.
     */
    final void openNextPage() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String pageName = bundle.getString("extra_fragment_name");
            if (!TextUtils.isEmpty(pageName)) {
                final FragmentActivity activity = getActivity();
                // PageType.valueOf throws IllegalArgumentException when the name is not a PageType
                // constant, and the activity must be a MainActivity.
                if (activity != null) {
                    ((MainActivity) activity).switchFragment(PageType.valueOf(pageName), bundle);
                }
            }
        }
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        return true;
    }

    @Override
    public String getPageName() {
        return PageType.SPLASH.name();
    }

    @Override
    public boolean isFocusAtBoundary(int direction) {
        return true;
    }

    @Override
    public boolean handleBackKey(int keyCode) {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView splashView = new ImageView(getActivity());
        splashView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The same key is used both to request splash data and to check for a local copy.
        String cacheKey = SplashManager.getInstance().getCacheKey(getActivity());
        SplashManager.getInstance().requestSplashData(cacheKey);
        // When a local copy exists, the image loads from SplashManager's local path; otherwise the
        // bundled splash drawable is shown.
        if (SplashManager.getInstance().hasLocalCopy(cacheKey)) {
            splashView.setImageURI(Uri.parse(SplashManager.getInstance().getLocalPath()));
        } else {
            splashView.setImageResource(R.drawable.splash);
        }
        return splashView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The start time is taken again at every resume, and init runs again with a new listener
        // each time.
        long startTime = SystemClock.uptimeMillis();
        AppInitializer.INSTANCE.init(getActivity(), new SplashTimerListener(this, startTime));
    }
}
