/*
 * Groups a category string, a ShoppingPage of paging values and a list of ShoppingItem results.
 * Each field is null until set, and the list is kept by reference, not copied.
 */
package com.obnoro.tvbrowser.bean;

import java.util.List;

public class ShoppingItems {

    private String category;

    private ShoppingPage page;

    private List<ShoppingItem> results;

    public String getCategory() {
        return category;
    }

    public ShoppingPage getPage() {
        return page;
    }

    public List<ShoppingItem> getResults() {
        return results;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPage(ShoppingPage page) {
        this.page = page;
    }

    public void setResults(List<ShoppingItem> results) {
        this.results = results;
    }
}
