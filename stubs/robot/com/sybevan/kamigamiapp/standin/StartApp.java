package com.sybevan.kamigamiapp.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.SaveCallback;
import com.sybevan.kamigamiapp.R;
import com.sybevan.kamigamiapp.managers.robot.RobotManager;
import com.sybevan.kamigamiapp.models.parse.RobotModelImpl;
import com.sybevan.kamigamiapp.views.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a phone user does, under Robolectric (the phone): the application class and
 * the launcher activity from the manifest, Bluetooth on, and two stand-in robots advertising, one
 * known to the local datastore and one new. It waits for the home screen to list both, prints
 * what it lists and writes a picture of the screen to target/home-screen.png.
 *
 * Run with: mvn -B -ntp test -Dtest=StartApp (its name is no test's, so the test command skips it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private static final String KNOWN_UUID = "10111213-1415-1617-1819-1A1B1C1D1E1F";

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);

        saveKnownRobot("Rosie");
        new StandInRobot("00:11:22:33:44:01", "KRB0001").setUuid(KNOWN_UUID).advertise(adapter);
        new StandInRobot("00:11:22:33:44:02", "KRB0001").advertise(adapter);

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        RecyclerView robots = (RecyclerView) home.findViewById(R.id.home_robots_list);
        for (int i = 0; i < 100 && robots.getAdapter().getItemCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();

        for (int i = 0; i < robots.getChildCount(); i++) {
            TextView name = (TextView) robots.getChildAt(i).findViewById(R.id.list_item_home_robot_name);
            System.out.println("Home screen lists: " + name.getText());
        }
        View screen = home.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File(System.getProperty("build.directory"), "home-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + file.getAbsolutePath());
    }

    /** Pins a robot model to the local datastore, as the edit screen saves one. */
    private static void saveKnownRobot(String name) throws InterruptedException {
        RobotModelImpl model = new RobotModelImpl();
        model.setUUID(KNOWN_UUID);
        model.setName(name);
        model.setIconName(RobotManager.INARI_ICON);
        model.setDrivingTime(600);
        model.setDrivingDistance(42);
        final CountDownLatch saved = new CountDownLatch(1);
        model.saveRobotModel(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                saved.countDown();
            }
        });
        while (!saved.await(10, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
