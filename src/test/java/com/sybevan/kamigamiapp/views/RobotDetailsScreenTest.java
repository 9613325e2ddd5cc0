package com.sybevan.kamigamiapp.views;

import static com.sybevan.kamigamiapp.views.RobotScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.sybevan.kamigamiapp.AppTestBase;
import com.sybevan.kamigamiapp.R;
import com.sybevan.kamigamiapp.managers.robot.models.BleLEDColor;
import com.sybevan.kamigamiapp.models.parse.RobotModelImpl;
import com.sybevan.kamigamiapp.standin.StandInRobot;
import com.sybevan.kamigamiapp.utils.tracking.Tracking;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RobotDetailsScreenTest extends AppTestBase {

    @Test
    public void showsSavedRobotsDetails() throws Exception {
        saveModel("Rex", "icon-goki", 123.45, 125);
        StandInRobot robot = robot(SAVED_UUID);
        robot.setBattery(64);
        ReflectionHelpers.setStaticField(Tracking.class, "defaultTracker", null);

        HomeActivity activity = connect();

        RobotDetailsFragment details = (RobotDetailsFragment) screen(activity);
        assertTrue(texts(details.getView()).containsAll(Arrays.asList("Rex", "123.5", "3", "64%")));
        assertEquals(R.drawable.goki_avatar_selector, imageOf(details.getView()));
        assertEquals(BleLEDColor.greenLEDColor(), robot.getEyeColor());
        assertEquals("0.34", ReflectionHelpers.getField(Tracking.getDefaultTracker(activity), "robotFirmware"));
    }

    @Test
    public void newRobotIsNamedAndSaved() throws Exception {
        StandInRobot robot = robot(null);
        HomeActivity activity = connect();

        EditRobotDetailsFragment edit = (EditRobotDetailsFragment) screen(activity);
        RecyclerView avatars = (RecyclerView) edit.getView().findViewById(R.id.edit_robot_details_image_list);
        assertEquals(8, avatars.getAdapter().getItemCount());
        first(edit.getView(), EditText.class).setText("Rex");
        tap(avatars, 3);
        edit.getView().findViewById(R.id.edit_robot_details_save).performClick();
        waitFor(() -> screen(activity) instanceof RobotDetailsFragment);

        List<RobotModelImpl> saved = savedModels(robot.getUuid());
        assertEquals(1, saved.size());
        assertEquals("Rex", saved.get(0).getName());
        assertEquals("icon-ks", saved.get(0).getIconName());
        assertEquals(BleLEDColor.greenLEDColor(), robot.getEyeColor());

        screen(activity).getView().findViewById(R.id.robot_details_disconnect).performClick();
        idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.home_robots_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("Rex"), texts(list));
        assertEquals(R.drawable.ks_avatar_selector, imageOf(list));
    }
}
