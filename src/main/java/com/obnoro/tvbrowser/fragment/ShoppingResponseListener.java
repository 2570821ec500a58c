package com.obnoro.tvbrowser.fragment;

import com.obnoro.tvbrowser.bean.ShoppingItems;

class ShoppingResponseListener implements com.a.a.q.b_2<ShoppingItems> {

    final ShoppingFragment fragment;

    ShoppingResponseListener(ShoppingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(ShoppingItems shoppingItems) {
        if (shoppingItems != null) {
            fragment.titleView.setText(shoppingItems.getCategory());
            fragment.adapter.setItems(shoppingItems.getResults());
            fragment.gridView.requestFocus();
        }
    }
}
