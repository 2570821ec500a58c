/*
 * Singleton that drives playback of one current VideoItem. play() filters out null, duplicate and
 * overlapping requests, then loadItem plays a known URL or lets the item fetch one and report back
 * through PlaybackListener. Progress, first frame and end states come back here: errors go through
 * RetryHelper, and a finished video moves to the next episode, fetching another page when needed.
 * History is saved through PlayHistoryDao by URL hash.
 */
package com.obnoro.tvbrowser.album;

import android.text.TextUtils;

import com.obnoro.tvbrowser.MainActivity;
import com.obnoro.tvbrowser.bean.PlayRecordHistoryItem;
import com.obnoro.tvbrowser.database.PlayHistoryDao;
import com.obnoro.tvbrowser.fragment.BaseFragment;
import com.obnoro.tvbrowser.webview.WebFragment;
import com.obnoro.tvbrowser.log.LogManager;
import com.obnoro.tvbrowser.tvpluginframework.UIRunner;
import com.obnoro.tvbrowser.util.CommonUtils;
import com.obnoro.tvpicture.R;
import com.kyokux.lib.android.prefs.Preferences;
import com.kyokux.lib.android.log.Logger;
import com.kyokux.lib.android.util.NetworkUtils;
import com.kyokux.lib.util.TimeFormatter;

import java.util.Map;
import java.util.Set;

public enum PlayerManager {
  INSTANCE;

  /**
   * Set when a definition switch starts; cleared on the next first frame.
   */
  private boolean definitionSwitching = false;
  private VideoItem currentItem = null;
  private PlayerControl control = null;
  /**
   * Recreated by each play() call, so retry steps are counted per item.
   */
  private RetryHelper retryHelper = null;
  private final VideoItem.ItemListener itemListener = new PlaybackListener(this);

  public void setControl(PlayerControl control) {
    this.control = control;
  }

  /**
   * Each early return logs a start-play event with a reason code and leaves the current item as it
   * was.
   */
  public void play(VideoItem videoItem) {
    if (videoItem == null) {
      Logger.debug("b_video", "play item null");
      LogManager.sendStartPlayEvent(null, null, null, 0, "play_item_null");
      return;
    }

    if (currentItem != null && currentItem.isDuplicate(videoItem)) {
      //重复请求播放，忽略
      Logger.debug("b_video", "skip request");
      LogManager.sendStartPlayEvent(videoItem.getUrl(), videoItem.getCurrentUrl(), videoItem.getPlayId(),
        0, "skip_request");
      return;
    }
    if (control != null && control.isPlaying()) {
      //播放器正在播放，忽略
      Logger.debug("b_video", "player is in play state");
      LogManager.sendStartPlayEvent(videoItem.getUrl(), videoItem.getCurrentUrl(), videoItem.getPlayId(),
        0, "playing");
      return;
    }
    if (currentItem != null) {
      //解除上一个视频项的回调
      currentItem.clearCallbacks();
    }
    currentItem = videoItem;
    // A new item starts with no retry steps used and its near-end handling armed again.
    retryHelper = new RetryHelper(videoItem);
    endHandled = false;
    loadItem(currentItem);
  }

  /**
   * Escalating recovery for playback errors, each step used once until reset(): restart the same
   * source, switch to a neighbouring definition, then reload the item. Each step logs a retry
   * event with its number 1, 2 or 3.
   */
  private class RetryHelper {
    private boolean originRetried = false;
    private boolean definitionRetried = false;
    private boolean restartRetried = false;
    private VideoItem retryItem = null;

    private RetryHelper(VideoItem item) {
      this.retryItem = item;
    }

    /**
     * Prefers one level above the current definition, then one below; -1 when neither exists or
     * there are no definitions. Example: keys {1, 2, 4}, current 2: 3 is missing, so 1 is
     * returned.
     */
    private int findAdjacentDefinition() {
      int result = -1;
      Set<Integer> def = INSTANCE.getDefinitionKeys();
      if (def != null) {
        int higherDef = INSTANCE.getDefinition() + 1;
        if (def.contains(higherDef)) {
          result = higherDef;
        } else {
          int lowerDef = INSTANCE.getDefinition() - 1;
          if (def.contains(lowerDef)) {
            result = lowerDef;
          }
        }
      }
      return result;
    }

    public boolean retry() {
      // Retries only while the control is active.
      if (control == null || !control.isActive()) return false;

      // The first retry only restarts the same source, without reloading.
      if (!originRetried) {
        Logger.debug("b_video", "retry origin");
        LogManager.sendPlayRetryEvent(retryItem == null ? null : retryItem.getUrl(),
          retryItem == null ? null : retryItem.getCurrentUrl(),
          retryItem == null ? null : retryItem.getPlayId(),
          1);
        originRetried = true;
        control.markRetrying();
        control.restartPlayback();
        return true;
      }
      // This step counts as used even when no neighbour exists, so a -1 result falls through to
      // the reload step in the same call.
      if (!definitionRetried) {
        definitionRetried = true;
        int adjacentDefinition = findAdjacentDefinition();
        Logger.debug("b_video", "retry definition: " + adjacentDefinition);
        LogManager.sendPlayRetryEvent(retryItem == null ? null : retryItem.getUrl(),
          retryItem == null ? null : retryItem.getCurrentUrl(),
          retryItem == null ? null : retryItem.getPlayId(),
          2);
        if (adjacentDefinition > 0) {
          INSTANCE.switchDefinition(adjacentDefinition);
          return true;
        }
      }

      if (!restartRetried) {
        Logger.debug("b_video", "retry restart");
        LogManager.sendPlayRetryEvent(retryItem == null ? null : retryItem.getUrl(),
          retryItem == null ? null : retryItem.getCurrentUrl(),
          retryItem == null ? null : retryItem.getPlayId(),
          3);
        restartRetried = true;
        control.markRetrying();
        // Fetches the item again if it has no current URL, otherwise launches it again.
        loadItem(retryItem);
        return true;
      }
      return false;
    }

    /**
     * Called on the first frame, so a later failure begins again at step 1.
     */
    public void reset() {
      originRetried = false;
      definitionRetried = false;
      restartRetried = false;
    }
  }

  /**
   * Cleared by play(); set once the near-end cancel in onProgress has fired.
   */
  private boolean endHandled = false;

  public void onProgress(int position, int duration) {
    if (endHandled) {
      return;
    }
    // Times are in milliseconds: position 3,500,000 of 3,600,000 leaves 100,000, under 120,000, so
    // the item is cancelled. A remainder of 0 or less, as with a duration of 0, does nothing.
    int remain = duration - position;
    if (remain > 0 && remain < 120 * 1000) {
      //剩余不到两分钟时取消当前加载，只执行一次
      currentItem.cancel();
      endHandled = true;
    }
  }

  /**
   * Every state first logs a play-over event and saves history, storing the full duration as the
   * position for state 1. States 1, 2, 4 and 6 may return early to keep playing, 3 shows an error
   * without finishing, and every other value, unlisted ones included, ends in finishPlayback.
   */
  public void onPlaybackState(int state) {
    LogManager.sendPlayOverEvent(currentItem == null ? null : currentItem.getUrl(),
      currentItem == null ? null : currentItem.getCurrentUrl(),
      state,
      currentItem == null ? null : currentItem.getPlayId());
    if (control != null) {
      saveHistory(state == 1 ? control.getDuration() :
        control.getPosition(), control.getDuration());
    }
    switch (state) {
      case 1:
        //播放结束，尝试播放下一集
        notifyPlayerView(state);
        // If the next episode started, return early, so playback is not finished.
        if (!playNext()) {
          CommonUtils.showIconToast(R.drawable.ic_smile_face, R.string.toast_play_over);
          break;
        }
        return;
      case 2:
      case 4:
      case 6:
        //播放出错，先尝试重试
        if (INSTANCE.retryHelper.retry()) {
          return;
        }
        notifyPlayerView(state);
        if (NetworkUtils.getNetworkType() == 0) {
          CommonUtils.showTextToast(R.string.toast_net_error);
        } else {
          CommonUtils.showTextToast(R.string.toast_play_error);
        }
        break;
      // State 3 shows the error but returns without finishing playback.
      case 3:
        notifyPlayerView(state);
        if (NetworkUtils.getNetworkType() == 0) {
          CommonUtils.showTextToast(R.string.toast_net_error);
        } else {
          CommonUtils.showTextToast(R.string.toast_play_error);
        }
        return;
      case 5:
      case 7:
        notifyPlayerView(state);
        break;
    }
    finishPlayback();
  }

  /**
   * The state reaches the page only when the main activity exists, is resumed and shows a
   * WebFragment; otherwise it is dropped.
   */
  private void notifyPlayerView(int state) {
    if (MainActivity.getInstance() != null && MainActivity.getInstance().get() != null) {
      MainActivity activity = MainActivity.getInstance().get();
      if (activity.isResumed()) {
        BaseFragment fragment = activity.getCurrentFragment();
        if (fragment instanceof WebFragment) {
          ((WebFragment) fragment).notifyPlayOver(state);
        }
      }
    }
  }

  /**
   * Null means no current item or no definitions, which RetryHelper treats as no neighbour
   * available.
   */
  public Set<Integer> getDefinitionKeys() {
    Set<Integer> keys = null;
    if (currentItem != null) {
      Map<Integer, String> definitions = currentItem.getDefinitions();
      if (definitions != null && !definitions.isEmpty()) {
        keys = definitions.keySet();
      }
    }
    return keys;
  }

  /**
   * The item applies the new URL at once and its listener relaunches playback with the switch flag
   * set.
   */
  public void switchDefinition(int definition) {
    control.showMessage(R.string.txt_definite_loading);
    if (currentItem != null) {
      LogManager.sendDefinitionEvent(
        currentItem.getUrl(),
        currentItem.getCurrentUrl(),
        currentItem.getPlayId(),
        currentItem.getDefinition(),
        definition
      );
      definitionSwitching = true;
      currentItem.switchDefinition(definition);
    }
  }

  /**
   * Compares the last loaded page with the page count.
   */
  public boolean hasMorePages() {
    return currentItem.getLastPage() < currentItem.getPageCount();
  }

  /**
   * Without a current item the callback gets false at once; otherwise it replaces any earlier
   * switch callback on the item.
   */
  public void fetchPage(int page, VideoItem.PageCallback callback) {
    if (currentItem == null) {
      Logger.debug("b_video", "play item null can not fetch next page.");
      if (callback != null) {
        callback.onResult(false);
      }
      return;
    }
    Logger.debug("b_video", "will fetch page: " + page);
    currentItem.setSwitchCallback(callback);
    currentItem.fetchPage(page);
  }

  /**
   * Negative positions and items without a URL are skipped. An existing record for the URL hash
   * gets a new timestamp, position, duration and action item; otherwise a new record is saved.
   */
  public void saveHistory(int position, int duration) {
    if (currentItem != null) {
      if (position >= 0 && !TextUtils.isEmpty(currentItem.getUrl())) {
        Logger.debug("b_video", "record play history: " + position +
          " source: " + currentItem.getUrlHash());
        PlayRecordHistoryItem item = PlayHistoryDao.getPlayRecord(currentItem.getUrlHash());
        if (item == null) {
          item = new PlayRecordHistoryItem(TimeFormatter.formatNow(
            "yyyy-MM-dd HH:mm:ss"), position, duration);
          item.setItem(currentItem.toActionItem());
          PlayHistoryDao.savePlayRecord(item);
        } else {
          item.setDate(TimeFormatter.formatNow(
            "yyyy-MM-dd HH:mm:ss"));
          item.setPosition(position);
          item.setDuration(duration);
          item.setItem(currentItem.toActionItem());
          PlayHistoryDao.updatePlayRecord(item);
        }
      }
    }
  }

  public Set<Integer> getEpisodeNumbers() {
    return currentItem == null ? null : currentItem.getEpisodeNumbers();
  }

  /**
   * Without a current item, episode, first page and last page report -1, page count 1 and
   * definition 0.
   */
  public int getEpisodeNumber() {
    return currentItem == null ? -1 : currentItem.getEpisode();
  }

  public void setScaleMode(int mode) {
    if (control != null) {
      control.setScaleMode(mode);
    }
  }

  /**
   * Retry steps reset here, so a later error starts over from step 1; the episode list is also
   * requested now.
   */
  public void onPlaybackStarted() {
    LogManager.sendFirstFrameEvent(currentItem == null ? null : currentItem.getUrl(),
      currentItem == null ? null : currentItem.getCurrentUrl(),
      currentItem != null ? currentItem.getPlayId() : null);
    if (currentItem != null) {
      showTip();
      currentItem.fetchEpisodes();
      retryHelper.reset();
      if (definitionSwitching) {
        definitionSwitching = false;
      }
    }
  }

  public int getDefinition() {
    return currentItem == null ? 0 : currentItem.getDefinition();
  }

  public void finishPlayback() {
    if (control != null) {
      control.finishPlayback();
    }
  }

  public int getFirstPage() {
    return currentItem == null ? -1 : currentItem.getFirstPage();
  }

  public int getLastPage() {
    return currentItem == null ? -1 : currentItem.getLastPage();
  }

  /**
   * History for the current episode is saved before play() replaces the current item. A missing
   * episode reaches play() as null, which only logs.
   */
  public void switchEpisode(int episode) {
    control.showMessage(R.string.txt_episode_loading);
    if (currentItem != null) {
      LogManager.sendEpisodeEvent(currentItem.getUrl(),
        currentItem.getCurrentUrl(),
        currentItem.getPlayId(),
        currentItem.getEpisode(),
        episode);

      if (control != null) {
        //首先保存历史记录
        saveHistory(control.getPosition(), control.getDuration());
        control.prepareNext();
      }
      play(currentItem.getEpisodeItem(episode));
    }
  }

  public interface PlayerControl {
    void showMessage(int id);

    void showTip();

    boolean isPlaying();

    void finishPlayback();

    void markRetrying();

    void restartPlayback();

    void prepareNext();

    int getDuration();

    int getPosition();

    boolean isActive();

    void setScaleMode(int mode);
  }


  public int getPageCount() {
    return currentItem == null ? 1 : currentItem.getPageCount();
  }

  void showTip() {
    if (Preferences.getInstance().getBoolean("key_video_tip", true)) {
      control.showTip();
    }
  }

  /**
   * True when the next episode starts or a page fetch was requested; NextPageCallback then calls
   * back here once that page arrives. False when no next item exists and the last page is already
   * loaded.
   */
  boolean playNext() {
    boolean next = false;
    if (currentItem != null) {
      VideoItem item = currentItem.getEpisodeItem(currentItem.getEpisode() + 1);
      if (item == null) {
        //doFetch next page
        next = currentItem.fetchNextPage(1);
      } else {
        if (control != null) {
          control.prepareNext();
        }
        play(item);
        next = true;
      }
    }
    return next;
  }

  /**
   * The shared listener is attached first in both branches, so a later fetch result or definition
   * switch reaches this manager.
   */
  private void loadItem(VideoItem item) {
    if (TextUtils.isEmpty(item.getCurrentUrl())) {
      item.setListener(itemListener);
      item.fetch();
    } else {
      item.setListener(itemListener);
      playNow(item);
    }
  }

  /**
   * A missing item or URL is reported as state 3, showing an error without finishPlayback;
   * otherwise the launch is posted and a successful start is logged.
   */
  void startPlayback(VideoItem item, boolean isSwitchDefinition) {
    if (item == null || TextUtils.isEmpty(item.getCurrentUrl())) {
      onPlaybackState(3);
      if (item == null) {
        LogManager.sendStartPlayEvent(null, null, null,
          0, "no_url");
      } else {
        LogManager.sendStartPlayEvent(item.getUrlHash(), item.getCurrentUrl(), item.getPlayId(),
          0, "no_url");
      }
    } else {
      UIRunner.post(new LaunchVideoTask(this, item, isSwitchDefinition));
      LogManager.sendStartPlayEvent(item.getUrlHash(), item.getCurrentUrl(), item.getPlayId(),
        1, null);
    }
  }

  void playNow(VideoItem item) {
    startPlayback(item, false);
  }

}
