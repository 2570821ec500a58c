/*
 * Volley listener for the item request queued in ShoppingItemFragment.onCreateView. It unwraps the
 * result and passes a non-null item to showItem.
 */
package com.obnoro.tvbrowser.fragment;

import com.obnoro.tvbrowser.bean.ShoppingItem;
import com.obnoro.tvbrowser.bean.ShoppingItemWrap;

class ShoppingItemCallback implements com.android.volley.Response.Listener<ShoppingItemWrap> {

    final ShoppingItemFragment fragment;

    ShoppingItemCallback(ShoppingItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(ShoppingItemWrap response) {
        if (response != null) {
            // The wrapper and its result may each be null; either one leaves the page without its
            // flipper pages.
            ShoppingItem shoppingItem = response.getResult();
            if (shoppingItem != null) {
                fragment.showItem(shoppingItem);
            }
        }
    }
}
