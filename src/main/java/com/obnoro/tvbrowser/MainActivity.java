/*
 * Shows pages as fragments in one container and caches each page's fragment by PageType, so a page
 * reopens with the same instance and merged arguments. onCreate copies the launch extras, defaults
 * extra_fragment_name to MAIN, and opens the splash with them. Keys go to a KeyHandler page first,
 * then to back-stack popping or the page's pending dialog. A weak static reference lets other code
 * reach the activity without keeping it alive.
 */
package com.obnoro.tvbrowser;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.ImageSwitcher;

import com.obnoro.tvbrowser.fragment.BaseFragment;
import com.obnoro.tvbrowser.fragment.KeyHandler;
import com.obnoro.tvbrowser.fragment.PageType;
import com.obnoro.tvbrowser.util.BackgroundManager;
import com.obnoro.tvpicture.R;

import java.lang.ref.WeakReference;
import java.util.EnumMap;
import java.util.Map;

/**
 * Hosts every page: the splash first, then one fragment instance per page, and routes keys to the
 * current page.
 */
public class MainActivity extends FragmentActivity {

    /**
     * Weak, so this field does not keep a destroyed activity alive; get() can return null, and the
     * field itself is null before the first onCreate.
     */
    private static WeakReference<MainActivity> instance;

    /**
     * Each fragment is created on the first switch to its type and reused after that; nothing here
     * removes entries.
     */
    private final Map<PageType, BaseFragment> pages = new EnumMap<PageType, BaseFragment>(PageType.class);

    private ImageSwitcher backgroundSwitcher;

    private String partner;

    /**
     * Set by requestFinishOnResume; the activity then finishes the next time it resumes.
     */
    private boolean finishOnResume = false;

    public static WeakReference<MainActivity> getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = new WeakReference<MainActivity>(this);
        setContentView(R.layout.activity_main);
        backgroundSwitcher = (ImageSwitcher) findViewById(R.id.switcher_background);
        backgroundSwitcher.setFactory(new ImageSwitcherFactory(this));
        partner = getIntent().getStringExtra("partner");
        Bundle args = new Bundle();
        if (getIntent().getExtras() != null) {
            args.putAll(getIntent().getExtras());
        }
        // The splash always receives extra_fragment_name, which is MAIN unless the launch intent
        // supplied one.
        if (!args.containsKey("extra_fragment_name")) {
            args.putString("extra_fragment_name", PageType.MAIN.name());
        }
        switchFragment(PageType.SPLASH, args);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (finishOnResume) {
            finish();
        }
    }

    public String getPartner() {
        return partner;
    }

    public void requestFinishOnResume() {
        finishOnResume = true;
    }

    public BaseFragment getCurrentFragment() {
        return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container);
    }

    public void showFragment(PageType type) {
        switchFragment(type, null);
    }

    public void showFragment(PageType type, Bundle args) {
        switchFragment(type, args);
    }

    /**
     * New args are merged into the cached fragment's existing Bundle, so keys from earlier calls
     * stay unless they are overwritten. The merge is skipped when args is that same Bundle.
     */
    public void switchFragment(PageType type, Bundle args) {
        BaseFragment fragment = pages.get(type);
        if (fragment == null) {
            fragment = type.newFragment();
            pages.put(type, fragment);
        }
        if (args != null && args != fragment.getArguments()) {
            fragment.getArguments().putAll(args);
        }
        BaseFragment current = getCurrentFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.layout_fragment_container, fragment);
        // The splash is not kept: going back never shows it again.
        if (current != null && !(PageType.SPLASH.name().equals(current.getPageName()))) {
            // The entry is only added when a page already shows, so the first page after the
            // splash is not stacked.
            transaction.addToBackStack(type.name());
        }
        // Allows the switch even after the state is saved; such a transaction can be lost if the
        // activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    public void switchBackground(String sceneName) {
        String path = BackgroundManager.getInstance().getLocalPath(sceneName);
        // A scene with no local file clears the background.
        backgroundSwitcher.setImageDrawable(path == null ? null : Drawable.createFromPath(path));
    }

    public void handleBackPress() {
        FragmentManager manager = getSupportFragmentManager();
        // An empty stack finishes the activity. Example: splash then MAIN leaves the stack empty,
        // so back on MAIN exits.
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        BaseFragment fragment = getCurrentFragment();
        // A page that is not a KeyHandler gets only the default dispatch.
        if (fragment instanceof KeyHandler) {
            KeyHandler handler = (KeyHandler) fragment;
            if (handler.handleKeyEvent(event)) {
                return true;
            }
            int keyCode = event.getKeyCode();
            // A left or right press at the page's focus edge is consumed, so the default dispatch
            // never sees it.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                    && handler.isFocusAtBoundary(keyCode)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and menu are always consumed here after the page declines them. Back pops or
        // finishes; menu shows the page's pending dialog when a page exists.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            BaseFragment fragment = getCurrentFragment();
            if (fragment instanceof KeyHandler && ((KeyHandler) fragment).handleBackKey(keyCode)) {
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                handleBackPress();
            } else if (fragment != null) {
                fragment.showPendingDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
