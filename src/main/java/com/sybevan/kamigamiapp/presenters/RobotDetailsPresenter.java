/*
 * Runs the details screen for one connected robot. On entry it reads the robot's configuration,
 * battery and firmware version, and starts a firmware upload when the firmware manager reports a
 * newer version. The uploadingState field, switched by the upload callbacks, decides what a
 * disconnect means: during an upload it is ignored, and otherwise the presenter disconnects and
 * shows the robot as disconnected. Listeners are added in entersRobotDetails and removed in
 * leaveRobotDetails, so those calls come in pairs. Resetting a robot removes its model from the
 * cache, writes the placeholder UUID and disconnects one second later.
 */
package com.sybevan.kamigamiapp.presenters;

import com.sybevan.kamigamiapp.managers.firmware.FirmwareManager;
import com.sybevan.kamigamiapp.managers.resource.ResourceManager;
import com.sybevan.kamigamiapp.managers.robot.RobotManager;
import com.sybevan.kamigamiapp.managers.robot.RobotManagerListeners;
import com.sybevan.kamigamiapp.managers.robot.models.BleLEDColor;
import com.sybevan.kamigamiapp.models.Robot;
import com.sybevan.kamigamiapp.models.parse.RobotModel;
import com.sybevan.kamigamiapp.models.parse.RobotModelImpl;
import com.sybevan.kamigamiapp.utils.text.AppTextUtils;
import com.sybevan.kamigamiapp.utils.threadpoolexecutor.ExplicitExecutors;
import com.sybevan.kamigamiapp.views.RobotDetailsView;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class RobotDetailsPresenter extends MvpBasePresenter<RobotDetailsView> implements FirmwareManager.FirmwareUploadListener, RobotManagerListeners.RobotConnectionListener {

    private final static String TAG = "RobotDetailsPresenter";
    /**
     * Any upload progress or status callback sets UPLOADING, and upload success or failure returns
     * the state to NOT_UPLOADING.
     */
    enum ViewUploadingState {
        NOT_UPLOADING,
        UPLOADING
    }

    private final RobotManager robotManager;
    private final FirmwareManager firmwareManager;
    /**
     * Starts as NOT_UPLOADING. On re-entry, UPLOADING makes entersRobotDetails show the robot as
     * disconnected instead of reading from it.
     */
    private ViewUploadingState uploadingState;
    private final Robot robot;
    private final ResourceManager resourceManager;

    private static final long CONNECTION_TIMEOUT_DELAY = 15L;
    /**
     * Pending reconnect timeout, or null; a reconnect or disconnect cancels it.
     */
    private ScheduledFuture future;

    /**
     * Seconds resetRobot waits after writing the placeholder UUID before it disconnects.
     */
    private static final long DELAY_RESET_DISCONNECTION = 1;

    public RobotDetailsPresenter(Robot robot, RobotManager robotManager, FirmwareManager firmwareManager, ResourceManager resourceManager) {
        this.firmwareManager = firmwareManager;
        this.robotManager = robotManager;
        this.resourceManager = resourceManager;
        this.robot = robot;
        uploadingState = ViewUploadingState.NOT_UPLOADING;
    }

    public void entersRobotDetails() {
        firmwareManager.addFirmwareUploadListener(this);
        robotManager.addRobotListener(this);
        if (uploadingState == ViewUploadingState.NOT_UPLOADING) {
            robotManager.readRobotConfiguration();
            updateBatteryLevel();

            // A robot still named with the placeholder or unknown name (ignoring case) goes to the
            // edit screen and skips the green eye colour and firmware check.
            boolean isUnknownRobot = robot.getRobotInfo().getName().equalsIgnoreCase(resourceManager.getPlaceholderName()) ||
                    robot.getRobotInfo().getName().equalsIgnoreCase(resourceManager.getUnknownName());

            if (isUnknownRobot) {
                if (isViewAttached()) {
                    getView().showEditRobotDetails();
                }
            } else {
                robotManager.setRobotEyeColor(BleLEDColor.greenLEDColor());
                verifyFirmwareVersion();
            }
        } else {
            if (isViewAttached()) {
                getView().showRobotDisconnected();
            }
        }
    }

    /**
     * The view's refresh takes no value, so the percentage is stored on the robot before the view
     * is told.
     */
    private void updateBatteryLevel() {
        robotManager.readBatteryLevel(new RobotManager.BatteryLevelCallback() {
            @Override
            public void batteryLevelRead(int batteryPercentage) {
                robot.setBatteryLevel(batteryPercentage);
                if (isViewAttached()) {
                    getView().updateBatteryLevel();
                }
            }
        });
    }

    /**
     * An empty version string is ignored. Otherwise the version is stored and reported, and an
     * upload to the robot's address starts if the firmware manager finds a newer one.
     */
    private void verifyFirmwareVersion() {
        robotManager.readFirmwareVersion(new RobotManager.FirmwareVersionCallback() {
            @Override
            public void firmwareVersionRead(String version) {
                if (!AppTextUtils.isEmpty(version)) {
                    robot.setVersion(version);
                    if (isViewAttached()) {
                        getView().reportFirmwareVersion(version);
                    }
                    if (firmwareManager.newFirmwareAvailable(version)) {
                        firmwareManager.uploadFirmware(robot.getRobotAddress(), robot.getRobotInfo().getName());
                    }
                }
            }
        });
    }

    public void leaveRobotDetails() {
        firmwareManager.removeFirmwareUploadListener(this);
        robotManager.removeRobotListener(this);
    }

    /**
     * Also runs from the reset timer and from the disconnect callback, so the view shows the robot
     * as disconnected whenever this screen drops the link.
     */
    public void disconnect() {
        robotManager.disconnectFromRobot();
        if (isViewAttached()) {
            getView().showRobotDisconnected();
        }
    }

    /**
     * The model is addressed by the robot's stored object id without being fetched. Success
     * reaches the view only through the callback, while the cache removal and the UUID write
     * happen immediately.
     */
    public void resetRobot(final Robot robot) {
        RobotModelImpl robotModel = RobotModelImpl.createWithoutData(RobotModelImpl.class, robot.getRobotObjectId());
        robotModel.resetRobotModel(new RobotModel.ResetRobotModelCallback() {
            @Override
            public void robotModelReset(boolean success) {
                if (success && isViewAttached()) {
                    getView().reportRobotReset(robot.getRobotInfo().getRobotModelUUID());
                }
            }
        });
        RobotModelImpl.clearFromCache(robotModel);
        robotManager.setUUID(resourceManager.getPlaceholderUUID());

        // The disconnect is delayed by DELAY_RESET_DISCONNECTION seconds, which gives the UUID
        // write time to reach the robot before the link drops. The scheduler is shut down at once,
        // so its thread ends after the disconnect.
        ScheduledExecutorService resetService = ExplicitExecutors.newSingleThreadScheduledExecutor();
        resetService.schedule(new Runnable() {
            @Override
            public void run() {
                disconnect();
            }
        }, DELAY_RESET_DISCONNECTION, TimeUnit.SECONDS);
        resetService.shutdown();
    }

    /**
     * After the user accepts the upload success, the robot is disconnected and shown as
     * disconnected.
     */
    public void acceptedFirmwareSuccess() {
        disconnect();
    }

    private void startConnectionTimeout() {
        ScheduledExecutorService service = ExplicitExecutors.newSingleThreadScheduledExecutor();
        // If connectedToRobot does not cancel it within 15 seconds, hides the reconnecting
        // indicator and disconnects.
        future = service.schedule(new Runnable() {
            @Override
            public void run() {
                if (isViewAttached()) {
                    getView().hideReconnectingRobot();
                }
                disconnect();
            }
        }, CONNECTION_TIMEOUT_DELAY, TimeUnit.SECONDS);
    }

    private void cancelConnectionTimeout() {
        if (future != null){
            future.cancel(true);
            future = null;
        }
    }

    @Override
    public void firmwareUploadProgress(int progress) {
        if (isViewAttached()) {
            getView().showFirmwareUploading(progress, "");
        }
        uploadingState = ViewUploadingState.UPLOADING;
    }

    /**
     * Status updates pass -1 as the progress together with the status text, while plain progress
     * updates pass an empty status.
     */
    @Override
    public void firmwareUploadProgressStatus(FirmwareManager.FirmwareUploadStatus status) {
        if (isViewAttached()) {
            getView().showFirmwareUploading(-1, status.getStatus());
        }
        uploadingState = ViewUploadingState.UPLOADING;
    }

    @Override
    public void firmwareUploadSuccess(String address) {
        if (isViewAttached()) {
            getView().showFirmwareUploaded();
        }
        uploadingState = ViewUploadingState.NOT_UPLOADING;
    }

    @Override
    public void firmwareUploadFailure(String error) {
        if (isViewAttached()) {
            getView().showFirmwareUploadFail();
        }
        uploadingState = ViewUploadingState.NOT_UPLOADING;
    }

    @Override
    public void connectedToRobot(RobotManager robotManager, String robotAddress) {
        // Any connection cancels the pending reconnect timeout and hides the reconnecting
        // indicator.
        cancelConnectionTimeout();
        if (isViewAttached()) {
            getView().hideReconnectingRobot();
        }
    }

    @Override
    public void disconnectedFromRobot(RobotManager robotManager, String robotAddress) {
        // During a firmware upload the robot restarts into its bootloader; the upload's own
        // success or failure dialog leads home.
        if (uploadingState == ViewUploadingState.UPLOADING) {
            return;
        }
        cancelConnectionTimeout();
        if (isViewAttached()) {
            getView().hideReconnectingRobot();
        }
        disconnect();
    }

    /**
     * Sets the object id that resetRobot later uses to address this robot's model.
     */
    public void setRobotObjectId(String objectId) {
        robot.setRobotObjectId(objectId);
    }
}
