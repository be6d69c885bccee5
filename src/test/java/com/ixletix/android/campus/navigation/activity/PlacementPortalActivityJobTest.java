/*
 * Drives a signed-in student from the home feed's placement card into the placement portal and
 * then into one placement's facility page, and separately checks the empty-state text for a
 * student with no placements. Both tests reach the portal through openPortal, which waits for the
 * card to be shown, taps it and takes the started portal activity. laidOut forces a layout of the
 * whole window before views are looked up. text returns null instead of failing when a view is
 * absent, so it can sit inside a wait condition.
 */
package com.ixletix.android.campus.navigation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.fragment.placement.PlacementInfoFragment;
import com.ixletix.android.campus.ui.login.activity.LoginActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home feed's placement card, the portal from the GraphQL answer, a placement's facility page with its map. */
@RunWith(RobolectricTestRunner.class)
public class PlacementPortalActivityJobTest extends AppTest {

    @Test
    public void theFeedCardOpensThePortalAndAPlacementItsFacility() throws Exception {
        PlacementPortalActivity portal = openPortal(signIn());
        // The track text is the sign that the portal's answer has been bound; the address check
        // right after it relies on the same answer.
        waitFor("the placements", () -> "Clinical".equals(text(portal, R.id.placement_program_track)));
        assertTrue(text(portal, R.id.placement_preferred_address).startsWith("1 Main St"));

        // The layout step matters: a RecyclerView creates no view holders until it is measured, so
        // findViewHolderForAdapterPosition(0) would return null without it.
        RecyclerView timeline = laidOut(portal).findViewById(R.id.timeline);
        View row = timeline.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Spring clinical placement", ((TextView) row.findViewById(R.id.placement_title)).getText().toString());
        row.findViewById(R.id.placement).performClick();
        idle();

        // Tapping a row swaps the fragment in the activity's container rather than starting
        // another activity.
        assertTrue(portal.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PlacementInfoFragment);
        // The facility page's views exist only once the new fragment's view is created and laid
        // out, so text may return null until then; the condition treats null as not ready.
        waitFor("the facility page", () -> text(laidOut(portal), R.id.facility_address) != null);
        assertTrue(text(portal, R.id.facility_address).contains("10 Oak Ave"));
        assertEquals("Dr. Lee Park", text(portal, R.id.preceptor_name));
        assertEquals("Pat Placement", text(portal, R.id.specialist_name));
        // Each check advances the main looper's clock by 100 ms before it looks at the map's
        // drawable, so a delayed image answer gets delivered.
        waitFor("the site's map", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the image loader hands its answers out 100 ms later
            return ((ImageView) laidOut(portal).findViewById(R.id.facility_address_map)).getDrawable() != null;
        });
    }

    @Test
    public void aStudentWithoutPlacementsGetsTheNoDataText() throws Exception {
        LoginActivity login = launch();
        type(login, "alex", "alex123");
        login.findViewById(R.id.login_button).performClick();
        // This test signs in through the login form rather than signIn, so it first waits until
        // login has started the next activity before taking it as HomeActivity.
        waitFor("home", () -> shadowOf(login).peekNextStartedActivity() != null);
        PlacementPortalActivity portal = openPortal(next(login, HomeActivity.class));
        // The page and its empty text view are looked up once and held, so the fragment's view
        // must already exist when the portal opens.
        View page = portal.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        TextView empty = page.findViewById(R.id.empty_view_text);
        // The empty text starts blank, so any text at all means the portal's answer has arrived.
        waitFor("the portal's answer", () -> empty.getText().length() > 0);
        assertEquals(portal.getString(R.string.placement_no_data_message), empty.getText().toString());
        assertTrue(empty.isShown());
    }

    private static PlacementPortalActivity openPortal(HomeActivity home) throws InterruptedException {
        waitFor("the placement card", () -> {
            View card = laidOut(home).findViewById(R.id.placement_view);
            // isShown also requires every ancestor to be visible, so a card that exists but sits
            // in a hidden parent keeps the wait going.
            return card != null && card.isShown();
        });
        home.findViewById(R.id.placement_view).performClick();
        return next(home, PlacementPortalActivity.class);
    }

    private static Activity laidOut(Activity activity) {
        View window = activity.getWindow().getDecorView();
        layOut(window, 1920);
        return activity;
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // Returning null for a missing view lets wait conditions call this without a
        // NullPointerException.
        return view == null ? null : view.getText().toString();
    }
}
