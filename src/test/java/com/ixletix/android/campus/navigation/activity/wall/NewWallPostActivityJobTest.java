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
 * J4: a text post written from the home feed's composer goes to the student's profile wall and heads the feed;
 * a photo post waits for PubNub's "uploaded" and "encoded" messages, then shows its attachment, which opens.
 */
@RunWith(RobolectricTestRunner.class)
public class NewWallPostActivityJobTest extends AppTest {
    private static final String TEXT = "Finished the week 1 reading.";

    @Test
    public void textPostFromTheHomeComposer() throws Exception {
        HomeActivity home = signIn();
        ViewPager pager = home.findViewById(R.id.pager);
        WallFragment wall = (WallFragment) pager.getAdapter().instantiateItem(pager, 0);
        RecyclerView list = wall.getView().findViewById(R.id.recycler_view);
        waitFor("the feed", () -> layOut(list, 20000).getChildCount() > 2);

        list.getChildAt(0).findViewById(R.id.post_header_container).performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        NewWallPostActivity composer = show(Robolectric.buildActivity(NewWallPostActivity.class, request.intent));
        View postButton = composer.findViewById(R.id.wall_post_new);
        ((EditText) composer.findViewById(R.id.text_input)).setText("   ");
        assertFalse("blank text cannot be posted", postButton.isEnabled());
        ((EditText) composer.findViewById(R.id.text_input)).setText(TEXT);
        assertTrue(postButton.isEnabled());
        postButton.performClick();
        assertTrue(composer.isFinishing());

        shadowOf(home).receiveResult(request.intent, shadowOf(composer).getResultCode(), shadowOf(composer).getResultIntent());
        waitFor("the post on the server", () -> newest().path("text").asText().equals(TEXT));
        assertEquals("profile", newest().path("wall_type").asText());
        assertEquals(12, newest().path("wall_id").asInt());
        // the feed shows it first, and no longer covered once the server has given it an id
        waitFor("the post in the feed", () -> layOut(list, 20000).getChildCount() > 1
                && TEXT.equals(((TextView) list.getChildAt(1).findViewById(R.id.post_data)).getText().toString().trim())
                && list.getChildAt(1).findViewById(R.id.disabled_popover).getVisibility() == View.GONE);
    }

    @Test
    public void photoPostFromTheHomeComposer() throws Exception {
        HomeActivity home = signIn();
        ViewPager pager = home.findViewById(R.id.pager);
        WallFragment wall = (WallFragment) pager.getAdapter().instantiateItem(pager, 0);
        RecyclerView list = wall.getView().findViewById(R.id.recycler_view);
        waitFor("the feed", () -> layOut(list, 20000).getChildCount() > 2);
        list.getChildAt(0).findViewById(R.id.post_header_container).performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        NewWallPostActivity composer = show(Robolectric.buildActivity(NewWallPostActivity.class, request.intent));

        composer.onMenuItemClick(new RoboMenuItem(R.id.wall_choose_gallery));
        Intent gallery = shadowOf(composer).getNextStartedActivity();
        File photo = new File(composer.getCacheDir(), "lawn.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        shadowOf(composer).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putExtra("bundle_key_media_file", new MediaFile(0, photo.getPath(), "Campus lawn")));
        View postButton = composer.findViewById(R.id.wall_post_new);
        waitFor("the upload", postButton::isEnabled);
        ((EditText) composer.findViewById(R.id.text_input)).setText("Spring on campus");
        postButton.performClick();
        assertTrue(composer.isFinishing());
        shadowOf(home).receiveResult(request.intent, shadowOf(composer).getResultCode(), shadowOf(composer).getResultIntent());

        waitFor("the post on the server", () -> newest().path("text").asText().equals("Spring on campus"));
        String entry = newest().path("attachment").asText();
        assertTrue(entry.startsWith("0_"));
        assertEquals("wall-attachment-photo", newest().path("content_type").asText());
        waitFor("the post in the feed", () -> layOut(list, 20000).getChildCount() > 1
                && list.getChildAt(1).findViewById(R.id.disabled_popover).getVisibility() == View.GONE
                && list.getChildAt(1).findViewById(R.id.container_image).getVisibility() == View.VISIBLE);
        assertEquals("Campus lawn", ((TextView) list.getChildAt(1).findViewById(R.id.post_data_attachment_title)).getText().toString());
        list.getChildAt(1).findViewById(R.id.container_image).performClick();
        assertEquals(entry, next(home, WallPostAttachmentDetailsActivity.class).getIntent().getStringExtra("entry_id"));
    }

    private JsonNode newest() {
        JsonNode posts = server.state("/posts");
        return posts.get(posts.size() - 1);
    }
}
