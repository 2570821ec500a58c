package com.obnoro.tvbrowser.bean;

import java.util.List;

/**
 * One page of a web episode list. listApi plus a page number asks for another page.
 */
public class Episode {

    private List<EpItem> eps;
    private int total;
    private int pageSize;
    private int page;
    private String listApi;

    public List<EpItem> getEps() {
        return eps;
    }

    public String getListApi() {
        return listApi;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotal() {
        return total;
    }

}
