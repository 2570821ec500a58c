package com.obnoro.tvbrowser.bean;

/**
 * A row of the play history list: 1 a date tag, 2 a play record.
 */
public abstract class PlayRecordHistory {

    public abstract int getType();

}
