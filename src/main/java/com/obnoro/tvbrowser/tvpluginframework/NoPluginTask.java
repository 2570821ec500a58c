/*
 * Reports that no plugin exists locally and none could be fetched, through the manager's shared
 * failure path.
 */
package com.obnoro.tvbrowser.tvpluginframework;

class NoPluginTask implements Runnable {
    final PrepareTask prepareTask;

    NoPluginTask(PrepareTask prepareTask) {
        super();
        this.prepareTask = prepareTask;
    }

    public void run() {
        prepareTask.manager.onPrepareFailed(prepareTask.callback);
    }
}
