/*
 * Shows a full-screen dialog with no dimming, holding a centered grid of icon-and-label menu
 * entries. A subclass adds its entries through addItem inside populate, which show calls once, on
 * the first show. Each added TextView shares one focus listener and one key listener, which drive
 * zoom animations and D-pad moves. Layout is deferred: addItem only marks the grid dirty, and show
 * lays the items out again before showing when needed. Nothing is shown while the need_show_menu
 * resource is false.
 */
package com.obnoro.tvbrowser.videoplay;

import android.app.Dialog;
import android.content.Context;
import android.widget.GridLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnoro.tvbrowser.bean.GridItem;
import com.obnoro.tvpicture.R;

import java.util.ArrayList;
import java.util.List;

public abstract class GridMenuDialog extends Dialog {
    /**
     * Set by addItem and cleared only by a layout that placed at least one item.
     */
    private boolean needsLayout = true;
    private boolean initialized = false;
    private List<TextView> items = null;
    /**
     * Package-visible because MenuKeyListener looks up neighbours in it by view id, which
     * layoutItems sets to each item's index.
     */
    GridLayout grid = null;
    /**
     * One listener instance of each kind is shared by all items; they reach the grid through this
     * dialog.
     */
    private final View.OnFocusChangeListener focusListener = new MenuFocusListener(this);
    private final View.OnKeyListener keyListener = new MenuKeyListener(this);

    public GridMenuDialog(Context context) {
        super(context);
        // It has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        // The grid sits in the middle of the screen.
        root.setGravity(Gravity.CENTER);
        this.grid = new GridLayout(context);
        grid.setClipChildren(true);
        root.addView(this.grid);
        setContentView(root);
        configureWindow();
    }

    private void layoutItems() {
        // With no items the grid is neither cleared nor rebuilt, and needsLayout stays true.
        if (this.items != null && this.items.size() >= 1) {
            int count = this.items.size();

            // Near-square grid: 'rows' holds the column count, 'cols' the row count
            // (one row fewer when the last row would otherwise stay empty).
            int rows= (int) Math.ceil(Math.sqrt(count));

            int cols;
            // Example: 6 items give rows=3, and 9-6 equals 3, so cols=2 (5 items, 9-5=4, too). 7
            // items give 9-7=2, so cols=3.
            if (rows * rows - count >= rows) {
                cols = rows - 1;
            } else {
                cols = rows;
            }

            this.grid.setRowCount(cols);
            this.grid.setColumnCount(rows);

            // Items laid out by an earlier show are taken off the grid before all are added again.
            this.grid.removeAllViews();
            float size = getContext().getResources().getDimension(R.dimen.size_menu_item);
            int edge = (int) getContext().getResources().getDimension(R.dimen.margin_menu_item_edge);

            int inside = (int) getContext().getResources().getDimension(R.dimen.margin_menu_item_inside);
            // The outer loop runs over the grid's row count, which is cols, and the inner one over
            // rows columns. itemIndex = r * rows + c, so with 7 items the pass for r = 2 places
            // item 6 and stops at index 7.
            for (int r = 0; r < this.grid.getRowCount(); r++) {
                for (int c = 0; c < rows; c++) {
                    int itemIndex = (r * rows) + c;
                    if (itemIndex >= this.items.size()) {
                        break;
                    }

                    GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
                    lp.height = (int) size;
                    lp.width = (int) size;
                    // Outer sides of the grid get the edge margin, and sides facing another cell
                    // get the inside margin.
                    lp.leftMargin = c == 0 ? edge : inside;
                    lp.topMargin = r == 0 ?  edge : inside;
                    lp.rightMargin = c + 1 == rows ? edge : inside;
                    lp.bottomMargin = r + 1 == cols ? edge : inside;

                    lp.rowSpec = GridLayout.spec(r, 1);
                    lp.columnSpec = GridLayout.spec(c, 1);
                    // MenuKeyListener reads the tag back for the item's index, row and column; the
                    // id equals the index, so the cell one row away is found at the index plus or
                    // minus the column count.
                    Object tag = new GridItem(itemIndex, r, c);

                    TextView item = this.items.get(itemIndex);
                    item.setLayoutParams(lp);
                    item.setTag(tag);
                    item.setId(itemIndex);
                    this.grid.addView(item);
                }
            }
            this.needsLayout = false;
        }
    }

    private void configureWindow() {
        Window window = getWindow();
        // FLAG_DIM_BEHIND is left without visible dimming by the dim amount of 0.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setDimAmount(0.0f);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawableResource(R.color.black_80);
    }

    public GridMenuDialog addItem(int resId, int drawableId, View.OnClickListener listener) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        TextView item = (TextView) View.inflate(getContext(), R.layout.item_menu, null);
        item.setText(resId);
        item.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
        item.setOnClickListener(listener);
        item.setOnFocusChangeListener(this.focusListener);
        item.setOnKeyListener(this.keyListener);
        this.items.add(item);
        // A new item is placed by the next show that finds the dialog hidden; one added while the
        // dialog is showing stays off the grid until then.
        this.needsLayout = true;
        return this;
    }

    protected abstract void populate(GridMenuDialog gridMenuDialog);

    @Override
    public void show() {
        // When the need_show_menu resource is false, populate, layout and showing are all skipped.
        if(getContext().getResources().getBoolean(R.bool.need_show_menu)){
            if (!this.initialized) {
                populate(this);
                this.initialized = true;
            }
            // A call while the dialog is already showing does nothing, even when a layout is
            // pending.
            if (!isShowing()) {
                if (this.needsLayout) {
                    layoutItems();
                }
                super.show();
            }
        }
    }
}
