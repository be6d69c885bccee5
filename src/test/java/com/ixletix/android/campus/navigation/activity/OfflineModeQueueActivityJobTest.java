/*
 * Drives a signed-in user against StandInServer. The first test downloads a module from a course
 * unit and finds it under the Downloaded tab. It then deletes it through the confirm dialog,
 * queues a page that stays pending, and removes that entry from the queue screen. The second test
 * downloads the case study and answers its open-response card with connectivity cut and the server
 * stopped. After both are restored, reopening the lesson must send the answer and show it again.
 */
package com.ixletix.android.campus.navigation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.CourseSteps;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.activity.courses.CourseModuleContentActivity;
import com.ixletix.android.campus.offlinemode.OfflineMode;
import com.ixletix.android.campus.ui.native_content.activity.NativeContentActivity;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentInputQuestionFragment;
import com.ixletix.android.campus.view.native_content.CounterInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Download a module from the coursework list, find it under "Downloaded", and manage the download queue. */
@RunWith(RobolectricTestRunner.class)
public class OfflineModeQueueActivityJobTest extends AppTest {
    /**
     * Rows are found by matching this title, ignoring case, so it must equal the server's course
     * data.
     */
    private static final String CASE = "Case study: the patient H.M.";
    /**
     * The offline answer: the test later searches the server's submission state for it and
     * compares the card's text with it exactly.
     */
    private static final String VIEW = "Memory is not one system: he kept skills but formed no new facts";

    @Test
    public void downloadAModuleThenSeeAndEmptyTheQueue() throws Exception {
        HomeActivity home = signIn();
        RecyclerView units = CourseSteps.openCoursework(home, "Introduction to Psychology");
        CourseSteps.tapRow(units, "Week 2: The brain", true);
        // The download control sits inside the module's row, which appears only after the touch
        // above has expanded the unit.
        CourseSteps.waitForRow(units, "Guided discussion: memory").findViewById(R.id.download_container).performClick();
        idle();
        OfflineMode offline = OfflineMode.getInstance(home);
        waitFor("the lesson on the device", () -> offline.getContentController().hasModule(201, 1, 2006));
        // Waiting for both means the module is stored and nothing is pending, so the queue bar
        // checked below starts hidden.
        waitFor("the queue done", () -> offline.getQueueSize() == 0);

        CourseSteps.click(home.findViewById(R.id.content_frame), home.getString(R.string.courses_screen_tab_downloaded));
        RecyclerView downloaded = CourseSteps.units(home, true);
        CourseSteps.tapRow(downloaded, "Week 2: The brain", true);
        assertNotNull(CourseSteps.waitForRow(downloaded, "Guided discussion: memory"));
        assertEquals(View.GONE, home.findViewById(R.id.download_queue_toolbar).getVisibility());

        // the unit's control deletes what it stored from the device
        View delete = CourseSteps.waitForRow(downloaded, "Guided discussion: memory").findViewById(R.id.delete_downloads_container);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // No idling runs between the confirmation and the check, so the module must be removed
        // within the click itself.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        assertFalse(offline.getContentController().hasModule(201, 1, 2006));

        // a page waits in the queue (its preparation needs a real web view); the bar opens the queue
        CourseSteps.click(home.findViewById(R.id.content_frame), home.getString(R.string.courses_screen_tab_all));
        // The units list from the All tab is reused. Switching back makes its rows shown again,
        // which the row lookup requires through isShown.
        CourseSteps.waitForRow(units, "Neurons and synapses").findViewById(R.id.download_container).performClick();
        idle();
        View bar = home.findViewById(R.id.download_queue_toolbar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.performClick();
        OfflineModeQueueActivity queue = next(home, OfflineModeQueueActivity.class);
        ListView list = queue.findViewById(R.id.list);
        // Exactly one entry is expected: this page. The earlier download already finished and left
        // the queue.
        assertEquals(1, list.getAdapter().getCount());
        // getView is called directly with a null convertView to build the row outside any layout
        // pass.
        View item = list.getAdapter().getView(0, null, list);
        assertEquals("Neurons and synapses", ((TextView) item.findViewById(R.id.module_name)).getText().toString());

        item.findViewById(R.id.delete_button).performClick();
        idle();
        // Removing the only entry must both empty the adapter and hide the bar in the home
        // activity.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void answersSavedOfflineAreSyncedAndComeBack() throws Exception {
        HomeActivity home = signIn();
        RecyclerView units = CourseSteps.openCoursework(home, "Introduction to Psychology");
        CourseSteps.tapRow(units, "Week 2: The brain", true);
        CourseSteps.waitForRow(units, CASE).findViewById(R.id.download_container).performClick();
        idle();
        waitFor("the lesson on the device", () -> OfflineMode.getInstance(home).getContentController().hasModule(201, 1, 2007));

        // the connection is lost (the server is out of reach too); the downloaded lesson's open-response card is answered
        ConnectivityManager manager = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored later; setting null makes the shadow
        // report no connection.
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        server.stop();
        CourseModuleContentActivity module = open(home, units);
        module.findViewById(R.id.continue_button).performClick();
        NativeContentActivity lesson = next(module, NativeContentActivity.class);
        // The first tap moves from the opening page to the card.
        tap(lesson.findViewById(R.id.next));
        ((CounterInputLayout) card(lesson).getView().findViewById(R.id.edit_text)).getEditText().setText(VIEW);
        // With no connection and no server, submitting must keep the answer on the device.
        tap(card(lesson).getView().findViewById(R.id.submit_button));
        shadowOf(module).clickMenuItem(android.R.id.home);

        // back online (the server restarts from its seed), opening the lesson again sends the answer; the card shows it
        server = StandInServer.start(8089);
        shadowOf(manager).setActiveNetworkInfo(network);
        CourseModuleContentActivity again = open(home, units);
        settle();
        assertTrue(server.state("/ch_submissions").toString().contains(VIEW));
        // This time the card is reached from its titled row in the chapter list, not through the
        // continue button.
        CourseSteps.tapRow(again.findViewById(R.id.native_content_recycler), again.getString(R.string.carnegie_hall_title_open_response), false);
        NativeContentActivity review = next(again, NativeContentActivity.class);
        assertEquals(VIEW, ((CounterInputLayout) card(review).getView().findViewById(R.id.edit_text)).getEditText().getText().toString());
    }

    /** Taps the case study's row in the coursework list and waits for its chapter list. */
    private static CourseModuleContentActivity open(HomeActivity home, RecyclerView units) throws InterruptedException {
        CourseSteps.tapRow(units, CASE, false);
        CourseModuleContentActivity module = next(home, CourseModuleContentActivity.class);
        // The chapter list counts as ready once native_content_content becomes visible.
        waitFor("the chapter list", () -> module.findViewById(R.id.native_content_content).getVisibility() == View.VISIBLE);
        return module;
    }

    /** A button tap; ButterKnife ignores a second tap until the main looper has run. */
    private static void tap(View button) {
        button.performClick();
        idle();
    }

    private static NativeContentInputQuestionFragment card(NativeContentActivity lesson) {
        // Only a card whose view exists is returned; the first one in the manager's list wins.
        for (Fragment f : lesson.getSupportFragmentManager().getFragments()) {
            if (f instanceof NativeContentInputQuestionFragment && f.getView() != null) {
                return (NativeContentInputQuestionFragment) f;
            }
        }
        throw new AssertionError("no open-response card shown");
    }
}
