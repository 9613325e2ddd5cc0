/*
 * Contract for finding robots: start a scan with a filter and a found-listener, stop it, reset the
 * scanner with a completion listener, and ask whether Bluetooth is on.
 */
package com.sybevan.kamigamiapp.managers.robotsearch;

import com.sybevan.kamigamiapp.managers.robot.models.RobotRecord;

public interface RobotSearchManager {
    boolean stopScanningForRobots();
    boolean startScanningForRobots(RobotSearchFilter searchFilter, RobotFoundListener callback);
    void resetScanner(RobotSearchResetListener listener);
    boolean bluetoothEnabled();

    interface RobotSearchFilter {
        boolean deviceFits(RobotRecord robotRecord);
    }

    interface RobotFoundListener {
        void robotFound(RobotRecord robotRecord);
    }

    interface RobotSearchResetListener {
        void resetCompleted(boolean success);
    }
}
