/*
 * Drives the wall-post composer opened from the head of the home feed. openComposer signs in,
 * takes the feed's first page fragment and its list, taps the header row and builds the composer
 * from the intent the home screen started for a result. post taps Post and hands the composer's
 * result back to the home screen, which is what puts the new post in the feed. newest reads the
 * last entry of the server's post list. The fields are set by openComposer and used by post and
 * the tests, so openComposer must run first.
 */
package com.ixletix.android.campus.navigation.activity.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.CourseSteps;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.activity.HomeActivity;
import com.ixletix.android.campus.navigation.fragment.wall.WallFragment;
import com.ixletix.android.campus.model.MediaFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/**
 * A text post written from the home feed's composer goes to the student's profile wall and heads the feed;
 * a photo post waits for PubNub's "uploaded" and "encoded" messages, then shows its attachment, which opens.
 */
@RunWith(RobolectricTestRunner.class)
public class NewWallPostActivityJobTest extends AppTest {
    private static final String TEXT = "Finished the week 1 reading.";
    private HomeActivity mHome;
    private WallFragment mWall;
    private RecyclerView mFeed;
    /**
     * Start request recorded by the home screen; post replays its intent when it delivers the
     * composer's result.
     */
    private ShadowActivity.IntentForResult mRequest;

    @Test
    public void textPostFromTheHomeComposer() throws Exception {
        NewWallPostActivity composer = openComposer();
        View postButton = composer.findViewById(R.id.wall_post_new);
        ((EditText) composer.findViewById(R.id.text_input)).setText("   ");
        // Text of spaces alone counts as blank, so the Post button stays disabled until real text
        // is entered.
        assertFalse("blank text cannot be posted", postButton.isEnabled());
        ((EditText) composer.findViewById(R.id.text_input)).setText(TEXT);
        assertTrue(postButton.isEnabled());
        post(composer);

        waitFor("the post on the server", () -> newest().path("text").asText().equals(TEXT));
        // Written from the home composer, the post goes to the student's own profile wall, id 12.
        assertEquals("profile", newest().path("wall_type").asText());
        assertEquals(12, newest().path("wall_id").asInt());
        // the feed shows it first, and no longer covered once the server has given it an id
        waitFor("the post in the feed", () -> layOut(mFeed, 20000).getChildCount() > 1
                && TEXT.equals(((TextView) mFeed.getChildAt(1).findViewById(R.id.post_data)).getText().toString().trim())
                && mFeed.getChildAt(1).findViewById(R.id.disabled_popover).getVisibility() == View.GONE);
    }

    @Test
    public void photoPostFromTheHomeComposer() throws Exception {
        NewWallPostActivity composer = openComposer();
        // Choosing the gallery starts an activity whose intent is answered below with a media
        // file, in place of a real picker.
        composer.onMenuItemClick(new RoboMenuItem(R.id.wall_choose_gallery));
        Intent gallery = shadowOf(composer).getNextStartedActivity();
        File photo = new File(composer.getCacheDir(), "lawn.jpg");
        // A small file is written so the media file's path points at a file that exists.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        shadowOf(composer).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putExtra("bundle_key_media_file", new MediaFile(MediaFile.Type.IMAGE, photo.getPath(), "Campus lawn")));
        // The Post button's enabled state is taken as the sign that the upload has finished.
        waitFor("the upload", composer.findViewById(R.id.wall_post_new)::isEnabled);
        ((EditText) composer.findViewById(R.id.text_input)).setText("Spring on campus");
        post(composer);

        waitFor("the post on the server", () -> newest().path("text").asText().equals("Spring on campus"));
        String entry = newest().path("attachment").asText();
        // The server's attachment entry starts with "0_"; it is kept to compare with the id the
        // details screen receives.
        assertTrue(entry.startsWith("0_"));
        assertEquals("wall-attachment-photo", newest().path("content_type").asText());
        // Row 0 is the composer header, so the new post is row 1, and its image container must be
        // visible.
        waitFor("the post in the feed", () -> layOut(mFeed, 20000).getChildCount() > 1
                && mFeed.getChildAt(1).findViewById(R.id.disabled_popover).getVisibility() == View.GONE
                && mFeed.getChildAt(1).findViewById(R.id.container_image).getVisibility() == View.VISIBLE);
        // pulled to refresh, the feed shows the post as the server has it: the title its media item was filed with
        mWall.onRefresh();
        settle(); // the cached page shows first, then the server's
        View row = CourseSteps.waitForRow(mFeed, "Spring on campus");
        TextView title = row.findViewById(R.id.post_data_attachment_title);
        // A hidden title maps to null, so the assertion fails with a plain mismatch instead of
        // reading stale text.
        assertEquals("Campus lawn", title.getVisibility() == View.VISIBLE ? title.getText().toString() : null);
        row.findViewById(R.id.container_image).performClick();
        assertEquals(entry, next(mHome, WallPostAttachmentDetailsActivity.class).getIntent().getStringExtra("entry_id"));
    }

    /** Signs in and opens the composer from the head of the home feed. */
    private NewWallPostActivity openComposer() throws InterruptedException {
        mHome = signIn();
        ViewPager pager = mHome.findViewById(R.id.pager);
        // instantiateItem hands back the adapter's page fragment for position 0, the first feed
        // tab.
        mWall = (WallFragment) pager.getAdapter().instantiateItem(pager, 0);
        mFeed = mWall.getView().findViewById(R.id.recycler_view);
        // More than two children means the header and posts have rows; the tall layout lets every
        // row be created.
        waitFor("the feed", () -> layOut(mFeed, 20000).getChildCount() > 2);
        mFeed.getChildAt(0).findViewById(R.id.post_header_container).performClick();
        mRequest = shadowOf(mHome).getNextStartedActivityForResult();
        // The composer is built from the requested intent and shown by the test itself rather than
        // started by the framework.
        return show(Robolectric.buildActivity(NewWallPostActivity.class, mRequest.intent));
    }

    /** Taps Post; the composer's answer goes back to the home screen. */
    private void post(NewWallPostActivity composer) {
        composer.findViewById(R.id.wall_post_new).performClick();
        // Finishing shows the tap was accepted and a result was set.
        assertTrue(composer.isFinishing());
        shadowOf(mHome).receiveResult(mRequest.intent, shadowOf(composer).getResultCode(), shadowOf(composer).getResultIntent());
    }

    private JsonNode newest() {
        JsonNode posts = server.state("/posts");
        // Taking the last element relies on the server appending new posts at the end of its list.
        return posts.get(posts.size() - 1);
    }
}
