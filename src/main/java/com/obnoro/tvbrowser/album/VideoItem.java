/*
 * Base state for one playable video and its series: the definition map and the current play URL
 * picked from it, a shared episode map, the loaded page range with paging totals, and two
 * callbacks. The ItemListener hears when the item is ready or must restart; the PageCallback hears
 * when a page fetch completes through notifyComplete. Subclasses do the fetching, while
 * PlayerManager reads the getters and drives definition switches and paging.
 */
package com.obnoro.tvbrowser.album;

import android.text.TextUtils;

import com.obnoro.tvbrowser.bean.ActionItem;
import com.kyokux.lib.android.prefs.Preferences;
import com.kyokux.lib.android.log.Logger;
import com.kyokux.lib.util.UrlUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public abstract class VideoItem implements Cloneable {

  interface ItemListener {
    void onItemReady(VideoItem videoItem);

    void onItemRetry(VideoItem videoItem);
  }

  /**
   * PlayerManager calls this only when the current URL is empty; the result reaches the listener.
   */
  public abstract void fetch();

  public abstract boolean isDuplicate(VideoItem item);

  public abstract void fetchPage(int page);

  public abstract void cancel();

  public abstract void fetchEpisodes();

  /**
   * Builds the history entry from title, base URL, episode, definitions, skip flag and headers;
   * subclasses add their own fields.
   */
  public ActionItem toActionItem() {
    ActionItem item = new ActionItem();
    item.setVideoTitle(title);
    item.setBaseUrl(url);
    item.setEp(episode);
    item.setDefinition(definition);
    item.setDefinitions(definitions);
    item.setSkipPage(skipPage);
    item.setPlayerHeader(playerHeader);
    return item;
  }

  private String title = null;
  private String urlHash = null;
  private String currentUrl = null;
  private String url = null;
  private String playId = null;
  /**
   * 0 means no definition chosen yet; episode stays -1 until setEpisode, which stores at least 1.
   */
  private int definition = 0;
  private int episode = -1;
  private int lastOrder = -1;
  private int totalCount = 0;
  private int pageSize = 0;
  private boolean skipPage = false;

  /**
   * Ascending page numbers whose ends only grow; see addLoadedPage.
   */
  private LinkedList<Integer> loadedPages = null;
  private Map<Integer, String> definitions = null;
  private Map<Integer, VideoItem> episodes = null;
  private HashMap<String, String> playerHeader = null;
  private ItemListener listener = null;
  private PageCallback switchCallback = null;

  public interface PageCallback {
    void onResult(boolean success);
  }

  /**
   * Delivers a page fetch result to the current switch callback; with none set it is dropped.
   */
  final void notifyComplete(boolean success) {
    if (switchCallback != null) {
      switchCallback.onResult(success);
    }
  }

  public final int getPageCount() {
    // A page size below 1 means paging is unknown, so one page is assumed.
    if (pageSize < 1) {
      return 1;
    }
    // Ceiling division: 25 items with page size 10 give 2 full pages plus one, so 3; 20 items give
    // exactly 2.
    return totalCount % pageSize == 0 ? (totalCount / pageSize) : (totalCount / pageSize + 1);
  }

  /**
   * PlayerManager calls this before another item becomes current, so late results for this item
   * reach no callback.
   */
  void clearCallbacks() {
    setListener(null);
    setSwitchCallback(null);
  }

  final void restoreDefinition(int def) {
    applyDefinition(def, false);
  }

  /**
   * With isSwitch false the saved preference is tried first and def is the fallback; with isSwitch
   * true def is used directly. If both miss, the highest key from 5 down to 1 with a URL wins.
   * Example: definitions {2, 4}, preference 3, def 1: 3 and 1 miss, so 4 is chosen. If nothing
   * matches, definition and current URL are left unchanged.
   */
  final void applyDefinition(int def, boolean isSwitch) {
    if (definitions != null && !definitions.isEmpty()) {
      int definitionResult = isSwitch ? def : Preferences.getInstance().getInt(
        "key_video_definite", def);
      String definitionUrl = definitions.get(definitionResult);
      if (TextUtils.isEmpty(definitionUrl)) {
        definitionResult = def;
        definitionUrl = definitions.get(definitionResult);
      }
      if (!TextUtils.isEmpty(definitionUrl)) {
        setDefinition(definitionResult);
        currentUrl = definitionUrl;
        Logger.debug("b_video", "fetch set definition: " + def + " url: " + definitionUrl);
      } else {
        //选择默认码率
        boolean isFind = false;
        for (int i = 5; i > 0; i --) {
          String url = definitions.get(i);
          if (!TextUtils.isEmpty(url)) {
            isFind = true;
            setDefinition(i);
            currentUrl = url;
            Logger.debug("b_video", "fetch reset definition: " + i + " url: " + url);
            break;
          }
        }
        if (!isFind) {
          Logger.debug("b_video", "switch no definition found");
        }
      }
    } else {
      Logger.debug("b_video", "switch definitions empty");
    }
  }

  public final void setListener(ItemListener listener) {
    this.listener = listener;
  }

  public final void setSwitchCallback(PageCallback switchCallback) {
    this.switchCallback = switchCallback;
  }

  public final void setTitle(String title) {
    this.title = title;
  }

  public final void setPlayerHeader(HashMap<String, String> playerHeader) {
    this.playerHeader = playerHeader;
  }

  public final void setDefinitions(Map<Integer, String> definitions) {
    this.definitions = definitions;
  }

  public final void setSkipPage(boolean skipPage) {
    this.skipPage = skipPage;
  }

  /**
   * Null when no episode map is known or the number is absent. The found item gets this item's map
   * and player header, so it can look up its own neighbours and play with the same headers.
   */
  public final VideoItem getEpisodeItem(int episode) {
    VideoItem item = null;
    if (episodes == null || episodes.isEmpty()) {
      return null;
    }
    item = episodes.get(episode);
    if (item != null) {
      //传递剧集列表
      item.setEpisodes(episodes);

      //初始化播放器头
      item.setPlayerHeader(getPlayerHeader());
    }
    return item;
  }

  final void setEpisodes(Map<Integer, VideoItem> episodes) {
    this.episodes = episodes;
  }

  /**
   * The hash is recomputed on every set and keys the play history record.
   */
  public final void setUrl(String url) {
    this.url = url;
    this.urlHash = UrlUtils.hash(url);
  }

  public final void setEpisode(int episode) {
    // Numbers below 1, such as 0 or -1, are stored as 1.
    if (episode < 1) {
      episode = 1;
    }
    this.episode = episode;
  }

  public void setPlayId(String playId) {
    this.playId = playId;
  }

  public final void setDefinition(int definition) {
    this.definition = definition;
  }

  public final Set<Integer> getEpisodeNumbers() {
    return episodes == null || episodes.isEmpty() ? null : episodes.keySet();
  }

  public final void setTotalCount(int totalCount) {
    this.totalCount = totalCount;
  }

  public final String getTitle() {
    return title;
  }

  public final void setPageSize(int pageSize) {
    this.pageSize = pageSize;
  }

  public final String getUrlHash() {
    return urlHash;
  }

  /**
   * Only extends the ends of the list; values inside the range are not recorded. Example: adding
   * 3, 1, 5, 2 gives [1, 3, 5], and hasPage(2) is false.
   */
  public final void addLoadedPage(int page) {
    if (page < 1) {
      page = 1;
    }
    if (loadedPages == null) {
      loadedPages = new LinkedList<Integer>();
    }
    if (loadedPages.isEmpty()) {
      loadedPages.add(Integer.valueOf(page));
    } else if (page < loadedPages.getFirst()) {
      loadedPages.addFirst(Integer.valueOf(page));
    } else if (page > loadedPages.getLast()) {
      loadedPages.addLast(Integer.valueOf(page));
    }
  }

  public final String getCurrentUrl() {
    return currentUrl;
  }

  public final void switchDefinition(int definite) {
    //需要立即应用新的码率
    applyDefinition(definite, true);
    // Through PlaybackListener this relaunches playback with the definition-switch flag set.
    if (listener != null) {
      listener.onItemRetry(this);
    }
  }

  public final int getEpisode() {
    return episode;
  }

  //relation: 1 加载后播放下一集，2 加载后取消
  final boolean fetchNextPage(int relation) {
    Logger.debug("b_video", "last page number: " + getLastPage() + " page count: " + getPageCount());
    // Stops when the last loaded page equals the page count. Otherwise requests page last + 1.
    if (getLastPage() == getPageCount()) {
      return false;
    }
    // Example: loaded pages [1, 2] of 4 with relation 1 sets a NextPageCallback and fetches page
    // 3; any relation other than 1 or 2 fetches nothing and returns false.
    switch (relation) {
      case 1: {
        setSwitchCallback(new NextPageCallback(this));
        fetchPage(getLastPage() + 1);
        return true;
      }
      case 2: {
        setSwitchCallback(new ReloadCallback(this));
        fetchPage(getLastPage() + 1);
        return true;
      }
      default: {
        break;
      }
    }
    return false;
  }

  public final int getDefinition() {
    return definition;
  }

  public String getPlayId() {
    return playId;
  }

  final boolean hasPage(int page) {
    return loadedPages != null && loadedPages.contains(page);
  }

  public final Map<Integer, String> getDefinitions() {
    return definitions;
  }

  public final int getTotalCount() {
    return totalCount;
  }

  /**
   * With no pages loaded, both first and last report page 1.
   */
  public final int getFirstPage() {
    return loadedPages == null || loadedPages.isEmpty() ? 1 : loadedPages.getFirst();
  }

  public final int getLastPage() {
    return loadedPages == null || loadedPages.isEmpty() ? 1 : loadedPages.getLast();
  }

  public final boolean isSkipPage() {
    return skipPage;
  }

  public final String getUrl() {
    return url;
  }

  final ItemListener getListener() {
    return listener;
  }

  final Map<Integer, VideoItem> getEpisodes() {
    return episodes;
  }

  final HashMap<String, String> getPlayerHeader() {
    return playerHeader;
  }

}
