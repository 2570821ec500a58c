/*
 * Plain carrier for one request: an action code plus fields for web and app targets, a played
 * video, and iQiyi and Sohu sources. Nothing here checks which fields suit the action. Fields that
 * are never set keep Java defaults: null, zero or false. downloadUrl, packageName, background,
 * tabIndex, category, preload and episode have getters but no setters, so only reflection, for
 * instance a JSON parser, can fill them.
 */
package com.obnoro.tvbrowser.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * What a tile, a page's execute call or a play record asks for. The action code picks the fields
 * ActionDispatcher reads.
 */
public class ActionItem {

    private int action;

    /**
     * Web and app target fields; only webUrl has a setter.
     */
    private String webUrl;
    private String downloadUrl;
    private String packageName;
    private boolean background;
    private int tabIndex;
    private String category;

    /**
     * Video fields; definitions maps an Integer key to a String, and definition holds a single
     * chosen int.
     */
    private String id;
    private String videoTitle;
    private String baseUrl;
    private int ep;
    private int definition;
    private Map<Integer, String> definitions;
    private boolean skipPage;
    private boolean preload;
    /**
     * The getter returns and the setter stores this map itself, so callers share it rather than a
     * copy.
     */
    private HashMap<String, String> playerHeader;
    private Episode episode;

    /**
     * Zero when unset; zero is also what a missing iQiyi id reads as.
     */
    private long iqiyiVrsAlbumId;
    private long iqiyiVrsTvId;

    /**
     * Sohu ids and site read as zero when unset.
     */
    private long sohuVid;
    private long sohuAid;
    private int sohuSite;

    public int getAction() {
        return action;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getCategory() {
        return category;
    }

    public int getDefinition() {
        return definition;
    }

    public Map<Integer, String> getDefinitions() {
        return definitions;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getEp() {
        return ep;
    }

    public Episode getEpisode() {
        return episode;
    }

    public String getId() {
        return id;
    }

    public long getIqiyiVrsAlbumId() {
        return iqiyiVrsAlbumId;
    }

    public long getIqiyiVrsTvId() {
        return iqiyiVrsTvId;
    }

    public String getPackageName() {
        return packageName;
    }

    public HashMap<String, String> getPlayerHeader() {
        return playerHeader;
    }

    public long getSohuAid() {
        return sohuAid;
    }

    public int getSohuSite() {
        return sohuSite;
    }

    public long getSohuVid() {
        return sohuVid;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public boolean isBackground() {
        return background;
    }

    public boolean isPreload() {
        return preload;
    }

    public boolean isSkipPage() {
        return skipPage;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setDefinition(int definition) {
        this.definition = definition;
    }

    public void setDefinitions(Map<Integer, String> definitions) {
        this.definitions = definitions;
    }

    public void setEp(int ep) {
        this.ep = ep;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIqiyiVrsAlbumId(long iqiyiVrsAlbumId) {
        this.iqiyiVrsAlbumId = iqiyiVrsAlbumId;
    }

    public void setIqiyiVrsTvId(long iqiyiVrsTvId) {
        this.iqiyiVrsTvId = iqiyiVrsTvId;
    }

    public void setPlayerHeader(HashMap<String, String> playerHeader) {
        this.playerHeader = playerHeader;
    }

    public void setSkipPage(boolean skipPage) {
        this.skipPage = skipPage;
    }

    public void setSohuAid(long sohuAid) {
        this.sohuAid = sohuAid;
    }

    public void setSohuSite(int sohuSite) {
        this.sohuSite = sohuSite;
    }

    public void setSohuVid(long sohuVid) {
        this.sohuVid = sohuVid;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

}
