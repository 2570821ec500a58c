/*
 * Mutable holder for a hash, a count, a Tag array, os and ua strings and a return code, each with
 * a plain getter and setter.
 */
package com.obnoro.tvbrowser.bean;

public class TagList {
    private String hash;
    /**
     * Set independently of tags, so it is not kept equal to tags.length.
     */
    private int count;
    private Tag[] tags;
    private String os;
    private String ua;
    /**
     * The snake-case field is read and written through getRetCode and setRetCode.
     */
    private int ret_code;

    public int getCount() {
        return count;
    }

    public String getHash() {
        return hash;
    }

    public String getOs() {
        return os;
    }

    public int getRetCode() {
        return ret_code;
    }

    public Tag[] getTags() {
        return tags;
    }

    public String getUa() {
        return ua;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setRetCode(int ret_code) {
        this.ret_code = ret_code;
    }

    public void setTags(Tag[] tags) {
        this.tags = tags;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }
}
