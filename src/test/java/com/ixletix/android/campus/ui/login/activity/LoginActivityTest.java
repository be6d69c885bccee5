/*
 * Covers signing in and out from the launcher, with launch, type, show and next taken from
 * AppTest. The login button is enabled only once both fields are filled. Correct credentials open
 * home and are stored, so a fresh LoginActivity signs in by itself, while a wrong password shows
 * an error dialog. Logging out asks for confirmation before clearing the session, and sessions
 * dropped on the server are recovered by signing in again.
 */
package com.ixletix.android.campus.ui.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Sign in from the launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTest {

    @Test
    public void goodCredentialsOpenHomeAndAreKeptForTheNextStart() throws Exception {
        LoginActivity activity = launch();
        Button button = activity.findViewById(R.id.login_button);
        // An empty password keeps the button disabled, and USER and PASSWORD come from AppTest.
        type(activity, USER, "");
        assertFalse(button.isEnabled());
        type(activity, USER, PASSWORD);
        assertTrue(button.isEnabled());
        button.performClick();
        waitFor("home", () -> shadowOf(activity).peekNextStartedActivity() != null);
        next(activity, HomeActivity.class);
        // After sign-in the configuration holds user id 12 for USER.
        assertEquals(12, CampusConfig.getInstance(activity).getUserId());
        // answers are logged without their content: the configuration's token and the session's secret stay out
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("local-placements-token") || log.msg.contains("sec-c-local")));

        // the next start signs in by itself with the stored data
        LoginActivity again = show(Robolectric.buildActivity(LoginActivity.class));
        // Nothing is typed here, so only the data stored by the first sign-in can open home.
        waitFor("automatic sign-in", () -> shadowOf(again).peekNextStartedActivity() != null);
        next(again, HomeActivity.class);
    }

    @Test
    public void wrongPasswordShowsTheError() throws Exception {
        LoginActivity activity = launch();
        type(activity, USER, "wrong");
        activity.findViewById(R.id.login_button).performClick();
        // The dialog appears after the server answers, so the test waits until it is showing.
        waitFor("the error dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(com.afollestad.materialdialogs.R.id.md_content);
        assertEquals(activity.getString(R.string.login_page_incorrect_data), content.getText().toString());
        // No activity was started, so the user stays on the login screen.
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void logOutAsksFirstThenReturnsToTheLoginScreen() throws Exception {
        HomeActivity home = signIn();
        shadowOf(home).clickMenuItem(R.id.toolbar_navigation_log_out);
        // The menu item only asks for confirmation, and the user id stays stored until the
        // positive button is clicked.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals(12, CampusConfig.getInstance(home).getUserId());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the login screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        next(home, LoginActivity.class);
        // After confirming, the login screen is started and the session in CampusConfig is null.
        assertNull(CampusConfig.getInstance(home).getSession());
    }

    @Test
    public void aDroppedSessionSignsInAgainAndRepeatsTheRequest() throws Exception {
        HomeActivity home = signIn();
        // Every server-side session is invalidated while the app still holds its own. The course
        // title can then appear only if the app signs in again and repeats the courses request.
        server.dropSessions();
        home.findViewById(R.id.toolbar_navigation_courses).performClick();
        waitFor("the courses after a new sign-in", () -> shows(home.findViewById(R.id.content_frame), "Introduction to Psychology"));
    }

    /**
     * Searches a view tree depth first for a shown TextView whose characters equal the given text,
     * and returns false when none matches.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
