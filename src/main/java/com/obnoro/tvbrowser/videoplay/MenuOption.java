/*
 * Base for the entries of the video list dialog's option list. Each entry keeps a title, three
 * icon resource ids, enabled and selected flags set by the list listeners, a current value, and
 * the item list a subclass builds in loadOptions. onOptionSelected receives a position in that
 * list.
 */
package com.obnoro.tvbrowser.videoplay;

import java.util.List;

abstract class MenuOption {
    /**
     * Compared with OptionItem indexes to find which item is current; it is 0 until a subclass
     * sets it.
     */
    private int currentValue;
    /**
     * Null until the first loadOptions that finds data.
     */
    private List<OptionItem> items;
    private int iconSelected;
    private int iconUnfocus;
    private int iconUnselected;
    private boolean enabled = false;
    private boolean selected = false;
    private String title;

    public abstract void loadOptions();

    public abstract void onOptionSelected(int pos);

    public MenuOption(String title, int iconSelected, int iconUnselected, int iconUnfocus) {
        this.title = title;
        this.iconSelected = iconSelected;
        this.iconUnselected = iconUnselected;
        this.iconUnfocus = iconUnfocus;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    abstract boolean isNumbered();

    public String getTitle() {
        return this.title;
    }

    public void setItems(List<OptionItem> items) {
        this.items = items;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<OptionItem> getItems() {
        return this.items;
    }

    public int getCurrentValue() {
        return this.currentValue;
    }

    public void setCurrentValue(int currentValue) {
        this.currentValue = currentValue;
    }

    public int getIconSelected() {
        return this.iconSelected;
    }

    public int getIconUnfocus() {
        return this.iconUnfocus;
    }

    public int getIconUnselected() {
        return this.iconUnselected;
    }

    public boolean isSelected() {
        return this.selected;
    }
}
