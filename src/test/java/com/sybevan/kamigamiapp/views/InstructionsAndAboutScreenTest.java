/*
 * Drives the build-instructions and about screens under Robolectric and checks what the user sees.
 * The instructions tests open BuildInstructionsActivity either from the robot details screen or
 * straight from an Intent. They step through it with the next and previous buttons, and after each
 * tap assertPage checks the loaded asset page, the "n of 3" header and which arrows are enabled.
 * The about test checks the loaded page and the version written in by evaluated JavaScript. It
 * also checks that mailto and web links leave the WebView as SENDTO and VIEW intents.
 */
package com.sybevan.kamigamiapp.views;

import static com.sybevan.kamigamiapp.views.RobotScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.sybevan.kamigamiapp.AppTestBase;
import com.sybevan.kamigamiapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InstructionsAndAboutScreenTest extends AppTestBase {
    private static final String PAGES = "file:///android_asset/html/";

    @Test
    public void buildInstructionsPageThrough() throws Exception {
        saveModel("Rex", "icon-goki", 0, 0);
        robot(SAVED_UUID);
        HomeActivity home = connect();
        click(screen(home).getView().findViewById(R.id.robot_details_build_instructions));
        // getNextStartedActivity yields the Intent the details button fired, and instructions()
        // then starts the activity from it.
        BuildInstructionsActivity activity = instructions(shadowOf(home).getNextStartedActivity());
        // Taken right after start, the latest dialog is the loading dialog: it is still up on page
        // 1 and gone once page 2 is shown.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertPage(activity, 1);
        assertTrue(loading.isShowing());

        click(activity.findViewById(R.id.build_instructions_next));
        assertPage(activity, 2);
        assertFalse(loading.isShowing());
        click(activity.findViewById(R.id.build_instructions_next));
        assertPage(activity, 3);
    }

    @Test
    public void instructionsStopAtTheFirstAndLastPage() {
        // Started from a bare Intent with no extras, skipping the home screen; it must still open
        // at page 1.
        BuildInstructionsActivity activity = instructions(
                new Intent(RuntimeEnvironment.getApplication(), BuildInstructionsActivity.class));

        // Previous on the first page changes nothing; the page stays 1.
        click(activity.findViewById(R.id.build_instructions_prev));
        assertPage(activity, 1);
        // Three taps from page 1 would pass the end if paging were unbounded; the page must stop
        // at 3.
        for (int i = 0; i < 3; i++) {
            click(activity.findViewById(R.id.build_instructions_next));
        }
        assertPage(activity, 3);
    }

    @Test
    public void aboutShowsTheVersionAndOpensLinks() throws Exception {
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).create().start();
        AboutActivity activity = controller.get();
        WebView web = (WebView) activity.findViewById(R.id.about_webView);
        // Armed before resume, so page loads the activity makes from here on report a finished
        // page and its page-finished work runs.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        controller.resume();
        idle();

        assertEquals("file:///android_asset/html/about/about.html", shadowOf(web).getLastLoadedUrl());
        String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        // The shown version must be the package's versionName, set through an element's innerHTML
        // by evaluated script.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("innerHTML='" + version + "'"));

        // true means the WebView does not load the mailto link itself; the activity starts an
        // ACTION_SENDTO intent for the same URI instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:support@example.com"));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getDataString());
        // For a web link only the started VIEW intent is checked, not the return value.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/support");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/support", browser.getDataString());
    }

    /**
     * Starts the instructions screen; page loads report back as they would on a device.
     */
    private static BuildInstructionsActivity instructions(Intent intent) {
        // Callbacks are armed after create and before start, so loads made from start onwards
        // report finished pages.
        ActivityController<BuildInstructionsActivity> controller =
                Robolectric.buildActivity(BuildInstructionsActivity.class, intent).create();
        shadowOf((WebView) controller.get().findViewById(R.id.build_instructions_webView))
                .performSuccessfulPageLoadClientCallbacks();
        return controller.start().resume().visible().get();
    }

    /**
     * Checks one page in full. Page 1, for example, expects instructions_1.html and the header "1
     * of 3", with the prev arrow disabled (1 > 1 is false) and the next arrow enabled (1 < 3).
     */
    private static void assertPage(BuildInstructionsActivity activity, int page) {
        WebView web = (WebView) activity.findViewById(R.id.build_instructions_webView);
        assertEquals(PAGES + "instructions_" + page + ".html", shadowOf(web).getLastLoadedUrl());
        assertEquals(page + " of 3", ((TextView) activity.findViewById(R.id.build_instructions_subheader)).getText().toString());
        assertEquals(page > 1, activity.findViewById(R.id.build_instructions_prev_image).isEnabled());
        assertEquals(page < 3, activity.findViewById(R.id.build_instructions_next_image).isEnabled());
    }
}
