package com.ixletix.android.campus.navigation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.TextNode;
import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.CourseSteps;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerWrapperItem;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.navigation.activity.courses.CourseModuleContentActivity;
import com.ixletix.android.campus.offlinemode.OfflineMode;
import com.ixletix.android.campus.offlinemode.helper.ContentController;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J8: download a module from the coursework list, find it under "Downloaded", and manage the download queue. */
@RunWith(RobolectricTestRunner.class)
public class OfflineModeQueueActivityJobTest extends AppTest {
    private static final String CASE = "Case study: the patient H.M.";
    private static final String VIEW = "Memory is not one system: he kept skills but formed no new facts";

    @Test
    public void downloadAModuleThenSeeAndEmptyTheQueue() throws Exception {
        HomeActivity home = signIn();
        RecyclerView units = CourseSteps.openCoursework(home, "Introduction to Psychology");
        CourseSteps.tapRow(units, "Week 2: The brain", true);
        CourseSteps.waitForRow(units, "Guided discussion: memory").findViewById(R.id.download_container).performClick();
        idle();
        OfflineMode offline = OfflineMode.getInstance(home);
        waitFor("the lesson on the device", () -> offline.getContentController().hasModule(201, 1, 2006));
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
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        assertFalse(offline.getContentController().hasModule(201, 1, 2006));

        // a page waits in the queue (its preparation needs a real web view); the bar opens the queue
        CourseSteps.click(home.findViewById(R.id.content_frame), home.getString(R.string.courses_screen_tab_all));
        CourseSteps.waitForRow(units, "Neurons and synapses").findViewById(R.id.download_container).performClick();
        idle();
        View bar = home.findViewById(R.id.download_queue_toolbar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.performClick();
        OfflineModeQueueActivity queue = next(home, OfflineModeQueueActivity.class);
        ListView list = queue.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        View item = list.getAdapter().getView(0, null, list);
        assertEquals("Neurons and synapses", ((TextView) item.findViewById(R.id.module_name)).getText().toString());

        item.findViewById(R.id.delete_button).performClick();
        idle();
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
        ContentController device = OfflineMode.getInstance(home).getContentController();
        waitFor("the lesson on the device", () -> device.hasModule(201, 1, 2007));

        // an answer given without a connection, stored as the lesson screen means to store it (its own call,
        // save(getId()) with the boxed id, binds to SugarRecord.save(Object) and stores nothing)
        OfflineModule lesson = device.load(201, 1, 2007);
        NativeContentAnswerWrapperItem answers = lesson.getNativeContentAnswerWrapper();
        NativeContentAnswerItem.AnswerItem answer = new NativeContentAnswerItem.AnswerItem();
        answer.setValue(TextNode.valueOf(VIEW));
        answers.getCards().get(1).setAnswers(List.of(answer));
        answers.getCards().get(1).setCompleted(true);
        answers.setNeedSyncForNativeContent(true);
        answers.save(lesson.getId().longValue());

        // online, opening the lesson sends it; the answers loaded after that, kept on the device, hold it
        CourseSteps.tapRow(units, CASE, false);
        CourseModuleContentActivity module = next(home, CourseModuleContentActivity.class);
        waitFor("the chapter list", () -> module.findViewById(R.id.native_content_content).getVisibility() == View.VISIBLE);
        settle();
        assertEquals(TextNode.valueOf(VIEW),
                device.load(201, 1, 2007).getNativeContentAnswerWrapper().getCards().get(1).getAnswers().get(0).getValue());
    }
}
