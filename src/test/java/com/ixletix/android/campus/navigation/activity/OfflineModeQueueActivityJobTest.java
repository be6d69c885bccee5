package com.ixletix.android.campus.navigation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.CourseSteps;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.offlinemode.OfflineMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J8: download a module from the coursework list, find it under "Downloaded", and manage the download queue. */
@RunWith(RobolectricTestRunner.class)
public class OfflineModeQueueActivityJobTest extends AppTest {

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
}
