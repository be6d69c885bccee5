/*
 * Drives the own profile's media page end to end under Robolectric, using the server object
 * inherited from AppTest. openPortfolio signs in, switches the profile pager to its third page and
 * waits until the single seeded item is listed, and both tests start from there. One test opens
 * that item's details and deletes it through the confirmation dialog, then checks that the
 * server's /media state is empty. The other picks an upload option, returns a file as the picker's
 * result, names it on the details screen and hands that screen's result back to the profile, then
 * waits for the server and the list to show the new video.
 */
package com.ixletix.android.campus.navigation.fragment.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.databind.JsonNode;

import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.CourseSteps;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.activity.HomeActivity;
import com.ixletix.android.campus.navigation.activity.profile.ProfileActivity;
import com.ixletix.android.campus.navigation.activity.gallery.ImageGalleryDetailsActivity;
import com.ixletix.android.campus.navigation.activity.wall.WallPostAttachmentDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** The portfolio on the own profile: browse, view, delete; a video uploaded through PubNub's stand-in joins it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileMediaFragmentJobTest extends AppTest {

    @Test
    public void portfolioMediaIsListedOpenedAndDeletedOnTheServer() throws Exception {
        ProfileActivity profile = openPortfolio();
        RecyclerView list = CourseSteps.child(profile, ProfileMediaFragment.class).getView().findViewById(R.id.recycler_view);
        // The list is laid out 1920 px high so that its first row exists as a view holder before
        // it is read.
        layOut(list, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Campus photo", ((TextView) row.findViewById(R.id.filename)).getText().toString());

        row.performClick();
        WallPostAttachmentDetailsActivity details = next(profile, WallPostAttachmentDetailsActivity.class);
        // The click must start the attachment details screen with the item's entry id. is_video
        // must be false, and because the default passed is true, a missing extra would also fail
        // the check.
        assertEquals("0_seedimg", details.getIntent().getStringExtra("entry_id"));
        assertFalse(details.getIntent().getBooleanExtra("is_video", true));

        row.findViewById(R.id.media_remove).performClick();
        // The row goes only after the confirmation dialog's positive button is clicked. The test
        // waits for the adapter to empty before it reads the server state.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        waitFor("the row to go", () -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, server.state("/media").size());
    }

    @Test
    public void anUploadedVideoJoinsThePortfolio() throws Exception {
        ProfileActivity profile = openPortfolio();
        // Storage read permission is granted before the upload button is tapped, so the flow can
        // go on to start the request whose intent is taken below.
        shadowOf(profile.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        CourseSteps.child(profile, ProfileMediaFragment.class).getView().findViewById(R.id.upload_media).performClick();
        MaterialDialog options = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The option at index 3 is chosen by calling the dialog's item callback directly. That
        // option starts the activity whose result is fed back next.
        options.onItemSelected(options, new View(profile), 3, options.getItems().get(3), false);
        File video = new File(profile.getCacheDir(), "lecture.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // getNextStartedActivity takes the profile's pending request, and receiveResult answers it
        // with RESULT_OK and a file Uri as a picker would. Because that intent is consumed here,
        // the next peek sees the details request.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(video)));

        // The details request is peeked before next() opens the screen from it, because the same
        // intent is needed later to route that screen's result back.
        Intent detailsRequest = shadowOf(profile).peekNextStartedActivity();
        ImageGalleryDetailsActivity details = next(profile, ImageGalleryDetailsActivity.class);
        ((EditText) details.findViewById(R.id.file_title)).setText("Lecture clip");
        details.findViewById(R.id.toolbar_post).performClick();
        // The details screen's result code and intent are handed back to the profile by hand,
        // under the request they belong to. The upload waited on below follows from that result.
        shadowOf(profile).receiveResult(detailsRequest, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());

        waitFor("the video in the portfolio", () -> server.state("/media").size() == 2);
        // Index 1 is the new entry, behind the seeded one, and its entry id must start with the
        // same 0_ prefix as the seed item's.
        JsonNode added = server.state("/media/1");
        assertEquals("Lecture clip", added.path("title").asText());
        assertEquals("video", added.path("media_type").asText());
        assertTrue(added.path("entry_id").asText().startsWith("0_"));
        RecyclerView list = CourseSteps.child(profile, ProfileMediaFragment.class).getView().findViewById(R.id.recycler_view);
        // The row is read again on every poll because the adapter may rebind it. It counts as
        // finished only once it shows the title and its remove button is visible, and position 0
        // means the new item is listed first.
        waitFor("the finished row", () -> {
            View row = layOut(list, 1920).findViewHolderForAdapterPosition(0).itemView;
            return "Lecture clip".equals(((TextView) row.findViewById(R.id.filename)).getText().toString())
                    && row.findViewById(R.id.media_remove).getVisibility() == View.VISIBLE;
        });
    }

    /**
     * Common start of both tests: sign in, open the profile from the toolbar menu, check that page
     * 2 is titled as the media page, switch to it and wait until the list holds exactly the one
     * seeded item.
     */
    private ProfileActivity openPortfolio() throws InterruptedException {
        HomeActivity home = signIn();
        shadowOf(home).clickMenuItem(R.id.toolbar_navigation_profile);
        ProfileActivity profile = next(home, ProfileActivity.class);
        ViewPager pager = profile.findViewById(R.id.pager);
        waitFor("the profile pages", () -> pager.getAdapter() != null);
        assertEquals(profile.getString(R.string.profile_page_media), pager.getAdapter().getPageTitle(2));
        pager.setCurrentItem(2);
        RecyclerView list = CourseSteps.child(profile, ProfileMediaFragment.class).getView().findViewById(R.id.recycler_view);
        waitFor("the seed photo", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        return profile;
    }
}
