/*
 * Drives the course screens end to end against the test server, then reads what the server
 * recorded through server.state. Each test signs in, reaches a course hub through openCourse and,
 * for most tabs, openTab, and checks both the views and the server state. The CourseSteps helpers
 * tap rows and find child fragments. The inherited idle, settle, waitFor and layOut let
 * asynchronous loads and fragment transactions finish before any view is read. tabs reads the
 * hub's tab titles in order, page reads the HTML last loaded into a WebView, and status finds the
 * welcome module's row in the activity report.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.CourseSteps;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.activity.HomeActivity;
import com.ixletix.android.campus.navigation.activity.courses.CourseModuleContentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The toolbar's courses button, a course, then its tabs. */
@RunWith(RobolectricTestRunner.class)
public class CoursesFragmentJobTest extends AppTest {
    /**
     * Texts of the seeded course, its sections and its modules. Rows are found by exact text, so
     * these must match the server's seed character for character.
     */
    private static final String PSY = "Introduction to Psychology";
    private static final String WEEK1 = "Week 1: What is psychology?";
    private static final String WELCOME = "Welcome to PSY101";
    private static final String WEEK2 = "Week 2: The brain";
    private static final String NEURONS = "Neurons and synapses"; // completes on view

    /**
     * Checks the hub's header and its seven tab titles in order, with the wall as a child
     * fragment. It then goes back to the course list and switches to its Past tab, which must hold
     * no course.
     */
    @Test
    public void browseCoursesAndOpenOne() throws Exception {
        HomeActivity home = signIn();
        Fragment hub = openCourse(home, PSY);
        assertEquals(PSY, ((TextView) home.findViewById(R.id.course_fullname)).getText().toString());
        assertEquals("PSY101 Section A", ((TextView) home.findViewById(R.id.course_shortname)).getText().toString());
        assertEquals(List.of("Wall", "Coursework", "Syllabus", "Grades", "Report", "Files", "Roster"), tabs(hub));
        assertNotNull(CourseSteps.child(hub, CourseWallFragment.class));

        // Back returns content_frame to the course list. Waiting for the course's row confirms
        // that the current list is shown again before the Past tab is chosen.
        home.onBackPressed();
        idle();
        Fragment courses = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        CourseSteps.waitForRow(CourseSteps.child(courses, CourseSelectionFragment.class).getView().findViewById(R.id.recycler_view), PSY);
        CourseSteps.click(courses.getView().findViewById(R.id.pager_title), "Past");
        CourseArchiveSelectionFragment archive = CourseSteps.child(courses, CourseArchiveSelectionFragment.class);
        // The archive loads asynchronously, so its adapter is read only once isLoading turns
        // false.
        waitFor("the past courses", () -> !archive.isLoading());
        RecyclerView past = archive.getView().findViewById(R.id.recycler_view);
        // No adapter and an adapter with zero items both count as an empty past list.
        assertTrue(past.getAdapter() == null || past.getAdapter().getItemCount() == 0); // the seed's courses are all current
    }

    /**
     * Opens a module, checks that the server records the view and, after a tap, the completion,
     * and checks that the row's icon switches to the completed drawable. A module that completes
     * on view needs no tap and shows as completed when the list is fetched again.
     */
    @Test
    public void openAModuleAndMarkItComplete() throws Exception {
        HomeActivity home = signIn();
        RecyclerView units = CourseSteps.openCoursework(home, PSY);
        CourseSteps.openModule(units, WEEK1, WELCOME);
        // peek leaves the intent queued for next to launch the module. The same intent is kept so
        // the module's result can later be routed back to home under it.
        Intent started = shadowOf(home).peekNextStartedActivity();
        CourseModuleContentActivity module = next(home, CourseModuleContentActivity.class);
        waitFor("the page", () -> page(module.findViewById(R.id.module_description)).contains("science of mind"));
        // A positive value under the viewed path means the server logged the page view. Zero means
        // the view has not arrived yet, so waitFor keeps polling.
        waitFor("the view on the server", () -> server.state("/progress/12/viewed/2001").asLong() > 0);

        module.findViewById(R.id.mark_completed_container).performClick();
        waitFor("the completion on the server", () -> server.state("/progress/12/completion/2001").asInt() == 1);
        shadowOf(module).clickMenuItem(android.R.id.home); // the toolbar's back arrow
        assertEquals(Activity.RESULT_OK, shadowOf(module).getResultCode());
        // The module's result is not handed to home by itself in this environment. receiveResult
        // delivers RESULT_OK and the result intent so home's result handling runs before the
        // welcome row's icon is checked.
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, shadowOf(module).getResultIntent());
        ImageView done = CourseSteps.waitForRow(units, WELCOME).findViewById(R.id.complete_icon);
        // getCreatedFromResId tells which drawable resource the icon was built from, so the
        // completed state is compared by resource id.
        assertEquals(R.drawable.icon_course_module_completed, shadowOf(done.getDrawable()).getCreatedFromResId());

        // a module that completes on view is complete when the list is opened again
        CourseSteps.openModule(units, WEEK2, NEURONS);
        next(home, CourseModuleContentActivity.class);
        waitFor("the view on the server", () -> server.state("/progress/12/viewed/2004").asLong() > 0);
        // Coursework is opened again so its list is fetched anew. settle lets that load finish
        // before the second section's row is tapped and its module row is looked up.
        RecyclerView again = CourseSteps.openCoursework(home, PSY);
        settle();
        CourseSteps.tapRow(again, WEEK2, true);
        done = CourseSteps.waitForRow(again, NEURONS).findViewById(R.id.complete_icon);
        assertEquals(R.drawable.icon_course_module_completed, shadowOf(done.getDrawable()).getCreatedFromResId());
    }

    /**
     * The welcome row first reads as not viewed. After the module is opened and the view reaches
     * the server, a refresh must replace that text with a formatted view time.
     */
    @Test
    public void activityReportShowsWhatWasViewed() throws Exception {
        HomeActivity home = signIn();
        CourseActivityFragment report = openTab(openCourse(home, PSY), R.string.menu_report, CourseActivityFragment.class);
        RecyclerView list = report.getView().findViewById(R.id.recycler_view);
        CourseSteps.tapRow(list, WEEK1, true);
        assertEquals("Not viewed yet", status(list));

        CourseSteps.tapRow(list, WELCOME, false);
        CourseModuleContentActivity module = next(home, CourseModuleContentActivity.class);
        waitFor("the page", () -> page(module.findViewById(R.id.module_description)).contains("science of mind"));
        waitFor("the view on the server", () -> server.state("/progress/12/viewed/2001").asLong() > 0);
        // The toolbar's back arrow closes the module, which returns control to the report before
        // it is refreshed.
        shadowOf(module).clickMenuItem(android.R.id.home);
        report.onRefresh(); // the user pulls the list down
        // The pattern expects three capital letters, a month/day/two-digit-year date, and a
        // two-digit hour and minute followed by AM or PM.
        waitFor("the viewed date", () -> status(list).matches("[A-Z]{3} \\d+/\\d+/\\d\\d \\d\\d:\\d\\d [AP]M"));
    }

    /**
     * The syllabus tab loads the course page into a WebView. page returns "" until data is loaded,
     * so the wait keeps polling rather than failing.
     */
    @Test
    public void syllabusShowsTheCoursePage() throws Exception {
        HomeActivity home = signIn();
        CourseSyllabusFragment syllabus = openTab(openCourse(home, PSY), R.string.menu_syllabus, CourseSyllabusFragment.class);
        waitFor("the syllabus", () -> page(syllabus.getView().findViewById(R.id.module_description)).contains("Essay 50%, quizzes 50%."));
    }

    /**
     * For a course with no syllabus, only the Syllabus tab is dropped, and the other six keep
     * their order.
     */
    @Test
    public void aCourseWithoutSyllabusHasNoSyllabusTab() throws Exception {
        assertEquals(List.of("Wall", "Coursework", "Grades", "Report", "Files", "Roster"),
                tabs(openCourse(signIn(), "Statistics for Social Science")));
    }

    /**
     * Tapping a file row must enqueue exactly one download request. That request carries the
     * file's server path, its MIME type and the session cookie, and a toast confirms the start.
     */
    @Test
    public void tappingACourseFileHandsItToTheDownloadManager() throws Exception {
        HomeActivity home = signIn();
        CourseFilesFragment files = openTab(openCourse(home, PSY), R.string.menu_files, CourseFilesFragment.class);
        RecyclerView list = files.getView().findViewById(R.id.recycler_view);
        View row = CourseSteps.waitForRow(list, "syllabus.txt");
        assertTrue(((TextView) row.findViewById(R.id.file_date_created)).getText().toString().startsWith("Created "));

        CourseSteps.tapRow(list, "syllabus.txt", false);
        DownloadManager manager = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals("http://127.0.0.1:8089/pluginfile.php/201/syllabus.txt", shadowOf(request).getUri().toString());
        assertEquals("text/plain", shadowOf(request).getMimeType().toString());
        // The Cookie header must include session_id, so the download runs in the signed-in
        // session.
        assertTrue(shadowOf(request).getRequestHeaders().stream()
                .anyMatch(h -> h.first.equals("Cookie") && h.second.contains("session_id=")));
        assertEquals(home.getString(R.string.file_downloader_start_msg), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The roster's list fragment appears only after loading, so the test waits for any child
     * fragment before looking for it. The instructor must sit at adapter position 0 and be the
     * only row marked as instructor.
     */
    @Test
    public void rosterListsTheInstructorFirstThenTheClassmates() throws Exception {
        HomeActivity home = signIn();
        CourseRosterFragment roster = openTab(openCourse(home, PSY), R.string.menu_roster, CourseRosterFragment.class);
        waitFor("the roster", () -> !roster.getChildFragmentManager().getFragments().isEmpty());
        RecyclerView list = CourseSteps.child(roster, CourseRosterListFragment.class).getView().findViewById(R.id.recycler_view);
        View teacher = CourseSteps.waitForRow(list, "Tina Teacher");
        assertEquals(0, list.getChildAdapterPosition(teacher));
        assertNotNull(CourseSteps.find(teacher, "instructor"));
        assertNull(CourseSteps.find(CourseSteps.waitForRow(list, "Sam Student"), "instructor"));
        assertNotNull(CourseSteps.waitForRow(list, "Alex Rivera"));
    }

    /** The toolbar's courses button, then the course's row in the "Current" tab; returns the course hub. */
    private static Fragment openCourse(HomeActivity home, String course) throws InterruptedException {
        home.findViewById(R.id.toolbar_navigation_courses).performClick();
        // idle lets the toolbar's fragment transaction commit, so content_frame holds the course
        // list before the row is tapped.
        idle();
        Fragment courses = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        CourseSteps.tapRow(CourseSteps.child(courses, CourseSelectionFragment.class).getView().findViewById(R.id.recycler_view), course, false);
        // Tapping the row replaces content_frame with the hub. The instanceof check fails the test
        // at once if another screen was shown.
        Fragment hub = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(hub instanceof CourseNavigationFragment);
        return hub;
    }

    /**
     * Selects a hub tab by the text of the given string resource in the title strip and returns
     * the child fragment of the given type.
     */
    private static <T extends Fragment> T openTab(Fragment hub, int title, Class<T> type) {
        CourseSteps.click(hub.getView().findViewById(R.id.pager_title), hub.getString(title));
        return CourseSteps.child(hub, type);
    }

    private static List<String> tabs(Fragment hub) {
        // The first child of pager_title is the strip, which holds one TextView per tab. Its child
        // order is the tab order, and a non-TextView child would fail the cast.
        ViewGroup strip = (ViewGroup) ((ViewGroup) hub.getView().findViewById(R.id.pager_title)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    /**
     * Returns the data last passed to loadDataWithBaseURL. It returns "" when nothing has been
     * loaded yet, so callers can call contains without a null check.
     */
    private static String page(WebView view) {
        return shadowOf(view).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    /** What the report's row of the welcome page says about its viewing ("" while not shown). */
    private static String status(RecyclerView list) {
        // The list is laid out at 4000 so that enough rows are bound for the welcome row to exist
        // as a child. A row that is still off screen yields "".
        layOut(list, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (CourseSteps.find(list.getChildAt(i), WELCOME) != null) {
                return ((TextView) list.getChildAt(i).findViewById(R.id.view_status)).getText().toString();
            }
        }
        return "";
    }
}
