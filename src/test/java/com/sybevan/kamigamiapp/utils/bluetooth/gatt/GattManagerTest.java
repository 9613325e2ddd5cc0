/*
 * Checks GattManager's handling of a failed connection attempt. When the attempt ends with an
 * error status and a disconnected state, the manager must close the BluetoothGatt it opened and
 * open no other. Robolectric's device shadow hands back the gatt the connect call created and its
 * callback, which the test invokes directly to report the failure.
 */
package com.sybevan.kamigamiapp.utils.bluetooth.gatt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GattManagerTest {

    @Test
    public void failedConnectionAttemptClosesItsGatt() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothDevice device = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE))
                .getAdapter().getRemoteDevice("00:11:22:33:44:01");
        // A manager built with the builder's defaults.
        GattManager manager = new GattManager.GattManagerBuilder().build(app);

        manager.connect(device);
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        // Reports a non-zero status together with STATE_DISCONNECTED, as a connection attempt that
        // failed.
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);

        // Still one gatt, so nothing opened a second connection after the failure.
        assertEquals(1, shadowOf(device).getBluetoothGatts().size());
        assertTrue(shadowOf(gatt).isClosed());
    }
}
