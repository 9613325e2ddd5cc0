package com.sybevan.kamigamiapp.views;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.ParseException;
import com.sybevan.kamigamiapp.R;
import com.sybevan.kamigamiapp.models.parse.RobotModelImpl;
import com.sybevan.kamigamiapp.standin.StandInRobot;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shared set-up of the robot screen tests: Bluetooth on, a stand-in robot advertising, the home
 * screen started, and what a user sees and taps.
 */
final class RobotScreens {
    /**
     * saveModel stores this UUID, and robot() can advertise it, so that a saved model matches the
     * robot.
     */
    static final String SAVED_UUID = "0A1B2C3D-0000-4000-8000-00000000C0DE";

    private RobotScreens() {
    }

    /**
     * The Bluetooth adapter of a phone with Bluetooth LE (Bluetooth itself left off).
     */
    static BluetoothAdapter adapter() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        return ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * Bluetooth on and a robot in reach, advertising the placeholder UUID (new) unless given one.
     */
    static StandInRobot robot(String uuid) {
        BluetoothAdapter adapter = adapter();
        shadowOf(adapter).setEnabled(true);
        StandInRobot robot = new StandInRobot("00:11:22:33:44:01", "KRB0001");
        // With null, the robot keeps its own UUID, the placeholder of a new robot.
        if (uuid != null) {
            robot.setUuid(uuid);
        }
        robot.setFirmware("0.34 (build 7)");
        return robot.advertise(adapter);
    }

    /**
     * A robot the app saved before, as the edit screen saves one: its model in Parse's local datastore.
     */
    static void saveModel(String name, String icon, double feet, long seconds) {
        RobotModelImpl model = new RobotModelImpl();
        model.setUUID(SAVED_UUID);
        model.setName(name);
        model.setIconName(icon);
        model.setDrivingDistance(feet);
        model.setDrivingTime(seconds);
        AtomicBoolean saved = new AtomicBoolean();
        // The callback runs on Parse's thread, so the main looper is idled until it has run.
        model.saveRobotModel(e -> saved.set(true));
        waitFor(saved::get);
    }

    static List<RobotModelImpl> savedModels(String uuid) throws ParseException {
        return RobotModelImpl.queryForRobot(uuid, false).find();
    }

    /**
     * Starts the app at the home screen and taps the first robot listed, which connects to it.
     */
    static HomeActivity connect() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tapRobot(activity);
        return activity;
    }

    /**
     * On the edit screen: types the name and saves.
     */
    static void saveName(HomeActivity activity, String name) {
        View edit = screen(activity).getView();
        first(edit, EditText.class).setText(name);
        edit.findViewById(R.id.edit_robot_details_save).performClick();
        // Saving finishes asynchronously. This waits until the edit screen has been replaced.
        waitFor(() -> !(screen(activity) instanceof EditRobotDetailsFragment));
    }

    static void tapRobot(HomeActivity activity) {
        tap(robotList(activity), 0);
    }

    /**
     * The home screen's robot list, once it lists a robot (a saved robot is listed when Parse's
     * background query has answered).
     */
    static RecyclerView robotList(HomeActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.home_robots_list);
        // An empty list fails here after 20 s instead of tapping nothing.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    static void tap(RecyclerView list, int position) {
        // getChildAt counts only rows that are laid out. Measuring and laying out first is needed,
        // and the position must fit within 1080x1920.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        click(list.getChildAt(position));
    }

    static Fragment screen(HomeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.home_fragment);
    }

    /**
     * A tap, and the main looper idled as time passes between taps (butterknife ignores a tap
     * until the one before has been handled).
     */
    static void click(View view) {
        view.performClick();
        idle();
    }

    static void idle() {
        idle(0);
    }

    /**
     * Idles the main looper, its clock moved on by the milliseconds first (0: not moved).
     */
    static void idle(long ms) {
        // With 0, only what is due now runs. Any other value moves the clock on first, so posts
        // delayed within that span run too.
        if (ms == 0) {
            shadowOf(Looper.getMainLooper()).idle();
        } else {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        }
    }

    /**
     * Idles the main looper until the condition holds (Parse answers on its own threads), 20 s at most.
     */
    static void waitFor(Condition condition) {
        // The clock does not step, and 10 ms of real time is slept per round. The final idle runs
        // whatever the change posted.
        waitFor(20, 0, 10, condition);
        idle();
    }

    /**
     * Idles the main looper (its clock moved on by stepMs each time) and sleeps sleepMs of real
     * time, until the condition holds; fails after the seconds of real time.
     */
    static void waitFor(int seconds, long stepMs, long sleepMs, Condition condition) {
        // This is wall time, since the looper clock moves only by stepMs.
        long end = System.currentTimeMillis() + seconds * 1000L;
        try {
            while (!condition.met()) {
                // The deadline is checked only while the condition fails, so a condition that
                // holds at once never times out.
                assertTrue("timed out", System.currentTimeMillis() < end);
                idle(stepMs);
                Thread.sleep(sleepMs);
            }
        } catch (Exception e) {
            // This wraps an exception from the condition or from an interrupted sleep. The
            // timeout's AssertionError is not an Exception and passes through as it is.
            throw new AssertionError(e);
        }
    }

    interface Condition {
        boolean met() throws Exception;
    }

    /**
     * The first view of the type in the tree (the data-bound views have no id).
     */
    static <T extends View> T first(View view, Class<T> type) {
        // The search is depth-first in child order, and the view itself counts. It gives null when
        // there is no match.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // For a view that is not a group, the loop ends at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static int imageOf(View view) {
        // This needs an ImageView in the tree. It returns the resource id its drawable was made
        // from.
        return shadowOf(first(view, ImageView.class).getDrawable()).getCreatedFromResId();
    }

    /**
     * Every text shown in the view tree.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // An EditText is a TextView, so typed text is included too. The order is depth-first.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
