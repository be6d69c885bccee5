package com.ixletix.android.campus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.util.Pair;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.CourseSteps;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.activity.HomeActivity;
import com.ixletix.android.campus.navigation.activity.courses.CourseModuleContentActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowWebView;

/**
 * A file linked from a course page goes to the download manager with the session, which then gets the file.
 * Robolectric's web view renders nothing, so the test hands the app's web client the tap the page would send.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadHandlerJobTest extends AppTest {

    @Test
    public void aFileLinkInAPageIsDownloadedAndAWebLinkIsNot() throws Exception {
        HomeActivity home = signIn();
        CourseSteps.openModule(CourseSteps.openCoursework(home, "Introduction to Psychology"),
                "Week 2: The brain", "Neurons and synapses");
        CourseModuleContentActivity module = next(home, CourseModuleContentActivity.class);
        WebView page = module.findViewById(R.id.module_description);
        waitFor("the page", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null
                && shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Lecture notes"));
        ShadowWebView.LoadDataWithBaseURL shown = shadowOf(page).getLastLoadDataWithBaseURL();
        String link = URI.create(shown.baseUrl).resolve(Jsoup.parse(shown.data).select("a").attr("href")).toString();
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));

        ShadowDownloadManager downloads = shadowOf((DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals("http://127.0.0.1:8089/pluginfile.php/201/week1-notes.txt", shadowOf(request).getUri().toString());
        assertEquals("week1-notes.txt", shadowOf(request).getTitle().toString());
        assertEquals("text/plain", shadowOf(request).getMimeType().toString());

        // the download manager's own request, with the headers the app gave it, gets the course file
        HttpURLConnection get = (HttpURLConnection) new URL(link).openConnection();
        for (Pair<String, String> header : shadowOf(request).getRequestHeaders()) {
            get.setRequestProperty(header.first, header.second);
        }
        assertEquals("http://127.0.0.1:8089/", get.getRequestProperty(home.getString(R.string.file_downloader_ref)));
        try (InputStream in = get.getInputStream()) {
            assertEquals("Week 1 notes: the scientific method.\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        // a link to a web page has no file type: nothing is downloaded
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1:8089/pages/about");
        assertEquals(1, downloads.getRequestCount());

        // with a second file on its way, each finished download opens its own file in a viewer, once
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1:8089/pluginfile.php/201/syllabus.txt");
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.TextViewer");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter text = new IntentFilter(Intent.ACTION_VIEW);
        text.addDataType("text/plain");
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(viewer, text);
        for (long id = 0; id < 2; id++) {
            shadowOf(downloads.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            home.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            idle();
            Intent opened = shadowOf(module).getNextStartedActivity();
            assertTrue(opened.getData().getPath().endsWith(id == 0 ? "/week1-notes.txt" : "/syllabus.txt"));
            assertNull(shadowOf(module).getNextStartedActivity());
        }

        // a file already on the device opens in the viewer from where it lies
        String local = "file://" + Environment.getExternalStorageDirectory() + "/offline/201/week1-notes.txt";
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, local);
        assertTrue(shadowOf(module).getNextStartedActivity().getData().getPath().endsWith("/offline/201/week1-notes.txt"));

        // a file on another host is sent none of the session's cookies, which the course file was
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://files.example.org/handout.txt");
        assertEquals(3, downloads.getRequestCount());
        for (long id : new long[] {0, 2}) {
            String cookies = "";
            for (Pair<String, String> header : shadowOf(downloads.getRequest(id)).getRequestHeaders()) {
                cookies += header.first.equals("Cookie") ? header.second : "";
            }
            assertEquals(id == 0, cookies.contains("session_id="));
        }
        // scripts of a page shown from a file can't read other files, nor mix plain content into a secure page
        assertFalse(page.getSettings().getAllowFileAccessFromFileURLs());
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, page.getSettings().getMixedContentMode());
    }
}
