/*
 * Exercises the home wall feed. The first pager page is taken as the WallFragment, rows are found
 * by their post text after the list is laid out, and server state under /posts is looked up by
 * post id. One test recommends a post, then adds and removes a comment on the comments screen,
 * checking the server and the counters after each step. The other test checks that the remove
 * control is shown on one post and hidden on another.
 */
package com.ixletix.android.campus.navigation.fragment.wall;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.activity.HomeActivity;
import com.ixletix.android.campus.navigation.activity.wall.WallCommentsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** On the home wall the student recommends a post, comments on it and removes the comment; each reaches the server and shows. */
@RunWith(RobolectricTestRunner.class)
public class WallFragmentJobTest extends AppTest {
    private static final String REVIEW = "Does anyone want to review the week 1 reading together?";
    private static final int REVIEW_ID = 7002;
    private static final String WELCOME = "Welcome to PSY101! Introduce yourself below.";

    @Test
    public void recommendAndCommentAPost() throws Exception {
        HomeActivity home = signIn();
        ViewPager pager = home.findViewById(R.id.pager);
        // instantiateItem returns the fragment the pager holds for page 0.
        WallFragment wall = (WallFragment) pager.getAdapter().instantiateItem(pager, 0);
        waitFor("the feed", () -> row(wall, REVIEW) != null);

        row(wall, REVIEW).findViewById(R.id.wall_post_recomend).performClick();
        // The likes array is compared as JSON text, so it must hold the id 12 exactly once and
        // nothing else.
        waitFor("the like on the server", () -> post(REVIEW_ID).path("likes").toString().equals("[12]"));
        assertEquals("Recommended", text(row(wall, REVIEW), R.id.wall_post_recomend));
        // Counts are joined by a middle dot and use singular or plural nouns: 1 Recommendation, 0
        // Comments.
        assertEquals("1 Recommendation \u00b7 0 Comments", text(row(wall, REVIEW), R.id.wall_post_recomendations));

        row(wall, REVIEW).findViewById(R.id.wall_post_comment).performClick();
        WallCommentsActivity comments = next(home, WallCommentsActivity.class);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home); // as on a device: the feed no longer acts on events
        // the screen reads the post's recommendations back from the server
        waitFor("the likers", () -> "Sam Student recommended this".equals(text(comments.getWindow().getDecorView(), R.id.interaction_history)));
        ((EditText) comments.findViewById(R.id.add_comment_post_data)).setText("Count me in!");
        comments.findViewById(R.id.wall_post_comment).performClick();
        // Only the post's first comment is checked, and its user must be the signed-in id 12.
        waitFor("the comment on the server", () -> post(REVIEW_ID).path("comments").path(0).path("text").asText().equals("Count me in!"));
        assertEquals(12, post(REVIEW_ID).path("comments").path(0).path("user").asInt());
        RecyclerView list = comments.findViewById(R.id.recycler_view);
        // A 20000 px height lays out every comment row, so child 0 is the first comment.
        layOut(list, 20000);
        assertEquals("Count me in!", text(list.getChildAt(0), R.id.comment_post_data));
        // After the comment the counter switches to the singular 1 Comment.
        assertEquals("1 Recommendation \u00b7 1 Comment", text(comments.getWindow().getDecorView(), R.id.wall_post_recomendations));

        // removing it (once the comment's id is back): the count drops only in the success code of a call without result
        settle();
        list.getChildAt(0).findViewById(R.id.wall_comment_remove_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        // The removal is confirmed in the dialog before the server is polled for an empty comments
        // array. The settle that follows lets the screen's count update run before the count is
        // read.
        waitFor("the removal on the server", () -> post(REVIEW_ID).path("comments").size() == 0);
        settle();
        assertEquals("1 Recommendation \u00b7 0 Comments", text(comments.getWindow().getDecorView(), R.id.wall_post_recomendations));
    }

    @Test
    public void onlyOwnPostsOfferRemoval() throws Exception {
        HomeActivity home = signIn();
        ViewPager pager = home.findViewById(R.id.pager);
        WallFragment wall = (WallFragment) pager.getAdapter().instantiateItem(pager, 0);
        waitFor("the feed", () -> row(wall, WELCOME) != null);
        // REVIEW must show the removal container and WELCOME must hide it, which separates the
        // signed-in user's own post from another user's.
        assertEquals(View.VISIBLE, row(wall, REVIEW).findViewById(R.id.wall_post_remove_button_container).getVisibility());
        assertEquals(View.GONE, row(wall, WELCOME).findViewById(R.id.wall_post_remove_button_container).getVisibility());
    }

    /**
     * Searches the server's /posts state linearly by numeric id and returns null when no post has
     * that id.
     */
    private JsonNode post(int id) {
        for (JsonNode post : server.state("/posts")) {
            if (post.path("id").asInt() == id) {
                return post;
            }
        }
        return null;
    }

    private static String text(View parent, int id) {
        // Trimmed so that surrounding whitespace does not affect the comparisons.
        return ((TextView) parent.findViewById(id)).getText().toString().trim();
    }

    /** The row of the wall's list that shows the given post text, laid out as the user sees it. */
    static View row(WallFragment wall, String postText) {
        RecyclerView list = wall.getView().findViewById(R.id.recycler_view);
        // Laid out 20000 px tall so that feed rows become attached children. Only attached
        // children are searched, so a post outside them yields null.
        layOut(list, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a post_data view are skipped.
            TextView text = list.getChildAt(i).findViewById(R.id.post_data);
            if (text != null && text.getText().toString().trim().equals(postText)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
