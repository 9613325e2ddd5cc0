/*
 * Lists the robots the presenter reports in a horizontal list and carries out the presenter's view
 * calls. The presenter is built from the application's search, network and resource managers;
 * onResume starts it with whether the device supports Bluetooth LE, and onPause stops it and
 * empties the list, so each resume begins with an empty list. While started, the fragment listens
 * on the bus for the Bluetooth prompt result from HomeActivity and passes it to the presenter.
 * Most calls that touch widgets or the activity post to the main looper and check for null, so
 * they can arrive from other threads or after the view is gone.
 */
package com.sybevan.kamigamiapp.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.badoo.mobile.util.WeakHandler;
import com.sybevan.kamigamiapp.R;
import com.sybevan.kamigamiapp.adapters.viewHolders.HomeRobotViewHolder;
import com.sybevan.kamigamiapp.app.KamigamiApplication;
import com.sybevan.kamigamiapp.events.BusProvider;
import com.sybevan.kamigamiapp.events.bleEnable.BleEnabledEvent;
import com.sybevan.kamigamiapp.events.bleEnable.BleEnabledFailedEvent;
import com.sybevan.kamigamiapp.models.Robot;
import com.sybevan.kamigamiapp.presenters.HomePresenter;
import com.sybevan.kamigamiapp.utils.base.BaseMvpFragment;
import com.sybevan.kamigamiapp.utils.tracking.Tracking;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import uk.co.ribot.easyadapter.EasyRecyclerAdapter;

/**
 * This class will define method to be used by the Home Fragment
 */

public class HomeFragment extends BaseMvpFragment<HomeView, HomePresenter>
        implements HomeView {

    private static final String TAG = HomeFragment.class.getSimpleName();

    @Bind(R.id.home_robots_list) RecyclerView robotsList;
    @Bind(R.id.home_robots_progressbar) RelativeLayout progressBar;
    private EasyRecyclerAdapter<Robot> adapter;
    private SharedPreferences.Editor editor;
    private Bus bus;
    /**
     * The view calls below post through this handler so their UI work runs on the main thread,
     * whatever thread the presenter calls from.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper());


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home;
    }

    @Override
    protected void injectDependencies() {
        bus = BusProvider.getInstance();
    }

    @Override
    public HomePresenter createPresenter() {
        // Needs the fragment attached, since the managers come from the activity's application.
        KamigamiApplication application = (KamigamiApplication) getActivity().getApplication();
        return new HomePresenter(application.getRobotSearchManager(),
                application.getNetworkManager(),
                application.getResourceManager());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each tapped row passes its Robot to the presenter's selectedDevice, and the presenter
        // decides what follows.
        adapter = new EasyRecyclerAdapter<>(getActivity(), HomeRobotViewHolder.class,
                new HomeRobotViewHolder.HomeRobotViewHolderListener() {
                    @Override
                    public void onClick(Robot robot) {
                        presenter.selectedDevice(robot);
                    }
                });
        robotsList.setAdapter(adapter);

        // Horizontal and not reversed, so robots appear left to right in the order addRobot adds
        // them.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        robotsList.setLayoutManager(layoutManager);
    }

    /**
     * Registers on the bus while started, not only while resumed: the Bluetooth prompt pauses the
     * screen, and its result is posted from onActivityResult before onResume.
     */
    @Override
    public void onStart() {
        super.onStart();
        bus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Matches the register in onStart, so no bus events reach the fragment once it is stopped.
        bus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // After onPause emptied the adapter, this changes the layout only if more than one robot
        // was added before resuming.
        updateLeftPaddingCells();

        // The presenter receives whether the device has the Bluetooth LE feature at all, checked
        // again on every resume.
        boolean hasBLE = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        presenter.enterHome(hasBLE);
    }

    @Override
    public void onPause() {
        super.onPause();

        presenter.leaveHome();
        // Empties the list, so robots reported after the next onResume are added to an empty list.
        adapter.removeItems(adapter.getItems());
    }

    @Override
    public void requestBluetoothEnable() {
        // getActivity is null once the fragment is detached, and the prompt is skipped then.
        HomeActivity homeActivity = (HomeActivity) getActivity();
        if (homeActivity != null) {
            homeActivity.requestBluetoothEnable();
        }
    }

    @Override
    public void showSearchingRobots() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // progressBar is null after unbinding, so a Runnable that runs late changes
                // nothing.
                if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideSearchingRobots() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressBar != null) progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showLoadingRobot() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The activity can be gone by the time the Runnable runs; the null test skips the
                // dialog then.
                HomeActivity activity = (HomeActivity) getActivity();
                if (activity != null) {
                    activity.showLoadingRobot();
                }
            }
        });
    }

    @Override
    public void hideLoadingRobot() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                HomeActivity activity = (HomeActivity) getActivity();
                if (activity != null) {
                    activity.hideLoadingRobot();
                }
            }
        });
    }

    @Override
    public void addRobot(Robot robot) {
        adapter.addItem(robot);

        // Saves the robot's object id, firmware version and model UUID under fixed keys in the
        // private "NewPrefs" file; each call overwrites the previous values, so after two robots
        // are added only the second one's remain. commit writes synchronously on the calling
        // thread.
        editor = getActivity().getSharedPreferences("NewPrefs", Context.MODE_PRIVATE).edit();
        editor.putString("RobotId", robot.getRobotObjectId());
        editor.putString("RobotFirmwareVersion", robot.getRobotInfo().getVersion());
        editor.putString("RobotInstallationId", robot.getRobotInfo().getRobotModelUUID());
        editor.commit();

        // Example: adding a second robot makes the count 2, so the list is set to fill its parent.
        updateLeftPaddingCells();
    }

    @Override
    public void showRobotView(Robot robot) {
        // HomeActivity replaces this fragment in home_fragment and pushes the new one on the back
        // stack, so back returns here.
        HomeActivity activity = (HomeActivity) getActivity();
        if (activity != null) {
            activity.showRobotDetails(robot);
        }
    }

    @Override
    public void showEditRobotView(Robot robot) {
        HomeActivity activity = (HomeActivity) getActivity();
        if (activity != null) {
            activity.showEditRobotDetails(robot);
        }
    }

    @Override
    public void showBluetoothDisabled() {
        // The Snackbar is anchored on robotsList, so the view must be bound; unlike the posted
        // calls, this runs on the caller's thread.
        Snackbar.make(robotsList, R.string.cannot_start_bluetooth, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showFailedConnect(Robot robot) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // robotsList is null after unbinding, so a Runnable that runs late shows nothing.
                if (robotsList != null) Snackbar.make(robotsList, R.string.failed_connect_robot, Snackbar.LENGTH_LONG).show();
                // Clears all listed robots after a failed connection, even when the view is
                // already unbound, because the adapter is held by the fragment.
                adapter.removeItems(adapter.getItems());
            }
        });
    }

    @Override
    public void showUnsupportedRobot(Robot robot) {
        // Cancel only dismisses; the positive button opens the resource manager's updated-app URL
        // with ACTION_VIEW in whichever app handles it.
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.unsupported_robot_dialog_title)
                .setMessage(R.string.unsupported_robot_dialog_message)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.get_new_app, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent browser = new Intent(Intent.ACTION_VIEW);
                        browser.setData(Uri.parse(KamigamiApplication.getApp().getResourceManager().getUpdatedAppUrl()));
                        startActivity(browser);
                    }
                })
                .show();
    }

    @Override
    public void reportRobotInitialized(final String robotUUID) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread through the handler and tracks the UUID captured when
                // the call was made.
                Tracking.getDefaultTracker(getContext()).trackRobotInitialization(robotUUID);
            }
        });
    }

    /**
     * Only widens the list: with two or more robots it fills its parent in both directions, with
     * zero or one the current layout params stay, and nothing in this class sets them back.
     */
    private void updateLeftPaddingCells() {
        if (adapter.getItemCount() > 1) {
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            robotsList.setLayoutParams(params);
        }
    }

    /**
     * HomeActivity.onActivityResult posts this when the Bluetooth prompt returns OK.
     */
    @Subscribe public void bluetoothEnabled(BleEnabledEvent event) {
        presenter.setBluetoothEnablingDone();
    }

    /**
     * HomeActivity.onActivityResult posts this for any other result of the Bluetooth prompt.
     */
    @Subscribe public void bluetoothEnabledfailed(BleEnabledFailedEvent event) {
        presenter.setBluetoothEnablingFailed();
    }

}
