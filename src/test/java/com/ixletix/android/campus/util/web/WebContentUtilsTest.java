/*
 * Tests the link and content helpers of WebContentUtils. getContentTypeFrom picks one type name
 * from markers found in a page's HTML. getUrlWithoutParams and parseParametersFrom split a link
 * into its base and its parameters.
 */
package com.ixletix.android.campus.util.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Content typing and link parsing that the course content screen routes on. */
@RunWith(RobolectricTestRunner.class)
public class WebContentUtilsTest {

    @Test
    public void contentTypeFirstMatchWinsAndEmptyIsPage() {
        // Null content counts as a plain page instead of failing.
        assertEquals("page", WebContentUtils.getContentTypeFrom(null));
        assertEquals("blt", WebContentUtils.getContentTypeFrom("<div class=\"gd guided-discussion\"></div>"));
        // Text that holds both the word oyster and a video tag is typed oyster, so the oyster
        // check runs before the video one.
        assertEquals("oyster", WebContentUtils.getContentTypeFrom("oyster <video src=\"a.mp4\">"));
        assertEquals("video", WebContentUtils.getContentTypeFrom("<video src=\"a.webm\">"));
    }

    @Test
    public void linkParametersAreSplitOffTheUrl() {
        String url = "http://host/mod/view.php?id=12&empty=&x=2=3";
        assertEquals("http://host/mod/view.php", WebContentUtils.getUrlWithoutParams(url));
        Map<String, String> params = WebContentUtils.parseParametersFrom(url);
        // Of the three pairs only two survive. The one with an empty value is dropped, and for
        // x=2=3 only the part between the first and second "=" is kept.
        assertEquals(2, params.size());
        assertEquals("12", params.get("id"));
        assertEquals("2", params.get("x"));
        // A link with no query gives an empty map.
        assertTrue(WebContentUtils.parseParametersFrom("http://host/").isEmpty());
    }
}
