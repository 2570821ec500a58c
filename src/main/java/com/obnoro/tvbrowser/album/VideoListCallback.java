/*
 * Turns the video-list response into the episode map of an IqiyiVideoItem, creating one item per
 * video keyed by its video order. A missing or empty list leaves the old map in place.
 */
package com.obnoro.tvbrowser.album;

import com.obnoro.tvbrowser.content.iqiyi.bean.IQiYiVideo;
import com.obnoro.tvbrowser.content.iqiyi.bean.Wraps;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class VideoListCallback implements com.android.volley.Response.Listener<Wraps.IQiYiVideoListWrap> {

  final IqiyiVideoItem owner;

  VideoListCallback(IqiyiVideoItem owner) {
    this.owner = owner;
  }

  @Override
  public void onResponse(Wraps.IQiYiVideoListWrap wrap) {
    if (wrap != null) {
      List<IQiYiVideo> videos = wrap.getData();
      if (videos != null && videos.size() >= 1) {
        Map<Integer, VideoItem> videoMap = new LinkedHashMap<>();
        for (IQiYiVideo video : videos) {
          IqiyiVideoItem item = new IqiyiVideoItem(video.getVrsAlbumId(),
            video.getVrsTvId());
          // Each episode takes over the owner's play id and definition, so switching episodes
          // keeps them.
          item.setPlayId(owner.getPlayId());
          item.setTitle(video.getTitle());
          item.setDefinition(owner.getDefinition());
          item.setEpisode(video.getVideoOrder());
          item.setUrl(video.getPlayUrl());
          // Videos with the same order overwrite one another, and the key is the raw order, while
          // setEpisode stores values below 1 as 1.
          videoMap.put(video.getVideoOrder(), item);
        }
        owner.setEpisodes(videoMap);
      }
    }
  }
}
