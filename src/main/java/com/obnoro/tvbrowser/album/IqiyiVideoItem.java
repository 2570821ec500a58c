/*
 * A VideoItem whose play URLs are requested by album id and tv id. fetch() queues an info request
 * on the secondary Volley queue. VideoInfoCallback turns the response into a definition map
 * through parseVersions and notifies the listener, while ErrorCallback reports failure as a null
 * item. fetchEpisodes() queues a video-list request, and VideoListCallback fills the episode map.
 * Each item builds its three callback objects once, and they hold the item as owner.
 */
package com.obnoro.tvbrowser.album;

import com.android.volley.Request;
import com.obnoro.tvbrowser.bean.ActionItem;
import com.obnoro.tvbrowser.content.iqiyi.IqiyiApiUrls;
import com.obnoro.tvbrowser.content.iqiyi.bean.Version;
import com.obnoro.tvbrowser.content.iqiyi.bean.Wraps;
import com.obnoro.tvbrowser.network.GsonRequest;
import com.obnoro.tvbrowser.network.RequestQueueHolder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IqiyiVideoItem extends VideoItem {

  private final com.android.volley.Response.Listener<Wraps.IQiYiVideoListWrap> albumListCallback = new VideoListCallback(this);
  private final com.android.volley.Response.Listener<Wraps.VideoInfosWrap> infoCallback = new VideoInfoCallback(this);
  private final com.android.volley.Response.ErrorListener errorCallback = new ErrorCallback(this);

  /**
   * -1 marks an id as not set; the only constructor always overwrites both.
   */
  private long albumId = -1;
  private long tvId = -1;

  public IqiyiVideoItem(long albumId, long tvId) {
    this.albumId = albumId;
    this.tvId = tvId;
  }

  @Override
  public boolean isDuplicate(VideoItem item) {
    // Always false, so PlayerManager.play never skips a repeated request for this item type as a
    // duplicate.
    return false;
  }

  @Override
  public void fetch() {
    GsonRequest<Wraps.VideoInfosWrap> request = new GsonRequest<Wraps.VideoInfosWrap>(
      Request.Method.GET, IqiyiApiUrls.buildPushAlbumUrl(albumId, tvId),
      Wraps.VideoInfosWrap.class, infoCallback, errorCallback);
    RequestQueueHolder.INSTANCE.getSecondaryQueue().add(request);
  }

  @Override
  public void fetchPage(final int page) {
  }

  @Override
  public void fetchEpisodes() {
    // The list is requested only while no episodes are known, so calls after a successful load do
    // nothing.
    if (getEpisodes() == null || getEpisodes().isEmpty()) {
      GsonRequest<Wraps.IQiYiVideoListWrap> request = new GsonRequest<Wraps.IQiYiVideoListWrap>(
        Request.Method.GET, IqiyiApiUrls.buildVideoListUrl(albumId), Wraps.IQiYiVideoListWrap.class,
        albumListCallback, null);
      RequestQueueHolder.INSTANCE.getSecondaryQueue().add(request);
    }
  }

  @Override
  public void cancel() {
  }

  /**
   * Keeps only versions 1 to 5, keyed by version number in response order. A later entry with the
   * same number overwrites the earlier URL. The map replaces the item's definitions even when it
   * is empty.
   */
  void parseVersions(List<Version> versions) {
    Map<Integer, String> map = new LinkedHashMap<>();
    try {
      for (Version version : versions) {
        switch (version.getVersion()) {
          case 1:
            map.put(1, version.getM3u8Url());
            break;
          case 2:
            map.put(2, version.getM3u8Url());
            break;
          case 3:
            map.put(3, version.getM3u8Url());
            break;
          case 4:
            map.put(4, version.getM3u8Url());
            break;
          case 5:
            map.put(5, version.getM3u8Url());
            break;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    setDefinitions(map);
  }

  @Override
  public ActionItem toActionItem() {
    ActionItem item = super.toActionItem();
    item.setIqiyiVrsAlbumId(albumId);
    item.setIqiyiVrsTvId(tvId);
    // Adds action 2, both ids and the play id on top of the fields filled by
    // VideoItem.toActionItem.
    item.setAction(2);
    item.setId(getPlayId());
    return item;
  }
}
