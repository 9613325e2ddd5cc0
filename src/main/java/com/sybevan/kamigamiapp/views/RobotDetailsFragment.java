/*
 * Shows one connected robot's details screen and turns user actions and presenter callbacks into
 * UI changes. Buttons open games by fixed index into the robot info's game list, navigate through
 * the hosting HomeActivity, or ask the presenter to disconnect or reset the robot. On resume, the
 * fragment tells the presenter the screen is active, adds driving distance and time that were left
 * in shared Prefs into the robot info, and restores a robot id from Prefs when robot info is
 * missing. Presenter callbacks that touch views are posted to the main thread through a handler,
 * and the firmware progress dialog is created lazily and cleared when it is hidden.
 */
package com.sybevan.kamigamiapp.views;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.badoo.mobile.util.WeakHandler;
import com.sybevan.kamigamiapp.R;
import com.sybevan.kamigamiapp.app.KamigamiApplication;
import com.sybevan.kamigamiapp.databinding.FragmentRobotDetailsBinding;
import com.sybevan.kamigamiapp.models.Game;
import com.sybevan.kamigamiapp.models.Robot;
import com.sybevan.kamigamiapp.models.RobotInfo;
import com.sybevan.kamigamiapp.presenters.RobotDetailsPresenter;
import com.sybevan.kamigamiapp.utils.base.BaseMvpFragment;
import com.sybevan.kamigamiapp.utils.dialog.ILQProgressDialog;
import com.sybevan.kamigamiapp.utils.numbers.FloatUtils;
import com.sybevan.kamigamiapp.utils.support.Support;
import com.sybevan.kamigamiapp.utils.tracking.Tracking;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.hannesdorfmann.fragmentargs.bundler.ParcelerArgsBundler;
import com.pixplicity.easyprefs.library.Prefs;

@FragmentWithArgs
public class RobotDetailsFragment extends BaseMvpFragment<RobotDetailsView, RobotDetailsPresenter>
        implements RobotDetailsView {
    private static final String TAG = "RobotDetailsFragment";

    /***********************************************************************************************
     Static Constants
     **********************************************************************************************/
    public static final String ROBOT_DETAILS_FRAGMENT_ROBOT_ID = "ROBOT_ID";

    /***********************************************************************************************
     Private Members
     **********************************************************************************************/
    private FragmentRobotDetailsBinding binding;

    /**
     * Bound to the main looper so runnables posted from any thread run on the UI thread, in the
     * order they were posted.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper());

    @Bind(R.id.robot_details_battery_level)
    TextView batteryLevel;

    /**
     * Filled from the fragment arguments through the Parceler bundler, under the key written by
     * RobotDetailsFragmentBuilder.
     */
    @Arg(bundler = ParcelerArgsBundler.class)
    Robot robot;
    /**
     * Taken from robot in injectDependencies and may be null; every use below checks for null
     * first.
     */
    @Nullable
    private RobotInfo robotInfo;

    /**
     * Holds the last firmware success or failure dialog so hideUploadStatus can dismiss it when
     * the robot disconnects.
     */
    private AlertDialog uploadStatusDialog;
    /**
     * Null whenever no upload progress is shown; showFirmwareUploading creates it on first use and
     * hideFirmwareUploading resets it.
     */
    private ILQProgressDialog firmwareUploadDialog;

    @OnClick(R.id.robot_details_disconnect)
    void clickedDisconnect() {
        presenter.disconnect();
    }

    @OnClick(R.id.robot_details_drive_button)
    void clickedDrive() {
        // The game buttons do nothing until robot info is known. Each button uses a fixed index
        // from 0 to 8 into getGames, so the list must have at least nine entries, or get throws
        // for the higher indexes.
        if (robotInfo != null) {
            clickedButtonForGame(robotInfo.getGames().get(0));
        }
    }

    private void clickedButtonForGame(Game game) {
        // The cast assumes the fragment is hosted by HomeActivity; a null activity means the
        // fragment is detached and the click is ignored.
        HomeActivity activity = (HomeActivity) getActivity();
        if (activity != null) {
            activity.showGame(robot, game);
        }
    }

    @OnClick(R.id.robot_details_build_instructions)
    void clickedBuildInstructions() {
        startActivity(new Intent(getActivity(), BuildInstructionsActivity.class));
    }

    @OnClick(R.id.robot_details_afraid_dark_button)
    void clickedAfraid() {
        if (robotInfo != null) {
            clickedButtonForGame(robotInfo.getGames().get(1));
        }
    }

    @OnClick(R.id.robot_details_freeze_tag_button)
    void clickedFreeze() {
        if (robotInfo != null) {
            clickedButtonForGame(robotInfo.getGames().get(2));
        }
    }

    @OnClick(R.id.robot_details_sampler_pack_button)
    void clickedSampler() {
        if (robotInfo != null) {
            clickedButtonForGame(robotInfo.getGames().get(3));
        }
    }

    @OnClick(R.id.robot_details_sumo_button)
    void clickedSumo() {
        if (robotInfo != null) {
            clickedButtonForGame(robotInfo.getGames().get(4));
        }
    }

    @OnClick(R.id.robot_details_infinite_run_button)
    void clickedInfiniteRun() {
        if (robotInfo != null) {
            clickedButtonForGame(robotInfo.getGames().get(5));
        }
    }

    @OnClick(R.id.robot_details_table_run_button)
    void clickedTableRun() {
        if (robotInfo != null) {
            clickedButtonForGame(robotInfo.getGames().get(6));
        }
    }

    @OnClick(R.id.robot_details_racer_button)
    void clickedRacer() {
        if (robotInfo != null) {
            clickedButtonForGame(robotInfo.getGames().get(7));
        }
    }

    @OnClick(R.id.robot_details_speed_button)
    void clickedSpeed() {
        if (robotInfo != null) {
            clickedButtonForGame(robotInfo.getGames().get(8));
        }
    }

    @Override
    public void clickedBack() {
        // Leaving the screen also ends the robot connection, through the same path as the
        // disconnect button.
        super.clickedBack();
        clickedDisconnect();
    }

    @OnClick(R.id.robot_details_settings_button)
    void clickedSettings(View view) {
        // The clicked settings button is used as the anchor, so the menu opens next to it.
        PopupMenu popup = new PopupMenu(getActivity(), view);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                // Returning true marks the item as handled; the default branch returns false so an
                // unknown id is passed on.
                switch (id) {
                    case R.id.robot_details_menu_edit:
                        showEditRobotDetails();
                        break;

                    case R.id.robot_details_menu_feedback:
                        Support.startConversation(getContext());
                        break;

                    case R.id.robot_details_menu_help: {
                        // The support URL comes from string resources and is opened with an
                        // ACTION_VIEW intent, which hands it to whatever app handles that link.
                        String urlString = getResources().getString(R.string.SUPPORT_URL);
                        Intent helpMenuIntent = new Intent(Intent.ACTION_VIEW);
                        helpMenuIntent.setData(Uri.parse(urlString));
                        startActivity(helpMenuIntent);
                    }
                    break;

                    case R.id.robot_details_menu_reset:
                        // Reset needs confirmation; only the OK button reaches
                        // presenter.resetRobot, and cancel simply closes the dialog.
                        new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.reset_robot)
                                .setMessage(R.string.are_you_sure_reset_robot)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        presenter.resetRobot(robot);
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // do nothing
                                    }
                                })
                                .show();
                        break;

                    default:
                        return false;
                }
                return true;
            }
        });

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.robot_details_menu, popup.getMenu());
        popup.show();
    }

    /***********************************************************************************************
     Lifecycle Methods
     **********************************************************************************************/
    @Override
    protected void injectDependencies() {
        // Requires robot to be set already from the arguments; a null robot would throw here,
        // while a robot without info leaves robotInfo null.
        this.robotInfo = robot.getRobotInfo();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_robot_details;
    }

    @Override
    public RobotDetailsPresenter createPresenter() {
        // The presenter gets the robot, firmware and resource managers from the application
        // object, so the activity must be attached when this runs.
        KamigamiApplication appContext = (KamigamiApplication) getActivity().getApplication();

        return new RobotDetailsPresenter(robot, appContext.getRobotManager(),
                appContext.getFirmwareManager(), appContext.getResourceManager());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the already inflated view for data binding; the robot info is pushed into it only
        // when known.
        this.binding = DataBindingUtil.bind(view);

        if (this.robotInfo != null) {
            this.binding.setRobotInfo(robotInfo);
        }

        Tracking defaultTracker = Tracking.getDefaultTracker(getContext());
        if (robotInfo != null) {
            defaultTracker.setRobotId(robotInfo.getRobotModelUUID());
        }
        // The robot id is set on the tracker before the screen name, so the screen event can carry
        // the robot when it is known.
        defaultTracker.setScreenName("profile/");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with leaveRobotDetails in onPause, so the presenter knows when this screen is in
        // front.
        presenter.entersRobotDetails();

        // The Prefs merge runs before tracking so the total driving time reported below already
        // includes time from the last game.
        updateRobotInfoUI();

        updateRobotId();

        if (robotInfo != null) {
            Tracking.getDefaultTracker(getContext()).trackTotalDrivingTime(robotInfo.getDrivingTime());
        }

        HomeActivity activity = (HomeActivity) this.getActivity();
        if (activity != null) {
            // Clears dialogs the activity left open, such as one shown while returning from
            // another screen.
            activity.dismissPendingDialogs();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.leaveRobotDetails();
    }

    /***********************************************************************************************
     Private Methods
     **********************************************************************************************/
    private void updateRobotInfoUI() {
        if (robotInfo != null) {
            // GameFragment leaves distance and driving time under these keys; zero defaults mean
            // nothing was recorded.
            double distance = Prefs.getDouble(GameFragment.GAME_FRAGMENT_DISTANCE, 0);
            long drivingTime = Prefs.getLong(GameFragment.GAME_FRAGMENT_DRIVING_TIME, 0);

            // Merges only when something was recorded. For example, a stored distance of 12.5 and
            // time of 30 are added once to robotInfo, then both keys are set to 0, so the next
            // resume sees zeros and skips the merge.
            if (!FloatUtils.isZero(distance) || drivingTime != 0) {
                robotInfo.incrementDistance(distance);
                robotInfo.incrementDrivingTime(drivingTime);
                // Rebinding makes the layout show the new totals.
                binding.setRobotInfo(robotInfo);

                // Reset Prefs to be safe
                Prefs.putDouble(GameFragment.GAME_FRAGMENT_DISTANCE, 0);
                Prefs.putLong(GameFragment.GAME_FRAGMENT_DRIVING_TIME, 0);
            }
        }
    }

    private void updateRobotId() {
        // Without RobotInfo, take the robot id stored in the Prefs.
        if (robotInfo == null) {
            // Reads the stored id with an empty string as the default and passes it to both the
            // presenter and the robot before clearing the key, so it is used only once.
            String robotId = Prefs.getString(RobotDetailsFragment.ROBOT_DETAILS_FRAGMENT_ROBOT_ID, "");
            presenter.setRobotObjectId(robotId);
            robot.setRobotObjectId(robotId);

            // Reset the robot Id.
            Prefs.putString(RobotDetailsFragment.ROBOT_DETAILS_FRAGMENT_ROBOT_ID, "");
        }
    }

    /***********************************************************************************************
     Robot Details View Methods
     **********************************************************************************************/
    @Override
    public void showRobotDisconnected() {
        // Posted because the presenter can call this from a non-UI thread. It closes both firmware
        // dialogs before navigating back so no dialog is left behind the departing screen.
        handler.post(new Runnable() {
            @Override
            public void run() {
                hideFirmwareUploading();
                hideUploadStatus();

                HomeActivity activity = (HomeActivity) getActivity();
                if (activity != null) {
                    activity.goBack();
                }
            }
        });
    }

    @Override
    public void showEditRobotDetails() {
        HomeActivity activity = (HomeActivity) getActivity();
        if (activity != null) {
            // Hands the robot to the activity, which opens the edit screen; this is also reached
            // from the settings menu.
            activity.showEditRobotDetails(robot);
        }
    }

    @Override
    public void updateBatteryLevel() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // batteryLevel is null after unbind, so a battery update that arrives after the
                // view is gone is dropped.
                if (robotInfo != null && batteryLevel != null) {
                    batteryLevel.setText(robotInfo.getBatteryLevel());
                }
            }
        });
    }

    @Override
    public void showFirmwareUploadFail() {
        // The hide is posted while this dialog is built at once, so this method expects to run on
        // the main thread; the progress dialog is then dismissed after any updates already queued.
        hideFirmwareUploading();
        uploadStatusDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.robot_firmware_update)
                .setMessage(R.string.robot_firmware_update_fail)
                .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clickedDisconnect();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        presenter.acceptedFirmwareSuccess();
                    }
                })
                .show();
    }

    @Override
    public void showFirmwareUploaded() {
        hideFirmwareUploading();
        // Both OK and cancel report acceptedFirmwareSuccess, so the presenter continues whichever
        // way the dialog is closed.
        uploadStatusDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.robot_firmware_update)
                .setMessage(R.string.robot_firmware_update_success)
                .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        presenter.acceptedFirmwareSuccess();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        presenter.acceptedFirmwareSuccess();
                    }
                })
                .show();
    }

    @Override
    public void showFirmwareUploading(final int percent, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Skipped when the fragment has been detached by the time this runs.
                if (getActivity() == null) return;
                // Set up only once per upload. It cannot be cancelled, and its maximum is 100, so
                // percent is read directly as progress.
                if (firmwareUploadDialog == null) {
                    firmwareUploadDialog = new ILQProgressDialog(RobotDetailsFragment.this.getActivity());
                    firmwareUploadDialog.setCancelable(false);
                    firmwareUploadDialog.setCanceledOnTouchOutside(false);
                    firmwareUploadDialog.setIndeterminate(false);
                    firmwareUploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    firmwareUploadDialog.setMax(100);
                    firmwareUploadDialog.setTitle(getString(R.string.uploading_firmware));
                    firmwareUploadDialog.setMessage(getString(R.string.dfu_status_initializing));

                    // The dialog is kept even when the activity is finishing and it is not shown,
                    // so later updates change only that unshown dialog.
                    if (!getActivity().isFinishing()) {
                        firmwareUploadDialog.show();
                        Tracking.getDefaultTracker(getContext()).setScreenName("profile/firmware");
                    }
                }

                // A negative percent leaves the bar where it is but still replaces the message;
                // for example, -1 with a status text updates only the text.
                if (percent >= 0) {
                    firmwareUploadDialog.setProgress(percent);
                }
                firmwareUploadDialog.setMessage(message);
            }
        });
    }

    private void hideFirmwareUploading() {
        // Posted to the same handler as the progress updates, so it runs after any updates already
        // queued. Without that, a late update could create a new dialog after the dismissal.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (firmwareUploadDialog != null) {
                    firmwareUploadDialog.dismiss();
                    firmwareUploadDialog = null;
                }
            }
        });
    }

    private void hideUploadStatus() {
        // A dialog the user already closed is not showing, so its reference is kept and it is not
        // dismissed twice.
        if (uploadStatusDialog != null && uploadStatusDialog.isShowing()) {
            uploadStatusDialog.dismiss();
            uploadStatusDialog = null;
        }
    }

    @Override
    public void reportRobotReset(String robotUUID) {
        // Both reporting methods only forward the value to the default tracker and do not change
        // the UI.
        Tracking.getDefaultTracker(getContext()).trackRobotReset(robotUUID);
    }

    @Override
    public void reportFirmwareVersion(String firmwareVersion) {
        Tracking.getDefaultTracker(getContext()).setRobotFirmware(firmwareVersion);
    }

    @Override
    public void showReconnectingRobot() {
        // Shown by the host activity, not here; posting to the handler moves the call to the main
        // thread, and a detached fragment drops it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                HomeActivity activity = (HomeActivity) RobotDetailsFragment.this.getActivity();
                if (activity != null) {
                    activity.showReconnectingRobot();
                }
            }
        });
    }

    @Override
    public void hideReconnectingRobot() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Mirrors showReconnectingRobot with the same main-thread posting and
                // null-activity check.
                HomeActivity activity = (HomeActivity) RobotDetailsFragment.this.getActivity();
                if (activity != null) {
                    activity.hideReconnectingRobot();
                }
            }
        });
    }
}
