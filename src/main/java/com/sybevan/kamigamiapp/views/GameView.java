package com.sybevan.kamigamiapp.views;

import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * The Mosby view contract the game presenter drives.
 */
public interface GameView extends MvpView {
    void updateThrottle(float f);
    void updateDistance(final float distance);
    void updateTimer(final int timer);
    void updateCounter(int count);

    void showGameOverOverlay(String message);
    void hideReconnectionView();
    void showReconnectionView();
    void showDisconnectionView();
    void hideDisconnectionView();
    void showGameInstructions(String message);
    void highlightInstructionAt(String partialInstruction);
    void stopHighlightInstructionAt(String partialInstruction);
    void setOrientation(int state);
    /**
     * Reports driving with a direction code, a distance and a velocity, in whatever units the
     * caller uses.
     */
    void reportDriving(final int direction, final double distance, final int velocity);
    void showGameEnabled();
    void showGameDisabled();
    void showShootingDisabled();
}
