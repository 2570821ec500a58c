/*
 * Describes one block of cells in a grid: a start row and column, a span in each direction
 * (rowSpec, columnSpec), an index, and display data (title, pic, actionItem). Equality looks only
 * at position and span, and isValid checks that block against a grid size. So two items that cover
 * the same cells are equal whatever they show.
 */
package com.obnoro.tvbrowser.bean;

public class GridItem {

    private ActionItem actionItem;

    private String pic;
    private String title;

    private int column;
    private int columnSpec;
    /**
     * Stays -1 until the three-argument constructor or setIndex assigns a value.
     */
    private int mIndex = -1;
    private int row;
    private int rowSpec;

    public GridItem() {
    }

    public GridItem(int index, int row, int column) {
        mIndex = index;
        this.row = row;
        this.column = column;
    }

    /**
     * Compares only column, columnSpec, row and rowSpec, and ignores index, title, pic and
     * actionItem. Any argument that is not a GridItem goes to Object.equals, which tests identity
     * and so returns false here.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj == null) {
            result = false;
        } else if (!(obj instanceof GridItem)) {
            result = super.equals(obj);
        } else {
            GridItem item = (GridItem) obj;
            if (this.column == item.column && this.columnSpec == item.columnSpec
                    && this.row == item.row && this.rowSpec == item.rowSpec) {
                result = true;
            } else {
                result = false;
            }
        }

        return result;
    }

    public ActionItem getActionItem() {
        return actionItem;
    }

    public int getColumn() {
        return column;
    }

    public int getColumnSpec() {
        return columnSpec;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getPic() {
        return pic;
    }

    public int getRow() {
        return row;
    }

    public int getRowSpec() {
        return rowSpec;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Rejects any negative field and any grid count of 0 or less, then requires the block to end
     * inside the grid. Example: with columnCount 4, column 2 and columnSpec 2, the block ends at 4
     * and passes; columnSpec 3 ends at 5 and fails. A span of 0 passes.
     */
    public boolean isValid(int columnCount, int rowCount) {
        if (column < 0 || columnSpec < 0 || row < 0 || rowSpec < 0 || columnCount <= 0
                || rowCount <= 0 || column + columnSpec > columnCount
                || row + rowSpec > rowCount) {
            return false;
        } else {
            return true;
        }
    }

    public void setActionItem(ActionItem actionItem) {
        this.actionItem = actionItem;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setColumnSpec(int columnSpec) {
        this.columnSpec = columnSpec;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setRowSpec(int rowSpec) {
        this.rowSpec = rowSpec;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
