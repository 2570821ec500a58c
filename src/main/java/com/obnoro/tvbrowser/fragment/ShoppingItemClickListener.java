/*
 * Opens the item page for a clicked shopping cell and passes the item's id under extra_id.
 */
package com.obnoro.tvbrowser.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obnoro.tvbrowser.MainActivity;
import com.obnoro.tvbrowser.bean.ShoppingItem;

class ShoppingItemClickListener implements AdapterView.OnItemClickListener {

    final ShoppingFragment fragment;

    ShoppingItemClickListener(ShoppingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle data = new Bundle();
        // The item comes from the view tag set in the adapter's getView, not from the position, so
        // it is the item last bound to that cell.
        ShoppingItem item = (ShoppingItem) view.getTag();
        data.putString("extra_id", item.get_id());
        ((MainActivity) fragment.getActivity()).switchFragment(PageType.SHOPPING_ITEM, data);
    }
}
