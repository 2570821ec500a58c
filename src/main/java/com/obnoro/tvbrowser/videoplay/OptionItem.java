/*
 * Holds one episode entry: a title, an index and a selected flag that starts false. EpisodeAdapter
 * reads the flag for row colors, and the list listeners set it. FetchResultCallback matches
 * entries across page loads by index.
 */
package com.obnoro.tvbrowser.videoplay;

public class OptionItem {
    /**
     * 设置剧集的序号；
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * 设置剧集集的名字；
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 设置剧集是否被选中；
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * 返回剧集是否被选中；
     *
     * @return boolean 剧集是否被选中；
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * 返回剧集的序号；
     *
     * @return int 剧集的序号；
     */
    public int getIndex() {
        return index;
    }

    /**
     * 返回剧集集的名字；
     *
     * @return String 剧集集的名字；
     */
    public String getTitle() {
        return title;
    }

    private String title;
    private int index;
    private boolean selected = false;
}
