/*
 * Collects key/value pairs for a tracking event and renders them as a query-string fragment.
 * Subclasses supply the type and put their fields in the constructor. Putting the same key twice
 * keeps the last value.
 */
package com.obnoro.tvbrowser.tracking.event;

import android.content.ContentValues;

import com.kyokux.lib.util.UrlUtils;

import java.util.Set;

public abstract class AbstractEvent {

    private ContentValues values = null;

    public AbstractEvent() {
        values = new ContentValues();
    }

    protected abstract String getType();

    private void appendParam(StringBuilder builder, String key, Object value) {
        // Every pair, including the first, is prefixed with '&'. An ActiveEvent with no values
        // renders as "&type=active".
        builder.append('&');
        // A null value is written as the text "null", not left out.
        builder.append(key).append('=').append(value == null ? "null" : value.toString());
    }

    public final void putLong(String key, long value) {
        values.put(key, value);
    }

    public final void putEncoded(String key, String str) {
        // Encoded through UrlUtils, unlike putRaw, which stores the string as given.
        values.put(key, UrlUtils.encode(str));
    }

    public final void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public final String toQueryString() {
        final StringBuilder sb = new StringBuilder();
        // The type always comes first. The other keys follow in the order ContentValues iterates
        // them.
        appendParam(sb, "type", getType());

        final Set<String> keys = values.keySet();
        for (final String key : keys) {
            appendParam(sb, key, values.get(key));
        }

        return sb.toString();
    }

    public final void putRaw(String key, String value) {
        values.put(key, value);
    }

}
