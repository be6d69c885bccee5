/*
 * Builds an HTML string in steps: Builder owns one WebContentPreparator, and its chained calls
 * edit that content in place, in call order, each returning the same Builder. build adds the
 * closing body and html tags only when the text does not already end with them.
 */
package com.ixletix.android.campus.util.web;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Main functionality for html content preparation:
 * it allows append html code or part of the code to the main html body
 * in order to correct building of document
 */
public class WebContentPreparator {

    /**
     * Starts empty, so appends work without withContent; withContent replaces everything added
     * before it.
     */
    private String mContent = "";

    private WebContentPreparator() {
    }

    public static final class Builder {
        private WebContentPreparator mPreparator;

        public Builder() {
            mPreparator = new WebContentPreparator();
        }

        public Builder withContent(String content) {
            mPreparator.mContent = content;
            return this;
        }

        public Builder appendBodyEnd() {
            mPreparator.mContent += "</body></html>";
            return this;
        }

        public Builder appendHtml(String html) {
            mPreparator.mContent += html;
            return this;
        }

        /**
         * The pattern goes through String.format, so a literal % must be written as %%; the
         * single-argument overload appends text as is.
         */
        public Builder appendHtml(String html, Object... args) {
            mPreparator.mContent += String.format(html, args);
            return this;
        }

        public Builder applyScript(String jsScript, Object... args) {
            return applyScript(false, jsScript, args);
        }

        /**
         * Example: applyScript(true, "init('%s')", "a") appends <script
         * language="javascript">init('a')</script>; without embedded the formatted text is
         * appended bare.
         */
        public Builder applyScript(boolean embedded, String jsScript, Object... args) {
            String script = String.format(jsScript, args);
            if (embedded) {
                script = String.format("<script language=\"javascript\">%1$s</script>", script);
            }
            mPreparator.mContent += script;
            return this;
        }

        /**
         * position must lie between 0 and the content length or substring throws
         * StringIndexOutOfBoundsException; inserting "X" at 2 into "abcd" gives "abXcd".
         */
        public Builder insert(String content, int position) {
            String before = mPreparator.mContent.substring(0, position);
            String after = mPreparator.mContent.substring(position);
            mPreparator.mContent = before + content + after;
            return this;
        }

        public Builder applyKalturaWrapper(String entryId) {
            mPreparator.mContent += String.format("{kaltura:\"%1$s\"}", entryId);
            return this;
        }

        public Builder replaceFirst(Pattern pattern, String replacement) {
            replace(pattern, replacement, false);
            return this;
        }

        public Builder replaceAll(Pattern pattern, String replacement) {
            replace(pattern, replacement, true);
            return this;
        }

        /**
         * Makes a single pass over the current content: replaceAll replaces every match and
         * replaceFirst only the first one. Text inserted by the replacement is not scanned again.
         */
        private void replace(Pattern pattern, String replacement, boolean shouldReplaceAll) {
            Matcher matcher = pattern.matcher(mPreparator.mContent);
            // With no match the content is left as it was.
            if (matcher.find()) {
                mPreparator.mContent = shouldReplaceAll ? matcher.replaceAll(replacement) : matcher.replaceFirst(replacement);
                matcher.reset(mPreparator.mContent);
            }
        }

        /**
         * Unlike replace(String, String), find is a regular expression and $ in to refers to
         * captured groups.
         */
        public Builder replaceAll(String find, String to) {
            mPreparator.mContent = mPreparator.mContent.replaceAll(find, to);
            return this;
        }

        public Builder replace(String from, String to) {
            mPreparator.mContent = mPreparator.mContent.replace(from, to);
            return this;
        }

        /**
         * True for both null and empty content.
         */
        public boolean isEmpty() {
            return TextUtils.isEmpty(mPreparator.mContent);
        }

        public String build() {
            // Checking the suffix keeps repeated build calls from adding the tags twice; build
            // returns the live content, so later Builder calls keep editing the same text.
            if (!mPreparator.mContent.endsWith("</body></html>")) {
                appendBodyEnd();
            }
            return mPreparator.mContent;
        }
    }
}
