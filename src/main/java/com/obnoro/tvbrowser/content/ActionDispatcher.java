/*
 * Turns an ActionItem's numeric action code into behaviour: queueing a download, launching or
 * downloading an app, switching a main-screen tab, building a video item for PlayerManager, or
 * opening the shopping, internet or web fragment. ContentGrid calls prefetch() as each tile is
 * added and dispatch() when a tile is clicked. Any code without its own case, such as 0 or 1,
 * opens action.getWebUrl() in the web fragment.
 */
package com.obnoro.tvbrowser.content;

import android.content.Intent;
import android.os.Bundle;

import com.obnoro.tvbrowser.BrowserApplication;
import com.obnoro.tvbrowser.MainActivity;
import com.obnoro.tvbrowser.album.IqiyiVideoItem;
import com.obnoro.tvbrowser.album.PlayerManager;
import com.obnoro.tvbrowser.album.SohuAlbumItem;
import com.obnoro.tvbrowser.album.WebEpisodeItem;
import com.obnoro.tvbrowser.bean.ActionItem;
import com.obnoro.tvbrowser.bean.Episode;
import com.obnoro.tvbrowser.download.DownloadManager;
import com.obnoro.tvbrowser.fragment.BaseFragment;
import com.obnoro.tvbrowser.fragment.MainFragment;
import com.obnoro.tvbrowser.fragment.PageType;
import com.kyokux.lib.android.app.AppUtils;

public class ActionDispatcher {

    /**
     * A null action does nothing. Codes 7, 8, 9 and the default case skip their work when activity
     * is null, and the download and video codes never use activity.
     */
    public static void dispatch(MainActivity activity, ActionItem action) {
        if (action != null) {
            // Filled only by the shopping case and the default case, each with its own single
            // extra.
            Bundle args = null;
            switch (action.getAction()) {
                // Only queues the task; prefetch() is what starts background downloads early
                // through addAndStart.
                case 4: // download
                    DownloadManager.INSTANCE.addTask(action.getDownloadUrl());
                    break;
                case 5: // native app
                    String packageName = action.getPackageName();
                    try {
                        if (AppUtils.isInstalled(packageName)) {
                            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
                            // The launch goes through the application context rather than the
                            // activity, and starting an activity from a non-activity context needs
                            // FLAG_ACTIVITY_NEW_TASK.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            BrowserApplication.getInstance().startActivity(intent);
                        } else {
                            DownloadManager.INSTANCE.addTask(action.getDownloadUrl());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DownloadManager.INSTANCE.addTask(action.getDownloadUrl());
                    }
                    break;
                case 7: // switch tab
                    // Tab switching happens only while the activity is resumed, and only when its
                    // current fragment is a MainFragment, the one type here with selectTab().
                    if (activity != null && activity.isResumed()) {
                        BaseFragment fragment = activity.getCurrentFragment();
                        if (fragment instanceof MainFragment) {
                            ((MainFragment) fragment).selectTab(action.getTabIndex());
                        }
                    }
                    break;
                // Each video case copies the shared fields (definition, episode, base URL, title,
                // skip-page flag, id) onto a provider-specific item and hands it to
                // PlayerManager.play; the cases differ in the ids the item is built from and in
                // their extra fields.
                case 2: { // iQIYI video
                    IqiyiVideoItem item = new IqiyiVideoItem(action.getIqiyiVrsAlbumId(), action.getIqiyiVrsTvId());
                    item.setDefinition(action.getDefinition());
                    item.setEpisode(action.getEp());
                    item.setUrl(action.getBaseUrl());
                    item.setTitle(action.getVideoTitle());
                    item.setSkipPage(action.isSkipPage());
                    item.setPlayId(action.getId());
                    PlayerManager.INSTANCE.play(item);
                    break;
                }
                // Unlike the iQIYI case, this item also carries the player header.
                case 6: { // Sohu video
                    SohuAlbumItem item = new SohuAlbumItem(action.getSohuVid(), action.getSohuAid(), action.getSohuSite());
                    item.setDefinition(action.getDefinition());
                    item.setEpisode(action.getEp());
                    item.setUrl(action.getBaseUrl());
                    item.setTitle(action.getVideoTitle());
                    item.setSkipPage(action.isSkipPage());
                    item.setPlayId(action.getId());
                    item.setPlayerHeader(action.getPlayerHeader());
                    PlayerManager.INSTANCE.play(item);
                    break;
                }

                case 8: // shopping
                    if (activity != null) {
                        args = new Bundle();
                        args.putString("extra_shopping_channel", action.getCategory());
                        activity.switchFragment(PageType.SHOPPING, args);
                    }
                    break;

                case 9: // web surfing
                    if (activity != null) {
                        activity.showFragment(PageType.TOINTERNET);
                    }
                    break;

                // Only this case sets a definitions list and a preload flag. When
                // action.getEpisode() is non-null, it also adds that page's episodes with the
                // total count, page size, page number and list API path.
                case 3: { // web episode
                    WebEpisodeItem item = new WebEpisodeItem();
                    item.setDefinition(action.getDefinition());
                    item.setEpisode(action.getEp());
                    item.setUrl(action.getBaseUrl());
                    item.setTitle(action.getVideoTitle());
                    item.setDefinitions(action.getDefinitions());
                    item.setPreloaded(action.isPreload());
                    item.setSkipPage(action.isSkipPage());
                    item.setPlayId(action.getId());
                    item.setPlayerHeader(action.getPlayerHeader());
                    Episode episode = action.getEpisode();
                    if (episode != null) {
                        item.addEpisodes(episode.getEps());
                        item.setTotalCount(episode.getTotal());
                        item.setPageSize(episode.getPageSize());
                        item.addLoadedPage(episode.getPage());
                        item.setApiPath(episode.getListApi());
                    }
                    PlayerManager.INSTANCE.play(item);
                    break;
                }
                // Fallback for every unlisted code, including codes such as 0 or 1.
                default:
                    if (activity != null) {
                        args = new Bundle();
                        args.putString("extra_url", action.getWebUrl());
                        activity.switchFragment(PageType.WEB, args);
                    }
                    break;
            }
        }
    }

    /**
     * Starts downloads before any click: code 4 only when it is marked background, and code 5 only
     * when the package is not installed. A later dispatch of the same action passes the same URL
     * to addTask again.
     */
    public static void prefetch(ActionItem action) {
        if (action == null) {
            return;
        }

        if ((action.getAction() == 4 && action.isBackground()) || (action.getAction() == 5 && !AppUtils.isInstalled(action.getPackageName()))) {
            DownloadManager.INSTANCE.addAndStart(action.getDownloadUrl());
        }
    }
}
