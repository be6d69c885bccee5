/*
 * Checks KalturaUtils on html with placeholders of the form {kaltura:"id", width:"…", height:"…"}.
 * It covers detection and id extraction, where an id that repeats is returned once in first-seen
 * order. A placeholder without sizes is neither detected nor extracted.
 */
package com.ixletix.android.campus.offlinemode.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The video placeholders of content html that the content and offline screens replace. */
@RunWith(RobolectricTestRunner.class)
public class KalturaUtilsTest {

    @Test
    public void entryIdsAreTakenOncePerVideoInOrder() {
        String html = "<p>Intro</p>{kaltura:\"1_b2x\", width:\"640\", height:\"360\"}<p>and</p>"
                + "{kaltura:\"0_a9k\", width:\"320\", height:\"180\"}{kaltura:\"1_b2x\", width:\"640\", height:\"360\"}";
        assertTrue(KalturaUtils.hasKalturaContent(html));
        // The repeated 1_b2x comes back once, ahead of 0_a9k, in the order each first appears.
        // Copying the result into an ArrayList makes the comparison depend on that order.
        assertEquals(Arrays.asList("1_b2x", "0_a9k"), new ArrayList<>(KalturaUtils.extractKalturaIds(html)));

        // Without width and height the placeholder does not count.
        String plain = "<p>No video {kaltura:\"1_b2x\"}</p>";
        assertFalse(KalturaUtils.hasKalturaContent(plain));
        assertTrue(KalturaUtils.extractKalturaIds(plain).isEmpty());
    }
}
