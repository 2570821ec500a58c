/*
 * Home page of the TV browser. onCreateView loads the tab list JSON through a cached request into
 * contents, wires the action-bar buttons and the optional event image, then fills the ViewPager
 * with one ContentGrid per tab and the PagerStrip with their titles. The package-private pager,
 * strip, contents and focused fields are shared with the sibling listener classes, which drive
 * paging, scene switching and focus. A pause saves the current tab and the focused grid index for
 * later restoring. The app exits on the voice command, on a second back press within 2000 ms, or
 * when exitRequested is set at resume.
 */
package com.obnoro.tvbrowser.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obnoro.tvbrowser.MainActivity;
import com.obnoro.tvbrowser.bean.MainContents;
import com.obnoro.tvbrowser.bean.Tab;
import com.obnoro.tvbrowser.component.PagerStrip;
import com.obnoro.tvbrowser.content.ContentGrid;
import com.obnoro.tvbrowser.download.DownloadManager;
import com.obnoro.tvbrowser.util.CommonUtils;
import com.obnoro.tvbrowser.util.UpgradeManager;
import com.obnoro.tvbrowser.util.UrlFactory;
import com.obnoro.tvbrowser.videoplay.GridMenuDialog;
import com.obnoro.tvpicture.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.kyokux.lib.android.util.DeviceInfo;
import com.kyokux.lib.core.net.CachedRequest;

import java.util.List;

public class MainFragment extends ServiceBoundFragment implements KeyHandler {
    /**
     * Static, so other code can request an exit; onResume clears it before calling exitApp, so one
     * request gives one exit.
     */
    public static boolean exitRequested = false; // 为true时，首页恢复时退出应用
    public static boolean recordWidthPending = true;
    public static int recordedWidth = 0;
    /**
     * Written by FocusHighlightListener on each focus change of the action-bar buttons and the
     * event image; syncFocus moves focus into the pager only while it is false.
     */
    boolean focused = false; // 标识导航条是否获取了焦点。true，焦点在导航，false，焦点在内容
    /**
     * Uptime in milliseconds of the back press that last showed the exit tip; 0 until the first
     * press.
     */
    private long lastBackPressTime = 0;
    /**
     * Focused item index of the current grid, saved in onPause; syncFocus applies it once and then
     * sets it to -1.
     */
    private int savedFocusIndex = 0;
    /**
     * -1 until the first pause; after that it holds the page shown at the pause, which setupPager
     * reopens instead of the default tab.
     */
    private int pendingTabIndex = -1;
    private View rootView = null;

    ViewPager pager = null;
    PagerStrip strip = null;
    MainContents contents = null;

    /**
     * One instance for the fragment's whole life, so removeListener in onPause finds the same
     * object that onResume added.
     */
    private final DownloadManager.DownloadStateListener downloadListener = new MainDownloadListener(this);
    private final View.OnFocusChangeListener focusListener = new FocusHighlightListener(this);

    @Override
    protected GridMenuDialog createDialog(Activity activity) {
        return new HelpMenuDialog(this, activity);
    }

    /**
     * Voice scene for this page, registering the "backSearch" command; a(Intent) matches the
     * same scene string and command.
     */
    @Override
    public String a() {
        return "{\"_scene\": \"com.obnoro.tvbrowser:MainFragment\",\"_commands\": {\"backSearch\": [ \"\u8fd4\u56de\", \"\u9000\u51fa\", \"\u79bb\u5f00\" ]}}";
    }

    /**
     * Ignored while paused or for a negative index; the upper bound is the number of tabs.
     */
    public void selectTab(int index) {
        if (isPageResumed() && index >= 0 && pager != null) {
            if (index < pager.getAdapter().getCount()) {
                pager.setCurrentItem(index, true);
            }
        }
    }

    @Override
    public void a(Intent intent) {
        // Every intent goes to the voice feedback first; only the exact scene and backSearch
        // command pair goes on to exit.
        getVoiceFeedback().a(intent);
        if (intent.hasExtra("_scene") && intent.getStringExtra("_scene").equals("com.obnoro.tvbrowser:MainFragment")
                && intent.hasExtra("_command") && "backSearch".equals(intent.getStringExtra("_command"))) {
            getVoiceFeedback().a("\u9000\u51fa\u7535\u89c6\u5bb6\u6d4f\u89c8\u5668", 2);
            exitApp();
        }
    }

    private void initActionBar(View root) {
        LinearLayout mLayoutActionBar = (LinearLayout) root.findViewById(R.id.layout_actionbar_linear);
        // Without a visible action bar the buttons get no listeners or icons, and INVISIBLE keeps
        // the bar's space in the layout.
        if (!isActionBarVisible()) {
            mLayoutActionBar.setVisibility(View.INVISIBLE);
        } else {
            TextView searchBtn = (TextView) root.findViewById(R.id.btn_search);
            searchBtn.setOnClickListener(new SearchClickListener(this));
            searchBtn.setOnFocusChangeListener(focusListener);
            Drawable searchBtnDrawable = getResources().getDrawable(R.drawable.ic_search);
            // Square icon side is the bar height minus the item padding on both sides; for
            // example, height 60 and padding 10 give 40 by 40.
            int drawableW = (int) getResources().getDimension(R.dimen.height_action_bar) - (int) getResources().getDimension(R.dimen.padding_action_item) * 2;
            if (searchBtnDrawable != null) {
                // setCompoundDrawables uses each drawable's existing bounds, so the bounds are set
                // before the call; a null drawable means no icon.
                searchBtnDrawable.setBounds(0, 0, drawableW, drawableW);
            }
            searchBtn.setCompoundDrawables(searchBtnDrawable, null, null, null);

            TextView favoriteBtn = (TextView) root.findViewById(R.id.btn_favorite);
            favoriteBtn.setOnClickListener(new FavoriteClickListener(this));
            favoriteBtn.setOnFocusChangeListener(focusListener);
            Drawable favoriteBtnDrawable = getResources().getDrawable(R.drawable.ic_favorite);
            if (favoriteBtnDrawable != null) {
                favoriteBtnDrawable.setBounds(0, 0, drawableW, drawableW);
            }
            favoriteBtn.setCompoundDrawables(favoriteBtnDrawable, null, null, null);

            TextView playHistoryBtn = (TextView) root.findViewById(R.id.btn_play_history);
            playHistoryBtn.setOnClickListener(new PlayHistoryClickListener(this));
            playHistoryBtn.setOnFocusChangeListener(focusListener);
            Drawable playHistoryBtnDrawable = getResources().getDrawable(R.drawable.ic_play_history);
            if (playHistoryBtnDrawable != null) {
                playHistoryBtnDrawable.setBounds(0, 0, drawableW, drawableW);
            }
            playHistoryBtn.setCompoundDrawables(playHistoryBtnDrawable, null, null, null);

            TextView downloadBtn = (TextView) root.findViewById(R.id.btn_download);
            downloadBtn.setOnClickListener(new DownloadClickListener(this));
            downloadBtn.setOnFocusChangeListener(focusListener);
            Drawable downloadDrawable = getResources().getDrawable(R.drawable.ic_download);
            if (downloadDrawable != null) {
                downloadDrawable.setBounds(0, 0, drawableW, drawableW);
            }
            downloadBtn.setCompoundDrawables(downloadDrawable, null, null, null);
        }

        // The event image is set up whether or not the action bar shows.
        SimpleDraweeView eventButton = (SimpleDraweeView) root.findViewById(R.id.img_event);
        if (hasEventInfo()) {
            SimpleDraweeView eventImg = (SimpleDraweeView) rootView.findViewById(R.id.img_event);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) eventImg.getLayoutParams();
            // Scales a 140 by 70 base by CommonUtils.scale; for example, 1.5 gives 210 by 105. The
            // img_event_invisible view gets the same size.
            params.width = (int) (140 * CommonUtils.scale);
            params.height = (int) (70 * CommonUtils.scale);
            eventImg.setLayoutParams(params);

            View eventImgInvisible = rootView.findViewById(R.id.img_event_invisible);
            LinearLayout.LayoutParams paramsInvisible = (LinearLayout.LayoutParams) eventImgInvisible.getLayoutParams();
            paramsInvisible.width = (int) (140 * CommonUtils.scale);
            paramsInvisible.height = (int) (70 * CommonUtils.scale);
            eventImgInvisible.setLayoutParams(paramsInvisible);

            eventButton.setOnFocusChangeListener(focusListener);
            eventButton.setImageURI(Uri.parse(contents.getEventIcon()));
            eventButton.setOnClickListener(new EventImageClickListener(this));
            eventButton.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the image from layout and focus, and clearing the click listener keeps
            // showEventLayer from being reached without event data.
            eventButton.setOnFocusChangeListener(null);
            eventButton.setImageBitmap(null);
            eventButton.setOnClickListener(null);
            eventButton.setVisibility(View.GONE);
        }
    }

    private void updateTabStrip(List<Tab> tabs) {
        // A null list leaves the strip as it was; otherwise the titles are rebuilt in tab order.
        if (tabs != null) {
            strip.clearTabs();
            for (Tab tab : tabs) {
                strip.addTab(tab.getTitle());
            }
            // With one tab the strip is hidden, but because it is INVISIBLE it still takes its
            // space.
            if (tabs.size() <= 1) {
                strip.setVisibility(View.INVISIBLE);
            } else {
                strip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Switches the activity background to the scene named by the tab at index. It does nothing
     * without contents or when index is not below the tab count. Called on resume and on each page
     * selection.
     */
    final void openScene(int index) {
        if (contents != null) {
            if (index < contents.getTabList().size()) {
                String bgName = contents.getTabList().get(index).getSceneName();
                ((MainActivity) getActivity()).switchBackground(bgName);
            }
        }
    }

    /**
     * Shows the event image in a dialog sized to three quarters of the screen; for example, 1920
     * by 1080 gives 1440 by 810. Any key closes it. It is reached only from the event image's
     * click listener, which initActionBar sets only when hasEventInfo holds, so contents is
     * non-null.
     */
    final void showEventLayer() {
        SimpleDraweeView imageView = (SimpleDraweeView) View.inflate(getActivity(), R.layout.item_layer, null);
        imageView.setImageURI(Uri.parse(contents.getEventImage()));
        Point p = DeviceInfo.getScreenSize();
        Dialog eventDialog = new Dialog(getActivity(), R.style.videoTip);
        eventDialog.setContentView(imageView);
        WindowManager.LayoutParams params = eventDialog.getWindow().getAttributes();
        params.width = (int) (p.x * 0.75);
        params.height = (int) (p.y * 0.75);
        eventDialog.getWindow().setAttributes(params);
        eventDialog.setOnKeyListener(new DismissKeyListener(this));
        eventDialog.show();
    }

    private boolean hasEventInfo() {
        // Both the icon and the full image URL must be non-empty; with only one of them the event
        // image stays hidden.
        return contents != null && !TextUtils.isEmpty(contents.getEventIcon()) && !TextUtils.isEmpty(contents.getEventImage());
    }

    final void syncFocus() {
        // Acts only when neither the strip nor a view tracked by focused holds focus.
        if (!strip.hasFocus()) {
            if (!focused) { // 焦点不在导航条
                pager.requestFocus();
                View view = pager.getFocusedChild();
                if (view != null) {
                    // Each page view carries its ContentGrid as its tag, and the grid is reached
                    // that way.
                    ContentGrid grid = (ContentGrid) view.getTag();
                    grid.focusItem(savedFocusIndex);
                    // Reset after one use, so later calls hand -1 to focusItem.
                    savedFocusIndex = -1;
                }
            }
        }
    }

    private void setupPager() {
        // Needs contents, pager, strip and a non-empty tab list; otherwise it does nothing. Each
        // call installs a fresh adapter and page-change listener.
        if (contents != null && pager != null && strip != null) {
            List<Tab> tabs = contents.getTabList();
            if (tabs != null && tabs.size() > 0) {
                TabPagerAdapter adapter = new TabPagerAdapter();
                adapter.setTabs(tabs);
                pager.setAdapter(adapter);
                pager.setOnPageChangeListener(new PageChangeListener(this));

                updateTabStrip(tabs);

                // 如果重新进入页面
                int tabIndex = pendingTabIndex > -1 ? pendingTabIndex : contents.getDefaultTab();

                // Example: leaving on tab 2 stores 2 in onPause, so a rebuilt view reopens tab 2;
                // on first creation the contents' default tab is used.
                pager.setCurrentItem(tabIndex, true);
                strip.selectTab(tabIndex);
                // Posted to the pager's queue, so the task runs after this setup has returned.
                pager.post(new SyncFocusTask(this));
            }
        }
    }

    private void exitApp() {
        // Shared by the voice command, the double back press and exitRequested; downloads are shut
        // down before the activity finishes and the process is killed.
        DownloadManager.INSTANCE.shutdown();
        getActivity().finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    private boolean isActionBarVisible() {
        // A null contents, for example after a JSON parse failure, hides the action bar; any
        // non-zero flag shows it.
        return this.contents != null && this.contents.getShowActionBar() != 0;
    }

    //  ****************************  接口实现  *****************************
    @Override
    public String getPageName() {
        return PageType.MAIN.name();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_main, container, false);
        try {
            Gson gson = new Gson();
            CachedRequest data = new CachedRequest.Builder().useCache(true).fileName("main_content.json")
                    .cachePath(MainContents.CACHE_FILE_PATH).url(UrlFactory.getTabListUrl()).build();
            // On a JsonSyntaxException, contents keeps its previous value (null on first
            // creation), so the action bar is hidden, the event image is gone and setupPager does
            // nothing.
            this.contents = gson.fromJson(new String(data.execute().getBody()), MainContents.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // initActionBar runs before pager and strip are looked up, because it needs only rootView
        // and contents.
        initActionBar(rootView);
        pager = (ViewPager) rootView.findViewById(R.id.pager_content);
        strip = (PagerStrip) rootView.findViewById(R.id.strip_title);
        strip.setOnStripChangeListener(new PageStripListener(this));
        setupPager();
        return rootView;
    }

    @Override
    public void onPause() {
        // Saved first, so setupPager can reopen this page if the view is rebuilt.
        this.pendingTabIndex = pager.getCurrentItem();

        CachedRequest.Builder requestBuilder = new CachedRequest.Builder();
        // A second request to the same URL and cache path, this time without useCache(true); its
        // result is not read here.
        CachedRequest showRequest = requestBuilder.cachePath(MainContents.CACHE_FILE_PATH).url(UrlFactory.getTabListUrl()).build();
        showRequest.execute();

        DownloadManager.INSTANCE.removeListener(this.downloadListener);
        // If no page holds focus, savedFocusIndex keeps its earlier value.
        View focusView = pager.getFocusedChild();
        if (focusView != null) {
            ContentGrid grid = (ContentGrid) (focusView.getTag());
            savedFocusIndex = grid.getFocusedIndex();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked after super.onResume, which has already sent the scene event and restored focus.
        if (MainFragment.exitRequested) {
            MainFragment.exitRequested = false;
            exitApp();
        }
// 用以动态升级
        UpgradeManager.INSTANCE.checkForUpdate(getActivity());
        // Paired with removeListener in onPause, so download updates are registered only while the
        // page is resumed.
        DownloadManager.INSTANCE.addListener(this.downloadListener);
        openScene(pager.getCurrentItem());
    }

    //  **************************************************
    //  *****************  键盘事件的处理   ****************
    //  **************************************************

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // Never consumes a key.
        return false;
    }

    @Override
    public boolean isFocusAtBoundary(int direction) {
        // direction is a KeyEvent keycode, and only DPAD_LEFT and DPAD_RIGHT are checked; with no
        // view, no focused view or any other code, the result is false.
        boolean atBoundary = false;
        View view = getView();
        if (view != null) {
            View currentView = view.findFocus();
            switch (direction) {
                case KeyEvent.KEYCODE_DPAD_LEFT: // 左
                    if (currentView != null) {
                        atBoundary = currentView.getId() == R.id.btn_search;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT: // 右
                    // 1.如果菜单没有图片，下载是边界
                    // 2.如果菜单有图片，图片是边界
                    if (currentView != null) {
                        boolean isDownloadAtBoundary = !hasEventInfo() && currentView.getId() == R.id.btn_download;
                        boolean isImgAtBoundary = hasEventInfo() && currentView.getId() == R.id.img_event;
                        atBoundary = isDownloadAtBoundary || isImgAtBoundary;
                    }
                    break;
                default:
                    atBoundary = false;
                    break;
            }
        }
        return atBoundary;
    }

    @Override
    public boolean handleBackKey(int keyCode) {
        // Example: a press at uptime 10000 ms shows the tip and stores 10000. A press at 11500 is
        // within 2000 ms and exits, while one at 12500 shows the tip again. Other keycodes return
        // false.
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (SystemClock.uptimeMillis() - this.lastBackPressTime > 2000) {
                    CommonUtils.showIconToast(0, R.string.toast_exit_tip);
                    this.lastBackPressTime = SystemClock.uptimeMillis();
                } else {
                    exitApp();
                }
                handled = true;
                break;
            }
            default:
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    protected boolean shouldRestoreFocus() {
        return true;
    }

    @Override
    protected View getDefaultFocusView() {
        // Focused on resume when no saved id above 0 exists.
        return this.pager;
    }

    /**
     * Adapter with one ContentGrid page per tab; getFragment lets ContentKeyListener reach the
     * outer fragment's strip, pager and contents.
     */
    class TabPagerAdapter extends PagerAdapter {
        private List<Tab> tabs = null;

        private TabPagerAdapter() {
        }

        public void setTabs(List<Tab> tabs) {
            this.tabs = tabs;
        }

        MainFragment getFragment() {
            return MainFragment.this;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return (tabs == null) ? 0 : tabs.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager treat every page as changed on notifyDataSetChanged
            // and recreate it.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new ContentGrid is made each time a page is instantiated. The page view itself is
            // the key object: isViewFromObject matches it by identity and destroyItem removes it.
            Tab tab = tabs.get(position);
            ContentGrid grid = new ContentGrid(getActivity(), tab);
            grid.setNavigationListener(new ContentKeyListener(this));
            View view = grid.createView();
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
}
