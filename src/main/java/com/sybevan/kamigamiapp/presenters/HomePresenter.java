/*
 * Runs the home screen's robot discovery and connection flow: it starts a filtered Bluetooth LE
 * scan, turns each matching advertisement into a robot entry for the view, and connects to the
 * robot the user picks. A scan starts from enterHome, from setBluetoothEnablingDone or after a
 * successful scanner reset, and each start arms a 12-second scan timeout. A connection arms a
 * 15-second timeout. When either timeout fires, or the robot disconnects, a cleanup runnable
 * resets the scanner. The reset reports back through resetCompleted, which either starts a fresh
 * scan or asks for Bluetooth again. The robot manager is fetched from the application only when a
 * device is selected.
 */
package com.sybevan.kamigamiapp.presenters;

import bolts.Continuation;
import bolts.Task;

import com.sybevan.kamigamiapp.app.KamigamiApplication;
import com.sybevan.kamigamiapp.managers.network.NetworkManager;
import com.sybevan.kamigamiapp.managers.resource.ResourceManager;
import com.sybevan.kamigamiapp.managers.robot.BleRobotManager;
import com.sybevan.kamigamiapp.managers.robot.RobotManager;
import com.sybevan.kamigamiapp.managers.robot.RobotManagerListeners;
import com.sybevan.kamigamiapp.managers.robot.models.RobotRecord;
import com.sybevan.kamigamiapp.managers.robotsearch.BleRobotSearchManager;
import com.sybevan.kamigamiapp.managers.robotsearch.RobotSearchManager;
import com.sybevan.kamigamiapp.models.BleRobot;
import com.sybevan.kamigamiapp.models.Robot;
import com.sybevan.kamigamiapp.models.RobotInfo;
import com.sybevan.kamigamiapp.models.parse.RobotModelImpl;
import com.sybevan.kamigamiapp.utils.bluetooth.BluetoothUtils;
import com.sybevan.kamigamiapp.utils.logging.LoggerProvider;
import com.sybevan.kamigamiapp.utils.text.AppTextUtils;
import com.sybevan.kamigamiapp.utils.threadpoolexecutor.ExplicitExecutors;
import com.sybevan.kamigamiapp.views.HomeView;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Registered as the robot manager's connection listener, the scan's found listener and the
 * scanner's reset listener, so all three flows call back into this one object and share its
 * fields.
 */
public class HomePresenter extends MvpBasePresenter<HomeView>
        implements RobotManagerListeners.RobotConnectionListener, RobotSearchManager.RobotFoundListener,
        RobotSearchManager.RobotSearchResetListener {

    private final RobotSearchManager robotSearchManager;

    private final NetworkManager networkManager;

    private static final String TAG = "HomePresenter";

    /**
     * Stays null until the first selectedDevice call. connectedToRobot compares its address with
     * the reported one, and the connection cleanup shows it as the robot that failed.
     */
    private Robot currentConnectingRobot;

    /**
     * Null until selectedDevice fetches it from the application, which is why leaveHome and the
     * connection cleanup check it before use.
     */
    private RobotManager robotManager;

    /**
     * A record advertising this name is listed under the unsupported name without any model
     * lookup.
     */
    private static final String UNSUPPORTED_ROBOT_NAME = "KRB0002";

    /**
     * Seconds the scan may run with no robotFound call before the scanner is reset.
     */
    private static final long SCAN_TIMEOUT_DURATION = 12;

    /**
     * Seconds allowed after connectToRobot for connectedToRobot to arrive before the connection
     * cleanup runs.
     */
    private static final long CONNECTION_TIMEOUT_DURATION = 15L;

    /**
     * Pending connection timeout, or null when none is armed.
     */
    private ScheduledFuture robotConnectionFuture;

    private final ResourceManager resourceManager;

    private ScheduledFuture robotScanFuture;

    public HomePresenter(RobotSearchManager robotSearchManager, NetworkManager networkManager, ResourceManager resourceManager) {
        this.networkManager = networkManager;
        this.robotSearchManager = robotSearchManager;
        this.resourceManager = resourceManager;
    }

    // Accept only devices whose manufacturer-specific data carries the expected company id
    private final RobotSearchManager.RobotSearchFilter filter = new RobotSearchManager.RobotSearchFilter() {
        @Override
        public boolean deviceFits(RobotRecord robotRecord) {
            final String mfgData = BluetoothUtils.getCompanyId(BluetoothUtils.AdRecord.Type.MANUFACTURER_SPECIFIC,
                    robotRecord.getRecord());
            return (mfgData != null) && (mfgData.equalsIgnoreCase(BleRobotSearchManager.COMPANY_ID));
        }
    };

    public void enterHome(boolean hasBLE) {
        // Without Bluetooth LE on the device, no scan or Bluetooth prompt is started.
        if(!hasBLE) return;

        // With Bluetooth off, the view asks the user to enable it, and scanning resumes in
        // setBluetoothEnablingDone once that succeeds.
        if (!robotSearchManager.bluetoothEnabled()) {
            getView().requestBluetoothEnable();
            return;
        }
        listenToDevices();
    }

    /**
     * Cancelling both timeouts here means no scheduled cleanup can reset the scanner or touch the
     * view after the screen is left.
     */
    public void leaveHome() {
        robotSearchManager.stopScanningForRobots();
        if (robotManager != null) {
            robotManager.removeRobotListener(this);
        }
        cancelConnectionTimeout();
        cancelScanTimeout();
    }

    public void setBluetoothEnablingDone() {
        listenToDevices();
    }

    public void setBluetoothEnablingFailed() {
        if (isViewAttached()) {
            getView().showBluetoothDisabled();
        }
    }

    /**
     * The application's robot managers are initialized for this robot before its manager is
     * fetched and listened to, and scanning stops before any connection attempt.
     */
    public void selectedDevice(Robot robot) {
        KamigamiApplication.getApp().initializeRobotManagersWithRobot(robot);
        robotManager = KamigamiApplication.getApp().getRobotManager();
        robotManager.addRobotListener(this);

        robotSearchManager.stopScanningForRobots();
        currentConnectingRobot = robot;

        // Robots built in robotFound's unsupported branch carry this unsupported name, so they are
        // shown as unsupported and never connected from here.
        if (robot.getRobotInfo().getName().equals(resourceManager.getUnsupportedName())) {
            if (isViewAttached()) {
                getView().showUnsupportedRobot(robot);
            }
        } else {
            connectDevice(robot);
        }
    }

    /**
     * Needs robotManager to have been set by selectedDevice. If connectedToRobot does not arrive
     * within 15 seconds, the timeout armed here runs the connection cleanup.
     */
    public void connectDevice(Robot robot) {
        robotManager.connectToRobot();
        if (isViewAttached()) {
            getView().showLoadingRobot();
        }
        startConnectionTimeout();
    }

    /**
     * Single entry point for starting a scan, used after enterHome, after Bluetooth enabling and
     * after a successful scanner reset, so every scan start re-arms the scan timeout.
     */
    private void listenToDevices() {
        if (isViewAttached()) {
            getView().showSearchingRobots();
        }
        robotSearchManager.startScanningForRobots(filter, this);
        startScanTimeout();
    }

    private void startScanTimeout() {
        // Each call creates a new single-thread executor, shut down at once so its thread ends
        // once the timeout has run or come due. Only the future is kept, so an earlier one is
        // cancelled first (Bluetooth enabled while paused then resumed listens twice).
        cancelScanTimeout();
        ScheduledExecutorService service = ExplicitExecutors.newSingleThreadScheduledExecutor();
        robotScanFuture = service.schedule(cleanUpScanTask, SCAN_TIMEOUT_DURATION, TimeUnit.SECONDS);
        service.shutdown();
    }

    /**
     * cancel(true) also interrupts the cleanup if it is already running. Clearing the field makes
     * repeated calls do nothing.
     */
    private void cancelScanTimeout() {
        if (robotScanFuture != null) {
            robotScanFuture.cancel(true);
            robotScanFuture = null;
        }
    }

    /**
     * Uses the same one-shot executor pattern as the scan timeout. The task is the shared
     * cleanUpConnectionRunnable, whose log text is the failure message unless a disconnect has
     * just overridden it.
     */
    private void startConnectionTimeout() {
        ScheduledExecutorService service = ExplicitExecutors.newSingleThreadScheduledExecutor();
        robotConnectionFuture = service.schedule(cleanUpConnectionRunnable, CONNECTION_TIMEOUT_DURATION, TimeUnit.SECONDS);
        service.shutdown();
    }

    private void cancelConnectionTimeout() {
        if (robotConnectionFuture != null){
            robotConnectionFuture.cancel(true);
            robotConnectionFuture = null;
        }
    }

    @Override
    public void connectedToRobot(RobotManager robotManager, String robotAddress) {
        // Cancelled for any connection, but the robot view opens only when the reported address
        // matches the robot being connected, ignoring case.
        cancelConnectionTimeout();
        if (isViewAttached()) {
            getView().hideSearchingRobots();
            if (robotAddress.equalsIgnoreCase(currentConnectingRobot.getRobotAddress())) {
                getView().showRobotView(currentConnectingRobot);
            }
        }
    }

    @Override
    public void disconnectedFromRobot(RobotManager robotManager, String robotAddress) {
        // Cancelling first keeps a pending timeout from running the same cleanup a second time.
        cancelConnectionTimeout();
        // The shared runnable's message is overwritten for this run and then restored, so a later
        // connection timeout logs its own text.
        cleanUpConnectionRunnable.setLog("Robot disconnected. Restarting scanner.");
        cleanUpConnectionRunnable.run();
        cleanUpConnectionRunnable.setLog(CleanUpConnectionRunnable.FAILED_LOG);
    }

    @Override
    public void robotFound(RobotRecord record) {
        synchronized (this) {
            // Any device passing the filter cancels the timeout, so the scanner is reset only when
            // nothing is found within 12 seconds.
            cancelScanTimeout();
        }
        // The UUID comes from the same manufacturer-specific record that the filter checked for
        // the company id.
        final String robotUUID = BluetoothUtils.parseUUID(BluetoothUtils.getAdRecord(
                BluetoothUtils.AdRecord.Type.MANUFACTURER_SPECIFIC, record.getRecord()));

        if (!record.getName().equals(UNSUPPORTED_ROBOT_NAME)) {
            // With no UUID, or with the placeholder UUID, the robot gets a fresh random UUID plus
            // the placeholder name and avatar. The view is then told the robot was initialized
            // under that new UUID.
            if (AppTextUtils.isEmpty(robotUUID) || (robotUUID.equalsIgnoreCase(resourceManager.getPlaceholderUUID()))) {
                final String randomRobotUUID = UUID.randomUUID().toString();

                RobotInfo robotInfo = new RobotInfo(randomRobotUUID, resourceManager.getPlaceholderName(),
                        resourceManager.getPlaceholderAvatar());
                BleRobot robot = new BleRobot(robotInfo, record.getAddress());
                if (isViewAttached()) {
                    getView().addRobot(robot);
                    getView().reportRobotInitialized(robotInfo.getRobotModelUUID());
                }
            } else {
                final RobotInfo robotInfo = new RobotInfo(robotUUID, resourceManager.getUnknownName(),
                        resourceManager.getPlaceholderAvatar());
                final Robot robot = new BleRobot(robotInfo, record.getAddress());

                // Looks up the model by the advertised UUID. The second argument is true exactly
                // when no network is available. The continuation runs on the UI thread and adds
                // the robot whether or not a model was found; if none was found, the robot keeps
                // the unknown name.
                RobotModelImpl.queryForRobot(robotInfo.getRobotModelUUID(), !networkManager.isNetworkAvailable()).findInBackground().continueWith(new Continuation<List<RobotModelImpl>, Void>() {
                    @Override
                    public Void then(Task<List<RobotModelImpl>> task) throws Exception {
                        RobotInfo robotInfo = robot.getRobotInfo();
                        if (task.isCompleted()) {
                            List<RobotModelImpl> robotModels = task.getResult();
                            // Only the first matching model is used. Its name, driving time,
                            // distance and icon fill the robot info, the model is cached, and the
                            // UUID becomes the robot's object id.
                            if ((robotModels != null) && (robotModels.size() > 0)) {
                                RobotModelImpl robotModel = robotModels.get(0);
                                robotInfo.setName(robotModel.getName());
                                robotInfo.setDuration(robotModel.getDrivingTime());
                                robotInfo.setDistance(robotModel.getDrivingDistance());
                                BleRobotManager.setImageResource(robotInfo, robotModel.getIconName());

                                RobotModelImpl.saveInCache(robotModel);

                                robot.setRobotObjectId(robotInfo.getRobotModelUUID());
                            }
                        }
                        if (isViewAttached()) {
                            getView().addRobot(robot);
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            }
        }
        else {
            // Unsupported devices keep their parsed UUID but take the unsupported name, which
            // selectedDevice checks before connecting.
            RobotInfo robotInfo = new RobotInfo(robotUUID, resourceManager.getUnsupportedName(),
                    resourceManager.getPlaceholderAvatar());
            BleRobot robot = new BleRobot(robotInfo, record.getAddress());
            if (isViewAttached()) {
                getView().addRobot(robot);
            }
        }
    }

    @Override
    public void resetCompleted(boolean success) {
        if (success) {
            listenToDevices();
        } else {
            LoggerProvider.getInstance().logDebugging(TAG, "Could not restart scan");
            if (isViewAttached()) {
                getView().requestBluetoothEnable();
            }
        }
    }

    /**
     * A single shared instance, so a log text set on it applies to whichever run comes next until
     * it is restored.
     */
    private final CleanUpConnectionRunnable cleanUpConnectionRunnable = new CleanUpConnectionRunnable();

    class CleanUpConnectionRunnable implements Runnable {
        static final String FAILED_LOG = "Connection to robot failed. Restarting scanner.";
        private String log = FAILED_LOG;

        public void setLog(String log) {
            this.log = log;
        }

        /**
         * Logs the message, disconnects only if a robot was selected, shows the failure for
         * currentConnectingRobot, then resets the scanner so that resetCompleted restarts
         * scanning.
         */
        public void run() {
            LoggerProvider.getInstance().logUnexpectedError(TAG, log);

            if ((currentConnectingRobot != null) && (robotManager != null)){
                robotManager.disconnectFromRobot();
            }

            if (isViewAttached()) {
                getView().hideLoadingRobot();
                getView().showFailedConnect(currentConnectingRobot);
            }

            robotSearchManager.resetScanner(HomePresenter.this);
        }
    }

    private final CleanUpScanRunnable cleanUpScanTask = new CleanUpScanRunnable();

    /**
     * Task for the scan timeout. Its reset leads to resetCompleted, which on success starts
     * scanning and a new timeout again.
     */
    class CleanUpScanRunnable implements Runnable {
        public void run() {
            LoggerProvider.getInstance().logUnexpectedError(TAG, "Failed to find robot. Restarting scanner");
            robotSearchManager.resetScanner(HomePresenter.this);
        }
    }
}
