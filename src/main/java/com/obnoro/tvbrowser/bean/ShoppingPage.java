/*
 * Holds five int paging values, curr, max, pagesize, ret and total, each 0 until set. No method
 * relates them, so total is never checked against max times pagesize, and curr may exceed max.
 */
package com.obnoro.tvbrowser.bean;

public class ShoppingPage {

    private int curr;
    private int max;
    private int pagesize;
    private int ret;
    private int total;

    public int getCurr() {
        return curr;
    }

    public int getMax() {
        return max;
    }

    public int getPagesize() {
        return pagesize;
    }

    public int getRet() {
        return ret;
    }

    public int getTotal() {
        return total;
    }

    public void setCurr(int curr) {
        this.curr = curr;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
