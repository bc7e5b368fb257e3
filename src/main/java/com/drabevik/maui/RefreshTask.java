package com.drabevik.maui;

/**
 * Refreshes the "Apps" list.
 *
 */
final class RefreshTask implements Runnable {
    /**
     * The view to refresh once this task runs.
     */
    final MoreAppsView owner;

    RefreshTask(MoreAppsView owner) {
        this.owner = owner;
    }


    /**
     * Refreshes the "Apps" list.
     */
    @Override
    public final void run() {
        // The view may have been deactivated between posting and running; then nothing is
        // refreshed.
        if(owner.resumed)
            owner.update();
    } // run()
}
