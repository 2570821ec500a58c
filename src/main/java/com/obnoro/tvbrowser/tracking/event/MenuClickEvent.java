/*
 * Reports a menu item click with the raw item name.
 */
package com.obnoro.tvbrowser.tracking.event;

/**
 * 
 *         点击某个具体菜单项
 * 
 */
public class MenuClickEvent extends UiEvent {

    public MenuClickEvent(String name) {
        super();
        putRaw("name", name);
    }

    @Override
	public String getType() {
		return "menu_click";
	}

}
