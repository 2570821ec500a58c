/*
 * Wraps a list of Background entries; result stays null unless filled.
 */
package com.obnoro.tvbrowser.bean;

import java.util.List;

public class BackgroundList {

    private List<Background> result;

    public List<Background> getResult() {
        return result;
    }

}
