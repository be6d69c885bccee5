/*
 * Checks the schedule screen reached from the home toolbar, against a server restarted before
 * every test from an edited copy of the seed. The @Before method turns a settings flag off and
 * moves the second seeded meeting to today. today() taps the schedule button and uses shownDay to
 * walk the child fragments to the day list shown first. The tests open a session's host and
 * invitee lists, check the week pager's page count, join a live session through an external
 * conferencing app installed on the shadow package manager, and check that without that app the
 * join offers a store link instead.
 */
package com.ixletix.android.campus.navigation.fragment.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.CourseSteps;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.activity.HomeActivity;
import com.ixletix.android.campus.util.DateUtils;
import com.koushikdutta.async.http.AsyncHttpRequest;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** With Zoom off, the toolbar's schedule button opens the week calendar; a live session is joined in Adobe Connect. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleFragmentJobTest extends AppTest {
    private static final String NOW = "Problem set 1 review"; // the seed's session that starts in 6 minutes
    private static final String ONE_TO_ONE = "Essay feedback"; // moved to today below

    @Before
    public void turnZoomOff() throws Exception {
        ObjectMapper json = new ObjectMapper();
        // The seed is read from a path relative to the working directory, edited as a Jackson tree
        // and written to a temporary file, so the seed file itself is not changed.
        ObjectNode seed = (ObjectNode) json.readTree(new File("stubs/server/seed.json"));
        ((ObjectNode) seed.get("settings")).put("zoom_enabled", false);
        ((ObjectNode) seed.get("meetings").get(1)).put("in_hours", 0.2);
        Path file = Files.createTempFile("seed-no-zoom", ".json");
        json.writeValue(file.toFile(), seed);
        // The inherited server is stopped and the field is replaced by a new server on the same
        // port 8089 with the edited seed. Later state() calls and the join test's request rewrite
        // therefore reach this server.
        server.stop();
        server = StandInServer.start(8089, file);
    }

    @Test
    public void todaysSessionShowsItsHostAndInvitees() throws Exception {
        HomeActivity home = signIn();
        View card = CourseSteps.waitForRow(today(home), NOW);
        // waitForRow returns the card that shows NOW, and its sub_name must read livesession.
        assertEquals("livesession", ((TextView) card.findViewById(R.id.sub_name)).getText().toString());
        card.findViewById(R.id.root_view).performClick();
        // Tapping the card's root view loads its host, which appears only after a wait, so the
        // text is polled instead of asserted.
        waitFor("the host", () -> "Tina Teacher".equals(((TextView) card.findViewById(R.id.host_name)).getText().toString()));

        card.findViewById(R.id.view_invitees).performClick();
        idle();
        // The invitees list replaces the schedule in the home content frame rather than opening a
        // new activity.
        Fragment invitees = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(invitees instanceof ScheduleInviteesListFragment);
        RecyclerView list = invitees.getView().findViewById(R.id.recycler_view);
        // Both members appear only after the section row is tapped.
        CourseSteps.tapRow(list, "STAT210 Section B", true);
        assertTrue(CourseSteps.waitForRow(list, "Tina Teacher") != null && CourseSteps.waitForRow(list, "Sam Student") != null);

        // For the moved one-to-one meeting the invitee appears without a section being tapped
        // first.
        CourseSteps.waitForRow(today(home), ONE_TO_ONE).findViewById(R.id.view_invitees).performClick();
        idle();
        assertNotNull(CourseSteps.waitForRow(content(home).getView().findViewById(R.id.recycler_view), "Sam Student"));

        // the week pager has a page for each of the year's weeks (in 2026, 53: the last one holds Dec 27-31)
        today(home);
        // today() was called again to bring the schedule back into the content frame before its
        // week pager is read.
        ViewPager weeks = content(home).getView().findViewById(R.id.pager);
        assertEquals(DateUtils.getCurrentYearWeeksNumber(), weeks.getAdapter().getCount());
    }

    @Test
    public void joiningALiveSessionStartsTheAdobeConnectApp() throws Exception {
        HomeActivity home = signIn();
        // Registering this package name on the shadow package manager makes the external app count
        // as installed. The next test leaves it out to reach the install path.
        PackageInfo adobe = new PackageInfo();
        adobe.packageName = "air.com.adobe.connectpro";
        shadowOf(home.getPackageManager()).installPackage(adobe);
        // The app asks https://<acp host>/<meeting_url> (port 443): here that host is the stand-in server.
        Ion.Config ion = Ion.getDefault(home).configure();
        ion.setAsyncHttpRequestFactory((uri, method, headers) -> new AsyncHttpRequest(
                Uri.parse(uri.toString().replace("https://127.0.0.1/", "http://127.0.0.1:8089/")), method, headers));

        CourseSteps.waitForRow(today(home), NOW).findViewById(R.id.join_session_button).performClick();
        // The external app is started only after the meeting lookup answers, so the test polls for
        // a started activity.
        waitFor("Adobe Connect", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        String data = intent.getDataString();
        // The data must be a connectpro URL whose swfUrl parameter is URL-encoded and contains the
        // encoded room path of meeting 9004. The data string serves as the failure message.
        assertTrue(data, data.startsWith("connectpro://swfUrl%3D") && data.contains(Uri.encode("/acp/meetings/9004/room?session=")));
    }

    @Test
    public void withoutTheAdobeConnectAppJoinOffersToInstallIt() throws Exception {
        HomeActivity home = signIn();
        CourseSteps.waitForRow(today(home), NOW).findViewById(R.id.join_session_button).performClick();
        // With no package installed, the join shows a dialog instead of starting anything, and the
        // dialog's positive button must open the store page for the package.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.adobe_connect_helper_install_app_title), dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("market://details?id=air.com.adobe.connectpro", shadowOf(home).getNextStartedActivity().getDataString());
    }

    /** The toolbar's schedule button; returns the list of the day shown first (today) once the meeting is in it. */
    private static RecyclerView today(HomeActivity home) throws InterruptedException {
        // Each call taps the toolbar button again, so it also brings the schedule back from
        // another screen.
        home.findViewById(R.id.toolbar_navigation_schedule).performClick();
        idle();
        Fragment schedule = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(schedule instanceof ScheduleFragment);
        // A one-element array lets the lambda keep the list it found, because a lambda cannot
        // assign a local variable.
        RecyclerView[] day = new RecyclerView[1];
        waitFor("today's list", () -> (day[0] = shownDay(schedule)) != null);
        return day[0];
    }

    /**
     * Searches child fragment managers depth first for a day fragment that is shown and has a true
     * user-visible hint. Subtrees of fragments whose hint is false, such as pager pages other than
     * the current one, are skipped. It returns null when nothing matches or the matching day has
     * no adapter yet, which makes waitFor try again.
     */
    private static RecyclerView shownDay(Fragment parent) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            View view = f.getView();
            if (f instanceof ScheduleDayFragment && view != null && view.isShown() && f.getUserVisibleHint()) {
                RecyclerView list = view.findViewById(R.id.recycler_view);
                // The first visible day ends the search even when its adapter is still null.
                return list.getAdapter() == null ? null : list;
            }
            RecyclerView nested = f.getUserVisibleHint() ? shownDay(f) : null;
            if (nested != null) {
                return nested;
            }
        }
        return null;
    }
}
