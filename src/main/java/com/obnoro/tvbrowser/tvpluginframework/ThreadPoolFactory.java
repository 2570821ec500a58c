package com.obnoro.tvbrowser.tvpluginframework;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The worker threads that prepare plug-ins; threadCount numbers their names.
 */
final class ThreadPoolFactory {
    static int threadCount = 0;

    private static final Executor pool = Executors.newCachedThreadPool(new PluginThreadFactory());

    private ThreadPoolFactory() {
    }

    static Executor getPool() {
        return pool;
    }
}
