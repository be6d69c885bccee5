/*
 * Tests notifications: the toolbar badge, the inbox (whose opening hides the badge and marks all
 * seen on the server), the screens that rows open, accepting a contact request inline, pushes
 * through CampusGcmListenerService, and the lesson-reminder broadcast. row lays the list out and
 * matches notification_text exactly on visible children. unseen counts user 12's unseen entries in
 * the server state. The second test first acts as the teacher through CampusConfig calls whose
 * callbacks ignore results and then logs out. It then signs in as another user to see the
 * notifications that activity produced.
 */
package com.ixletix.android.campus.navigation.fragment.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.activity.HomeActivity;
import com.ixletix.android.campus.navigation.fragment.group.GroupDetailsFragment;
import com.ixletix.android.campus.navigation.fragment.wall.WallFragment;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.util.gcm.CampusGcmListenerService;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The badge, the inbox from the toolbar (which marks all seen and clears the badge), a tap opens its target, inline accept, pushes, the lesson reminder. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsFragmentJobTest extends AppTest {

    /**
     * The badge must show three unseen notifications. Opening the inbox hides the badge at once,
     * and the server marks every one as seen. Tapping a post notification opens the wall of that
     * post's feed.
     */
    @Test
    public void theBadgeCountsTheUnseenAndATapOpensThePost() throws Exception {
        HomeActivity home = signIn();
        View button = home.findViewById(R.id.toolbar_navigation_notifications);
        TextView badge = button.findViewById(R.id.text);
        waitFor("the badge", () -> badge.getVisibility() == View.VISIBLE && "3".equals(badge.getText().toString()));

        button.performClick();
        idle();
        assertEquals(View.GONE, badge.getVisibility());
        RecyclerView list = content(home).getView().findViewById(R.id.recycler_view);
        waitFor("the inbox", () -> row(list, "Tina Teacher posted in Statistics for Social Science") != null
                && row(list, "Alex Rivera wants to add you as a contact") != null);
        // Hiding the badge is local. The server's seen flags are updated on their own, so they are
        // polled separately.
        waitFor("all marked seen", () -> unseen() == 0);

        row(list, "Tina Teacher posted in Statistics for Social Science").performClick();
        idle();
        assertTrue(content(home) instanceof WallFragment);
        // The opened wall is checked through its wall_feed argument, which must be the post's feed
        // id.
        assertEquals(7003, content(home).getArguments().getInt("wall_feed"));
        View wall = content(home).getView();
        // layOut's return value is passed straight to shows, which then searches the laid-out list
        // for the post text.
        waitFor("the post", () -> shows(layOut(wall.findViewById(R.id.recycler_view), 1920), "Problem set 1 is posted."));
    }

    @Test
    public void aMembersJoinCommentAndLikeNameTheGroupAndASecondPushOpensItsOwnTarget() throws Exception {
        CampusConfig teacher = CampusConfig.getInstance(signIn("teacher", "teacher123"));
        // settle after the join makes sure the teacher is a member before commenting on and liking
        // the group post.
        teacher.joinGroup(401, new Ignored<>());
        settle();
        teacher.createWallComment("See you there.", "community_group", 401, 7004, 13, 7004, new Ignored<>());
        teacher.likeWallPost(7004, 7004, 401, 13, "community_group", new Ignored<>());
        settle();
        // Logging out ends the teacher's session before the next sign-in.
        teacher.getLoginController().logout();

        HomeActivity home = signIn("alex", "alex123");
        home.findViewById(R.id.toolbar_navigation_notifications).performClick();
        idle();
        RecyclerView list = content(home).getView().findViewById(R.id.recycler_view);
        waitFor("the rows", () -> row(list, "Tina Teacher commented on your post in Study Buddies") != null
                && row(list, "Tina Teacher recommended your post in Study Buddies") != null);
        // Tapping the join notification must open that group's details screen.
        row(list, "Tina Teacher joined Study Buddies").performClick();
        waitFor("the group", () -> content(home) instanceof GroupDetailsFragment);
        assertEquals("Study Buddies", ((TextView) content(home).getView().findViewById(R.id.title)).getText().toString());

        CampusGcmListenerService gcm = Robolectric.setupService(CampusGcmListenerService.class);
        gcm.onMessageReceived("gcm", push("8101"));
        gcm.onMessageReceived("gcm", push("8102"));
        // Two pushes are received. The notification held under id 0 must then open the second
        // push's event, not the first.
        shadowOf(notifications()).getNotification(0).contentIntent.send();
        assertEquals("8102", shadowOf(home).getNextStartedActivity().getStringExtra("push_event_id"));
    }

    @Test
    public void theLessonReminderPostsItsNotification() throws Exception {
        HomeActivity home = signIn();
        // The action is built from the package name, with the default category added. The reminder
        // must appear as notification id 100, naming the course.
        home.sendBroadcast(new Intent(home.getPackageName() + ".action.DISPLAY_NOTIFICATION")
                .addCategory(Intent.CATEGORY_DEFAULT).putExtra("COURSE_NAME_EXTRA", "Introduction to Psychology"));
        idle();
        assertEquals(home.getString(R.string.native_content_saved_reminder, "Introduction to Psychology"),
                shadowOf(shadowOf(notifications()).getNotification(100)).getContentText());
    }

    /**
     * Tapping the OK button on a contact request must show "Accepted" in the row, and the server
     * must add user 13 to user 1's contacts.
     */
    @Test
    public void acceptingAContactRequestInlineMakesTheContact() throws Exception {
        HomeActivity home = signIn();
        home.findViewById(R.id.toolbar_navigation_notifications).performClick();
        idle();
        RecyclerView list = content(home).getView().findViewById(R.id.recycler_view);
        waitFor("the request", () -> row(list, "Alex Rivera wants to add you as a contact") != null);
        View row = row(list, "Alex Rivera wants to add you as a contact");
        row.findViewById(R.id.button_ok).performClick();
        // The row is watched until its status text becomes visible, since the accept request
        // completes asynchronously.
        waitFor("the accepted text", () -> row.findViewById(R.id.text_ignored).getVisibility() == View.VISIBLE);
        assertEquals("Accepted", ((TextView) row.findViewById(R.id.text_ignored)).getText().toString());
        assertEquals("[11,13]", server.state("/users/1/contacts").toString());
    }

    private static NotificationManager notifications() {
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    private static Bundle push(String eventId) {
        // The message text and event_id fields give each push its own text and its own target.
        Bundle data = new Bundle();
        data.putString("message", "Push " + eventId);
        data.putString("event_id", eventId);
        return data;
    }

    /**
     * A callback that does nothing on success. The teacher's setup calls need a callback, and
     * their effects are checked later through the inbox.
     */
    private static final class Ignored<T> extends HandledDataRequestCallback<T> {
        @Override
        public void onSuccess(T result) {
        }
    }

    private int unseen() {
        int count = 0;
        for (JsonNode n : server.state("/notifications")) {
            // Entries of user 12 whose seen field is false or missing count as unseen, because
            // asBoolean on a missing node is false.
            count += n.path("user_id").asInt() == 12 && !n.path("seen").asBoolean() ? 1 : 0;
        }
        return count;
    }

    private static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Any view whose text contains the text, ignoring case, counts as a match.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** The shown row whose text reads this. */
    private static View row(RecyclerView list, String text) {
        // The list is laid out at 1920 first, so that its rows exist as children.
        layOut(list, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.notification_text);
            // Children without a notification_text view, and hidden children, are skipped. The
            // match must be exact, so a longer message that contains the text does not count.
            if (label != null && list.getChildAt(i).getVisibility() == View.VISIBLE
                    && text.equals(label.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
