/*
 * Runs one game session screen in an MVP setup: button taps, joystick drags and the throttle value
 * go to GamePresenter, and the presenter calls back through the GameView methods to toggle
 * controls, show dialogs, update the counter and timer, and report results. createPresenter reuses
 * a GameManager kept on KamigamiApplication, and clickedClose clears it when the player leaves, so
 * only a new game builds a fresh manager. Most view callbacks are posted to the main looper
 * through a WeakHandler, because the presenter may call them from other threads. onViewCreated has
 * to run before the joystick or reportDriving is used, since it builds the throttle wrapper and
 * the game log.
 */
package com.sybevan.kamigamiapp.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.androidadvance.topsnackbar.TSnackbar;
import com.badoo.mobile.util.WeakHandler;
import com.sybevan.kamigamiapp.R;
import com.sybevan.kamigamiapp.adapters.GameDetailsFragmentPagerAdapter;
import com.sybevan.kamigamiapp.app.KamigamiApplication;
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
import com.sybevan.kamigamiapp.presenters.GamePresenter;
import com.sybevan.kamigamiapp.utils.base.BaseMvpFragment;
import com.sybevan.kamigamiapp.utils.dialog.ILQDialogUtils;
import com.sybevan.kamigamiapp.utils.dialog.ILQProgressDialog;
import com.sybevan.kamigamiapp.utils.joystick.JoystickCoordinates;
import com.sybevan.kamigamiapp.utils.tracking.Tracking;
import com.sybevan.kamigamiapp.utils.view.verticalseekbar.OrientationlessSeekbar;
import com.sybevan.kamigamiapp.utils.view.verticalseekbar.VerticalSeekBar;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.hannesdorfmann.fragmentargs.bundler.ParcelerArgsBundler;
import com.jmedeisis.bugstick.Joystick;
import com.jmedeisis.bugstick.JoystickListener;
import com.matthewtamlin.sliding_intro_screen_library.SelectionIndicator;
import com.parse.ParseObject;
import com.pixplicity.easyprefs.library.Prefs;

/**
 * game and robot are filled from the fragment arguments through Parceler; createPresenter,
 * onViewCreated and reportDriving all dereference them, so the fragment must be created with both.
 */
@FragmentWithArgs
public class GameFragment extends BaseMvpFragment<GameView, GamePresenter> implements GameView {

    /**
     * Prefs key under which reportDriving stores the driving seconds of the last finished game as
     * a long.
     */
    public static final String GAME_FRAGMENT_DRIVING_TIME = "GAME_FRAGMENT_DRIVING_TIME";
    /**
     * Prefs key under which reportDriving stores the driving distance of the last finished game as
     * a double.
     */
    public static final String GAME_FRAGMENT_DISTANCE = "GAME_FRAGMENT_DISTANCE";
    private static final String TAG = GameFragment.class.getSimpleName();
    /**
     * Each of the three button slots has a text Button and an ImageButton; loadContentForButton
     * makes one of them visible and sets the other GONE.
     */
    @Bind(R.id.game_first_button)
    Button firstButton;
    @Bind(R.id.game_second_button)
    Button secondButton;
    @Bind(R.id.game_third_button)
    Button thirdButton;
    @Arg(bundler = ParcelerArgsBundler.class)
    Game game;
    @Arg(bundler = ParcelerArgsBundler.class)
    Robot robot;
    @Nullable
    @Bind(R.id.game_view_pager_indicator)
    SelectionIndicator indicator;
    @Nullable
    @Bind(R.id.game_view_pager)
    ViewPager viewPager;
    @Bind(R.id.game_joystick)
    Joystick joystick;
    @Bind(R.id.game_joystick_handle)
    Button joystickHandle;
    /**
     * Built in onViewCreated from whichever throttle bars the layout has; the joystick listener
     * reads its progress and the show methods toggle its visibility. It is null before that, which
     * is why the posted runnables check it.
     */
    OrientationlessSeekbar orientationlessThrottleBar;
    @Nullable
    @Bind(R.id.game_seekbar)
    SeekBar throttleBar;
    @Nullable
    @Bind(R.id.game_landscape_seekbar)
    VerticalSeekBar verticalThrottleBar;
    @Nullable
    @Bind(R.id.game_title)
    TextView gameTitle;
    @Nullable
    @Bind(R.id.game_fragment_wrapper)
    CoordinatorLayout mainView;
    @Bind(R.id.game_joystick_disabled)
    TextView disabledText;
    @Bind(R.id.game_first_image_button)
    ImageButton firstImageButton;
    @Bind(R.id.game_second_image_button)
    ImageButton secondImageButton;
    @Bind(R.id.game_third_image_button)
    ImageButton thirdImageButton;
    /**
     * Built once in injectDependencies and reused; showGameOverOverlay only swaps its title before
     * showing it.
     */
    private AlertDialog gameOverDialog;
    private AlertDialog gameInstructionsDialog;
    private GameManager gameManager;
    /**
     * Tied to the main looper, so runnables posted from presenter callbacks touch views on the UI
     * thread whatever thread called them.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper());
    /**
     * Non-null exactly while the disconnection bar is up; showDisconnectionView relies on this to
     * avoid stacking bars.
     */
    private TSnackbar snackbar;
    private FragmentPagerAdapter gamePagerAdapter;
    /**
     * Non-null while the reconnection loading dialog is up; both show and hide test it on the UI
     * thread.
     */
    private ILQProgressDialog progressDialog;
    /**
     * A new log object is created for each created view. reportDriving fills it with fields and
     * pins it.
     */
    private ParseObject gameLog;

    /**
     * Bound by the binder to the wrapper views. Each click method only forwards to the presenter,
     * which decides what that slot does in the current game.
     */
    @OnClick(R.id.game_first_button_wrapper)
    void clickedFirstButton() {
        presenter.clickedFirstButton();
    }

    @OnClick(R.id.game_second_button_wrapper)
    void clickedSecondButton() {
        presenter.clickedSecondButton();
    }

    @OnClick(R.id.game_third_button_wrapper)
    void clickedThirdButton() {
        presenter.clickedThirdButton();
    }

    /**
     * Builds both dialogs up front, so the show methods only set text and call show. Back cancels
     * them because they are cancelable, but a tap outside does not.
     */
    @Override protected void injectDependencies() {
        gameOverDialog = new AlertDialog.Builder(getContext()).setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // clickedClose runs before the activity finishes, so the game is left and the
                // shared manager cleared while getActivity still returns the activity.
                clickedClose();
                GameActivity a = (GameActivity) getActivity();
                if (a != null) {
                    a.finishGame();
                }
            }
        })//
                .setNegativeButton(R.string.restart, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clickedClose();
                        GameActivity a = (GameActivity) getActivity();
                        if (a != null) {
                            a.finishGame();
                        }
                        // Same teardown as Close, then a new GameActivity starts with the same
                        // game and robot. Because clickedClose cleared the shared manager, the new
                        // fragment's createPresenter builds a fresh DefaultGameManager.
                        clickedRestart();
                    }
                })//
                .setCancelable(true)//
                .create();
        gameOverDialog.setCanceledOnTouchOutside(false);

        gameInstructionsDialog = new AlertDialog.Builder(getContext()).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })//
                .setCancelable(true)//
                .create();
        gameInstructionsDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * First fragment for a game: the application holds no manager, so a DefaultGameManager is
     * built from the arguments and stored. A later call, for instance after the presenter is
     * recreated, finds the stored one and reuses it instead of building another. The presenter is
     * always built on that same manager.
     */
    @Override public GamePresenter createPresenter() {
        KamigamiApplication application = ((KamigamiApplication) getActivity().getApplication());
        RobotManager robotManager = application.getRobotManager();
        SoundPlayer soundPlayer = application.getSoundPlayer();
        ResourceManager resourceManager = application.getResourceManager();
        GameManager currentGameManager = application.getCurrentGameManager();
        if (currentGameManager == null) {
            gameManager = new DefaultGameManager(game, robot, robotManager, soundPlayer, resourceManager);
            application.setCurrentGameManager(gameManager);
        } else {
            gameManager = currentGameManager;
        }
        return new GamePresenter(robot, robotManager, gameManager, resourceManager);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance survives configuration changes, so game, robot, the dialogs, the
        // handler and the game log persist while the views are rebuilt and bound again.
        setRetainInstance(true);
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override protected int getLayoutRes() {
        return R.layout.fragment_game;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Pager setup is skipped entirely when the layout has no pager. The offscreen limit equals
        // the page count, so with three pages up to three neighbours on each side are kept, which
        // keeps every page alive.
        if (viewPager != null) {
            gamePagerAdapter = new GameDetailsFragmentPagerAdapter(getChildFragmentManager(), game, robot);
            viewPager.setAdapter(gamePagerAdapter);
            viewPager.setOffscreenPageLimit(gamePagerAdapter.getCount());
            if (indicator != null) {
                indicator.setNumberOfItems(gamePagerAdapter.getCount());
            }
            // The listener keeps the indicator's active item in step with the selected page.
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    indicator.setActiveItem(position, true);
                }
            });
        }

        if (gameTitle != null) {
            gameTitle.setText(game.getName());
        }

        //Background for buttons
        loadBackgroundForButton(firstButton, firstImageButton, game.getButtonStates().get(0));
        loadBackgroundForButton(secondButton, secondImageButton, game.getButtonStates().get(1));
        loadBackgroundForButton(thirdButton, thirdImageButton, game.getButtonStates().get(2));

        //Content for buttons
        loadContentForButton(firstButton, firstImageButton, game.getButtonContents().get(0));
        loadContentForButton(secondButton, secondImageButton, game.getButtonContents().get(1));
        loadContentForButton(thirdButton, thirdImageButton, game.getButtonContents().get(2));

        // The wrapper is built after binding so it receives the horizontal bar, the vertical bar,
        // or both.
        orientationlessThrottleBar = new OrientationlessSeekbar(throttleBar, verticalThrottleBar);

        // Each drag event builds a new JoystickCoordinates object and sends it with the current
        // throttle progress. Release sends stopJoystick, and the press itself does nothing.
        joystick.setJoystickListener(new JoystickListener() {
            @Override public void onDown() {
            }

            @Override public void onDrag(float angle, float offset) {
                JoystickCoordinates cmd = new JoystickCoordinates();
                cmd.angle = angle;
                cmd.offset = offset;
                presenter.movedJoystick(cmd, orientationlessThrottleBar.getProgress());
            }

            @Override public void onUp() {
                presenter.stopJoystick();
            }
        });

        // The screen name carries the game's name, for example a game named Tag is tracked as
        // game/play/Tag.
        Tracking.getDefaultTracker(getContext()).setScreenName("game/play/" + game.getName());

        // reportDriving writes into this object, so reportDriving must not run before a view has
        // been created.
        gameLog = new ParseObject("GameLog");
    }

    /**
     * Both views of a slot get the same selector, so whichever one loadContentForButton leaves
     * visible carries the slot's colour. BUTTON_UNUSED and any unlisted state fall back to the
     * empty background.
     */
    private void loadBackgroundForButton(Button button, ImageButton imagebutton, Game.ButtonState state) {
        switch (state) {
            case BUTTON_BLUE:
                button.setBackground(getResources().getDrawable(R.drawable.blue_game_button_selector));
                imagebutton.setBackground(getResources().getDrawable(R.drawable.blue_game_button_selector));
                break;
            case BUTTON_RED:
                button.setBackground(getResources().getDrawable(R.drawable.red_game_button_selector));
                imagebutton.setBackground(getResources().getDrawable(R.drawable.red_game_button_selector));
                break;
            case BUTTON_GREEN:
                button.setBackground(getResources().getDrawable(R.drawable.green_game_button_selector));
                imagebutton.setBackground(getResources().getDrawable(R.drawable.green_game_button_selector));
                break;
            case BUTTON_UNUSED:
                button.setBackground(getResources().getDrawable(R.drawable.empty_game_button_background));
                imagebutton.setBackground(getResources().getDrawable(R.drawable.empty_game_button_background));
                break;
            default:
                button.setBackground(getResources().getDrawable(R.drawable.empty_game_button_background));
                imagebutton.setBackground(getResources().getDrawable(R.drawable.empty_game_button_background));
                break;
        }
    }

    /**
     * Letter contents R, G and B put text on the Button and hide the ImageButton; icon contents do
     * the reverse. For example, BUTTON_ZIG sets the zigzag icon, makes the Button GONE and the
     * ImageButton VISIBLE. Any other content shows an empty Button.
     */
    private void loadContentForButton(Button button, ImageButton imageButton, Game.ButtonContent content) {
        switch (content) {
            case BUTTON_R:
                button.setText(R.string.R);
                button.setVisibility(View.VISIBLE);
                imageButton.setVisibility(View.GONE);
                break;
            case BUTTON_G:
                button.setText(R.string.G);
                button.setVisibility(View.VISIBLE);
                imageButton.setVisibility(View.GONE);
                break;
            case BUTTON_B:
                button.setText(R.string.B);
                button.setVisibility(View.VISIBLE);
                imageButton.setVisibility(View.GONE);
                break;
            case BUTTON_ZIG:
                imageButton.setImageResource(R.drawable.ic_button_control_zigzag);
                button.setVisibility(View.GONE);
                imageButton.setVisibility(View.VISIBLE);
                break;
            case BUTTON_DANCE:
                imageButton.setImageResource(R.drawable.ic_button_control_dance);
                button.setVisibility(View.GONE);
                imageButton.setVisibility(View.VISIBLE);
                break;
            case BUTTON_FREEZE:
                imageButton.setImageResource(R.drawable.ic_button_control_freeze);
                button.setVisibility(View.GONE);
                imageButton.setVisibility(View.VISIBLE);
                break;
            case BUTTON_RUN:
                imageButton.setImageResource(R.drawable.ic_button_control_dash);
                button.setVisibility(View.GONE);
                imageButton.setVisibility(View.VISIBLE);
                break;
            case BUTTON_GO:
                imageButton.setImageResource(R.drawable.ic_button_control_go);
                button.setVisibility(View.GONE);
                imageButton.setVisibility(View.VISIBLE);
                break;
            case BUTTON_EYE:
                imageButton.setImageResource(R.drawable.ic_button_control_eye);
                button.setVisibility(View.GONE);
                imageButton.setVisibility(View.VISIBLE);
                break;
            case BUTTON_SNEAK:
                imageButton.setImageResource(R.drawable.ic_button_control_sneak);
                button.setVisibility(View.GONE);
                imageButton.setVisibility(View.VISIBLE);
                break;
            case BUTTON_CIRCLE:
                imageButton.setImageResource(R.drawable.ic_button_control_circle);
                button.setVisibility(View.GONE);
                imageButton.setVisibility(View.VISIBLE);
                break;
            case BUTTON_TURN_LEFT:
                imageButton.setImageResource(R.drawable.ic_button_control_turnleft);
                button.setVisibility(View.GONE);
                imageButton.setVisibility(View.VISIBLE);
                break;
            case BUTTON_FIGURE8:
                imageButton.setImageResource(R.drawable.ic_button_control_figure8);
                button.setVisibility(View.GONE);
                imageButton.setVisibility(View.VISIBLE);
                break;
            case BUTTON_BOX:
                imageButton.setImageResource(R.drawable.ic_button_control_box);
                button.setVisibility(View.GONE);
                imageButton.setVisibility(View.VISIBLE);
                break;
            case BUTTON_X:
                imageButton.setImageResource(R.drawable.ic_button_control_x);
                button.setVisibility(View.GONE);
                imageButton.setVisibility(View.VISIBLE);
                break;
            case BUTTON_FORWARD:
                imageButton.setImageResource(R.drawable.ic_button_control_forward);
                button.setVisibility(View.GONE);
                imageButton.setVisibility(View.VISIBLE);
                break;
            case BUTTON_BACKWARD:
                imageButton.setImageResource(R.drawable.ic_button_control_backward);
                button.setVisibility(View.GONE);
                imageButton.setVisibility(View.VISIBLE);
                break;
            default:
                button.setText("");
                button.setVisibility(View.VISIBLE);
                imageButton.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when the layout has no mainView or a bar is already up. The Reconnect action
     * asks the presenter to reconnect to the same robot this fragment was created with.
     */
    @Override
    public void showDisconnectionView() {
        if (mainView != null && snackbar == null) {
            snackbar = TSnackbar.make(mainView, R.string.connection_robot_lost, 0)
                    .setAction(R.string.reconnect, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            presenter.reconnectToRobot(robot);
                        }
                    })
                    // shown until dismissed
                    .setDuration(-2);
            snackbar.setActionTextColor(getResources().getColor(android.R.color.white));
            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorLightRed));
            snackbar.show();
        }
    }

    @Override
    public void hideDisconnectionView() {
        // Clearing the field after dismissing lets the next disconnection show a new bar.
        if (snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
        }
    }

    /**
     * Three control states follow. Enabled shows the handle and the throttle and hides the
     * disabled text. Disabled hides the handle and the throttle and shows the text. Shooting
     * disabled shows the handle but hides the throttle and the text.
     */
    @Override
    public void showGameEnabled() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The null checks matter because the runnable may run before onViewCreated built
                // the throttle wrapper or after unbind cleared the views.
                if (joystickHandle != null) {
                    joystickHandle.setVisibility(View.VISIBLE);
                }
                if (orientationlessThrottleBar != null) {
                    orientationlessThrottleBar.setVisibility(View.VISIBLE);
                }
                if (disabledText != null) {
                    disabledText.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override public void showGameDisabled() {
        handler.post(new Runnable() {
            @Override public void run() {
                if (joystickHandle != null) {
                    joystickHandle.setVisibility(View.GONE);
                }
                if (orientationlessThrottleBar != null) {
                    orientationlessThrottleBar.setVisibility(View.GONE);
                }
                if (disabledText != null) {
                    disabledText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void showShootingDisabled() {
        handler.post(new Runnable() {
            @Override public void run() {
                if (joystickHandle != null) {
                    joystickHandle.setVisibility(View.VISIBLE);
                }
                if (orientationlessThrottleBar != null) {
                    orientationlessThrottleBar.setVisibility(View.GONE);
                }
                if (disabledText != null) {
                    disabledText.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void updateDistance(final float distance) {
    }

    /**
     * The isShowing check keeps repeated game-over calls from reshowing an open dialog, and the
     * title is replaced only when the dialog is not already showing.
     */
    @Override public void showGameOverOverlay(final String title) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameOverDialog != null && !gameOverDialog.isShowing()) {
                    gameOverDialog.setTitle(title);
                    gameOverDialog.show();
                }
            }
        });
    }

    @Override public void showGameInstructions(final String instructions) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameInstructionsDialog != null && !gameInstructionsDialog.isShowing()) {
                    gameInstructionsDialog.setMessage(instructions);
                    gameInstructionsDialog.show();
                }
            }
        });
    }

    /**
     * Throttle is scaled to a whole percentage and truncated. For example, 0.75 becomes 75 and
     * 0.999 becomes 99. Each bar present in the layout is updated.
     */
    @Override public void updateThrottle(final float throttle) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (throttleBar != null) {
                    throttleBar.setProgress((int) (throttle * 100));
                }
                if (verticalThrottleBar != null) {
                    verticalThrottleBar.setProgress((int) (throttle * 100));
                }
            }
        });
    }

    /**
     * Unlike the posted callbacks, this runs on the caller's thread. It does nothing once the
     * fragment has no activity.
     */
    @Override public void updateCounter(int counter) {
        GameActivity activity = (GameActivity) getActivity();
        if (activity != null) {
            activity.updateCounter(counter);
        }
    }

    @Override public void updateTimer(int elapsed) {
        GameActivity activity = (GameActivity) getActivity();
        if (activity != null) {
            activity.updateTimer(elapsed);
        }
    }

    /**
     * The value is passed straight to setRequestedOrientation, so it must be one of the
     * ActivityInfo screen orientation constants.
     */
    @Override public void setOrientation(int orientation) {
        getActivity().setRequestedOrientation(orientation);
    }

    /**
     * Sends three tracker events, fills and pins the game log, then stores driving time and
     * distance in Prefs. The Prefs values are overwritten by each finished game.
     */
    @Override
    public void reportDriving(int seconds, double distance, int drivingSeconds) {
        Tracking tracker = Tracking.getDefaultTracker(getContext());
        tracker.trackDrivingTime(game.getName(), drivingSeconds);
        tracker.trackGamePlayed(game.getName());
        tracker.trackRuntime(game.getName(), seconds);

        // The installation id is read from the NewPrefs file with a fallback value and lowercased,
        // like the game id.
        SharedPreferences prefs = getActivity().getSharedPreferences("NewPrefs", Context.MODE_PRIVATE);

        gameLog.put("playerId", robot.getRobotInfo().getRobotModelUUID());
        gameLog.put("gameId", game.getId().toLowerCase());
        gameLog.put("runTime", seconds);

        gameLog.put("drivingTime", drivingSeconds);

        gameLog.put("drivingDistance", distance);
        gameLog.put("installationId", prefs.getString("RobotInstallationId", "0A").toLowerCase());
        gameLog.put("firmwareVersion", robot.getRobotInfo().getVersion());

        // The package lookup supplies the app version name and code for the log.
        PackageInfo pInfo = null;
        try {
            pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        gameLog.put("appVersion", "" + pInfo.versionName);
        gameLog.put("appBuild", pInfo.versionCode);
        gameLog.put("platform", "android");

        // The isTablet boolean resource decides the deviceType value.
        if (getResources().getBoolean(R.bool.isTablet)) {
            gameLog.put("deviceType", "tablet");
        } else {
            gameLog.put("deviceType", "phone");
        }

        gameLog.put("osVersion", "" + Build.VERSION.RELEASE);
        // Kept in the local datastore, as the app keeps its robot models.
        gameLog.pinInBackground();
        Prefs.putLong(GAME_FRAGMENT_DRIVING_TIME, drivingSeconds);
        Prefs.putDouble(GAME_FRAGMENT_DISTANCE, distance);
    }

    @Override
    public void hideReconnectionView() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    /**
     * Guards against a second loading dialog on repeated shows.
     */
    @Override
    public void showReconnectionView() {
        // Runs on the UI thread, and progressDialog is checked there, so only one loading dialog
        // exists at a time. hideReconnectionView is posted to the main looper too, so a hide
        // called after a show runs after it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = ILQDialogUtils.showLoading(getActivity());
                }
            }
        });
    }

    /**
     * Trigger status changes come on the scheduler's and the sensors' threads, and the rows are
     * recoloured by the bus subscriber, so both are posted to the main looper.
     */
    @Override
    public void highlightInstructionAt(final String instruction) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The activity is null if the fragment was detached before the runnable ran, and
                // then the highlight change is dropped.
                GameActivity activity = (GameActivity) getActivity();
                if (activity != null) {
                    activity.showInstructionHighlighted(instruction);
                }
            }
        });
    }

    @Override
    public void stopHighlightInstructionAt(final String instruction) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Same detached case as in highlightInstructionAt: the highlight is simply not
                // removed.
                GameActivity activity = (GameActivity) getActivity();
                if (activity != null) {
                    activity.hideInstructionHighlighted(instruction);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // joinGame runs on every resume, not only the first one.
        presenter.joinGame();
    }

    /**
     * Called from both buttons of the game-over dialog. The game is left first, then the shared
     * manager is cleared while the fragment is still attached, so the next createPresenter builds
     * a new one.
     */
    public void clickedClose() {
        presenter.leaveGame();

        if (!isDetached()) {
            KamigamiApplication application = (KamigamiApplication) getActivity().getApplication();
            if (application != null) {
                application.setCurrentGameManager(null);
            }
        }
    }

    /**
     * The robot argument is cast to BleRobot so it can be wrapped in BleRobot$$Parcelable. Restart
     * therefore requires the robot to be a BleRobot, or the cast throws ClassCastException.
     */
    private void clickedRestart() {
        Intent intent = new Intent(getContext(), GameActivity.class);
        Game$$Parcelable gameParcelable = new Game$$Parcelable(game);
        BleRobot$$Parcelable robotParcelable = new BleRobot$$Parcelable((BleRobot) robot);
        intent.putExtra(GameActivity.GAME_ACTIVITY_GAME, gameParcelable);
        intent.putExtra(GameActivity.GAME_ACTIVITY_ROBOT, robotParcelable);
        startActivity(intent);
    }

}
