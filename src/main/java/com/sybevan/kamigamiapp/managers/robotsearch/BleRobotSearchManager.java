/*
 * Scans for nearby Bluetooth LE devices, turns each advertisement into a BleRobotRecord, and
 * passes new ones that fit the caller's filter to the caller's listener. On API 21 and above it
 * scans through BluetoothLeScanner with an inner ScanCallback that forwards into onLeScan. On
 * older devices, or when there is no scanner, it uses the adapter-level LeScanCallback, which is
 * this object itself. startScanningForRobots sets the filter and listener that onLeScan needs, and
 * stopScanningForRobots clears them, so results that arrive afterwards are dropped. A reset
 * registers a receiver for adapter state changes, and reportResetComplete unregisters it while
 * holding this object's lock.
 */
package com.sybevan.kamigamiapp.managers.robotsearch;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sybevan.kamigamiapp.managers.robot.models.BleRobotRecord;
import com.sybevan.kamigamiapp.utils.bluetooth.adapter.BluetoothAdapterListener;
import com.sybevan.kamigamiapp.utils.bluetooth.adapter.BluetoothAdapterReceiver;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;

public class BleRobotSearchManager implements RobotSearchManager, BluetoothAdapter.LeScanCallback, BluetoothAdapterListener {

    private static final String TAG = BleRobotSearchManager.class.getSimpleName();

    public static final String COMPANY_ID = "C002";
    private static final long RESTART_DELAY = 3;

    private final Context context;
    private final BluetoothAdapter adapter;
    /**
     * Addresses already reported, so each device reaches the listener once; only
     * stopScanningForRobots clears it.
     */
    private final Set<String> deviceIds;

    private
    @Nullable
    RobotFoundListener callback;
    /**
     * Set by stop and cleared by start; while true, onLeScan reports nothing, even for a late
     * result.
     */
    private boolean stopAddingDevices;
    private
    @Nullable
    RobotSearchFilter searchFilter;
    private
    @Nullable
    BluetoothAdapterReceiver bluetoothStateReceiver;
    private
    @Nullable
    RobotSearchResetListener resetListener;
    private
    @Nullable
    ScheduledFuture future;
    private
    @Nullable
    RobotSearchCallback searchCallback;

    public BleRobotSearchManager(Context context, BluetoothAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        deviceIds = new HashSet<>();
        stopAddingDevices = false;

        // The callback class needs API 21, so on older devices searchCallback stays null and only
        // the legacy path is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            searchCallback = new RobotSearchCallback();
        }
    }

    @Override
    public boolean stopScanningForRobots() {
        BluetoothLeScanner scanner = getScanner();

        // Stops through the same path startScanningForRobots would choose under the same
        // conditions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && scanner != null) {
            scanner.stopScan(searchCallback);
        } else {
            // The legacy path goes through the default adapter rather than the injected one, and
            // the call is skipped when there is none.
            if (BluetoothAdapter.getDefaultAdapter() != null) {
                BluetoothAdapter.getDefaultAdapter().stopLeScan(this);
            }
        }

        // Clearing the filter and listener makes onLeScan return early for any result still in
        // flight.
        stopAddingDevices = true;
        deviceIds.clear();
        this.callback = null;
        this.searchFilter = null;

        // Unregisters any reset receiver and forgets the reset listener.
        releaseReceiver();
        resetListener = null;

        return true;
    }

    @Override
    public boolean startScanningForRobots(RobotSearchFilter searchFilter, RobotFoundListener callback) {
        stopAddingDevices = false;
        this.callback = callback;
        this.searchFilter = searchFilter;

        BluetoothLeScanner scanner = getScanner();

        // startScan on the new path returns nothing, so success is assumed there; startLeScan on
        // the legacy path reports its own result, and false is returned when there is no default
        // adapter.
        boolean didStart = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && scanner != null) {
            scanner.startScan(searchCallback);
            didStart = true;
        } else {
            if (BluetoothAdapter.getDefaultAdapter() != null) {
                didStart = BluetoothAdapter.getDefaultAdapter().startLeScan(this);
            }
        }

        return didStart;
    }

    @Override
    public void resetScanner(@NonNull RobotSearchResetListener listener) {
        // Stopping first clears the scan state and releases any earlier receiver before a new one
        // is registered.
        stopScanningForRobots();
        // Registration uses the same lock as reportResetComplete and releaseReceiver, so the
        // receiver field is never replaced while they read it.
        synchronized (this) {
            bluetoothStateReceiver = new BluetoothAdapterReceiver(this);
            context.registerReceiver(bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }

        listener.resetCompleted(false);

    }

    @Override
    public void onLeScan(BluetoothDevice device, final int rssi, final byte[] scanRecord) {
        // A result counts only during an active scan (filter and listener set) and only with a
        // non-empty address, because the address is the duplicate key.
        if (searchFilter != null && callback != null && device.getAddress() != null && !device.getAddress().isEmpty()) {
            BleRobotRecord record = new BleRobotRecord(scanRecord, device.getName(), device.getAddress());

            // For example, two advertisements from one address produce a single robotFound call,
            // because the second one finds the address already in deviceIds.
            if (searchFilter.deviceFits(record) && !deviceIds.contains(device.getAddress()) && !stopAddingDevices) {
                deviceIds.add(device.getAddress());
                callback.robotFound(record);
            }
        }
    }

    @Override
    public boolean bluetoothEnabled() {
        return adapter.isEnabled();
    }

    @Override
    public void bluetoothIsOn() {
        // Any scheduled task in future is cancelled, interrupting it if it is running, before
        // success is reported.
        if (future != null) {
            future.cancel(true);
            future = null;
        }

        reportResetComplete(true);
    }

    /**
     * Acts only while a state receiver is registered, so a second report, such as
     * BleRobotResetTimeout firing after bluetoothIsOn, does nothing. The listener is told at most
     * once, and then the receiver is released.
     */
    final synchronized void reportResetComplete(boolean success) {
        if (bluetoothStateReceiver != null) {
            if (resetListener != null) {
                resetListener.resetCompleted(success);
                resetListener = null;
            }

            releaseReceiver();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private class RobotSearchCallback extends ScanCallback {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            // Single results pass rssi as 0; onLeScan does not read rssi.
            BleRobotSearchManager.this.onLeScan(result.getDevice(), 0, result.getScanRecord().getBytes());
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);

            // Each batched result goes through onLeScan in turn, with the same filtering as single
            // results.
            for (ScanResult result : results) {
                BleRobotSearchManager.this.onLeScan(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
            }
        }
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private BluetoothLeScanner getScanner() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && adapter != null) {
            return adapter.getBluetoothLeScanner();
        } else {
            return null;
        }
    }

    /**
     * Clearing the field after unregistering keeps a second call from unregistering again, which
     * the platform rejects with IllegalArgumentException.
     */
    private synchronized void releaseReceiver() {
        if (bluetoothStateReceiver != null) {
            context.unregisterReceiver(bluetoothStateReceiver);
            bluetoothStateReceiver = null;
        }
    }
}
