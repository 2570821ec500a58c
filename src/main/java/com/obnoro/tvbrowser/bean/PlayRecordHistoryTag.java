package com.obnoro.tvbrowser.bean;

/**
 * The date label heading the records of one day group.
 */
public class PlayRecordHistoryTag extends PlayRecordHistory {

    private String tag;

    public PlayRecordHistoryTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public int getType() {
        return 1;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

}
