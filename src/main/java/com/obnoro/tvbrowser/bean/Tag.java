package com.obnoro.tvbrowser.bean;

/**
 * An element of TagList.tags; nothing reads its fields.
 */
public class Tag {
}
