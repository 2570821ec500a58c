/*
 * Describes one tab: a title, a sceneName string, a grid size in columns and rows, and the
 * GridItem list placed on it. GridItem.isValid takes a column count and a row count and rejects
 * any count of 0 or less. With both counts left at their default 0, every item fails that check.
 */
package com.obnoro.tvbrowser.bean;

import java.util.List;

public class Tab {

    private int columnCount;
    private List<GridItem> itemList;
    private int rowCount;
    private String sceneName;
    private String title;

    public int getColumnCount() {
        return columnCount;
    }

    public List<GridItem> getItemList() {
        return itemList;
    }

    public int getRowCount() {
        return rowCount;
    }

    public String getSceneName() {
        return sceneName;
    }

    public String getTitle() {
        return title;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setItemList(List<GridItem> itemList) {
        this.itemList = itemList;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
