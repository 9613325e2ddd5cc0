package com.sybevan.kamigamiapp.utils.bluetooth.gatt;

import com.sybevan.kamigamiapp.utils.bluetooth.gatt.operations.GattOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * Operations queued together: when one times out, GattManager drops the rest of its bundle.
 */
public class GattOperationBundle {

    /**
     * Operations are kept in the order they were added.
     */
    private final List<GattOperation> operations = new ArrayList<>();

    public void addOperation(GattOperation operation) {
        // Each operation points back to its bundle, so a timed-out one leads to the rest of its
        // bundle.
        operation.setBundle(this);
        operations.add(operation);
    }

    public List<GattOperation> getOperations() {
        return operations;
    }
}
