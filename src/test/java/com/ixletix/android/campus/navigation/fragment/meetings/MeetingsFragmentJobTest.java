/*
 * Tests the meetings screen reached from the toolbar's schedule button. list picks the upcoming or
 * the past MeetingsListFragment by its isUpcoming flag. install registers a fake package with the
 * shadow package manager, so the app sees the meeting client as installed. With the client
 * present, joining a meeting that starts soon starts an intent to the client, and a past meeting's
 * Watch button starts a browser view of its recording. Without the client, joining shows a dialog
 * whose positive button opens the store page.
 */
package com.ixletix.android.campus.navigation.fragment.meetings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.CourseSteps;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.activity.HomeActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The toolbar's schedule button opens the Zoom meetings (the seed's configuration has zoom_enabled); a past meeting's recording opens in the browser. */
@RunWith(RobolectricTestRunner.class)
public class MeetingsFragmentJobTest extends AppTest {
    /**
     * The package name whose presence the join button depends on.
     */
    private static final String ZOOM = "us.zoom.videomeetings";
    private static final String SOON = "Problem set 1 review"; // starts in 6 minutes: it can be joined

    @Test
    public void joinAnUpcomingMeetingThenWatchAPastOne() throws Exception {
        HomeActivity home = signIn();
        // The package is installed before the screen opens, so that join launches the client
        // instead of the install dialog.
        install(home, ZOOM);
        Fragment meetings = openMeetings(home);
        RecyclerView upcoming = list(meetings, true);
        // A meeting that does not start soon shows no join button.
        assertEquals(View.GONE, CourseSteps.waitForRow(upcoming, "Essay feedback").findViewById(R.id.button_layout).getVisibility());
        CourseSteps.waitForRow(upcoming, SOON).findViewById(R.id.button).performClick();
        waitFor("the Zoom app", () -> shadowOf(home).peekNextStartedActivity() != null);
        // The join intent's data carries the meeting number as confno.
        assertEquals("zoomus://zoom.us/join?confno=9004", shadowOf(home).getNextStartedActivity().getDataString());

        CourseSteps.click(meetings.getView().findViewById(R.id.tab_layout), "Past");
        View past = CourseSteps.waitForRow(list(meetings, false), "Week 1 live session");
        CourseSteps.click(past, "Watch");
        waitFor("the recording", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent watch = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        // The recording link is built from the meeting id and a key parameter, and it is opened
        // with ACTION_VIEW.
        assertEquals("http://127.0.0.1:8089/recordings/5002?zpk=zpk-6b1d3c52-0012-4000-8000-000000000012", watch.getDataString());
        assertEquals(200, ((HttpURLConnection) new URL(watch.getDataString()).openConnection()).getResponseCode()); // the browser's request
    }

    @Test
    public void withoutTheZoomAppJoinOffersToInstallIt() throws Exception {
        HomeActivity home = signIn();
        // With no package installed, the join click shows the install dialog instead of starting
        // an activity.
        CourseSteps.waitForRow(list(openMeetings(home), true), SOON).findViewById(R.id.button).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.zoom_install_app_title), dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The positive button starts a store intent naming the meeting client's package.
        assertEquals("market://details?id=" + ZOOM, shadowOf(home).getNextStartedActivity().getDataString());
    }

    private static Fragment openMeetings(HomeActivity home) {
        home.findViewById(R.id.toolbar_navigation_schedule).performClick();
        idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static RecyclerView list(Fragment meetings, boolean upcoming) {
        for (Fragment f : meetings.getChildFragmentManager().getFragments()) {
            // isUpcoming is read directly from each child fragment to tell the two tab lists
            // apart.
            if (f instanceof MeetingsListFragment && ((MeetingsListFragment) f).isUpcoming == upcoming) {
                return f.getView().findViewById(R.id.recycler_view);
            }
        }
        // Failing with a named AssertionError shows which list was missing, instead of a null
        // dereference.
        throw new AssertionError("no " + (upcoming ? "upcoming" : "past") + " list");
    }

    private static void install(HomeActivity home, String name) {
        // Both packageName fields are set, so lookups through either PackageInfo or
        // ApplicationInfo find the fake package.
        PackageInfo app = new PackageInfo();
        app.packageName = name;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = name;
        shadowOf(home.getPackageManager()).installPackage(app);
    }
}
