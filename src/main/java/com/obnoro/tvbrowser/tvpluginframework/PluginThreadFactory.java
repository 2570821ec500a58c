/*
 * Creates pool threads named PluginFrameworkThread_ followed by ThreadPoolFactory's shared
 * counter, which each new thread advances by one.
 */
package com.obnoro.tvbrowser.tvpluginframework;

import java.util.concurrent.ThreadFactory;

final class PluginThreadFactory implements ThreadFactory {
    PluginThreadFactory() {
        super();
    }

    public Thread newThread(Runnable runnable) {
        return new Thread(runnable,
                ("PluginFrameworkThread_" + ThreadPoolFactory.threadCount++));
    }
}
