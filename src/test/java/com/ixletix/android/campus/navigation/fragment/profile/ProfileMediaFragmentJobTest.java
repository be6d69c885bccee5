package com.ixletix.android.campus.navigation.fragment.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.activity.HomeActivity;
import com.ixletix.android.campus.navigation.activity.profile.ProfileActivity;
import com.ixletix.android.campus.navigation.activity.wall.WallPostAttachmentDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J17 without upload: the app starts an upload only once PubNub has connected (PubnubControllerV2),
 * and PubNub's own hosts are not served here. So: browse the portfolio on the own profile, view, delete.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileMediaFragmentJobTest extends AppTest {

    @Test
    public void portfolioMediaIsListedOpenedAndDeletedOnTheServer() throws Exception {
        HomeActivity home = signIn();
        shadowOf(home).clickMenuItem(R.id.toolbar_navigation_profile);
        ProfileActivity profile = next(home, ProfileActivity.class);
        ViewPager pager = profile.findViewById(R.id.pager);
        waitFor("the profile pages", () -> pager.getAdapter() != null);
        assertEquals(profile.getString(R.string.profile_page_media), pager.getAdapter().getPageTitle(2));
        pager.setCurrentItem(2);

        RecyclerView list = mediaFragment(profile).getView().findViewById(R.id.recycler_view);
        waitFor("the seed photo", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        layOut(list, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Campus photo", ((TextView) row.findViewById(R.id.filename)).getText().toString());

        row.performClick();
        WallPostAttachmentDetailsActivity details = next(profile, WallPostAttachmentDetailsActivity.class);
        assertEquals("0_seedimg", details.getIntent().getStringExtra("entry_id"));
        assertFalse(details.getIntent().getBooleanExtra("is_video", true));

        row.findViewById(R.id.media_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        waitFor("the row to go", () -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, server.state("/media").size());
    }

    private static Fragment mediaFragment(ProfileActivity profile) {
        for (Fragment fragment : profile.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ProfileMediaFragment) {
                return fragment;
            }
        }
        throw new AssertionError("no media page");
    }
}
