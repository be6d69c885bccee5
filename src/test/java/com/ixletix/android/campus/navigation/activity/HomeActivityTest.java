/*
 * Signs in through AppTest and checks that the app runs its own CampusApplication and opens on
 * HomeFragment. It then clicks each toolbar button in turn and checks the content frame's fragment
 * type. The buttons and screens arrays are paired by index, so they must keep the same length and
 * order.
 */
package com.ixletix.android.campus.navigation.activity;

import static org.junit.Assert.assertTrue;


import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.CampusApplication;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.fragment.course.CoursesFragment;
import com.ixletix.android.campus.navigation.fragment.group.GroupsFragment;
import com.ixletix.android.campus.navigation.fragment.HomeFragment;
import com.ixletix.android.campus.navigation.fragment.notifications.NotificationsFragment;
import com.ixletix.android.campus.navigation.fragment.meetings.MeetingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the app's own Application class, then HomeActivity with the news feed and its toolbar destinations. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends AppTest {

    @Test
    public void homeShowsTheFeedAndOpensEachToolbarDestination() throws Exception {
        HomeActivity home = signIn();
        assertTrue(home.getApplication() instanceof CampusApplication);
        assertTrue(content(home) instanceof HomeFragment);

        int[] buttons = {R.id.toolbar_navigation_courses, R.id.toolbar_navigation_friends,
                R.id.toolbar_navigation_schedule, R.id.toolbar_navigation_notifications};
        // the seed's configuration has zoom_enabled, so the schedule button opens the meetings
        Class<?>[] screens = {CoursesFragment.class, GroupsFragment.class, MeetingsFragment.class,
                NotificationsFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            idle();
            // isInstance also accepts subclasses, and the simple name labels which pair failed.
            assertTrue(screens[i].getSimpleName(), screens[i].isInstance(content(home)));
        }
        // Only one back press follows four destinations, so back is expected to return straight to
        // the feed rather than step through each visited screen.
        home.onBackPressed();
        idle();
        assertTrue(content(home) instanceof HomeFragment);
    }
}
