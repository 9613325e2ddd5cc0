package com.sybevan.kamigamiapp.views;

import android.os.Bundle;

import com.sybevan.kamigamiapp.utils.text.AppTextUtils;
import com.hannesdorfmann.mosby.mvp.viewstate.RestorableViewState;

/**
 * Keeps only the counter and the game-over message across configuration changes and process death.
 * Other HUD values must be pushed again after a restore.
 */
public class GameViewState implements RestorableViewState<GameView> {
  private static final String GAME_VIEW_STATE_COUNTER = "GAME_VIEW_STATE_COUNTER";
  private static final String GAME_VIEW_STATE_GAMEOVER = "GAME_VIEW_STATE_GAMEOVER";

  private final int counter;
  private final String gameOver;

  public GameViewState(final int counter, final String gameOver) {
    this.counter = counter;
    this.gameOver = gameOver;
  }

  @Override public void apply(final GameView gameView, final boolean retained) {
    // State is reapplied whether Mosby retained it in memory or restored it from the bundle after
    // process death. An empty or null message means the game is not over, so no overlay is shown.
    gameView.updateCounter(counter);
    if(!AppTextUtils.isEmpty(gameOver)) {
      gameView.showGameOverOverlay(gameOver);
    }
  }
  @Override public void saveInstanceState(final Bundle out) {
    out.putInt(GAME_VIEW_STATE_COUNTER, counter);
    out.putString(GAME_VIEW_STATE_GAMEOVER, gameOver);
  }

  @Override public RestorableViewState<GameView> restoreInstanceState(final Bundle in) {
    return new GameViewState(
        in.getInt(GAME_VIEW_STATE_COUNTER, 0),
        in.getString(GAME_VIEW_STATE_GAMEOVER, "")
    );
  }
}
