/*
 * Redraws the shopping grid whenever its selection changes or clears, so getView shows the title
 * only on the newly selected cell.
 */
package com.obnoro.tvbrowser.fragment;

import android.view.View;
import android.widget.AdapterView;

class ShoppingItemSelectedListener implements AdapterView.OnItemSelectedListener {

    final ShoppingFragment fragment;

    ShoppingItemSelectedListener(ShoppingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        fragment.adapter.notifyDataSetChanged();
    }
}
