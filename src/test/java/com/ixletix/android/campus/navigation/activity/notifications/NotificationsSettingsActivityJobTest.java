/*
 * Opens the notification preferences from the overflow menu, ticks the e-mail box on the
 * comments-on-my-posts row and checks that the server stores e-mail as on while that type's push
 * and online values stay at 1. The list is laid out with a tall size so its rows exist as
 * children, and the row is taken by child index 1, which matches the seed's order.
 */
package com.ixletix.android.campus.navigation.activity.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Notification preferences from the overflow menu; one switch changed is stored on the server. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsSettingsActivityJobTest extends AppTest {

    @Test
    public void turningOnEmailForCommentsIsStoredOnTheServer() throws Exception {
        HomeActivity home = signIn();
        shadowOf(home).clickMenuItem(R.id.toolbar_navigation_notification_settings);
        NotificationsSettingsActivity settings = next(home, NotificationsSettingsActivity.class);
        ListView list = settings.findViewById(R.id.list);
        waitFor("the settings", () -> list.getAdapter() != null);
        // A ListView has no child views until it is laid out, so getChildAt would return null
        // without this step.
        layOut(list, 4000);

        // the seed's second type: comments on my posts, e-mail off
        View row = list.getChildAt(1);
        assertEquals(settings.getString(R.string.notifications_settings_category_comments_my_post),
                ((TextView) row.findViewById(R.id.title)).getText().toString());
        CheckBox email = row.findViewById(R.id.email);
        assertFalse(email.isChecked());
        email.performClick();

        // Server state path of this type's settings; each channel is a child key under it.
        String stored = "/users/1/notification_settings/comments-mypost/";
        // The condition reads the server's stored state, so it holds only once the change request
        // has reached the server.
        waitFor("the server to hold the change", () -> server.state(stored + "email").asInt() == 1);
        assertEquals(1, server.state(stored + "push").asInt());
        assertEquals(1, server.state(stored + "online").asInt());
    }
}
