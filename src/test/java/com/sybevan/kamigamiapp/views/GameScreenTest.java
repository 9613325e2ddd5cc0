package com.sybevan.kamigamiapp.views;

import static com.sybevan.kamigamiapp.views.GameScreens.idle;
import static com.sybevan.kamigamiapp.views.GameScreens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybevan.kamigamiapp.AppTestBase;
import com.sybevan.kamigamiapp.R;
import com.sybevan.kamigamiapp.managers.robot.models.Infrared;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** A tall phone, so that every row of the pages under the controls is laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class GameScreenTest extends AppTestBase {

    @Test
    public void freezeTagHitHighlightsItsRowThenCountsOnEveryPage() throws Exception {
        GameScreens screens = new GameScreens();
        GameActivity game = screens.play(R.id.robot_details_freeze_tag_button);

        screens.robot.hitByInfrared(Infrared.Position.BACK, 7, 2);
        View hitRow = row(game, "Robot gets hit from behind");
        idleUntil(() -> background(hitRow) == game.getResources().getColor(R.color.colorLightGreen));
        assertEquals("2", environment(game, R.string.ROBOT_DETAILS_infrared_value));

        // Frozen for 5 s, then the hit counts.
        idleUntil(() -> "1".equals(environment(game, R.string.ROBOT_DETAILS_score)));
        assertEquals("1", ReflectionHelpers.getField(game.findViewById(R.id.game_gauges_view), "score"));
        ImageView counter = (ImageView) row(game, "Score < 3").findViewById(R.id.list_item_game_controls_icon);
        assertEquals(R.drawable.ic_instruction_one, shadowOf(counter.getDrawable()).getCreatedFromResId());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, game.getRequestedOrientation());
    }

    private static View row(GameActivity game, String title) {
        ViewGroup list = (ViewGroup) game.findViewById(R.id.game_controls_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.list_item_game_controls_title);
            if (text.getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static int background(View view) {
        return view.getBackground() instanceof ColorDrawable ? ((ColorDrawable) view.getBackground()).getColor() : 0;
    }

    private static String environment(GameActivity game, int label) {
        ViewGroup list = (ViewGroup) game.findViewById(R.id.game_environment_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.list_item_game_environment_label)).getText().toString()
                    .equals(game.getString(label))) {
                return ((TextView) row.findViewById(R.id.list_item_game_environment_metric)).getText().toString();
            }
        }
        throw new AssertionError("no row " + game.getString(label));
    }
}
