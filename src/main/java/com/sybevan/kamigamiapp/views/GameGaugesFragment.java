/*
 * Shows live robot and game readings on a gauges view. The fragment registers as a listener with
 * the application's RobotManager and GameManager once its view exists, and unregisters in
 * onDestroy. Each callback that carries data posts a Runnable to a main-looper WeakHandler; the
 * Runnable writes the value into the gauges view if it is bound, then invalidates it. The trigger,
 * interface-state and joystick callbacks do nothing. On the first layout pass the gauges view is
 * also shrunk to a 280:120 width-to-height ratio.
 */
package com.sybevan.kamigamiapp.views;

import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import butterknife.Bind;

import com.badoo.mobile.util.WeakHandler;
import com.sybevan.kamigamiapp.R;
import com.sybevan.kamigamiapp.app.KamigamiApplication;
import com.sybevan.kamigamiapp.managers.game.ExecutionCoordinator;
import com.sybevan.kamigamiapp.managers.game.GameManager;
import com.sybevan.kamigamiapp.managers.game.trigger.Trigger;
import com.sybevan.kamigamiapp.managers.robot.RobotManager;
import com.sybevan.kamigamiapp.managers.robot.RobotManagerListeners;
import com.sybevan.kamigamiapp.managers.robot.models.IMU;
import com.sybevan.kamigamiapp.managers.robot.models.MotorState;
import com.sybevan.kamigamiapp.utils.base.BaseFragment;
import com.sybevan.kamigamiapp.utils.text.DateUtils;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;

@FragmentWithArgs
public class GameGaugesFragment extends BaseFragment implements RobotManagerListeners.RobotMotorStateListener,
        RobotManagerListeners.BatteryLevelListener, RobotManagerListeners.RobotIMUListener,
        ExecutionCoordinator.ExecutionCoordinatorListener {

    RobotManager robotManager;
    GameManager gameManager;

    /**
     * Posting through the main looper puts every view update on the UI thread, whatever thread the
     * listener fires on.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper());

    @Override
    protected void injectDependencies() {
        // Both managers come from the Application object; when getApplication returns null, both
        // fields stay unset.
        KamigamiApplication application = (KamigamiApplication)getActivity().getApplication();
        if (application != null) {
            robotManager = application.getRobotManager();
            gameManager = application.getCurrentGameManager();
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_game_gauges;
    }

    @Bind(R.id.game_gauges_view)
    GameGaugesView gameGaugesView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view is looked up directly here instead of through the bound gameGaugesView field.
        final View gaugesView = view.findViewById(R.id.game_gauges_view);
        final ViewTreeObserver vto = gaugesView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams p = gaugesView.getLayoutParams();

                int w = gaugesView.getWidth();
                int h = gaugesView.getHeight();

                // Example: a 700x400 view gives hUsingW = 700*120/280 = 300, which is less than
                // 400, so the height becomes 300. A 1000x300 view gives hUsingW = 428, which is
                // not less than 300, so the width becomes 300*280/120 = 700. Integer division
                // truncates both results.
                int wUsingH = h * 280 / 120;
                int hUsingW = w * 120 / 280;

                // Whichever dimension is too large is reduced, so the 280:120 box fits inside the
                // space the layout gave.
                if (hUsingW < h) {
                    p.height = hUsingW;
                } else {
                    p.width = wUsingH;
                }

                gaugesView.setLayoutParams(p);

                // Removed after the first pass so that setting the layout params, which triggers
                // another layout, does not resize again on every layout. The observer is fetched
                // again: the one taken before the view was attached is no longer alive.
                gaugesView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // These registrations are paired with the removals in onDestroy.
        robotManager.addRobotListener(this);
        gameManager.addExecutionCoordinatorListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token clears every pending Runnable, so queued updates do not run after the
        // fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        robotManager.removeRobotListener(this);
        gameManager.removeExecutionCoordinatorListener(this);
    }

    /**
     * Invalidating schedules a fresh draw of the gauges, so the values set just before it appear
     * on the next frame.
     */
    public void redraw() {
        if (gameGaugesView != null)
            gameGaugesView.invalidate();
    }

    @Override
    public void motorStateChanged(RobotManager robotManager, final MotorState motorState) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameGaugesView != null) {
                    gameGaugesView.setLeftMotor(motorState.getLeftPower());
                    gameGaugesView.setRightMotor(motorState.getRightPower());
                }
                // redraw sits outside the null check because it does its own check.
                redraw();
            }
        });
    }

    @Override
    public void batteryLevelChanged(RobotManager robotManager, final int batteryLevel) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameGaugesView != null)
                    gameGaugesView.setBatteryScalar(batteryLevel / 100.0f);
                redraw();
            }
        });
    }

    @Override
    public void imuChanged(RobotManager robotManager, final IMU imu) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only the Z component of the IMU rotation drives the gauge's rotation angle.
                if (gameGaugesView != null)
                    gameGaugesView.setRotationAngle(imu.getRotation().getZ());
                redraw();
            }
        });
    }

    /**
     * Left empty: the listener interface requires this callback, but the gauges show nothing for
     * it.
     */
    @Override
    public void executorInterfaceChanged(ExecutionCoordinator.ExecutorInterfaceState interfaceState) {

    }

    @Override
    public void executorStartExecutingTrigger(Trigger trigger) {

    }

    @Override
    public void executorStopExecutingTrigger(Trigger trigger) {

    }

    @Override
    public void executorUpdatedCounter(final int counter) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameGaugesView != null)
                    gameGaugesView.setScore(String.valueOf(counter));
                redraw();
            }
        });
    }

    @Override
    public void executorUpdatedTimer(final int timer) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameGaugesView != null)
                    gameGaugesView.setTimer(DateUtils.formatSeconds(timer));
                redraw();
            }
        });
    }

    @Override
    public void executorUpdatedDistance(final float distance) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // One decimal place plus a unit suffix, so 3.14159 becomes "3.1ft"; the default
                // locale sets the decimal separator.
                if (gameGaugesView != null)
                    gameGaugesView.setDistance(String.format("%.1fft", distance));
                redraw();
            }
        });
    }

    @Override
    public void executorJoystickChanged(boolean enabled, float throttle) {

    }
}
