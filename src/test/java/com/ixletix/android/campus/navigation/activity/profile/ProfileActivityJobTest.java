/*
 * Exercises the profile screens against the test server. Two tests open the own profile and its
 * basic-info editor: a new first name is saved, with the editor's result handed back to the
 * profile through receiveResult, and an empty last name is refused with a toast while the editor
 * stays open. A third approves a contact request reached from the notifications list and checks
 * both users' contacts on the server. A fourth, signed in as a user without contacts, checks the
 * empty texts of the contacts and media pages. openOwnProfile and openEdit share the opening steps
 * and check the seed name before any edit.
 */
package com.ixletix.android.campus.navigation.activity.profile;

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

import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.CourseSteps;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.activity.HomeActivity;
import com.ixletix.android.campus.navigation.fragment.profile.ProfileContactsFragment;
import com.ixletix.android.campus.navigation.fragment.profile.ProfileMediaFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The own profile from the overflow menu, basic info edited and saved; a contact request approved; a user with no contacts. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityJobTest extends AppTest {

    /** The seed student (id 12) is the second user of seed.json. */
    private static final String ME = "/users/1";

    @Test
    public void editedFirstNameIsStoredOnTheServerAndShownOnTheProfile() throws Exception {
        ProfileActivity profile = openOwnProfile();
        BasicInfoEditActivity edit = openEdit(profile);
        ((EditText) edit.findViewById(R.id.first_name_field)).setText("Samuel");
        // The request is peeked before saving because receiveResult needs the exact intent the
        // profile started for a result.
        Intent request = shadowOf(profile).peekNextStartedActivityForResult().intent;
        edit.findViewById(R.id.toolbar_save).performClick();

        // Finishing shows the input was accepted; the result code and intent are then read from
        // the finished editor.
        assertTrue(edit.isFinishing());
        shadowOf(profile).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitFor("the server to hold the new name", () -> "Samuel".equals(server.state(ME + "/firstname").asText()));
        // Only the first name was edited, so the last name must still be the seed value.
        assertEquals("Student", server.state(ME + "/lastname").asText());
        // The profile's name view joins first and last name with a space, as rebuilt from the
        // saved data.
        assertEquals("Samuel Student", text(profile, R.id.name));
    }

    @Test
    public void anEmptyLastNameIsRefusedAndNothingIsSent() throws Exception {
        BasicInfoEditActivity edit = openEdit(openOwnProfile());
        ((EditText) edit.findViewById(R.id.first_name_field)).setText("Samuel");
        ((EditText) edit.findViewById(R.id.last_name_field)).setText("");
        edit.findViewById(R.id.toolbar_save).performClick();

        // Validation stops the save before any request: the editor stays open and shows the
        // empty-last-name toast.
        assertFalse(edit.isFinishing());
        assertEquals(edit.getString(R.string.profile_edit_last_name_empty_error), ShadowToast.getTextOfLatestToast());
        // The fixed pause gives a request time to reach the server had one been sent; the first
        // name must still be the seed's.
        Thread.sleep(300);
        assertEquals("Sam", server.state(ME + "/firstname").asText());
    }

    @Test
    public void aContactRequestIsApprovedOnTheSendersProfile() throws Exception {
        HomeActivity home = signIn();
        home.findViewById(R.id.toolbar_navigation_notifications).performClick();
        idle();
        // The notifications page replaces the content frame in place, so its list is read from the
        // fragment now in that frame.
        RecyclerView list = home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView()
                .findViewById(R.id.recycler_view);
        // the newest: Alex Rivera (id 13) asks to become a contact
        CourseSteps.waitForRow(list, "Alex Rivera wants to add you as a contact").findViewById(R.id.root_view).performClick();
        ProfileActivity alex = next(home, ProfileActivity.class);
        waitFor("Alex's profile", () -> "Alex Rivera".equals(text(alex, R.id.name)));
        // Before approval the button's text offers to approve the pending request.
        assertEquals(alex.getString(R.string.profile_approve_request), text(alex, R.id.add_contact_text));

        alex.findViewById(R.id.add_contact_button).performClick();
        assertEquals(alex.getString(R.string.profile_contact_added), text(alex, R.id.add_contact_text));
        // layOut returns its argument, so the pager can be laid out and assigned in one step.
        ViewPager pages = layOut((ViewPager) alex.findViewById(R.id.pager), 1920); // a contact's pages: wall, about, contacts
        assertEquals(3, pages.getAdapter().getCount());
        // The contact is stored both ways: the sender's record (index 2) gains id 12, and the
        // student's record gains id 13.
        waitFor("the server to hold the contact", () -> server.state("/users/2/contacts").toString().contains("12"));
        assertTrue(server.state(ME + "/contacts").toString().contains("13"));
    }

    @Test
    public void aUserWithNoContactsSeesSoOnTheContactsPageAndCanOpenTheMediaPage() throws Exception {
        HomeActivity home = signIn("alex", "alex123");
        shadowOf(home).clickMenuItem(R.id.toolbar_navigation_profile);
        ProfileActivity profile = next(home, ProfileActivity.class);
        ViewPager pager = profile.findViewById(R.id.pager);
        waitFor("the profile pages", () -> pager.getAdapter() != null);
        // For this user the contacts page is at index 3; its title is checked before the pager
        // switches to it.
        assertEquals(profile.getString(R.string.profile_page_contacts), pager.getAdapter().getPageTitle(3));
        pager.setCurrentItem(3);
        waitFor("the empty contacts text", () -> {
            TextView empty = CourseSteps.child(profile, ProfileContactsFragment.class).getView().findViewById(R.id.empty_view_text);
            // The visible check is on the empty text's parent, since that container is what is
            // shown or hidden.
            return ((View) empty.getParent()).getVisibility() == View.VISIBLE && empty.getText().toString().equals(profile.getString(R.string.no_data_contacts));
        });

        // Index 2 is the media page; idle lets the pager attach its fragment before it is looked
        // up.
        pager.setCurrentItem(2);
        idle();
        assertTrue(CourseSteps.child(profile, ProfileMediaFragment.class).getView().isShown());
        waitFor("the empty media text", () -> {
            TextView empty = CourseSteps.child(profile, ProfileMediaFragment.class).getView().findViewById(R.id.empty_view_text);
            // The media fragment's view may not contain the empty text yet, so a null view keeps
            // the wait going.
            return empty != null && ((View) empty.getParent()).getVisibility() == View.VISIBLE
                    && empty.getText().toString().equals(profile.getString(R.string.profile_media_empty_error));
        });
    }

    private ProfileActivity openOwnProfile() throws InterruptedException {
        HomeActivity home = signIn();
        shadowOf(home).clickMenuItem(R.id.toolbar_navigation_profile);
        ProfileActivity profile = next(home, ProfileActivity.class);
        // The full name appearing is the sign that the profile's data has loaded.
        waitFor("the profile", () -> "Sam Student".equals(text(profile, R.id.name)));
        return profile;
    }

    private BasicInfoEditActivity openEdit(ProfileActivity profile) {
        profile.findViewById(R.id.edit_basic_info).performClick();
        BasicInfoEditActivity edit = next(profile, BasicInfoEditActivity.class);
        // The editor arrives prefilled with the seed first name, showing it received the current
        // profile.
        assertEquals("Sam", text(edit, R.id.first_name_field));
        return edit;
    }


    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
