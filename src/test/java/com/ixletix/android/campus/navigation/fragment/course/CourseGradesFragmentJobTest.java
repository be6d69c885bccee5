/*
 * Covers a course's Grades tab. openGrades opens the courses list from the toolbar, taps the named
 * course, switches the course hub's pager to the Grades title and returns the child fragment of
 * the requested type; which type appears depends on the course, the classic list for one course
 * and the new grade book for another. The tests check the classic percentages and the module a row
 * opens, that coursework and grades show again after the server stops, and the new grade book's
 * score, detail page and file download.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.CourseSteps;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.activity.HomeActivity;
import com.ixletix.android.campus.navigation.activity.courses.CourseModuleContentActivity;
import com.ixletix.android.campus.navigation.activity.courses.CourseNewGradesDetailsActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** A course's "Grades" tab; the classic list, or the new grade book when the course uses the academic product. */
@RunWith(RobolectricTestRunner.class)
public class CourseGradesFragmentJobTest extends AppTest {
    private static final String ESSAY = "Essay: why study psychology?";
    private static final String PROBLEMS = "Problem set 1";

    @Test
    public void classicGradesListTheGradedItemsAndOpenThem() throws Exception {
        HomeActivity home = signIn();
        CourseGradesFragment grades = openGrades(home, "Introduction to Psychology", CourseGradesFragment.class);
        RecyclerView list = grades.getView().findViewById(R.id.recycler_view);
        assertEquals("88 %", text(CourseSteps.waitForRow(list, ESSAY), R.id.percent));
        // An item without a grade shows a dash instead of a percentage.
        assertEquals("-", text(CourseSteps.waitForRow(list, "Quiz: the brain"), R.id.percent));

        CourseSteps.tapRow(list, ESSAY, false);
        CourseModuleContentActivity module = next(home, CourseModuleContentActivity.class);
        // The tapped item opens its module by id; 0 is only the default when the extra is missing.
        assertEquals(2003, module.getIntent().getIntExtra("module_id", 0));
    }

    @Test
    public void aCourseSeenOnceShowsItsCourseworkAndGradesAgainWithTheServerOutOfReach() throws Exception {
        HomeActivity home = signIn();
        CourseSteps.openCoursework(home, "Introduction to Psychology");
        RecyclerView seen = openGrades(home, "Introduction to Psychology", CourseGradesFragment.class).getView().findViewById(R.id.recycler_view);
        CourseSteps.waitForRow(seen, ESSAY);
        // settle lets the pending answers finish before the server is stopped.
        settle();

        // the tabs send the course's id alike, and each one's answer is kept apart
        server.stop();
        assertNotNull(CourseSteps.waitForRow(CourseSteps.openCoursework(home, "Introduction to Psychology"), "Week 2: The brain"));
        RecyclerView list = openGrades(home, "Introduction to Psychology", CourseGradesFragment.class).getView().findViewById(R.id.recycler_view);
        assertNotNull(CourseSteps.waitForRow(list, ESSAY));
        // A new server on the same port puts a running instance back in the field after the one
        // stopped above.
        server = StandInServer.start(8089);
    }

    @Test
    public void newGradeBookShowsTheScoreAndTheFeedbackOfAnItem() throws Exception {
        HomeActivity home = signIn();
        CourseNewGradesFragment grades = openGrades(home, "Statistics for Social Science", CourseNewGradesFragment.class);
        TextView score = grades.getView().findViewById(R.id.score);
        // The score is shown with two decimals and a percent sign.
        waitFor("the score to date", () -> score.getText().toString().equals("85.00%"));
        assertNotNull(CourseSteps.find(grades.getView(), "Score to date"));
        RecyclerView graded = grades.getView().findViewById(R.id.graded_recycler);
        // Exactly one graded item is expected for this course.
        waitFor("the graded item", () -> graded.getAdapter().getItemCount() == 1);
        View row = CourseSteps.waitForRow(graded, PROBLEMS + "  "); // the name ends with the feedback icon
        // 17 points at 85% means the item is out of 20, since 17 / 20 = 0.85.
        assertEquals("17", text(row, R.id.score));
        assertEquals("85%", text(row, R.id.percent));
        assertEquals("Weight: 100% of course", text(row, R.id.weight));

        row.findViewById(R.id.click).performClick();
        CourseNewGradesDetailsActivity details = next(home, CourseNewGradesDetailsActivity.class);
        // The details activity's views are searched from its decor view.
        assertEquals(PROBLEMS, text(details.getWindow().getDecorView(), R.id.name));
        assertEquals("Good work; check problem 4.", text(details.getWindow().getDecorView(), R.id.faculty_feedback));
        // The pattern matches the shown text including its literal prefix; the US locale makes the
        // AM/PM marker parse. The assertion below allows 600000 ms, ten minutes, either side.
        long published = new SimpleDateFormat("'Last published 'MM/dd/yy hh:mm a z", Locale.US)
                .parse(text(details.getWindow().getDecorView(), R.id.last_published)).getTime();
        assertEquals(System.currentTimeMillis() - 10 * 3600_000L, published, 600_000); // the seed's grade: 10 hours ago (minutes shown)
        waitFor("the student's response", () -> text(details.getWindow().getDecorView(), R.id.student_response)
                .equals("My answers are attached."));
        RecyclerView files = details.findViewById(R.id.files_recycler);
        waitFor("the files", () -> files.getAdapter() != null);
        CourseSteps.tapRow(files, "problem-set-1.txt", false);
        DownloadManager manager = (DownloadManager) details.getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow download manager counts enqueued requests; tapping the file must add exactly
        // one.
        waitFor("the download", () -> shadowOf(manager).getRequestCount() == 1);
        // The file's address is built on the test server's base address on port 8089.
        assertEquals("http://127.0.0.1:8089/gradefiles/2012/12/0/problem-set-1.txt",
                shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());
    }

    /** The course from the toolbar's courses button, then its "Grades" tab. */
    private static <T extends Fragment> T openGrades(HomeActivity home, String course, Class<T> type) throws InterruptedException {
        home.findViewById(R.id.toolbar_navigation_courses).performClick();
        idle();
        Fragment courses = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The course list is a child fragment of the page that sits in the content frame.
        CourseSteps.tapRow(CourseSteps.child(courses, CourseSelectionFragment.class).getView().findViewById(R.id.recycler_view), course, false);
        Fragment hub = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The tab is chosen by its title, read from the string resource.
        CourseSteps.click(hub.getView().findViewById(R.id.pager_title), hub.getString(R.string.menu_grades));
        return CourseSteps.child(hub, type);
    }

    private static String text(View parent, int id) {
        // Trimmed so surrounding spaces don't affect the comparisons.
        return ((TextView) parent.findViewById(id)).getText().toString().trim();
    }
}
