/*
 * Checks FileUtils' string helpers on fixed inputs: how a file name and extension are cut from a
 * URL's last segment, with and without the query and fragment, and how byte counts are formatted
 * in steps of 1024.
 */
package com.ixletix.android.campus.offlinemode.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Names that downloads and offline content are saved under, and the sizes the course list shows. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void filenameAndExtensionComeFromTheLastPathSegment() {
        // The query contains a slash and the name contains two dots. The clean name drops ?token
        // and #page, the raw name keeps them, and the extension is the part after the clean name's
        // last dot.
        String url = "http://127.0.0.1:8089/files/2/report.v2.pdf?token=a/b#page=3";
        assertEquals("report.v2.pdf", FileUtils.extractFilename(url));
        assertEquals("report.v2.pdf?token=a/b#page=3", FileUtils.extractRawFilename(url));
        assertEquals("pdf", FileUtils.extractExtension(url));
        // A dot that appears only in a directory name gives README no extension, so the result is
        // empty.
        assertEquals("", FileUtils.extractExtension("http://127.0.0.1:8089/files.d/README"));
    }

    @Test
    public void byteCountsUseBinaryUnits() {
        assertEquals("1023 B", FileUtils.humanReadableByteCount(1023));
        // 1536 / 1024 = 1.5, shown with one decimal, while 1023 stays in bytes with no decimal.
        assertEquals("1.5 KB", FileUtils.humanReadableByteCount(1536));
        // 2 * 1024^3 bytes is 2.0 GB. The 2L literal keeps the product from overflowing int, since
        // 2^31 is one past Integer.MAX_VALUE.
        assertEquals("2.0 GB", FileUtils.humanReadableByteCount(2L * 1024 * 1024 * 1024));
    }
}
