/*
 * Reports a failed plugin download: the manager drops the cached bootstrap, then invokes the
 * callback's onError.
 */
package com.obnoro.tvbrowser.tvpluginframework;

class DownloadFailedTask implements Runnable {
    final PrepareTask prepareTask;

    DownloadFailedTask(PrepareTask prepareTask) {
        super();
        this.prepareTask = prepareTask;
    }

    public void run() {
        prepareTask.manager.onPrepareFailed(prepareTask.callback);
    }
}
