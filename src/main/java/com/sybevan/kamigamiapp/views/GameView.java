package com.sybevan.kamigamiapp.views;

import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * The Mosby view contract the game presenter drives.
 */
public interface GameView extends MvpView {
    void updateThrottle(float throttle);
    void updateDistance(final float distance);
    void updateTimer(final int timer);
    void updateCounter(int count);

    void showGameOverOverlay(String message);
    void hideReconnectionView();
    void showReconnectionView();
    void showDisconnectionView();
    void hideDisconnectionView();
    void showGameInstructions(String message);
    void highlightInstructionAt(String instruction);
    void stopHighlightInstructionAt(String instruction);
    void setOrientation(int orientation);
    /**
     * Reports the game just left: its run time, its driving distance and its driving time, as the
     * game manager counts them.
     */
    void reportDriving(final int runTime, final double drivingDistance, final int drivingTime);
    void showGameEnabled();
    void showGameDisabled();
    void showShootingDisabled();
}
