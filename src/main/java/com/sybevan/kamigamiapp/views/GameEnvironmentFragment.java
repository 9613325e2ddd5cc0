/*
 * Shows live robot readings as a two-column grid of ten label-and-value cells. A
 * GameEnvironmentPresenter, built from the application's robot manager, is joined in onResume and
 * left in onPause, and it pushes readings through the GameEnvironmentView methods. The score comes
 * from counter events on the bus instead. Each update replaces fixed slots in environmentData and
 * then posts a full adapter refresh to the UI thread, so the slot order set up in
 * injectDependencies must match the indices used by every update method.
 */
package com.sybevan.kamigamiapp.views;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import com.sybevan.kamigamiapp.R;
import com.sybevan.kamigamiapp.adapters.viewHolders.GameEnvironmentViewHolder;
import com.sybevan.kamigamiapp.app.KamigamiApplication;
import com.sybevan.kamigamiapp.events.BusProvider;
import com.sybevan.kamigamiapp.events.updateUi.UpdateCounterEvent;
import com.sybevan.kamigamiapp.models.EnvironmentInfo;
import com.sybevan.kamigamiapp.models.Robot;
import com.sybevan.kamigamiapp.presenters.GameEnvironmentPresenter;
import com.sybevan.kamigamiapp.utils.base.BaseMvpFragment;
import com.sybevan.kamigamiapp.utils.threadpoolexecutor.ExplicitExecutors;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.hannesdorfmann.fragmentargs.bundler.ParcelerArgsBundler;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import uk.co.ribot.easyadapter.EasyRecyclerAdapter;

@FragmentWithArgs public class GameEnvironmentFragment extends BaseMvpFragment<GameEnvironmentView, GameEnvironmentPresenter>
    implements GameEnvironmentView {

  private static final int NUMBER_COLUMNS_LIST = 2;
  private static final int NUMBER_ENVIRONMENT_DATA = 10;
  /**
   * This is how many milliseconds an infrared reading stays on screen before both infrared cells
   * go back to "-".
   */
  private static final long RESET_INFRARED_SHOT_TIMEOUT = 500L;

  private Bus bus = BusProvider.getInstance();

  @Arg(bundler = ParcelerArgsBundler.class) Robot robot;
  @Bind(R.id.game_environment_list) RecyclerView gameEnvironmentList;

  private EasyRecyclerAdapter<EnvironmentInfo> adapter;
  /**
   * The slots read row by row in the two-column grid: 0 yaw, 1 ambient light, 2 roll, 3 infrared
   * value, 4 pitch, 5 infrared direction, 6 left motor, 7 battery, 8 right motor, 9 score.
   */
  private List<EnvironmentInfo> environmentData = new ArrayList<>(NUMBER_ENVIRONMENT_DATA);

  @Override public GameEnvironmentPresenter createPresenter() {
    KamigamiApplication application = (KamigamiApplication) getActivity().getApplication();
    return new GameEnvironmentPresenter(application.getRobotManager());
  }

  @Override protected void injectDependencies() {

    // Entries are added in pairs, one pair per grid row, with placeholders such as "0˚/s" or "-"
    // until the first reading arrives. Adding them in another order would make the set calls below
    // write into the wrong cells.
    environmentData.add(new EnvironmentInfo(getContext().getString(R.string.ROBOT_DETAILS_yaw_rate), "0˚/s"));
    environmentData.add(new EnvironmentInfo(getContext().getString(R.string.ROBOT_DETAILS_ambient_light), "0%"));

    environmentData.add(new EnvironmentInfo(getContext().getString(R.string.ROBOT_DETAILS_roll_rate), "0˚/s"));
    environmentData.add(new EnvironmentInfo(getContext().getString(R.string.ROBOT_DETAILS_infrared_value), "-"));

    environmentData.add(new EnvironmentInfo(getContext().getString(R.string.ROBOT_DETAILS_pitch_rate), "0˚/s"));
    environmentData.add(new EnvironmentInfo(getContext().getString(R.string.ROBOT_DETAILS_infrared_direction), "-"));

    environmentData.add(new EnvironmentInfo(getContext().getString(R.string.ROBOT_DETAILS_left_motor), "0%"));
    environmentData.add(new EnvironmentInfo(getContext().getString(R.string.ROBOT_DETAILS_battery), "-"));

    environmentData.add(new EnvironmentInfo(getContext().getString(R.string.ROBOT_DETAILS_right_motor), "0%"));
    environmentData.add(new EnvironmentInfo(getContext().getString(R.string.ROBOT_DETAILS_score), "0"));
  }

  @Override protected int getLayoutRes() {
    return R.layout.fragment_game_environment;
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    adapter = new EasyRecyclerAdapter<>(getActivity(), GameEnvironmentViewHolder.class, environmentData);
    gameEnvironmentList.setAdapter(adapter);
    gameEnvironmentList.setLayoutManager(new GridLayoutManager(getActivity(), NUMBER_COLUMNS_LIST));
  }

  @Override public void updateMotorInfo(int leftMotor, int rightMotor) {
    // The label is looked up again on each update so that the replacement keeps it; for example,
    // leftMotor 40 and rightMotor 55 become "40%" in slot 6 and "55%" in slot 8.
    environmentData.set(6, new EnvironmentInfo(getContext().getString(R.string.ROBOT_DETAILS_left_motor), leftMotor + "%"));
    environmentData.set(8, new EnvironmentInfo(getContext().getString(R.string.ROBOT_DETAILS_right_motor), rightMotor + "%"));

    updateAdapter();
  }

  @Override public void updateIMUInfo(int yawRate, int pitchRate, int rollRate) {
    environmentData.set(0, new EnvironmentInfo(getContext().getString(R.string.ROBOT_DETAILS_yaw_rate), yawRate + "˚/s"));
    // The arguments come as yaw, pitch, roll, but the slots run yaw 0, roll 2, pitch 4, matching
    // the order in which the rows were added.
    environmentData.set(2, new EnvironmentInfo(getContext().getString(R.string.ROBOT_DETAILS_roll_rate), rollRate + "˚/s"));
    environmentData.set(4, new EnvironmentInfo(getContext().getString(R.string.ROBOT_DETAILS_pitch_rate), pitchRate + "˚/s"));

    updateAdapter();
  }

  @Override public void updateInfraredInfo(final String direction, int value) {
    environmentData.set(3, new EnvironmentInfo(getContext().getString(R.string.ROBOT_DETAILS_infrared_value), value + ""));
    environmentData.set(5, new EnvironmentInfo(getContext().getString(R.string.ROBOT_DETAILS_infrared_direction), direction));

    updateAdapter();

    // Clear the infrared reading again after a short delay
    ScheduledExecutorService scheduledExecutor = ExplicitExecutors.newSingleThreadScheduledExecutor();
    // Each reading schedules its own reset, which writes "-" to slots 3 and 5 and refreshes the
    // list. The reset runs on the executor's thread, not the UI thread.
    scheduledExecutor.schedule(new Runnable() {
      @Override public void run() {
        environmentData.set(3, new EnvironmentInfo(getContext().getString(R.string.ROBOT_DETAILS_infrared_value),
            "-"));
        environmentData.set(5, new EnvironmentInfo(
            getContext().getString(R.string.ROBOT_DETAILS_infrared_direction), "-"));

        updateAdapter();
      }
    }, RESET_INFRARED_SHOT_TIMEOUT, TimeUnit.MILLISECONDS);
    // The reset still runs; the executor's thread then ends instead of staying for the session.
    scheduledExecutor.shutdown();
  }

  @Override public void updateBatteryInfo(int battery) {
    environmentData.set(7, new EnvironmentInfo(getContext().getString(R.string.ROBOT_DETAILS_battery), battery + "%"));

    updateAdapter();
  }

  @Override public void updateLuxInfo(float lux) {
    environmentData.set(1, new EnvironmentInfo(getContext().getString(R.string.ROBOT_DETAILS_ambient_light),
        String.format("%d", (int) lux) + "%"));

    updateAdapter();
  }

  @Override public void onResume() {
    super.onResume();

    // The presenter is joined and the bus registered only while the fragment is resumed, so
    // readings and score events stop arriving once it pauses.
    presenter.joinGameEnvironment();
    bus.register(this);
  }

  @Override public void onPause() {
    super.onPause();

    presenter.leaveGameEnvironment();
    bus.unregister(this);
  }

  @Subscribe
  public void onCounterUpdated(UpdateCounterEvent event) {
    // The score cell shows the raw counter; for example, a counter of 3 shows "3".
    environmentData.set(9, new EnvironmentInfo(getContext().getString(R.string.ROBOT_DETAILS_score),
                                               Integer.toString(event.getCounter())));
    updateAdapter();
  }

  private void updateAdapter() {
    // Some callers, such as the infrared reset, run off the UI thread, and the adapter may only be
    // notified on that thread. Each change redraws all ten cells.
    getActivity().runOnUiThread(new Runnable() {
      @Override public void run() {
        adapter.notifyDataSetChanged();
      }
    });
  }
}
