/*
 * Keeps firmware zips in a folder under the external cache, seeds it from a zip in the app's raw
 * resources, and pushes the newest one to a device through the Nordic DFU service. The constructor
 * must set firmwareDirPath before copyBundledFirmware runs, because every path is built from it.
 * If the folder cannot be found or created, the path stays empty and nothing is copied.
 * uploadFirmware starts DfuService with an intent, and the service reports back by local
 * broadcasts that onReceive turns into calls on the single registered FirmwareUploadListener,
 * which must be added before an upload to hear its progress. Versions are read from file names,
 * falling back to the static localFirmwareVersion.
 */
package com.sybevan.kamigamiapp.managers.firmware;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.sybevan.kamigamiapp.BuildConfig;
import com.sybevan.kamigamiapp.R;
import com.sybevan.kamigamiapp.utils.bluetooth.dfu.DfuService;
import com.sybevan.kamigamiapp.utils.logging.LoggerProvider;
import com.sybevan.kamigamiapp.utils.text.AppTextUtils;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

import no.nordicsemi.android.dfu.DfuBaseService;
import no.nordicsemi.android.error.GattError;

/**
 * One object serves as both the DFU broadcast receiver and the download listener, so it handles
 * both kinds of callback.
 */
public class DefaultFirmwareManager extends BroadcastReceiver implements FirmwareManager, DownloadStatusListenerV1 {

    private static final String TAG = "DefaultFirmwareManager";

    private static final String FIRMWARE_DIRECTORY = "/firmwares";
    /**
     * Static, so every instance shares it. It stays 0.0 until a bundled copy completes and is the
     * version returned when no zip is found.
     */
    private static String localFirmwareVersion = "0.0";

    private final Context context;

    /**
     * Stays empty when the folder cannot be set up; copyBundledFirmware checks for that and
     * returns early.
     */
    private String firmwareDirPath = "";

    /**
     * Released by both download-ending callbacks, whether the request succeeded or failed.
     */
    @Nullable
    private ThinDownloadManager downloadManager;

    /**
     * Only one listener is kept; adding another replaces it.
     */
    @Nullable
    private FirmwareUploadListener listener;

    public DefaultFirmwareManager(Context context) {
        this.context = context;
        downloadManager = new ThinDownloadManager();

        if (context.getExternalCacheDir() != null) {
            // FIRMWARE_DIRECTORY begins with a slash, so it appends directly to the absolute cache
            // path.
            String dirPath = context.getExternalCacheDir().getAbsolutePath() + FIRMWARE_DIRECTORY;
            File dir = new File(dirPath);

            // An existing folder is reused; otherwise mkdir creates only this last level inside
            // the existing cache dir.
            if (dir.exists()) {
                firmwareDirPath = dirPath;
            } else if (dir.mkdir()) {
                firmwareDirPath = dirPath;
            } else {
                LoggerProvider.getInstance().logUnexpectedError(TAG, "Failed to create firmware directory");
            }
        } else {
            LoggerProvider.getInstance().logUnexpectedError(TAG, "Failed to locate external cache dir");
        }

        copyBundledFirmware();
        fetchLatestFirmware();
    }

    private void fetchLatestFirmware() {
    }

    private void copyBundledFirmware() {
        // Copies the firmware shipped with the app into the firmware directory
        final String bundledVersion = BuildConfig.FIRMWARE_VERSION;
        // Without a folder there is nowhere to write, so nothing is copied and
        // localFirmwareVersion keeps its previous value.
        if (AppTextUtils.isEmpty(firmwareDirPath)) {
            return;
        }

        InputStream input = context.getResources().openRawResource(R.raw.firmware_bundle);
        FileOutputStream output = null;

        try {
            // The copy is named after the version, so latestLocalFirmwareVersion can read the
            // version back from the file name.
            output = new FileOutputStream(pathForVersion(bundledVersion));
            byte[] buffer = new byte[1024];

            int data;
            // read returns -1 at end of stream, which ends the loop; each pass writes only the
            // bytes actually read, up to 1024.
            while ((data = input.read(buffer)) > 0) {
                output.write(buffer, 0, data);
            }
            // Set only after the whole copy succeeds; an exception skips this line.
            localFirmwareVersion = bundledVersion;
        } catch (FileNotFoundException e) {
            LoggerProvider.getInstance().logUnexpectedError(TAG, "Failed to open bundle file: " + e);
        } catch (IOException e) {
            LoggerProvider.getInstance().logUnexpectedError(TAG, "Failed to copy data from bundle: " + e);
        } finally {
            try {
                input.close();
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                LoggerProvider.getInstance().logUnexpectedError(TAG, "Could not close input/output streams: " + e);
            }
        }
    }

    private String pathForVersion(String version) {
        // For example, a folder path ending in /firmwares and version 1.2 give a path ending in
        // /firmwares/1.2.zip.
        return firmwareDirPath + "/" + version + ".zip";
    }

    @Override
    public boolean newFirmwareAvailable(String newVersion) {
        // Any difference counts: with a local 1.2, both 1.3 and 1.1 return true, and only an exact
        // match returns false. newVersion must not be null.
        return !newVersion.equals(latestLocalFirmwareVersion());
    }

    @Override
    public void uploadFirmware(String deviceAddress, String deviceName) {
        // Takes the most recently modified zip in the folder, which is not necessarily the highest
        // version.
        File firmwareFile = latestLocalFirmware();

        if (firmwareFile == null) {
            if (listener != null) {
                // Reports through the listener and returns without starting the service; with no
                // listener set, the failure is not reported.
                listener.firmwareUploadFailure("Could not find the firmware file to upload");
            }
            return;
        }

        final Intent service = new Intent(context, DfuService.class);
        service.putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, deviceAddress);
        service.putExtra(DfuBaseService.EXTRA_DEVICE_NAME, deviceName);

        // The firmware is passed as a zip package by file path, so the service reads it straight
        // from the firmware folder.
        service.putExtra(DfuBaseService.EXTRA_FILE_MIME_TYPE, DfuBaseService.MIME_TYPE_ZIP);
        service.putExtra(DfuBaseService.EXTRA_FILE_PATH, firmwareFile.getAbsolutePath());

        if (listener != null) {
            // Reports 0% before the service starts, so the listener sees the upload begin before
            // any broadcast arrives.
            listener.firmwareUploadProgress(0);
        }

        // Progress and errors arrive later through onReceive, and only while this receiver is
        // registered.
        context.startService(service);
    }

    @Override
    public void addFirmwareUploadListener(FirmwareUploadListener listener) {
        // Any earlier registration is dropped first, so one remove undoes any number of adds.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        LocalBroadcastManager.getInstance(context).registerReceiver(this, generateDfuUpdateIntentFilter());
        this.listener = listener;
    }

    @Override
    public void removeFirmwareUploadListener(FirmwareUploadListener listener) {
        // The argument is ignored: whatever listener is set is cleared, and broadcasts stop
        // reaching this object.
        this.listener = null;
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    @Nullable
    private File[] allFirmwares() {
        try {
            // Only names ending in .zip are returned; listFiles gives null when the path is not a
            // directory or cannot be read.
            return new File(firmwareDirPath).listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.endsWith(".zip");
                }
            });
        } catch (NullPointerException e) {
            // Logs the exception and returns null, the same result callers already handle for a
            // missing folder.
            LoggerProvider.getInstance().logException(TAG, e);
            return null;
        }
    }

    private String latestLocalFirmwareVersion() {
        File latestLocalFirmware = latestLocalFirmware();

        if (latestLocalFirmware != null) {
            // The version is the file name without .zip, cut at the first underscore: 1.2_beta.zip
            // becomes 1.2_beta and then 1.2.
            return Uri.parse(latestLocalFirmware.getPath())
                      .getLastPathSegment()
                      .replace(".zip", "")
                      .split("_")[0];
        } else {
            return localFirmwareVersion;
        }
    }

    @Nullable
    private File latestLocalFirmware() {
        File[] allFirmwares = allFirmwares();

        if (allFirmwares != null && allFirmwares.length > 0) {
            // Sorts newest first by lastModified. Equal times compare as 0, so those files keep
            // the order listFiles returned.
            Arrays.sort(allFirmwares, new Comparator<File>() {
                @Override
                public int compare(final File firstFile, final File secondFile) {
                    int comparisonResult = 0;
                    if (firstFile.lastModified() > secondFile.lastModified()) {
                        // firstFile before secondFile
                        comparisonResult = -1;
                    } else if (firstFile.lastModified() < secondFile.lastModified()) {
                        // firstFile after secondFile
                        comparisonResult = 1;
                    }
                    return comparisonResult;
                }
            });

            // After the sort, index 0 is the most recently modified zip.
            return allFirmwares[0];
        }

        // null covers both a missing folder and an empty one.
        return null;
    }

    private static IntentFilter generateDfuUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        // Only progress and error broadcasts are registered, so other DFU broadcasts never reach
        // onReceive.
        intentFilter.addAction(DfuBaseService.BROADCAST_PROGRESS);
        intentFilter.addAction(DfuBaseService.BROADCAST_ERROR);
        return intentFilter;
    }

    //--------------------------------------------------
    // Broadcast receiver
    //--------------------------------------------------

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        // With no listener nothing is forwarded, but errors are still logged below.
        if (listener != null) {
            switch (action) {
                case DfuBaseService.BROADCAST_PROGRESS:
                    // A missing extra defaults to 0, which is treated as 0% progress.
                    final int progress = intent.getIntExtra(DfuBaseService.EXTRA_DATA, 0);

                    // Values of 0 and above are percentages passed straight through.
                    if (progress >= 0) {
                        listener.firmwareUploadProgress(progress);
                    } else {
                        // Negative values are DFU progress states
                        switch (progress) {
                            // A negative code not listed in these cases produces no callback.
                            case DfuBaseService.PROGRESS_CONNECTING:
                                listener.firmwareUploadProgressStatus(FirmwareUploadStatus.CONNECTING);
                                break;
                            case DfuBaseService.PROGRESS_STARTING:
                                listener.firmwareUploadProgressStatus(FirmwareUploadStatus.STARTING);
                                break;
                            case DfuBaseService.PROGRESS_ENABLING_DFU_MODE:
                                listener.firmwareUploadProgressStatus(FirmwareUploadStatus.ENABLING_UPLOAD_SERVICE);
                                break;
                            case DfuBaseService.PROGRESS_VALIDATING:
                                listener.firmwareUploadProgressStatus(FirmwareUploadStatus.VALIDATING);
                                break;
                            case DfuBaseService.PROGRESS_DISCONNECTING:
                                listener.firmwareUploadProgressStatus(FirmwareUploadStatus.DISCONNECTING);
                                break;
                            case DfuBaseService.PROGRESS_COMPLETED:
                                // Success reports the version of the newest local zip, using the
                                // same lookup uploadFirmware used to pick the file.
                                listener.firmwareUploadSuccess(latestLocalFirmwareVersion());
                                break;
                            case DfuBaseService.PROGRESS_ABORTED:
                                LoggerProvider.getInstance().logUndesirableError(TAG, "Upload failed because it was aborted");
                                listener.firmwareUploadFailure("Upload failed because it was aborted");
                                break;
                        }
                    }
                    break;
                case DfuBaseService.BROADCAST_ERROR:
                    // The listener gets a generic message; the error code itself is only logged
                    // below.
                    listener.firmwareUploadFailure("Upload failed");
                    break;
            }
        }

        // Runs whether or not a listener is set, so every DFU error is logged with GattError's
        // text for the code in EXTRA_DATA, which defaults to 0.
        if (action.equalsIgnoreCase(DfuBaseService.BROADCAST_ERROR)) {
            final int error = intent.getIntExtra(DfuBaseService.EXTRA_DATA, 0);
            LoggerProvider.getInstance().logNiceToKnow(TAG, "Failed to upload DFU because " + GattError.parse(error));
        }
    }

    //--------------------------------------------------
    // Download manager listener
    //--------------------------------------------------

    @Override
    public void onDownloadComplete(DownloadRequest download) {
        LoggerProvider.getInstance().logNiceToKnow(TAG, "Request to download firmware completed successfully");

        if (downloadManager != null) {
            // Releases the download manager once a request has ended.
            downloadManager.release();
        }
    }

    @Override
    public void onDownloadFailed(DownloadRequest download, int errorCode, String errorMessage) {
        LoggerProvider.getInstance().logUnexpectedError(TAG, "Request to download firmware failed { errorCode:" + errorCode + ", errorMessage: " + errorMessage + "}");

        if (downloadManager != null) {
            downloadManager.release();
        }
    }

    @Override
    public void onProgress(DownloadRequest download, long totalBytes, long downloadedBytes, int progress) {
    }
}
