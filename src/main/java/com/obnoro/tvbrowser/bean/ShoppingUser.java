/*
 * Holds one nick string, null until filled, with no setter.
 */
package com.obnoro.tvbrowser.bean;

public class ShoppingUser {

    private String nick;

    public String getNick() {
        return nick;
    }

}
