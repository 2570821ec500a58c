/*
 * Receives the parsed shopping items and updates the fragment. The returned category replaces the
 * channel title, the results go to the adapter, and the grid takes focus.
 */
package com.obnoro.tvbrowser.fragment;

import com.obnoro.tvbrowser.bean.ShoppingItems;

class ShoppingResponseListener implements com.android.volley.Response.Listener<ShoppingItems> {

    final ShoppingFragment fragment;

    ShoppingResponseListener(ShoppingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(ShoppingItems shoppingItems) {
        // A null response leaves the title, grid and focus unchanged.
        if (shoppingItems != null) {
            fragment.titleView.setText(shoppingItems.getCategory());
            fragment.adapter.setItems(shoppingItems.getResults());
            fragment.gridView.requestFocus();
        }
    }
}
