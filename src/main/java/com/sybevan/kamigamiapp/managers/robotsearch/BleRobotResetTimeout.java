/*
 * Runnable that, when run, reports the search manager's scanner reset as finished without success.
 */
package com.sybevan.kamigamiapp.managers.robotsearch;

class BleRobotResetTimeout implements Runnable {

    final BleRobotSearchManager manager;

    BleRobotResetTimeout(BleRobotSearchManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.reportResetComplete(false);
    }
}
