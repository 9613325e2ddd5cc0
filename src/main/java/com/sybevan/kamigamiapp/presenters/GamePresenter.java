/*
 * Runs a game screen by linking user input, the game manager's execution coordinator and the robot
 * connection to the game view. joinGame registers listeners, starts the game and syncs the view to
 * the coordinator's current state. leaveGame undoes that and sends the run statistics both to the
 * view and to the robot's stored model. Joystick and button input is passed to the game manager.
 * When the robot disconnects, the user can reconnect; a 15-second timeout disconnects again and
 * hides the reconnection view unless connectedToRobot cancels it first.
 */
package com.sybevan.kamigamiapp.presenters;

import android.content.pm.ActivityInfo;

import bolts.Continuation;
import bolts.Task;

import com.sybevan.kamigamiapp.managers.game.ExecutionCoordinator;
import com.sybevan.kamigamiapp.managers.game.GameManager;
import com.sybevan.kamigamiapp.managers.game.trigger.Trigger;
import com.sybevan.kamigamiapp.managers.resource.ResourceManager;
import com.sybevan.kamigamiapp.managers.robot.RobotManager;
import com.sybevan.kamigamiapp.managers.robot.RobotManagerListeners;
import com.sybevan.kamigamiapp.models.Robot;
import com.sybevan.kamigamiapp.models.parse.RobotModelImpl;
import com.sybevan.kamigamiapp.utils.joystick.JoystickCoordinates;
import com.sybevan.kamigamiapp.utils.logging.LoggerProvider;
import com.sybevan.kamigamiapp.utils.threadpoolexecutor.ExplicitExecutors;
import com.sybevan.kamigamiapp.views.GameView;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.parse.ParseQuery;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class GamePresenter extends MvpBasePresenter<GameView> implements RobotManagerListeners.RobotConnectionListener,
        ExecutionCoordinator.ExecutionCoordinatorListener{

    private static final String TAG = "GamePresenter";
    /**
     * Measured in seconds, as passed to schedule with TimeUnit.SECONDS.
     */
    private static final long CONNECTION_TIMEOUT_DURATION = 15;

    private final Robot robot;
    private final RobotManager robotManager;
    private final GameManager gameManager;

    private final ResourceManager resourceManager;

    /**
     * Pending reconnection timeout. It is non-null from startConnectionTimeout until the timeout
     * fires or cancelConnectionTimeout clears it.
     */
    private ScheduledFuture future;

    public GamePresenter(final Robot robot,final RobotManager robotManager, final GameManager gameManager,final ResourceManager resourceManager) {
        this.robot = robot;
        this.robotManager = robotManager;
        this.gameManager = gameManager;
        this.resourceManager = resourceManager;
    }

    /**
     * Calls getView() without checking isViewAttached for the instructions and orientation, so a
     * view must be attached when this runs.
     */
    public void joinGame() {
        // Check if first time playing
        int previousPlays = gameManager.numberOfTimesPlayed();

        // Setup listeners
        robotManager.addRobotListener(this);
        gameManager.addExecutionCoordinatorListener(this);

        // Start Game
        gameManager.startGame();
        // Pushes the coordinator's current state into the view at once, so the view does not stay
        // stale until the first change event.
        executorInterfaceChanged(gameManager.getInterfaceState());

        if(previousPlays == 0) {
            // Show instructions
            getView().showGameInstructions(gameManager.getGame().getDescriptionDetails());
        }

        // If landscape not allowed then lock it
        if(!gameManager.getGame().isAllowLandscape()) {
            getView().setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Stats are read first, then listeners are removed and the game is stopped. The query then
     * updates the stored model in the background, while the view report happens right away without
     * waiting for it.
     */
    public void leaveGame() {
        // Get stats
        final int totalDrivingTime = gameManager.getDrivingTime();
        final int totalRuntime = gameManager.getRunTime();
        final double totalDrivingDistance = gameManager.getDrivingDistance();

        robotManager.removeRobotListener(this);
        robotManager.clearListeners();
        gameManager.removeExecutionCoordinatorListener(this);
        gameManager.stopGame();

        // Update Robot Info
        final ParseQuery<RobotModelImpl> query = RobotModelImpl.queryForRobot(robot.getRobotInfo().getRobotModelUUID(),false);
        Task<RobotModelImpl> task = query.getFirstInBackground();
        task.continueWith(new Continuation<RobotModelImpl, Void>() {
            @Override
            public Void then(Task<RobotModelImpl> queryTask) throws Exception {
                // A faulted query also counts as completed, so the result is checked instead.
                if(queryTask.getResult() != null) {
                    // Adds this session's distance and driving time to the model found by model
                    // UUID; if no model is found, the stats are only logged and not stored.
                    queryTask.getResult().updateDrivingInfo(totalDrivingDistance,totalDrivingTime);
                } else {
                    if(queryTask.isFaulted()) {
                        LoggerProvider.getInstance().logException(TAG,queryTask.getError());
                    } else {
                        LoggerProvider.getInstance().logUnexpectedError(TAG,"Query for robot Failed without error");
                    }
                }
                return null;
            }
        },Task.UI_THREAD_EXECUTOR);

        // Report Run Statistics
        if(isViewAttached()) {
            getView().reportDriving(totalRuntime,totalDrivingDistance,totalDrivingTime);
        }
    }

    public void movedJoystick(final JoystickCoordinates coordinates, final int throttle) {
        // Joystick input goes through the game manager, but stopJoystick below stops the motors
        // directly on the robot manager.
        gameManager.fireJoystick(coordinates,throttle);
    }

    public void stopJoystick() {
        robotManager.stopDrivingRobotMotors();
    }

    public void clickedFirstButton() {
        // The three buttons map to indices 0, 1 and 2 of the game's buttons.
        gameManager.fireButtonAtIndex(0);
    }

    public void clickedSecondButton() {
        gameManager.fireButtonAtIndex(1);
    }

    public void clickedThirdButton() {
        gameManager.fireButtonAtIndex(2);
    }

    // DISCONNECTION STUFF
    public void reconnectToRobot(final Robot robot) {
        // Starts the reconnect, swaps the disconnection view for the reconnection view, then arms
        // the timeout that ends the attempt if no connection arrives in time.
        robotManager.connectToRobot();
        if(isViewAttached()) {
            getView().hideDisconnectionView();
            getView().showReconnectionView();
        }
        startConnectionTimeout(robot);
    }

    /**
     * Schedules the runnable to run once after CONNECTION_TIMEOUT_DURATION and keeps its handle in
     * future so that a successful connection can cancel it.
     */
    private void startConnectionTimeout(final Robot robot) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                robotManager.disconnectFromRobot();
                if(isViewAttached()) {
                    getView().hideReconnectionView();
                }
                // Clears the handle so a later cancelConnectionTimeout has nothing to cancel.
                future = null;
            }
        };
        // A second call before the first fires cancels the earlier timeout, so it cannot
        // disconnect a robot the later attempt reconnected. Each call makes a new single-thread
        // scheduler, shut down at once so its thread ends once the timeout has run or come due.
        cancelConnectionTimeout();
        ScheduledExecutorService service = ExplicitExecutors.newSingleThreadScheduledExecutor();
        future = service.schedule(task,CONNECTION_TIMEOUT_DURATION,TimeUnit.SECONDS);
        service.shutdown();
    }

    /**
     * cancel(true) also interrupts the runnable if it is already running; a null future makes this
     * a no-op.
     */
    private void cancelConnectionTimeout() {
        if(future != null) {
            future.cancel(true);
            future = null;
        }
    }

    @Override
    public void connectedToRobot(RobotManager robotManager, String robotAddress) {
        // Cancelled whether or not a view is attached, so a connection that arrives in time always
        // stops the pending disconnect.
        cancelConnectionTimeout();
        if(isViewAttached()) {
            getView().hideReconnectionView();
            // The game restarts only when a view is attached; without one, the connection is made
            // but the game stays stopped.
            gameManager.startGame();
        }
    }

    @Override
    public void disconnectedFromRobot(RobotManager robotManager, String robotAddress) {
        // The game is stopped only when a view is attached, together with showing the
        // disconnection view.
        if(isViewAttached()) {
            getView().showDisconnectionView();
            gameManager.stopGame();
        }
    }

    // Executor stuff
    @Override
    public void executorStartExecutingTrigger(Trigger trigger) {
        if(isViewAttached()) {
            // Instructions are matched by trigger name, so start and stop highlighting must use
            // the same name for the same trigger.
            getView().highlightInstructionAt(trigger.getName());
        }
    }

    @Override
    public void executorStopExecutingTrigger(Trigger trigger) {
        if(isViewAttached()) {
            getView().stopHighlightInstructionAt(trigger.getName());
        }
    }

    @Override
    public void executorInterfaceChanged(ExecutionCoordinator.ExecutorInterfaceState interfaceState) {
        if(isViewAttached()) {
            // Any state not listed in these cases leaves the view unchanged, since the switch has
            // no default.
            switch(interfaceState) {
                case PAUSED_DISABLED:
                    getView().showGameDisabled();
                    break;
                case PAUSED_MOVING:
                    getView().showGameEnabled();
                    // A paused-moving game keeps the controls enabled and turns off only shooting.
                    getView().showShootingDisabled();
                    break;
                case RESUMED:
                    getView().showGameEnabled();
                    break;
                case STOPPED:
                    // Lose
                    getView().showGameOverOverlay(resourceManager.getGameOverString());
                    break;
                case STOPPED_SUCCESS:
                    // Win
                    getView().showGameOverOverlay(resourceManager.getGameOverSuccessString());
                    break;
            }
        }
    }

    @Override
    public void executorUpdatedCounter(int counter) {
        if(isViewAttached()) {
            getView().updateCounter(counter);
        }
    }

    @Override
    public void executorUpdatedTimer(int timePassed) {
        if(isViewAttached()) {
            getView().updateTimer(timePassed);
        }
    }

    @Override
    public void executorUpdatedDistance(float distanceTravelled) {
        if(isViewAttached()) {
            getView().updateDistance(distanceTravelled);
        }
    }

    @Override
    public void executorJoystickChanged(boolean hasThrottle, float throttleSpeed) {
        if(isViewAttached()) {
            // The throttle flag alone decides whether the game controls show as enabled, and the
            // throttle speed is updated in both cases.
            if(hasThrottle) {
                getView().showGameEnabled();
            } else {
                getView().showGameDisabled();
            }
            getView().updateThrottle(throttleSpeed);
        }
    }
}
