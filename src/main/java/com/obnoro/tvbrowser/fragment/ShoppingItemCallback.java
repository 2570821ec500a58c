package com.obnoro.tvbrowser.fragment;

import com.obnoro.tvbrowser.bean.ShoppingItem;
import com.obnoro.tvbrowser.bean.ShoppingItemWrap;

class ShoppingItemCallback implements com.a.a.q.b_2<ShoppingItemWrap> {

    final ShoppingItemFragment fragment;

    ShoppingItemCallback(ShoppingItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(ShoppingItemWrap item) {
        if (item != null) {
            ShoppingItem shoppingItem = item.getResult();
            if (shoppingItem != null) {
                fragment.showItem(shoppingItem);
            }
        }
    }
}
