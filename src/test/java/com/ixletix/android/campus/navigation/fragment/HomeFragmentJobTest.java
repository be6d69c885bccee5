/*
 * Checks the home feed after sign-in. The first tab lists the seed posts in one order beneath the
 * container card, whose button opens the configured link; the second tab, reached by tapping its
 * title, lists the same posts in another order. page fetches a tab's fragment from the pager's
 * adapter. posts lays out that tab's list tall enough to create every row, then collects each
 * row's trimmed post text from top to bottom.
 */
package com.ixletix.android.campus.navigation.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.activity.HomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After sign-in the home feed shows the container card and the seed posts of the student's walls on both tabs, each in its own order. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentJobTest extends AppTest {
    private static final String ANNOUNCEMENT = "The essay deadline moved to Friday.";
    private static final String WELCOME = "Welcome to PSY101! Introduce yourself below.";
    private static final String REVIEW = "Does anyone want to review the week 1 reading together?";
    private static final String STUDY = "Study session Thursday 6 pm in the library.";
    private static final String PROBLEMS = "Problem set 1 is posted.";
    private static final String ESSAY = "Great essay draft, Sam.";

    @Test
    public void bothTabsShowTheSeedPosts() throws Exception {
        HomeActivity home = signIn();
        HomeFragment feed = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        ViewPager pager = feed.getView().findViewById(R.id.pager);

        // "Upcoming": the course announcement, then the newest posts first
        List<String> upcoming = Arrays.asList(ANNOUNCEMENT, REVIEW, STUDY, PROBLEMS, WELCOME, ESSAY);
        // Comparing with the whole list checks the count and the order at once; the wait ends only
        // when the tab shows exactly these posts.
        waitFor("the upcoming tab", () -> upcoming.equals(posts(page(pager, 0))));
        View card = page(pager, 0).getView().findViewById(R.id.wall_container_card);
        assertTrue(card.isShown());
        // the configuration's announcement fills the card; its button opens the container link
        assertEquals("Get the new Campus app", ((TextView) card.findViewById(R.id.wall_container_title)).getText().toString());
        TextView button = card.findViewById(R.id.wall_post_container_button);
        assertEquals("Open the app", button.getText().toString());
        button.performClick();
        // The button starts an intent whose data is the container link from the configuration.
        assertEquals("https://campus.test/container", shadowOf(home).getNextStartedActivity().getDataString());

        // the "News feed" tab: the most recommended and commented posts first
        ViewGroup tabs = (ViewGroup) ((ViewGroup) feed.getView().findViewById(R.id.pager_title)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Same six posts as the first tab, reordered, with the announcement still first.
        List<String> top = Arrays.asList(ANNOUNCEMENT, WELCOME, STUDY, REVIEW, PROBLEMS, ESSAY);
        waitFor("the news feed tab", () -> top.equals(posts(page(pager, 1))));
    }

    private static Fragment page(ViewPager pager, int position) {
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    /** The post texts the wall's list shows, top to bottom. */
    static List<String> posts(Fragment wall) {
        RecyclerView list = wall.getView().findViewById(R.id.recycler_view);
        // A height of 20000 makes the list tall enough that every seed row gets a view.
        layOut(list, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.post_data);
            // Rows without a post text view, such as the container card, are skipped.
            if (text != null) {
                texts.add(text.getText().toString().trim());
            }
        }
        return texts;
    }
}
