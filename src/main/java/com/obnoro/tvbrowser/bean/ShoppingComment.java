/*
 * Pairs a content string with a ShoppingUser. Both stay null until their setters run, and nothing
 * ties one to the other.
 */
package com.obnoro.tvbrowser.bean;

public class ShoppingComment {

    private String content;

    private ShoppingUser user;

    public String getContent() {
        return content;
    }

    public ShoppingUser getUser() {
        return user;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUser(ShoppingUser user) {
        this.user = user;
    }

}
