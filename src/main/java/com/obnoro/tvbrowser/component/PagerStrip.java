/*
 * A horizontally scrolling strip of text tabs for D-pad navigation. Tabs are TextViews added to
 * the child with id layout_tab_container, which is looked up in onFinishInflate, so addTab,
 * selectTab and clearTabs work only after inflation. Each tab's tag is its index, and all tabs
 * share one TabFocusListener and one TabKeyListener. Focusing a tab marks it selected and reports
 * its index to the OnStripChangeListener. A selected tab turns bold, is scrolled to, and is kept
 * in focusedTab for requestTabFocus.
 */
package com.obnoro.tvbrowser.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnoro.tvpicture.R;

public class PagerStrip extends HorizontalScrollView {

    public interface OnStripChangeListener {
        void onTabSelected(int position);
    }

    /**
     * -1 means no tab has been selected through selectTab yet.
     */
    private int selectedIndex = -1;
    /**
     * Number of tabs and the next tag to hand out; TabKeyListener reads it to find the last tab.
     */
    int tabCount = 0;
    private ViewGroup tabContainer = null;
    private View focusedTab = null;
    OnStripChangeListener stripChangeListener = null;

    private final View.OnKeyListener keyListener = new TabKeyListener(this);

    private final View.OnFocusChangeListener focusListener = new TabFocusListener(this);

    public PagerStrip(Context context) {
        this(context, null);
    }

    public PagerStrip(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PagerStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only selecting updates focusedTab; deselecting restores the normal typeface and leaves
     * focusedTab as it was.
     */
    final void setTabSelected(TextView tv, boolean selected) {
        if (tv != null) {
            tv.setSelected(selected);
            tv.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            if (selected) {
                // Scrolls so the tab's left edge lines up with the strip's left edge, clamped to
                // the scroll range.
                smoothScrollTo(tv.getLeft(), 0);
                focusedTab = tv;
            }
        }
    }
    
    private View createTab(final String title) {
        TextView child = new TextView(new ContextThemeWrapper(tabContainer.getContext(), R.style.StripItem));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        child.setText(title);
        child.setBackgroundResource(R.drawable.bg_main_top_tab);

        child.setOnFocusChangeListener(focusListener);
        child.setOnKeyListener(keyListener);

        // Post-increment gives the first tab after construction or clearTabs tag 0, the next tag
        // 1, and so on.
        final int tag = tabCount++;
        child.setTag(tag);
        child.setClickable(true);

        // 调整tab的padding
        int horizontalExtraPadding = (int) (tabContainer.getContext().getResources().getDimension(R.dimen.extra_padding_tab_sides));
        int verticalExtraTopPadding = (int) (tabContainer.getContext().getResources().getDimension(R.dimen.extra_padding_tab_top));
        int verticalExtraBottomPadding = (int) (tabContainer.getContext().getResources().getDimension(R.dimen.extra_padding_tab_bottom));
        // Only the horizontal extra goes into padding; the vertical extras are applied to the
        // margins below.
        child.setPadding(child.getPaddingLeft() + horizontalExtraPadding, child.getPaddingTop(),
                horizontalExtraPadding + child.getPaddingRight(), child.getPaddingBottom());

        // The first tab's left margin comes from the page's horizontal padding; later tabs use
        // their left padding, which already includes the extra.
        if (tag == 0) {
            layoutParams.leftMargin = (int) tabContainer.getContext().getResources().getDimension(R.dimen.padding_main_item_horizontal);
        } else {
            layoutParams.leftMargin = child.getPaddingLeft();
        }

        layoutParams.topMargin = child.getPaddingTop() + verticalExtraTopPadding;
        // The extra bottom amount is subtracted, so the margin can be negative when it exceeds the
        // bottom padding.
        layoutParams.bottomMargin = child.getPaddingBottom() - verticalExtraBottomPadding;

        child.setLayoutParams(layoutParams);
        return child;
    }

    public void requestTabFocus() {
        if (focusedTab != null) {
            focusedTab.requestFocus();
        }
    }

    public void selectTab(int position) {
        TextView tv;

        // getChildAt returns null for an out-of-range index, so with -1 or a position past the
        // last tab setTabSelected gets null and does nothing.
        tv = (TextView) tabContainer.getChildAt(selectedIndex);
        if (selectedIndex >= 0) {
            setTabSelected(tv, false);
        }

        // This marks the tab selected and scrolls to it without moving focus, so the strip
        // listener is not called.
        selectedIndex = position;
        tv = (TextView) tabContainer.getChildAt(selectedIndex);
        setTabSelected(tv, true);
    }
    
    public void addTab(final String title) {
        View child = createTab(title);
        tabContainer.addView(child);
    }
    
    public void clearTabs() {
        tabCount = 0;
        tabContainer.removeAllViews();
    }

    /**
     * True only when one of the tabs holds focus.
     */
    @Override
    public boolean hasFocus() {
        boolean hasFocus = false;
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View tv = tabContainer.getChildAt(i);
            if (tv.hasFocus()) {
                hasFocus = true;
                break;
            }
        }
        return hasFocus;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tabContainer = (ViewGroup) findViewById(R.id.layout_tab_container);
    }

    public void setOnStripChangeListener(OnStripChangeListener l) {
        stripChangeListener = l;
    }
}
