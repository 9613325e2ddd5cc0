/*
 * Declares a firmware service made of a version check, listener registration and an upload to a
 * device given by address and name. The upload reports its progress, current stage, failure or
 * success through FirmwareUploadListener callbacks.
 */
package com.sybevan.kamigamiapp.managers.firmware;

public interface FirmwareManager {

    enum FirmwareUploadStatus {
        NONE("None"),
        /**
         * The enum constants carry a human-readable label that getStatus returns; the enum names
         * themselves are not meant for display.
         */
        CONNECTING("Connecting"),
        STARTING("Starting"),
        ENABLING_UPLOAD_SERVICE("Enabling upload service"),
        VALIDATING("Validating"),
        DISCONNECTING("Disconnecting");

        private final String status;

        FirmwareUploadStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }
    }

    interface FirmwareUploadListener {
        void firmwareUploadProgress(int progress);
        void firmwareUploadProgressStatus(FirmwareManager.FirmwareUploadStatus status);
        void firmwareUploadFailure(String message);
        void firmwareUploadSuccess(String message);
    }

    boolean newFirmwareAvailable(String version);

    void addFirmwareUploadListener(FirmwareUploadListener listener);

    void removeFirmwareUploadListener(FirmwareUploadListener listener);

    void uploadFirmware(String deviceAddress, String deviceName);
}
