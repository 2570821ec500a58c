// Stand-in for the kyokux utility library (com.kyokux.lib): Handler holding its owner weakly.
package com.kyokux.lib.android.os.handler;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * A Handler on the creating thread's looper that holds its owner weakly, so pending messages do
 * not keep the owner alive. getReference() is null once the owner is collected.
 */
public abstract class WeakHandler<T> extends Handler {

    private final WeakReference<T> reference;

    public WeakHandler(T owner) {
        this.reference = new WeakReference<T>(owner);
    }

    public T getReference() {
        return reference.get();
    }
}
