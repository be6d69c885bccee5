/*
 * Drives the groups screens: the toolbar's groups button, the tab of the user's social groups, the
 * browse-all search, a group's details with its tabs, and joining and leaving, checked in both the
 * views and the server's member list. list, rows, row and text lay out the whole window before
 * reading, so that RecyclerView rows exist as views. rows returns -1 while no adapter is set,
 * which keeps "not loaded" apart from "loaded and empty". page picks a details tab by fragment
 * type and returns null until that tab's view exists, and text treats null as false, so waitFor
 * simply keeps polling.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.activity.HomeActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The toolbar's groups button, my social groups, browse all, search, open a group, its tabs, join and leave. */
@RunWith(RobolectricTestRunner.class)
public class GroupsFragmentJobTest extends AppTest {

    @Test
    public void searchOpenJoinAndLeaveASocialGroup() throws Exception {
        HomeActivity home = signIn();
        home.findViewById(R.id.toolbar_navigation_friends).performClick();
        idle();
        GroupsFragment groups = (GroupsFragment) content(home);
        ((ViewPager) groups.getView().findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        View social = groups.getChildFragmentManager().getFragments().get(1).getView();
        waitFor("my social groups", () -> text(social, "Study Buddies"));
        assertEquals(1, rows(social)); // the student's one social group, and no blank row after it

        social.findViewById(R.id.browse_all_container).performClick();
        idle();
        View search = content(home).getView();
        ((EditText) search.findViewById(R.id.search_field)).setText("running");
        waitFor("the search answer", () -> rows(search) == 1 && text(search, "Running Club"));
        row(search, 0).performClick();
        idle();

        View details = content(home).getView();
        assertEquals("Running Club", ((TextView) details.findViewById(R.id.title)).getText().toString());
        ViewPager tabs = details.findViewById(R.id.pager);
        // Tabs 1 and 2 of the details pager are the members tab and the info tab. Each is looked
        // up by fragment type, because its view exists only once the pager has created it.
        tabs.setCurrentItem(1);
        waitFor("the members tab", () -> text(page(home, GroupRosterFragment.class), "Tina Teacher"));
        tabs.setCurrentItem(2);
        waitFor("the info tab", () -> text(page(home, GroupInfoFragment.class), "Morning runs around campus."));

        details.findViewById(R.id.join_button).performClick();
        // The joined message is checked right after the click, with no wait, so the view must
        // change before the server answers. The server's member list is then polled for user 12.
        assertEquals(View.VISIBLE, details.findViewById(R.id.joined_msg_container).getVisibility());
        waitFor("the server to hold the join", () -> members().contains("12"));
        idle(); // lets ButterKnife's click debouncer take the next click
        details.findViewById(R.id.leave_group_view).performClick();
        // Leaving must show the join prompt again at once, and the server's list must then drop
        // user 12.
        assertEquals(View.VISIBLE, details.findViewById(R.id.join_group_top_container).getVisibility());
        waitFor("the server to hold the leave", () -> !members().contains("12"));
    }

    /**
     * The working groups tab hides browse-all. On the social tab's search, a two-letter query
     * lists both social groups, and a query with no match leaves zero rows and shows the
     * empty-list text.
     */
    @Test
    public void aShortQueryListsEveryGroupOfTheTypeAndAMissShowsTheEmptyText() throws Exception {
        HomeActivity home = signIn();
        home.findViewById(R.id.toolbar_navigation_friends).performClick();
        idle();
        GroupsFragment groups = (GroupsFragment) content(home);
        View working = groups.getChildFragmentManager().getFragments().get(0).getView();
        assertEquals(View.GONE, working.findViewById(R.id.browse_all_container).getVisibility());
        View social = groups.getChildFragmentManager().getFragments().get(1).getView();
        social.findViewById(R.id.browse_all_container).performClick();
        idle();
        View search = content(home).getView();
        EditText field = search.findViewById(R.id.search_field);
        field.setText("ru");
        waitFor("both social groups", () -> rows(search) == 2);
        field.setText("chess");
        waitFor("the empty text", () -> rows(search) == 0
                && text(search, home.getString(R.string.group_screen_all_groups_empty)));
    }

    private String members() {
        // The JSON text of group 2's member list. Callers look for the user id as a substring of
        // it.
        return server.state("/groups/2/members").toString();
    }

    /** The details screen's tab page of this type. */
    private static View page(HomeActivity home, Class<?> type) {
        for (Fragment fragment : content(home).getChildFragmentManager().getFragments()) {
            // Fragments whose view is not created yet are skipped. The method then returns null,
            // which text reads as false.
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** The recycler under root, with the window laid out so that its rows exist. */
    private static RecyclerView list(View root) {
        // The whole window is laid out at 1920 first, because an unlaid RecyclerView has no child
        // rows to find.
        layOut(root.getRootView(), 1920);
        return root.findViewById(R.id.recycler_view);
    }

    private static int rows(View root) {
        RecyclerView recycler = list(root);
        // -1 means no adapter is set yet, so a wait for 0 rows cannot pass before the search has
        // answered.
        return recycler.getAdapter() == null ? -1 : recycler.getAdapter().getItemCount();
    }

    private static View row(View root, int position) {
        // findViewHolderForAdapterPosition finds only rows that are laid out, which is why list
        // lays the window out first.
        return list(root).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Whether a shown TextView under root reads exactly this text. */
    private static boolean text(View root, String wanted) {
        if (root == null) {
            return false;
        }
        layOut(root.getRootView(), 1920);
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains wanted, ignoring case. The
        // loop then keeps only shown views whose text is exactly equal.
        root.findViewsWithText(found, wanted, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown() && ((TextView) view).getText().toString().equals(wanted)) {
                return true;
            }
        }
        return false;
    }
}
