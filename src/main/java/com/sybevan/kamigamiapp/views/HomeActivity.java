/*
 * Hosts the home screen by swapping fragments inside the home_fragment container, turning the
 * Bluetooth prompt's result into bus events, and building a game manager off the UI thread before
 * starting GameActivity. One progressDialog field is shared by game loading and by the loading and
 * reconnecting calls, so at most one of these dialogs is tracked at a time. showHome runs from
 * onCreate, so the home fragment is the first back stack entry, and onBackPressed counts on that
 * to choose between the current fragment handling back and the activity handling it.
 */
package com.sybevan.kamigamiapp.views;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import bolts.Continuation;
import bolts.Task;

import butterknife.Bind;

import com.sybevan.kamigamiapp.R;
import com.sybevan.kamigamiapp.app.KamigamiApplication;
import com.sybevan.kamigamiapp.events.BusProvider;
import com.sybevan.kamigamiapp.events.bleEnable.BleEnabledEvent;
import com.sybevan.kamigamiapp.events.bleEnable.BleEnabledFailedEvent;
import com.sybevan.kamigamiapp.managers.game.DefaultGameManager;
import com.sybevan.kamigamiapp.managers.game.GameManager;
import com.sybevan.kamigamiapp.managers.resource.ResourceManager;
import com.sybevan.kamigamiapp.managers.robot.RobotManager;
import com.sybevan.kamigamiapp.managers.sound.SoundPlayer;
import com.sybevan.kamigamiapp.models.BleRobot;
import com.sybevan.kamigamiapp.models.BleRobot$$Parcelable;
import com.sybevan.kamigamiapp.models.Game;
import com.sybevan.kamigamiapp.models.Game$$Parcelable;
import com.sybevan.kamigamiapp.models.Robot;
import com.sybevan.kamigamiapp.utils.base.BaseExtendedActivity;
import com.sybevan.kamigamiapp.utils.base.BaseMvpFragment;
import com.sybevan.kamigamiapp.utils.dialog.ILQDialogUtils;
import com.sybevan.kamigamiapp.utils.dialog.ILQProgressDialog;
import com.sybevan.kamigamiapp.utils.logging.LoggerProvider;
import com.sybevan.kamigamiapp.utils.tracking.Tracking;
import com.squareup.otto.Bus;

import java.util.concurrent.Callable;

/**
 * This class will define method to be used by the Home Activity
 */

public class HomeActivity extends BaseExtendedActivity {

    private static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * Request code given to startActivityForResult and matched in onActivityResult, so this
     * prompt's result is told apart from any other.
     */
    private static final int HOME_ACTIVITY_REQUEST_ENABLE_BT = 111;

    @Bind(R.id.home_fragment) View homeFragment;

    Bus bus;
    /**
     * Null whenever no dialog is tracked; the show methods test for null, so a second show call
     * while one dialog is up does nothing.
     */
    private ILQProgressDialog progressDialog;


    @Override
    protected int getLayoutRes() {
        return R.layout.activity_home;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showHome();
        Tracking.getDefaultTracker(this).setScreenName("home");
    }

    public void requestBluetoothEnable() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        try {
            // If no activity can handle the request, the exception is only logged and
            // onActivityResult never fires, so neither Bluetooth event reaches the bus.
            startActivityForResult(enableBtIntent, HOME_ACTIVITY_REQUEST_ENABLE_BT);
        } catch (ActivityNotFoundException e) {
            LoggerProvider.getInstance().logException(TAG, e);
        }
    }

    @Override
    protected void injectDependencies() {
        // Takes the bus from BusProvider, which HomeFragment also uses to register for the events
        // that onActivityResult posts.
        bus = BusProvider.getInstance();
    }

    /**
     * Replaces whatever is in home_fragment with a new HomeFragment and records it on the back
     * stack; commitAllowingStateLoss commits even after the activity's state has been saved
     * instead of throwing.
     */
    public void showHome() {
        BaseMvpFragment fragment = new HomeFragment();
        getSupportFragmentManager().beginTransaction()
                .addToBackStack(fragment.getClass().getName())
                .replace(R.id.home_fragment, fragment)
                .commitAllowingStateLoss();
    }

    public void showRobotDetails(Robot robot) {
        BaseMvpFragment fragment = new RobotDetailsFragmentBuilder(robot).build();
        android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // The four animations cover the entering and leaving fragments going forward and, when
        // this entry is popped, the returning and departing ones.
        fragmentTransaction.setCustomAnimations(R.anim.short_enter_fragment
                , R.anim.short_exit_fragment
                , R.anim.short_pop_enter_fragment
                , R.anim.short_pop_exit_fragment);

        fragmentTransaction.replace(R.id.home_fragment, fragment);

        fragmentTransaction.addToBackStack(fragment.getClass().getName());
        fragmentTransaction.commit();

    }

    public void showEditRobotDetails(Robot robot) {
        BaseMvpFragment fragment = new EditRobotDetailsFragmentBuilder(robot).build();
        getSupportFragmentManager().beginTransaction()
                .addToBackStack(fragment.getClass().getName())
                .replace(R.id.home_fragment, fragment)
                .commit();
    }

    /**
     * popBackStackImmediate pops synchronously, so when this returns the previous fragment is
     * already in place.
     */
    public void goBack(){
        forceHideKeyboard();

        getSupportFragmentManager().popBackStackImmediate();
    }

    /**
     * Builds a DefaultGameManager on a background thread from the application's robot, sound and
     * resource managers, then on the UI thread stores it as the current game manager and starts
     * GameActivity with the game and robot as parcelable extras.
     */
    public void showGame(final Robot robot, final Game game) {
        Task.callInBackground(new Callable<GameManager>() {
            @Override
            public GameManager call() throws Exception {
                KamigamiApplication application = KamigamiApplication.getApp();
                RobotManager robotManager = application.getRobotManager();
                SoundPlayer soundPlayer = application.getSoundPlayer();
                ResourceManager resourceManager = application.getResourceManager();
                return new DefaultGameManager(game, robot, robotManager, soundPlayer, resourceManager);
            }
        }).continueWith(new Continuation<GameManager, Void>() {
            @Override
            public Void then(Task<GameManager> task) throws Exception {
                KamigamiApplication.getApp().setCurrentGameManager(task.getResult());

                // Dismissed and cleared whether or not the game manager was built, so a failure
                // leaves no dialog up and showLoadingRobot and showReconnectingRobot work again.
                progressDialog.dismiss();
                progressDialog = null;
                if (task.isFaulted()) {
                    LoggerProvider.getInstance().logException(TAG, task.getError());
                    return null;
                }

                Intent intent = new Intent(HomeActivity.this, GameActivity.class);

                Game$$Parcelable gameMapper = new Game$$Parcelable(game);
                // The cast requires robot to be a BleRobot; the extra is written with the BleRobot
                // parcelable wrapper.
                BleRobot$$Parcelable robotMapper = new BleRobot$$Parcelable((BleRobot) robot);

                intent.putExtra(GameActivity.GAME_ACTIVITY_GAME, gameMapper);
                intent.putExtra(GameActivity.GAME_ACTIVITY_ROBOT, robotMapper);

                startActivity(intent);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

        // The dialog is stored after the work is scheduled; the continuation that dismisses it is
        // posted to the UI thread, so when showGame runs on the UI thread the continuation cannot
        // run before this assignment.
        progressDialog = ILQDialogUtils.showLoading(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the Bluetooth request is handled: RESULT_OK posts BleEnabledEvent, and any other
        // result code, cancel included, posts BleEnabledFailedEvent.
        if (requestCode == HOME_ACTIVITY_REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                bus.post(new BleEnabledEvent());
            } else {
                bus.post(new BleEnabledFailedEvent());
            }
        }
    }

    @Override
    public void onBackPressed() {
        BaseMvpFragment fragment = null;
        // A count above 1 means something sits on top of the home fragment. Example: home then
        // robot details gives 2, so the details fragment's clickedBack decides what back does;
        // with only home the count is 1, and back pops and runs the default handling.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            fragment = (BaseMvpFragment) getSupportFragmentManager().findFragmentById(R.id.home_fragment);
        }
        if (fragment != null) {
            fragment.clickedBack();
        } else {
            getSupportFragmentManager().popBackStack();
            forceHideKeyboard();
            super.onBackPressed();
        }
    }

    /**
     * Loading and reconnecting share progressDialog, so whichever is shown first blocks the other
     * until a hide call clears the field.
     */
    public void showLoadingRobot() {
        if (progressDialog == null ) {
            progressDialog = ILQDialogUtils.showLoading(this);
        }
    }

    /**
     * Dismisses whatever dialog is tracked, a reconnecting one included, because both hide methods
     * act on the same field.
     */
    public void hideLoadingRobot() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void showReconnectingRobot() {
        if (progressDialog == null) {
            progressDialog = ILQDialogUtils.showReconnecting(this);
        }
    }

    public void hideReconnectingRobot() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Goes through hideLoadingRobot, which also clears a reconnecting dialog since the field is
     * shared.
     */
    public void dismissPendingDialogs() {
        hideLoadingRobot();
    }

}
