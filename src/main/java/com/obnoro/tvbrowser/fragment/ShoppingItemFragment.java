/*
 * Shows one shopping item on a TV page. onCreateView reads "extra_id" and queues a request whose
 * answer reaches showItem through ShoppingItemCallback. showItem adds three pages to the flipper
 * in order (an image made from the item's link, the info page and the comments page), shows the
 * info page and fills the image list. The comments fill in later through CommentsCallback. The key
 * handlers move between these pages by checking the current page's id, and all of them wait for
 * isContentReady, which holds only after showItem has run.
 */
package com.obnoro.tvbrowser.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obnoro.tvbrowser.bean.ShoppingComment;
import com.obnoro.tvbrowser.bean.ShoppingItem;
import com.obnoro.tvbrowser.bean.ShoppingItemWrap;
import com.obnoro.tvbrowser.component.AutoResizeSimpleDraweeView;
import com.obnoro.tvbrowser.network.GsonRequest;
import com.obnoro.tvbrowser.network.RequestQueueHolder;
import com.obnoro.tvbrowser.util.CommonUtils;
import com.obnoro.tvbrowser.util.UrlFactory;
import com.obnoro.tvpicture.R;
import com.kyokux.lib.util.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class ShoppingItemFragment extends BaseFragment implements KeyHandler {

    /**
     * Set in onCreateView; it shows the item's images through ImageAdapter and receives focus when
     * the flipper moves back from the comments or info page.
     */
    private ListView imageList = null;
    /**
     * Package-private so CommentsCallback can set its adapter. It stays null until loadComments
     * runs, which keeps isContentReady false before an item arrives.
     */
    ListView commentList = null;
    private ViewFlipper flipper = null;

    void showItem(ShoppingItem item) {
        // The answer can arrive after the fragment is detached, when getActivity() is null and the
        // inflations below would have no context.
        if (getActivity() != null) {
            addQrCodeView(item.getTbkurl());
            addInfoView(item);
            loadComments(item.getSeller_id(), item.getAuction_id());
            // With the three pages added above in order, index 1 is the info page, provided the
            // flipper held no pages before.
            flipper.setDisplayedChild(1);
            imageList.setAdapter(new ImageAdapter(item.getImages()));
        }
    }

    private void addQrCodeView(String url) {
        View layout = View.inflate(getActivity(), R.layout.item_shopping_item_info_qr, null);
        flipper.addView(layout);
        AutoResizeSimpleDraweeView imgQrCode = (AutoResizeSimpleDraweeView) layout.findViewById(R.id.img_qrcode);
        // The item's link is URL-encoded into the text parameter of a remote image URL, so the
        // picture shown is generated from that link.
        String requestUrl = "http://www.liantu.com/api.php?bg=ffffff&fg=000000&gc=000000&el=L&text=" + UrlUtils.encode(url);
        imgQrCode.setImageURI(Uri.parse(requestUrl));
    }

    /**
     * Builds the comments page, adds it as the last flipper page, and queues a text request whose
     * JSONP answer CommentsCallback turns into the list adapter.
     */
    private void loadComments(String userId, String auctionId) {
        View layout = View.inflate(getActivity(), R.layout.item_shopping_item_info_comment, null);
        commentList = (ListView) layout.findViewById(R.id.list_comment);
        // The list shows this view until CommentsCallback sets an adapter with at least one
        // comment.
        commentList.setEmptyView(layout.findViewById(R.id.txt_comment_empty));
        flipper.addView(layout);

        // callback=jsonp_reviews fixes the wrapper that CommentsCallback strips. The trailing _
        // value from uptimeMillis makes each request URL differ, so a cache keyed by URL cannot
        // return an earlier answer. Only the first page of comments is requested.
        String url = String.format("http://rate.taobao.com/feedRateList.htm?callback=jsonp_reviews&userNumId=%s&auctionNumId=%s&orderType=sort_weight&showContent=1&currentPageNum=1&_%s",
                userId, auctionId, SystemClock.uptimeMillis());
        CommentsCallback callback = new CommentsCallback(this);
        // With a null error listener, a failed request leaves the empty view in place.
        com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(url, callback, null);
        RequestQueueHolder.INSTANCE.getSecondaryQueue().add(stringRequest);
    }

    /**
     * All three views must exist and the flipper must not be auto-flipping. Because commentList is
     * set only through showItem, every key handler does nothing before the item loads.
     */
    private boolean isContentReady() {
        return flipper != null && !flipper.isFlipping() && flipper.getCurrentView() != null && imageList != null && commentList != null;
    }

    private void addInfoView(ShoppingItem item) {
        View layout = View.inflate(getActivity(), R.layout.item_shopping_item_info_content, null);
        TextView txtTitle = (TextView) layout.findViewById(R.id.txt_title);
        txtTitle.setText(item.getGoods_name());
        TextView txtPrice = (TextView) layout.findViewById(R.id.txt_price);
        // Falls back to the original price when the current one is empty; for example, price ""
        // and original "99" format txt_price with "99".
        txtPrice.setText(getString(R.string.txt_price, TextUtils.isEmpty(item.getPrice()) ? item.getOrigin_price() : item.getPrice()));
        TextView txtDesc = (TextView) layout.findViewById(R.id.txt_sales_and_comments);
        txtDesc.setText(getString(R.string.txt_sales_comments, item.getSales(), item.getComment_count()));
        flipper.addView(layout);
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // Only key-down events count, so each press acts once. The method returns false in every
        // case, even after it has moved a page.
        if (isContentReady() && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_FORWARD:
                    // A confirm key on the info page steps back to the link image page and focuses
                    // the image list; on the other pages it does nothing.
                    if (flipper.getCurrentView().getId() == R.id.layout_content) {
                        flipper.showPrevious();
                        imageList.requestFocus();
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    public String getPageName() {
        return PageType.SHOPPING_ITEM.name();
    }

    @Override
    public boolean isFocusAtBoundary(int direction) {
        // Left on the comments page returns to the info page and focuses the image list. Right on
        // the info page moves to the comments page and focuses the comment list. The method always
        // returns false.
        if (isContentReady()) {
            switch (direction) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (flipper.getCurrentView().getId() == R.id.layout_comments) {
                        flipper.showPrevious();
                        imageList.requestFocus();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (flipper.getCurrentView().getId() == R.id.layout_content) {
                        flipper.showNext();
                        commentList.requestFocus();
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    public boolean handleBackKey(int keyCode) {
        boolean consumeBack = false;
        // With the page order image, info, comments, back on the comments page uses showPrevious
        // and back on the image page uses showNext; both land on the info page and mark the key
        // consumed. On the info page, or before content is ready, it returns false.
        if (isContentReady()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    switch (flipper.getCurrentView().getId()) {
                        case R.id.layout_comments:
                            flipper.showPrevious();
                            consumeBack = true;
                            break;
                        case R.id.layout_qrcode:
                            flipper.showNext();
                            consumeBack = true;
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
        return consumeBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopping_item, container, false);
        imageList = (ListView) view.findViewById(R.id.list_images);
        flipper = (ViewFlipper) view.findViewById(R.id.flipper_content);

        // A missing bundle or an empty "extra_id" queues no request, so the flipper stays empty
        // and the key handlers stay inactive.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String itemId = bundle.getString("extra_id");
            if (!TextUtils.isEmpty(itemId)) {
                String url = UrlFactory.getShoppingItemUrl(itemId);
                ShoppingItemCallback callback = new ShoppingItemCallback(this);
                // With a null error listener, a failed request never reaches showItem.
                GsonRequest<ShoppingItemWrap> requestItem = new GsonRequest<>(com.android.volley.Request.Method.GET, url, ShoppingItemWrap.class, callback, null);
                RequestQueueHolder.INSTANCE.getSecondaryQueue().add(requestItem);
            }
        }
        return view;
    }

    /**
     * Adapter over the item's image URLs; a null list counts as zero rows.
     */
    private class ImageAdapter extends BaseAdapter {

        List<String> imageUrls = null;

        ImageAdapter(List<String> list) {
            this.imageUrls = list;
        }

        @Override
        public int getCount() {
            return imageUrls == null ? 0 : imageUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return imageUrls == null ? null : imageUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String url = (String) getItem(position);
            // Each call builds a new view and ignores convertView, so rows are never reused. An
            // empty URL gives a blank View.
            if (!TextUtils.isEmpty(url)) {
                AutoResizeSimpleDraweeView imgItem = new AutoResizeSimpleDraweeView(getActivity());
                imgItem.setImageURI(Uri.parse(url));
                convertView = imgItem;
            } else {
                convertView = new View(parent.getContext());
            }
            return convertView;
        }
    }

    /**
     * Non-static inner class, so CommentsCallback creates it through fragment.new.
     */
    class CommentAdapter extends BaseAdapter {

        private List<ShoppingComment> comments = null;

        public CommentAdapter(List<ShoppingComment> comments) {
            // Copies the list, so later changes to the caller's list do not alter the rows. The
            // argument must not be null, because ArrayList's copy constructor throws on null.
            this.comments = new ArrayList<>(comments);
        }

        @Override
        public int getCount() {
            return comments == null ? 0 : comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments == null ? null : comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShoppingComment item = (ShoppingComment) getItem(position);
            if (item != null) {
                // A recycled view is reused as it is, which assumes every row here was inflated
                // from item_shopping_comment.
                if (convertView == null) {
                    convertView = View.inflate(parent.getContext(), R.layout.item_shopping_comment, null);
                }
                TextView txtUser = (TextView) convertView.findViewById(R.id.txt_user);
                // A comment without a user shows an empty name instead of failing.
                txtUser.setText(item.getUser() == null ? "" : item.getUser().getNick());
                String content = CommonUtils.stripLineBreaks(item.getContent());
                TextView txtComment = (TextView) convertView.findViewById(R.id.txt_comment);
                txtComment.setText(content);
            }
            return convertView;
        }
    }

}
