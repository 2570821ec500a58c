/*
 * Handles the play-info response for an IqiyiVideoItem: wrap, data and base are checked in turn,
 * and the first missing level reports a null item. A non-empty version list becomes the definition
 * map, one definition is chosen and the item is reported ready.
 */
package com.obnoro.tvbrowser.album;

import com.obnoro.tvbrowser.content.iqiyi.bean.Version;
import com.obnoro.tvbrowser.content.iqiyi.bean.VideoBase;
import com.obnoro.tvbrowser.content.iqiyi.bean.VideoInfos;
import com.obnoro.tvbrowser.content.iqiyi.bean.Wraps;

import java.util.List;

class VideoInfoCallback implements com.android.volley.Response.Listener<Wraps.VideoInfosWrap> {

  final IqiyiVideoItem owner;

  VideoInfoCallback(IqiyiVideoItem owner) {
    this.owner = owner;
  }

  @Override
  public void onResponse(Wraps.VideoInfosWrap wrap) {
    // With no listener the response is dropped and the item's definitions stay unchanged.
    if (owner.getListener() != null) {
      if (wrap == null) {
        owner.getListener().onItemReady(null);
        return;
      }
      VideoInfos videoInfos = wrap.getData();
      if (videoInfos == null) {
        owner.getListener().onItemReady(null);
        return;
      }
      VideoBase videoBase = videoInfos.getBase();
      if (videoBase == null) {
        owner.getListener().onItemReady(null);
        return;
      }
      List<Version> versions = videoBase.getVersions();
      if (versions != null && versions.size() > 0) {
        owner.parseVersions(versions);
        // Tries the saved definition preference first, falling back to the item's current
        // definition; this sets the current URL.
        owner.restoreDefinition(owner.getDefinition());
        owner.getListener().onItemReady(owner);
      } else {
        owner.getListener().onItemReady(null);
      }
    }
  }
}
