/*
 * Holds an entry with a name, an href, an image string, optional image bytes, an order value, an
 * index, and favorite, first and last flags. equals and hashCode both rest on href alone, while
 * copy duplicates every field into a new instance.
 */
package com.obnoro.tvbrowser.bean;

import android.text.TextUtils;

public class WebItem {
    private String href;
    private String image;
    private int mIndex = -1;
    private boolean mIsFavorite = false;
    private boolean mIsFirst = false;
    private boolean mIsLast = false;
    private byte[] mImageData = null;
    private String name;
    private int order;

    /**
     * Copies every field, but assigns the image byte array directly rather than through
     * setImageData, so the copy and the original share one array.
     */
    public WebItem copy() {
        WebItem item = new WebItem();
        item.href = this.href;
        item.image = this.image;
        item.mImageData = this.mImageData;
        item.mIndex = this.mIndex;
        item.mIsFavorite = this.mIsFavorite;
        item.mIsFirst = this.mIsFirst;
        item.mIsLast = this.mIsLast;
        item.name = this.name;
        item.order = this.order;
        return item;
    }

    /**
     * True only when both hrefs are non-empty and equal. An item whose href is null or empty is
     * not equal even to itself.
     */
    @Override
    public boolean equals(Object object) {
        boolean result = false;
        if (object instanceof WebItem) {
            String uri = ((WebItem) object).getHref();
            if (!TextUtils.isEmpty(this.href) && !TextUtils.isEmpty(uri) && this.href.equals(uri)) {
                result = true;
            }
        }

        return result;
    }

    public String getHref() {
        return href;
    }

    public String getImage() {
        return image;
    }

    public byte[] getImageData() {
        // Returns a clone, so changes to the result do not reach the stored bytes.
        return mImageData == null ? null : mImageData.clone();
    }

    public int getIndex() {
        return mIndex;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, which also uses only href; a null href hashes to 0.
        return href == null ? 0 : href.hashCode();
    }

    public boolean isFavorite() {
        return mIsFavorite;
    }

    public boolean isFirst() {
        return mIsFirst;
    }

    public boolean isLast() {
        return mIsLast;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * A null argument is ignored, so this cannot clear data already stored. Otherwise a clone is
     * kept, and later changes to the caller's array do not reach this item.
     */
    public void setImageData(byte[] data) {
        if (data != null) {
            this.mImageData = data.clone();
        }
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.mIsFavorite = isFavorite;
    }

    public void setIsFirst(boolean isFirst) {
        this.mIsFirst = isFirst;
    }

    public void setIsLast(boolean isLast) {
        this.mIsLast = isLast;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

}
