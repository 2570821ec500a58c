/*
 * Delivers a prepare result: a non-null bootstrap goes to onPrepared, and a null one goes through
 * the manager's failure path, which clears the cache and calls onError.
 */
package com.obnoro.tvbrowser.tvpluginframework;

class PreparedNotifyTask implements Runnable {
    final PluginBootStrap bootStrap;
    final PrepareTask prepareTask;

    PreparedNotifyTask(PrepareTask prepareTask, PluginBootStrap bootStrap) {
        super();
        this.prepareTask = prepareTask;
        this.bootStrap = bootStrap;
    }

    public void run() {
        if (this.bootStrap != null) {
            prepareTask.callback.onPrepared(this.bootStrap);
        } else {
            prepareTask.manager.onPrepareFailed(prepareTask.callback);
        }
    }
}
