/*
 * Hosts a GameFragment for a game and robot that arrive as Parceler-wrapped intent extras.
 * injectDependencies unwraps the extras into fields, and onCreate passes those fields to the
 * fragment it places in the game container. The public update and highlight methods never touch
 * views; each one posts an event on the shared Otto bus for subscribers to handle. A back press
 * first lets the fragment close the game and hides the keyboard, then runs the normal back
 * behaviour.
 */
package com.sybevan.kamigamiapp.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sybevan.kamigamiapp.R;
import com.sybevan.kamigamiapp.events.BusProvider;
import com.sybevan.kamigamiapp.events.HighlightInstructionEvent;
import com.sybevan.kamigamiapp.events.UnhighlightInstructionEvent;
import com.sybevan.kamigamiapp.events.updateUi.UpdateCounterEvent;
import com.sybevan.kamigamiapp.events.updateUi.UpdateTimerEvent;
import com.sybevan.kamigamiapp.models.BleRobot$$Parcelable;
import com.sybevan.kamigamiapp.models.Game;
import com.sybevan.kamigamiapp.models.Game$$Parcelable;
import com.sybevan.kamigamiapp.models.Robot;
import com.sybevan.kamigamiapp.utils.base.BaseExtendedActivity;
import com.squareup.otto.Bus;

public class GameActivity extends BaseExtendedActivity {

	/**
	 * Intent extra keys: the game extra holds a Game$$Parcelable and the robot extra holds a
	 * BleRobot$$Parcelable.
	 */
	public static final String GAME_ACTIVITY_GAME = "GAME_ACTIVITY_GAME";
	public static final String GAME_ACTIVITY_ROBOT = "GAME_ACTIVITY_ROBOT";

	private Bus bus;

	private Game game;
	private Robot robot;

	public GameActivity() {
		// The bus is fetched at construction, before any lifecycle callback runs.
		bus = BusProvider.getInstance();
	}

	@Override
	protected void injectDependencies() {
		Game$$Parcelable game = getIntent().getParcelableExtra(GAME_ACTIVITY_GAME);
		BleRobot$$Parcelable robot = getIntent().getParcelableExtra(GAME_ACTIVITY_ROBOT);
		// With no game extra, both fields stay null and the fragment is built with nulls.
		if (game != null) {
			this.game = game.getParcel();
			this.robot = robot.getParcel();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameFragment gameFragment = GameFragmentBuilder.newGameFragment(game, robot);
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.game_fragment, gameFragment)
				.commit();
	}

	public void finishGame() {
		finish();
	}

	/**
	 * Values go out as bus events rather than direct calls, so only the current bus subscribers
	 * receive them.
	 */
	public void updateCounter(int value) {
		bus.post(new UpdateCounterEvent(value));
	}

	public void updateTimer(int value) {
		bus.post(new UpdateTimerEvent(value));
	}

	public void showInstructionHighlighted(String instruction) {
		bus.post(new HighlightInstructionEvent(instruction));
	}

	public void hideInstructionHighlighted(String instruction) {
		bus.post(new UnhighlightInstructionEvent(instruction));
	}

	@Override
	public void onBackPressed() {
		// Let the game fragment close the game before going back
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.game_fragment);
		if (fragment instanceof GameFragment) {
			((GameFragment) fragment).clickedClose();
		}
		// The keyboard is hidden before super.onBackPressed, while the activity's window is still
		// showing.
		forceHideKeyboard();
		super.onBackPressed();
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_game;
	}

}
