/*
 * Builds one tab's horizontally scrolling grid of image tiles and wires their focus, click, key
 * and touch handling. createView() inflates the scroll view, then places each valid GridItem at
 * its row and column, with spans, size and margins derived from the cell and spacing dimensions.
 * The listener classes reach back into the package-private fields: FocusChangeListener scrolls and
 * records focusedIndex, ItemClickListener dispatches the tile's action, and ItemKeyListener
 * reports D-pad moves off the grid edge to navigationListener. Each tile view's tag is its
 * GridItem, which the focus, click and key listeners cast back.
 */
package com.obnoro.tvbrowser.content;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.GridLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obnoro.tvbrowser.bean.GridItem;
import com.obnoro.tvbrowser.bean.Tab;
import com.obnoro.tvpicture.R;
import com.kyokux.lib.common.Direction;

import java.util.List;

public class ContentGrid
{
	/**
	 * TouchClickListener has no fields, so one instance serves every tile of every grid.
	 */
	private static final View.OnTouchListener touchListener = new TouchClickListener();
	
	/**
	 * Tile indexes start at 1 and follow the order tiles are added; skipped items use up no index,
	 * and findItemView treats index 0 separately.
	 */
	private int nextIndex = 1;
	/**
	 * -1 while no tile of this grid has focus; written by FocusChangeListener.
	 */
	int focusedIndex = -1;
	HorizontalScrollView scrollView = null;
	GridLayout gridLayout = null;
	Activity activity = null;
	private Tab tab = null;
	DirectionListener navigationListener = null;
	
	private final View.OnFocusChangeListener focusListener = new FocusChangeListener(this);
	private final View.OnClickListener clickListener = new ItemClickListener(this);
	private final View.OnKeyListener keyListener = new ItemKeyListener(this);
	
	public ContentGrid(Activity activity, Tab tab)
	{
		this.activity = activity;
		this.tab = tab;
	}

	private void addItem(GridItem contentItem)
	{
		// Null items and items that fail isValid against the grid's column and row counts are
		// skipped and get no view.
		if (contentItem == null
				|| !contentItem.isValid(gridLayout.getColumnCount(), gridLayout.getRowCount()))
			return;
		
		Context context = gridLayout.getContext();
		View item = View.inflate(context, R.layout.item_content, null);
		item.setOnFocusChangeListener(focusListener);
		item.setOnClickListener(clickListener);
		item.setOnKeyListener(keyListener);
		item.setOnTouchListener(touchListener);
		
		Uri uri = Uri.parse(contentItem.getPic());

		SimpleDraweeView imageView = (SimpleDraweeView) item.findViewById(R.id.img_content);
		imageView.setImageURI(uri);

		String title = contentItem.getTitle();
		if (title != null)
		{
			title = title.trim();
			if (!TextUtils.isEmpty(title))
			{
				TextView titleView = (TextView) item.findViewById(R.id.txt_content);
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(title.trim());
			}
		}
		
		GridLayout.LayoutParams params = new GridLayout.LayoutParams();
		
		float childWidth = context.getResources().getDimension(R.dimen.size_cell);
		float childHeight = childWidth;
		int spaceW = (int) context.getResources().getDimension(R.dimen.size_space);
		// Size is cell size times span count, minus a fixed multiple of the spacing dimension for
		// the four listed multi-cell shapes. E.g. with cell 200 and space 10, a 2-row, 4-column
		// tile is 400 - 20 = 380 high and 800 - 60 = 740 wide, while 1x1 tiles and unlisted shapes
		// get no deduction.
		if (contentItem.getRowSpec() == 1 && contentItem.getColumnSpec() == 1) {
			params.height = (int) (childHeight * contentItem.getRowSpec());
			params.width = (int) (childWidth * contentItem.getColumnSpec());
		} else if (contentItem.getRowSpec() == 2 && contentItem.getColumnSpec() == 4) {
			params.height = (int) (childHeight * contentItem.getRowSpec() - spaceW * 2);
			params.width = (int) (childWidth * contentItem.getColumnSpec() - spaceW * 6);
		} else if (contentItem.getRowSpec() == 3 && contentItem.getColumnSpec() == 2) {
			params.height = (int) (childHeight * contentItem.getRowSpec() - spaceW * 4);
			params.width = (int) (childWidth * contentItem.getColumnSpec() - spaceW * 2);
		} else if (contentItem.getRowSpec() == 1 && contentItem.getColumnSpec() == 2) {
			params.height = (int) (childHeight * contentItem.getRowSpec());
			params.width = (int) (childWidth * contentItem.getColumnSpec() - spaceW * 2);
		} else if (contentItem.getRowSpec() == 2 && contentItem.getColumnSpec() == 2) {
			params.height = (int) (childHeight * contentItem.getRowSpec() - spaceW * 2);
			params.width = (int) (childWidth * contentItem.getColumnSpec() - spaceW * 2);
		} else {
			params.height = (int) (childHeight * contentItem.getRowSpec());
			params.width = (int) (childWidth * contentItem.getColumnSpec());
		}
		
		params.columnSpec = GridLayout.spec(contentItem.getColumn(), contentItem.getColumnSpec());
		params.rowSpec = GridLayout.spec(contentItem.getRow(), contentItem.getRowSpec());

		int paddingMainLeftRight = (int) context.getResources().getDimension(R.dimen.padding_main_item_horizontal);
		int paddingMainTopBottom = (int) context.getResources().getDimension(R.dimen.padding_main_item_vertical);

		// Tiles on the grid's outer edge get the main padding on that side, and every inner side
		// gets a margin of -spaceW. E.g. in a 4-column grid, a tile at column 0 spanning 2 gets
		// the left padding and -spaceW on the right.
		params.leftMargin = contentItem.getColumn() == 0 ? paddingMainLeftRight : -spaceW;
		params.topMargin = contentItem.getRow() == 0 ? paddingMainTopBottom : -spaceW;
		params.rightMargin = contentItem.getColumn() + contentItem.getColumnSpec() == gridLayout.getColumnCount() ? paddingMainLeftRight : -spaceW;
		params.bottomMargin = contentItem.getRow() + contentItem.getRowSpec() == gridLayout.getRowCount() ? paddingMainTopBottom : -spaceW;

		// The index is assigned only after validation, so it counts placed tiles only; the tag
		// lets the listeners and findItemView read it back.
		contentItem.setIndex(nextIndex++);
		item.setTag(contentItem);
		gridLayout.addView(item, params);
		// Prefetching runs per tile at build time, not on focus or click.
		ActionDispatcher.prefetch(contentItem.getActionItem());
	}

	/**
	 * A tab with no items returns before gridLayout is set, leaving it null; findItemView then
	 * returns null and no tile listeners exist.
	 */
	private void buildGrid(Tab tab)
	{
		List<GridItem> items = tab.getItemList();
		if (tab.getItemList() == null || tab.getItemList().size() < 1)
			return;
		
		gridLayout = (GridLayout) scrollView.findViewById(R.id.layout_grid);
		gridLayout.setColumnCount(tab.getColumnCount());
		gridLayout.setRowCount(tab.getRowCount());
		for (GridItem contentItem : items)
			addItem(contentItem);
	}
	
	/**
	 * Index 0 matches the tile at row 0, column 0. Other values match GridItem indexes. Returns
	 * null when nothing matches, or when the tab had no tiles and no grid was built.
	 */
	private View findItemView(int index)
	{
		if (gridLayout == null || index < 0 || index > gridLayout.getChildCount())
			return null;
		
	    for (int i = 0; i < gridLayout.getChildCount(); i++)
	    {
	    	View v = gridLayout.getChildAt(i);
	        GridItem item = (GridItem) v.getTag();
	        if (index == 0 && item.getRow() == 0 && item.getColumn() == 0
	        		|| index == item.getIndex())
	        	return v;
	    }
	    
	    return null;
	}
	
	/**
	 * Must run before focusItem, since it builds the grid. It also tags the returned scroll view
	 * with this ContentGrid.
	 */
	public View createView()
	{
		scrollView = (HorizontalScrollView) View.inflate(activity, R.layout.fragment_content, null);
		buildGrid(tab);
		scrollView.setTag(this);
		scrollView.requestDisallowInterceptTouchEvent(true);
		return scrollView;
	}
	
	/**
	 * bringToFront lets the tile draw over the neighbours its negative margins overlap before it
	 * takes focus; an index with no matching tile does nothing.
	 */
	public void focusItem(int index)
	{
		View view = findItemView(index);
		if (view != null)
		{
			view.bringToFront();
			view.requestFocus();
		}
	}
	
	public void setNavigationListener(DirectionListener listener)
	{
		this.navigationListener = listener;
	}
	
	public int getFocusedIndex()
	{
		return focusedIndex;
	}

	/**
	 * The returned value becomes ItemKeyListener's result, so true marks the key event as
	 * consumed.
	 */
	public interface DirectionListener
	{
	    public boolean onNavigate(Direction direction);
	}
	
}
