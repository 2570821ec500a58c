/*
 * Holds one batch of ShoppingComment entries together with the int values currentPageNum, maxPage
 * and watershed. All three default to 0, and nothing checks them against each other or against the
 * list size. The list is null until setComments stores the caller's own list.
 */
package com.obnoro.tvbrowser.bean;

import java.util.List;

public class ShoppingComments {

    private List<ShoppingComment> comments;
    private int currentPageNum;
    private int maxPage;
    private int watershed;

    public List<ShoppingComment> getComments() {
        return comments;
    }

    public int getCurrentPageNum() {
        return currentPageNum;
    }

    public int getMaxPage() {
        return maxPage;
    }

    public int getWatershed() {
        return watershed;
    }

    public void setComments(List<ShoppingComment> comments) {
        this.comments = comments;
    }

    public void setCurrentPageNum(int currentPageNum) {
        this.currentPageNum = currentPageNum;
    }

    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
    }

    public void setWatershed(int watershed) {
        this.watershed = watershed;
    }

}
