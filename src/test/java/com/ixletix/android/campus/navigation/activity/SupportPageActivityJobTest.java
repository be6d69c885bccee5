/*
 * Opens the support page two ways and checks what it shows. Signed in, the overflow menu leads to
 * a page whose contacts come from the server's support info, and whose privacy and terms links
 * start browser intents at pages on the local test server. From the login screen no request is
 * made, so the configured contacts stay and the timings and legal links are hidden. assertBrowser
 * consumes the next started intent, so each click must be checked before the next one.
 */
package com.ixletix.android.campus.navigation.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.ui.login.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The support page from the overflow menu and from the login screen, and the legal pages it opens. */
@RunWith(RobolectricTestRunner.class)
public class SupportPageActivityJobTest extends AppTest {

    @Test
    public void supportShowsTheContactsAndOpensTheLegalPagesInTheBrowser() throws Exception {
        HomeActivity home = signIn();
        shadowOf(home).clickMenuItem(R.id.toolbar_navigation_support);
        SupportPageActivity support = next(home, SupportPageActivity.class);
        // the configuration names support@campus.test, the signed-in support info the help desk
        waitFor("the server's support info", () -> "helpdesk@campus.test".equals(text(support, R.id.support_email)));
        assertEquals("+1 555 0100", text(support, R.id.support_phone));
        // The expected version text is formatted from the same string resource, so only the
        // version number itself is pinned.
        assertEquals(support.getString(R.string.support_version, "4.4.25"), text(support, R.id.version_number));
        support.findViewById(R.id.support_privacy).performClick();
        // getNextStartedActivity removes the intent it returns, so the terms check below sees only
        // the terms intent.
        assertBrowser(support, "pages/privacy");
        support.findViewById(R.id.support_terms).performClick();
        assertBrowser(support, "pages/terms");
    }

    @Test
    public void contactUsBeforeSignInShowsTheContactsWithoutTheLegalLinks() throws Exception {
        LoginActivity login = launch();
        login.findViewById(R.id.contact_us).performClick();
        SupportPageActivity support = next(login, SupportPageActivity.class);
        Thread.sleep(500); // no request is made, so nothing may change the configured contacts
        idle();

        // the configuration's support entries, listed
        assertEquals("\nTechnical support : +1 555 0100", text(support, R.id.support_phone));
        assertEquals("\nTechnical support : support@campus.test", text(support, R.id.support_email));
        // Without the server's info the timings block is hidden as well.
        assertEquals(View.GONE, support.findViewById(R.id.support_timings_container).getVisibility());
        assertEquals(View.GONE, support.findViewById(R.id.support_privacy).getVisibility());
        assertEquals(View.GONE, support.findViewById(R.id.support_terms).getVisibility());
    }

    private static void assertBrowser(Activity from, String page) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Both legal pages live under the test server's base address on port 8089.
        assertEquals("http://127.0.0.1:8089/" + page, intent.getDataString());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
