/*
 * Declares what a single game exposes to its callers: starting and stopping it, button and
 * joystick input, ExecutionCoordinator listener registration, and readouts of its counter, times,
 * distance and interface state.
 */
package com.sybevan.kamigamiapp.managers.game;

import com.sybevan.kamigamiapp.models.Game;
import com.sybevan.kamigamiapp.utils.joystick.JoystickCoordinates;

public interface GameManager {
    Game getGame();

    String getName();

    int numberOfTimesPlayed();

    /**
     * Listeners are of ExecutionCoordinator's listener type, the same kind an ExecutionCoordinator
     * itself accepts.
     */
    void addExecutionCoordinatorListener(ExecutionCoordinator.ExecutionCoordinatorListener listener);

    void removeExecutionCoordinatorListener(ExecutionCoordinator.ExecutionCoordinatorListener listener);

    void startGame();

    void stopGame();

    ExecutionCoordinator.ExecutorInterfaceState getInterfaceState();

    void fireButtonAtIndex(int index);

    /**
     * Throttle is the throttle bar's progress, passed through together with the coordinates.
     */
    void fireJoystick(JoystickCoordinates coordinates, int throttle);

    int getCounter();

    int getRunTime();

    int getDrivingTime();

    double getDrivingDistance();
}
