package com.obnoro.tvbrowser.bean;

/**
 * A play record: when it was saved ("yyyy-MM-dd HH:mm:ss"), the position and duration in ms, and
 * the action that plays it again.
 */
public class PlayRecordHistoryItem extends PlayRecordHistory {

    private String date;
    private int position;
    private int duration;
    private ActionItem item;

    public PlayRecordHistoryItem(String date, int position, int duration) {
        this.date = date;
        this.position = position;
        this.duration = duration;
    }

    public String getDate() {
        return date;
    }

    public int getDuration() {
        return duration;
    }

    public ActionItem getItem() {
        return item;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int getType() {
        return 2;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setItem(ActionItem item) {
        this.item = item;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
