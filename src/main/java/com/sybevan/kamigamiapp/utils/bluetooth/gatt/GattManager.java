/*
 * Runs GATT operations for connected devices strictly in turn: queue appends to a FIFO, and drive
 * starts the head only while currentOperation is null, arming a background timeout that drops the
 * rest of the operation's bundle if it runs too long. The callback built by connect stores each
 * device's gatt by address, passes discovered services and notifications to listeners, and on
 * every read or write completion clears currentOperation and drives again. Instances come only
 * from GattManagerBuilder.
 */
package com.sybevan.kamigamiapp.utils.bluetooth.gatt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.AsyncTask;

import com.sybevan.kamigamiapp.utils.bluetooth.gatt.operations.GattOperation;
import com.sybevan.kamigamiapp.utils.bluetooth.gatt.operations.GattReadOperation;
import com.sybevan.kamigamiapp.utils.logging.LoggerProvider;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class will be used to queue up and execute Gatt transactions one at a time.
 */
public class GattManager {
    private static final String TAG = "GattManager";

    /**
     * drive polls the head when starting it, so the in-flight operation is no longer in here.
     */
    private ConcurrentLinkedQueue<GattOperation> queue = new ConcurrentLinkedQueue<>();
    /**
     * Open connections by address; drive executes an operation only if its device's address is
     * present.
     */
    private Map<String, BluetoothGatt> gatts = new ConcurrentHashMap<>();
    /**
     * Started but not completed; while non-null, drive starts nothing.
     */
    private GattOperation currentOperation = null;
    /**
     * Copy-on-write, so callbacks can iterate while listeners are added or removed on other
     * threads.
     */
    private List<ServicesDiscoveredListener> servicesDiscoveredListeners = new CopyOnWriteArrayList<>();
    /**
     * Plain list: every add, remove and iteration happens in a synchronized method.
     */
    private List<ConnectionFailedListener> connectionFailedListeners = new ArrayList<>(1);
    private List<CharacteristicChangedListener> characteristicChangedListeners = new CopyOnWriteArrayList<>();


    /**
     * Only switches on the status 133 handling in connect's callback.
     */
    private final boolean multiDevice;
    /**
     * When set, drive calls connect for an operation whose device has no stored gatt.
     */
    private final boolean automaticReconnect;
    private final Context context;
    /**
     * Timeout for the operation drive started last; each drive cancels and replaces it.
     */
    private AsyncTask<Void, Void, Void> currentOperationTimeout = null;

    private GattManager(Context context, boolean automaticReconnect, boolean multiDevice) {
        this.context = context;
        this.automaticReconnect = automaticReconnect;
        this.multiDevice = multiDevice;
    }

    public interface ServicesDiscoveredListener {
        void onServicesDiscovered(BluetoothDevice device, List<BluetoothGattService> services);
    }

    public interface ConnectionFailedListener {
        void onConnectionFailed(BluetoothDevice device);
    }

    public interface CharacteristicChangedListener {
        void onCharacteristicChanged(String address, BluetoothGattCharacteristic characteristic);
    }

    /**
     * Removes the queued siblings in the current operation's bundle (the current one was already
     * polled), clears the current operation and drives. Without a bundle only the current
     * operation is dropped; without a current operation it just drives.
     */
    public synchronized void cancelCurrentOperationBundle() {
        if (currentOperation != null && currentOperation.getBundle() != null) {
            GattOperationBundle bundle = currentOperation.getBundle();
            for (GattOperation operation : bundle.getOperations()) {
                queue.remove(operation);
            }
        }
        currentOperation = null;
        drive();
    }

    /**
     * drive returns at once while an operation is in flight, so this one waits its turn.
     */
    public synchronized void queue(final GattOperation operation) {
        queue.add(operation);
        drive();
    }

    /**
     * No lock spans the loop, so the first operation may start before the rest are queued, and
     * another thread's operations can land between them.
     */
    public void queue(GattOperationBundle bundle) {
        for (GattOperation operation : bundle.getOperations()) {
            queue(operation);
        }
    }

    /**
     * The head becomes current, a new timeout replaces any older one, and the operation runs on
     * its device's stored gatt.
     */
    private synchronized void drive() {
        if (currentOperation != null) {
            LoggerProvider.getInstance().logNiceToKnow(TAG,
                    "Tried to drive, but current operation was not null: " + currentOperation);
            return;
        }

        if (queue.size() == 0) {
            LoggerProvider.getInstance().logNiceToKnow(TAG, "Tried to drive, but queue was empty");
            currentOperation = null;
            return;
        }

        final GattOperation operation = queue.poll();
        
        LoggerProvider.getInstance().logNiceToKnow(TAG, "Driving Gatt queue, size will be: " + queue.size());

        setCurrentOperation(operation);

        // If there is a timeout currently in progress, cancel it.
        if (currentOperationTimeout != null) {
            LoggerProvider.getInstance().logNiceToKnow(TAG, "Cancelling last operation");
            currentOperationTimeout.cancel(true);
            currentOperationTimeout = null;
        }

        // Set up a new timeout to cancel this operation if it goes too long.
        currentOperationTimeout = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    LoggerProvider.getInstance().logNiceToKnow(TAG, "Starting background timeout");
                    Thread.sleep(operation.getTimeoutInMillis());
                } catch (InterruptedException e) {
                    LoggerProvider.getInstance().logNiceToKnow(TAG, "Background task was interrupted out of timeout");
                }

                // drive cancels this task while holding the same lock, so once a newer operation
                // has started, this task sees isCancelled instead of cancelling it.
                synchronized (GattManager.this) {
                    if (isCancelled()) {
                        LoggerProvider.getInstance().logNiceToKnow(TAG, "Timeout was cancelled");
                        return null;
                    }

                    // The timeout is not cancelled when its operation completes; if nothing
                    // started since, currentOperation is null and this only drives.
                    cancelCurrentOperationBundle();
                }

                return null;
            }
        }.execute();

        // Without a stored gatt the operation is not executed but stays current, holding up the
        // queue, until its timeout or a completion callback clears it.
        BluetoothDevice device = operation.getDevice();

        if (gatts.containsKey(device.getAddress())) {
            this.execute(gatts.get(device.getAddress()), operation);
        } else {
            if (this.automaticReconnect) {
                LoggerProvider.getInstance().logUnexpectedError(TAG,
                        "Automatic reconnect, needed to connect back from inside drive");
                this.connect(device);
            }
        }
    }

    private synchronized void setCurrentOperation(GattOperation operation) {
        currentOperation = operation;
    }

    /**
     * Skips an operation that is no longer current. One without a completion callback counts as
     * done when execute returns, so the queue advances at once; otherwise a GATT callback advances
     * it.
     */
    private void execute(BluetoothGatt gatt, GattOperation operation) {
        if (operation != currentOperation) {
            return;
        }

        operation.execute(gatt);

        if (!operation.hasAvailableCompletionCallback()) {
            setCurrentOperation(null);
            drive();
        }
    }

    /**
     * Uses reflection to refresh the internal cache of the remote device.
     */
    public boolean refreshDeviceCache(BluetoothDevice device) {
        // Returns false if no gatt is stored or the reflective lookup or call throws; otherwise
        // refresh's own result.
        BluetoothGatt gatt = gatts.get(device.getAddress());

        if (gatt != null) {
            try {
                Method method = gatt.getClass().getMethod("refresh", new Class[0]);
                if (method != null) {
                    return ((Boolean) method.invoke(gatt, new Object[0]))
                            .booleanValue();
                }
            } catch (Exception e) {
                LoggerProvider.getInstance()
                        .logUndesirableError(TAG, "An exception occured while refreshing device");
            }
        }

        return false;
    }

    /**
     * Uses autoConnect false. The gatt is stored only when the state reaches connected, and no
     * callback here starts a waiting operation.
     */
    public void connect(BluetoothDevice device) {
        device.connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);

                // Only for multiDevice managers: closes this gatt, discards any stored gatt and
                // queued work for the device, and tells connection-failed listeners.
                if (multiDevice && status == 133) {
                    LoggerProvider.getInstance().logUnexpectedError(TAG,
                            "Got the status 133 bug, closing gatt");
                    gatt.close();
                    disconnect(gatt.getDevice());
                    updateConnectionFailedListeners(device);
                    return;
                }

                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    LoggerProvider.getInstance().logNiceToKnow(TAG,
                            "Gatt connected to device " + device.getAddress());
                    // put returns the previous gatt; a different one is closed so one stays open
                    // per address.
                    BluetoothGatt replaced = gatts.put(device.getAddress(), gatt);
                    if (replaced != null && replaced != gatt) {
                        replaced.close();
                    }
                    // Results arrive in onServicesDiscovered; connecting does not drive the queue.
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    LoggerProvider.getInstance().logNiceToKnow(TAG, "Disconnected from gatt server "
                            + device.getAddress() + " with status " + status);
                    // Any disconnect, requested or not, is reported to connection-failed
                    // listeners. This gatt may never have been stored, so it is closed here.
                    gatt.close();
                    // If a gatt is stored for the device, disconnect closes and drops it along
                    // with the device's queued and current work.
                    disconnect(gatt.getDevice());
                    updateConnectionFailedListeners(device);
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                super.onServicesDiscovered(gatt, status);

                // Listeners get the services whatever the status value; null entries are skipped.
                for (ServicesDiscoveredListener listener : servicesDiscoveredListeners) {
                    if (listener != null) {
                        listener.onServicesDiscovered(gatt.getDevice(), gatt.getServices());
                    }
                }
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt,
                                             BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicRead(gatt, characteristic, status);

                // Only a current GattReadOperation with a completion callback receives the value,
                // but the current operation is cleared whatever its type or status.
                if (currentOperation != null && currentOperation.hasAvailableCompletionCallback()
                        && currentOperation instanceof GattReadOperation) {
                    ((GattReadOperation) currentOperation).onRead(characteristic);
                }

                setCurrentOperation(null);
                drive();
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt,
                                              BluetoothGattCharacteristic characteristic, int status) {
                // Writes deliver no result; completion alone advances the queue.
                super.onCharacteristicWrite(gatt, characteristic, status);
                setCurrentOperation(null);
                drive();
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt,
                                                BluetoothGattCharacteristic characteristic) {
                // Notifications bypass the queue and leave currentOperation untouched.
                super.onCharacteristicChanged(gatt, characteristic);
                BluetoothDevice device = gatt.getDevice();

                for (CharacteristicChangedListener listener : characteristicChangedListeners) {
                    if (listener != null) {
                        listener.onCharacteristicChanged(device.getAddress(),
                                characteristic);
                    }
                }
            }

            @Override
            public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
                                         int status) {
                super.onDescriptorRead(gatt, descriptor, status);
                // Same as a characteristic read, using onRead's descriptor overload.
                if (currentOperation != null && currentOperation.hasAvailableCompletionCallback()
                        && currentOperation instanceof GattReadOperation) {
                    ((GattReadOperation) currentOperation).onRead(descriptor);
                }

                setCurrentOperation(null);
                drive();
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
                                          int status) {
                super.onDescriptorWrite(gatt, descriptor, status);
                setCurrentOperation(null);
                drive();
            }
        });
    }

    /**
     * A null device, or one with no stored gatt, is ignored.
     */
    public void disconnect(BluetoothDevice device) {
        if (device == null || !gatts.containsKey(device.getAddress())) {
            return;
        }

        clearQueue(device);

        gatts.get(device.getAddress()).close();
        gatts.remove(device.getAddress());
        // clearQueue has cleared the current operation if it targets this device; the next queued
        // one starts.
        drive();
    }

    /**
     * Addresses match ignoring case. Every queued operation for the device is removed and the
     * current one cleared if it targets the device; its timeout runs on until it fires or the next
     * drive cancels it.
     */
    private synchronized void clearQueue(BluetoothDevice device) {
        Iterator<GattOperation> iterator = queue.iterator();

        while (iterator.hasNext()) {
            GattOperation operation = iterator.next();
            if (operation != null && operation.getDevice().getAddress().equalsIgnoreCase(device.getAddress())) {
                iterator.remove();
            }
        }

        if (currentOperation != null && currentOperation.getDevice().getAddress().equalsIgnoreCase(device.getAddress())) {
            setCurrentOperation(null);
        }
    }

    /**
     * contains and add run under the manager's lock, so a listener is never stored twice.
     */
    public synchronized void addServicesDiscoveredListener(ServicesDiscoveredListener listener) {
        if (!servicesDiscoveredListeners.contains(listener)) {
            servicesDiscoveredListeners.add(listener);
        }
    }

    public synchronized void removeServicesDiscoveredListener(ServicesDiscoveredListener listener) {
        servicesDiscoveredListeners.remove(listener);
    }

    public synchronized void addConnectionFailedListener(ConnectionFailedListener listener) {
        if (!connectionFailedListeners.contains(listener)) {
            connectionFailedListeners.add(listener);
        }
    }

    public synchronized void removeConnectionFailedListener(ConnectionFailedListener listener) {
        connectionFailedListeners.remove(listener);
    }

    public synchronized void addCharacteristicChangedListener(CharacteristicChangedListener listener) {
        if (!characteristicChangedListeners.contains(listener)) {
            characteristicChangedListeners.add(listener);
        }
    }

    public synchronized void removeCharacteristicChangeListener(CharacteristicChangedListener listener) {
        characteristicChangedListeners.remove(listener);
    }

    /**
     * Runs listeners on the calling thread while it holds the manager's lock; a listener adding or
     * removing connection-failed listeners here would change the list mid-iteration.
     */
    private synchronized void updateConnectionFailedListeners(BluetoothDevice device) {
        for (ConnectionFailedListener listener : connectionFailedListeners) {
            if (listener != null) {
                listener.onConnectionFailed(device);
            }
        }
    }

    /**
     * Both flags default to false.
     */
    public static class GattManagerBuilder {

        private boolean multiDevice;
        private boolean automaticReconnect;

        public GattManagerBuilder setMultiDevice(boolean multiDevice) {
            this.multiDevice = multiDevice;
            return this;
        }

        public GattManagerBuilder setAutomaticReconnect(boolean automaticReconnect) {
            this.automaticReconnect = automaticReconnect;
            return this;
        }

        public GattManager build(Context context) {
            return new GattManager(context, automaticReconnect, multiDevice);
        }

    }

}
