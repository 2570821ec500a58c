/*
 * Shows one shopping channel as a grid of goods. onCreateView reads the channel from the
 * arguments, shows it as the title and sends a GET request. ShoppingResponseListener then replaces
 * the title with the returned category, fills the adapter and focuses the grid. Selection changes
 * make the adapter redraw so only the selected cell shows its title, and a click opens the item
 * page for the cell's tagged item.
 */
package com.obnoro.tvbrowser.fragment;

import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obnoro.tvbrowser.bean.ShoppingItem;
import com.obnoro.tvbrowser.bean.ShoppingItems;
import com.obnoro.tvbrowser.network.GsonRequest;
import com.obnoro.tvbrowser.network.RequestQueueHolder;
import com.obnoro.tvbrowser.util.UrlFactory;
import com.obnoro.tvpicture.R;
import com.kyokux.lib.android.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class ShoppingFragment extends BaseFragment {

    TextView titleView = null;
    GridView gridView = null;
    ShoppingAdapter adapter = null;

    /**
     * Results arrive through ShoppingResponseListener; the error listener is null, so nothing in
     * this class reacts to a failed request and the grid keeps its current contents.
     */
    private void loadShoppingItems(String shopping_channel) {
        GsonRequest<ShoppingItems> request = new GsonRequest<ShoppingItems>(com.android.volley.Request.Method.GET,
                UrlFactory.getShoppingItemsUrl(1, 90, shopping_channel),
                ShoppingItems.class, new ShoppingResponseListener(this), null);
        RequestQueueHolder.INSTANCE.getSecondaryQueue().add(request);
    }

    @Override
    public String getPageName() {
        return PageType.SHOPPING.name();
    }

    @Override
    public boolean shouldRestoreFocus() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shopping, container, false);
        titleView = (TextView) rootView.findViewById(R.id.txt_title);

        gridView = (GridView) rootView.findViewById(R.id.grid_shopping);
        // The empty view stays visible until the adapter reports at least one item.
        gridView.setEmptyView(rootView.findViewById(R.id.txt_shopping_empty));
        adapter = new ShoppingAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new ShoppingItemClickListener(this));
        gridView.setOnItemSelectedListener(new ShoppingItemSelectedListener(this));

        Bundle args = getArguments();
        // Without arguments no request is sent, and the grid stays empty.
        if (args != null) {
            String shopping_channel = args.getString("extra_shopping_channel");
            titleView.setText(shopping_channel);
            loadShoppingItems(shopping_channel);
        }
        return rootView;
    }

    class ShoppingAdapter extends BaseAdapter {

        /**
         * Holds a copy of the last non-empty list and is null until the first one arrives.
         */
        private List<ShoppingItem> items = null;

        private ShoppingAdapter() {
            super();
        }

        public void setItems(List<ShoppingItem> items) {
            // A null or empty list is ignored, so the grid keeps showing the previous items
            // instead of clearing. Copying keeps later changes to the caller's list out of the
            // adapter.
            if (items != null && items.size() > 0) {
                this.items = new ArrayList<ShoppingItem>(items);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return (items == null) ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_shopping, null);
                // New cells get a fixed size from the screen, width divided by 3.5 and height by
                // 1.6. A 1920 by 1080 screen gives 548 by 675 pixels.
                convertView.setLayoutParams(new AbsListView.LayoutParams((int) (DeviceInfo.getScreenSize().x / 3.5f),
                        ((int) (DeviceInfo.getScreenSize().y / 1.6f))));
            }
            ShoppingItem item = (ShoppingItem) getItem(position);
            if (item != null) {
                TextView txtTitle = (TextView) convertView.findViewById(R.id.txt_item_title);
                txtTitle.setText(item.getGoods_name());
                // The title shows only on the grid's selected position.
                // ShoppingItemSelectedListener calls notifyDataSetChanged on every change, so this
                // is recomputed for all visible cells.
                txtTitle.setVisibility(((AdapterView<?>) parent).getSelectedItemPosition() == position ? View.VISIBLE
                        : View.GONE);
                SimpleDraweeView img = (SimpleDraweeView) convertView.findViewById(R.id.img_btn);
                if (!TextUtils.isEmpty(item.getCover())) {
                    Uri uri = Uri.parse(item.getCover());
                    img.setImageURI(uri);
                }

                // trim is called directly, so getPrice and getOrigin_price must return non-null
                // strings.
                String price = item.getPrice().trim();
                String original_price = item.getOrigin_price().trim();
                TextView txtPrice = (TextView) convertView.findViewById(R.id.txt_price);
                TextView txtPriceOriginLabel = (TextView) convertView.findViewById(R.id.txt_price_origin_label);
                TextView txtPriceOrigin = (TextView) convertView.findViewById(R.id.txt_price_origin);
                txtPriceOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                TextView txtDiscount = (TextView) convertView.findViewById(R.id.txt_discount);
                // With only one price present, a single price line uses the original price if it
                // exists. The original-price label, struck-through price and discount are hidden.
                if (TextUtils.isEmpty(price) || TextUtils.isEmpty(original_price)) {
                    txtPrice.setText(getString(R.string.txt_price, TextUtils.isEmpty(original_price) ? price
                            : original_price));
                    txtPriceOriginLabel.setVisibility(View.GONE);
                    txtPriceOrigin.setVisibility(View.GONE);
                    txtDiscount.setVisibility(View.GONE);
                } else {
                    txtPrice.setText(String.format("￥%s", price));
                    txtPriceOriginLabel.setVisibility(View.VISIBLE);
                    txtPriceOrigin.setText(String.format("￥%s", original_price));
                    txtPriceOrigin.setVisibility(View.VISIBLE);
                    // If either string fails to parse, its value stays 0 and the discount is
                    // hidden below.
                    double dPrice = 0, dOriginPrice = 0;
                    try {
                        dPrice = Double.valueOf(price);
                        dOriginPrice = Double.valueOf(original_price);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (dPrice > 0 && dOriginPrice > 0) {
                        // The discount is the price in tenths of the original, to one decimal: a
                        // price of 45 and an original of 90 give 45 / 90 * 10 = 5.0.
                        txtDiscount.setText(String.format("%.1f 折", dPrice / dOriginPrice * 10));
                        txtDiscount.setVisibility(View.VISIBLE);
                    } else {
                        txtDiscount.setVisibility(View.GONE);
                    }
                }
                // ShoppingItemClickListener reads this tag on click; it is set only when an item
                // exists for the position.
                convertView.setTag(item);
            }
            return convertView;
        }
    }
}
