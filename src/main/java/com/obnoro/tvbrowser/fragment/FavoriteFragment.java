/*
 * Shows the stored favorites as a grid of named thumbnails and reacts to menu actions and voice
 * commands. onCreateView binds a FavoriteAdapter to the list from WebItemObservable.getItems;
 * clicking an item opens its link in the web page. While the fragment is resumed, a
 * FavoriteOperationCallback is registered with the observable, and it updates the adapter when the
 * menu's delete and clear actions report results. The menu itself is a FavoriteMenuDialog.
 */
package com.obnoro.tvbrowser.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.obnoro.tvbrowser.bean.WebItem;
import com.obnoro.tvbrowser.component.NetworkImageViewExpress;
import com.obnoro.tvbrowser.network.ImageLoaderHolder;
import com.obnoro.tvbrowser.util.WebItemObservable;
import com.obnoro.tvbrowser.videoplay.GridMenuDialog;
import com.obnoro.tvpicture.R;

import java.util.List;

/**
 * 收藏Fragment
 * <br>FileName: com.obnoro.tvbrowser.fragment.FavoriteFragment.java
 */
public class FavoriteFragment extends ServiceBoundFragment {

    /**
     * Both stay null until onCreateView runs; the menu listeners and the operation callback reach
     * them through this fragment.
     */
    GridView gridView = null;
    FavoriteAdapter adapter = null;

    @Override
    protected View getDefaultFocusView() {
        return gridView;
    }

    @Override
    public String getPageName() {
        return PageType.FAVORITE.name();
    }

    @Override
    protected GridMenuDialog createDialog(Activity activity) {
        return new FavoriteMenuDialog(this, activity);
    }

    // @formatter:off
    @Override
    public String a() {
        // The scene name and the "backSearch" key here must match the checks in a(Intent).
        return "{"
                + "\"_scene\": \"com.obnoro.tvbrowser:FavoriteFragment\","
                + "\"_commands\": {"
                + "\"backSearch\": [ \"返回\", \"退出\", \"离开\" ]"
                + "}"
                + "}";
    }
    @Override
    public void a(Intent intent) {
        getVoiceFeedback().a(intent);
        // The voice feedback sees every intent first; only the backSearch command of this scene is
        // turned into a back command.
        if (intent.hasExtra("_scene") && intent.getStringExtra("_scene").equals("com.obnoro.tvbrowser:FavoriteFragment")
                && intent.hasExtra("_command") && "backSearch".equals(intent.getStringExtra("_command"))) {
            getVoiceFeedback().a("返回", 2);
        }
    }
    // @formatter:on

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favorite, container, false);
        gridView = (GridView) rootView.findViewById(R.id.grid_favorite);
        // The GridView shows this empty layout by itself whenever the adapter's count is 0, for
        // example right after a successful clear.
        gridView.setEmptyView(rootView.findViewById(R.id.layout_favorite_empty));
        List<WebItem> webItems = WebItemObservable.getInstance().getItems();
        adapter = new FavoriteAdapter(webItems);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new FavoriteItemClickListener(this));

        return rootView;
    }

    /**
     * The listener is keyed by the fixed name "FavoriteFragment", and unregisterCallback removes
     * it by the same key, so the two strings must stay equal.
     */
    private void registerCallback() {
        FavoriteOperationCallback callback = new FavoriteOperationCallback(this);
        WebItemObservable.getInstance().addListener("FavoriteFragment", callback);
    }

    private void unregisterCallback() {
        WebItemObservable.getInstance().removeListener("FavoriteFragment");
    }

    /**
     * Registering here and removing in onPause means result callbacks reach the adapter only while
     * this page is in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerCallback();
    }

    @Override
    public void onPause() {
        unregisterCallback();
        super.onPause();
    }

    /**
     * Adapter over the favorites list given at construction. clear and remove edit that list and
     * redraw. getCount and getItem treat a null list as empty, and getItemId is the position.
     */
    class FavoriteAdapter extends BaseAdapter {

        private List<WebItem> items = null;

        public FavoriteAdapter(List<WebItem> values) {
            this.items = values;
        }

        public void clear() {
            items.clear();
            notifyDataSetChanged();
        }

        public void remove(WebItem webItem) {
            items.remove(webItem);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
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
            // Rows are reused; only new ones are inflated. Because View.inflate with a null parent
            // drops the layout's own size, each new row gets the fixed item width and height from
            // dimens.
            if (null == convertView) {
                convertView = View.inflate(parent.getContext(), R.layout.item_favorite, null);
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.width_favorite_item),
                        getResources().getDimensionPixelSize(R.dimen.height_favorite_item)));
            }
            WebItem item = (WebItem) getItem(position);
            TextView nameView = (TextView) convertView.findViewById(R.id.txt_btn);
            NetworkImageViewExpress imageView = (NetworkImageViewExpress) convertView.findViewById(R.id.img_btn);
            nameView.setText(item.getName());

            // A non-empty image URL is loaded through the shared image loader; only when it is
            // empty are the stored image bytes decoded into a bitmap.
            try {
                if (!TextUtils.isEmpty(item.getImage()))
                    imageView.setImageUrl(item.getImage(), ImageLoaderHolder.INSTANCE.getImageLoader());
                else if (item.getImageData() != null)
                    imageView.setLocalImageBitmap(BitmapFactory.decodeByteArray(item.getImageData(), 0, item
                        .getImageData().length));
            } catch (OutOfMemoryError e) {
                // 强制捕获OOM
                e.printStackTrace();
            }

            // The item records its grid position and is stored as the row's tag; the delete and
            // item-click listeners read the item back from this tag.
            item.setIndex(position);
            convertView.setTag(item);
            return convertView;
        }

    }

}
