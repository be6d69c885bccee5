/*
 * Holds string constants for building, injecting and inspecting HTML, JavaScript and URLs, grouped
 * into nested static classes by concern: content kinds and markup names, video URL templates and
 * regular expressions, page wrappers, injected scripts, request settings, style sheets and
 * offline-storage paths. Besides the private constructor, the only code that runs is the building
 * of two lists. Several values depend on each other: a formatted regex matches the URL produced by
 * its sibling template, placeholder tokens match the ones embedded in the URL and link templates,
 * and some scripts define the JavaScript function that a javascript: URL constant later calls.
 */
package com.ixletix.android.campus.util.web;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Useful constants for webClient operations.
 */
@SuppressWarnings("unused")
public class WebConstants {

    /**
     * Private so the holder cannot be instantiated; every member is static and reached through the
     * nested classes.
     */
    private WebConstants() {
    }

    /**
     * Names and patterns for recognising and rewriting embedded content; the nested classes only
     * group constants and hold no state.
     */
    public static final class Content {

        /**
         * Content kind identifiers as plain lower-case strings, so any comparison against them is
         * exact and case-sensitive unless the input is normalised first.
         */
        public static final class Type {
            public static final String BLT = "blt";
            public static final String KALTURA = "kaltura";
            public static final String OYSTER = "oyster";
            public static final String VIDEO = "video";
            public static final String FLIPBOOK = "flipbook";
            public static final String WUFOO = "wufoo";
            public static final String PAGE = "page";
        }

        /**
         * HTML attribute names in lower case, which is how HTML attribute names are normalised by
         * the HTML parsing rules.
         */
        public static final class Attribute {
            public static final String STYLE = "style";
            public static final String CLASS = "class";
            public static final String SRC = "src";
            public static final String HREF = "href";
        }

        /**
         * Lower-case HTML tag names; note A and IMG are single words, so a substring test with A
         * would match far more than anchor tags, while an equality test on the tag name matches
         * only anchors.
         */
        public static final class Tag {
            public static final String SCRIPT = "script";
            public static final String LINK = "link";
            public static final String TRACK = "track";
            public static final String HEAD = "head";
            public static final String VIDEO = "video";
            public static final String OBJECT = "object";
            public static final String A = "a";
            public static final String IMG = "img";
        }

        public static final class Specific {
            /**
             * A complete img element pointing into the Android asset folder; the file name in it
             * must stay equal to KALTURA_VIDEO_PLAY_BUTTON_NAME, and the same tag is repeated
             * inside WATCH_VIDEO_LOCAL_IMAGE_PATTERN, so renaming the asset means editing all
             * three.
             */
            public static final String KALTURA_VIDEO_PLAY_BUTTON = "<img src='file:///android_asset/watch_video_default.png'>";
            public static final String KALTURA_VIDEO_PLAY_BUTTON_NAME = "watch_video_default.png";
        }

        public static final class Host {
            /**
             * A partial host rather than a full one, so a contains test against a URL host matches
             * both the long and the short host form that start with these letters.
             */
            public static final String YOUTUBE = "youtu";
        }

        public static final class Parameter {
            public static final class Oyster {
                /**
                 * Includes the start of the callback value, so a contains test on a query string
                 * matches any callback name beginning with jQuery regardless of the digits that
                 * follow it.
                 */
                public static final String CALLBACK = "callback=jQuery";
                public static final String CALLBACK_PARAMETER_NAME = "callbackParameters";
            }

            public static final class Kaltura {
                /**
                 * URL-like prefixes marking video references; the first carries a scheme separator
                 * while the second ends in a colon only, so a startsWith test must use each value
                 * exactly as written.
                 */
                public static final String KALTURAS3_SCHEME = "kalturas3://";
                public static final String S3VIDEO_SCHEME = "videoRef:";

                public static final String RESOURCE_ENTRY_ID = "entry_id";

                /**
                 * Regex whose three lazy groups capture the entry id, width and height; each lone
                 * dot matches one character such as a quote. Example: {kaltura:"ab1", width:"640",
                 * height:"360"} gives groups ab1, 640 and 360, and the text ", width:" must appear
                 * exactly, including the space after the comma.
                 */
                public static final String CONTENT_PATTERN = "\\{kaltura:.(.*?)., width:.(.*?)., height:.(.*?).\\}";
                /**
                 * Must be passed through String.format with host and file id before compiling; the
                 * two %s are its only format specifiers. The label part accepts one or more ASCII
                 * letters or digits, so label 720p matches while hd-1 does not, and dots in the
                 * inserted host are not escaped, so each one matches any character.
                 */
                public static final String CONTENT_PATTERN_S3_VIDEO = "https:\\/\\/%s\\/files-api\\/files\\/%s\\?label=[a-zA-Z0-9]{1,}";
                /**
                 * Same rules as CONTENT_PATTERN_S3_VIDEO, with an extra poster path segment before
                 * the query, so a poster URL never matches the plain video pattern and a plain
                 * video URL never matches this one.
                 */
                public static final String CONTENT_PATTERN_S3_VIDEO_POSTER = "https:\\/\\/%s\\/files-api\\/files\\/%s\\/poster\\?label=[a-zA-Z0-9]{1,}";
                /**
                 * Format template taking host, file id and label in that order; a result built
                 * with a letters-and-digits label matches CONTENT_PATTERN_S3_VIDEO formatted with
                 * the same host and id, because both share the same fixed path.
                 */
                public static final String CONTENT_S3_VIDEO = "https://%s/files-api/files/%s?label=%s";
                /**
                 * Poster counterpart of CONTENT_S3_VIDEO, taking the same three arguments in the
                 * same order and matching CONTENT_PATTERN_S3_VIDEO_POSTER.
                 */
                public static final String CONTENT_S3_VIDEO_POSTER = "https://%s/files-api/files/%s/poster?label=%s";
                /**
                 * Host values that fill the first %s of the S3 templates and patterns above.
                 */
                public static final String CONTENT_S3_HOST = "content.example";
                public static final String CONTENT_S3_HOST_TEST = "content.test.example";
                public static final String ENTITY = "kaltura";
                public static final String FILE_PREFIX = "kaltura_";
                public static final String VIDEO_MANIFEST = "playManifest";
                public static final String ENTRY_ID = "entryId";
                public static final String FLAVOR_ID = "flavorId";
                public static final String PARTNER_ID = "partnerId";
                public static final String SUBPARTNER_ID = "subPartnerId";
                /**
                 * Angle-bracket placeholder tokens filled by plain text replacement rather than
                 * String.format; each must be spelled exactly as it appears inside
                 * VIDEO_URL_PATTERN or WATCH_VIDEO_LOCAL_IMAGE_PATTERN for the replacement to take
                 * effect.
                 */
                public static final String PATTERN_PATH_VIDEO_URL = "<video_url>";
                public static final String PATTERN_PATH_VIDEO_WIDTH = "<video_width>";
                public static final String PATTERN_PATH_KALTURA_ID = "<kalturaId>";
                public static final String PATTERN_PATH_PARTNER = "<kalturaPartnerID>";
                public static final String PATTERN_PATH_SUBPARTNER = "<kalturaSubPartnerID>";
                public static final String PATTERN_PATH_FLAVOR_ID = "<flavorId>";
                /**
                 * Built from literal placeholders plus the VIDEO_MANIFEST, ENTRY_ID and FLAVOR_ID
                 * constants used as path segments, each name segment followed by its value
                 * segment; the partner, sub-partner, entry id and flavor id tokens must all be
                 * replaced before the string is a usable address.
                 */
                public static final String VIDEO_URL_PATTERN = "https://cdnsecakmi.kaltura.com/p/<kalturaPartnerID>/sp/<kalturaSubPartnerID>/" +
                        VIDEO_MANIFEST + "/" + ENTRY_ID + "/<kalturaId>/" + FLAVOR_ID + "/<flavorId>/format/url/protocol/http/a.mp4";
                /**
                 * Regex template: String.format puts the entry id where CONTENT_PATTERN has its
                 * first group, so only that entry's block matches and width and height become
                 * groups 1 and 2. The id is inserted as regex text, so any metacharacters in it
                 * act as regex syntax.
                 */
                public static final String CONTENT_PATTERN_ENTRY_ID_SET = "\\{kaltura:.%s., width:.(.*?)., " +
                        "height:.(.*?).\\}";
                /**
                 * Link template whose only token is the video URL placeholder; after replacement
                 * it wraps the bundled play-button image in an anchor to that URL.
                 */
                public static final String WATCH_VIDEO_LOCAL_IMAGE_PATTERN = "<a href='<video_url>'><img src='file:///android_asset/watch_video_default.png'></a>";
            }
        }
    }

    /**
     * Page fragments and text used when composing HTML for display.
     */
    public static final class Html {
        /**
         * The browser's built-in blank page address, loadable without any network access.
         */
        public static final String HTML_EMPTY_PAGE = "about:blank";

        /**
         * Opening half of a page: doctype, viewport allowing zoom up to three times, a linked
         * style sheet and a rule hiding the player loading overlay, ending with an open body tag.
         * Content goes between this and COURSE_CONTENT_BODY_END_HTML, which closes body and html.
         */
        public static final String COURSE_CONTENT_HEAD_HTML = "<!DOCTYPE html>" +
                "<html><head>" +
                "<meta name=\"viewport\" " +
                "content=\"target-densitydpi=device-dpi, width=device-width, maximum-scale=3, user-scalable=1\"/>" +
                "<link rel=\"stylesheet\" href=\"https://static.example/flipbook/flipbook.css\" >" +
                "<style>.mejs-overlay-loading{display: none;}</style>" +
                "</head><body>";

        public final static String COURSE_CONTENT_BODY_END_HTML = "</body></html>";

        public final static String COURSE_CONTENT_EMPTY_PAGE_HTML = "This page is empty.";

        /**
         * Two positional slots: %1$s after the line break and %2$s inside the paragraph. Either
         * prefix below ends with a space, so text appended to it reads on directly, as in
         * String.format(RESTRICTED_CONTENT_HTML, RESTRICTED_CONTENT_PREFIX_FROM + "X", "Y").
         */
        public static final String RESTRICTED_CONTENT_HTML = "<h2>This module is currently unavailable.</h2><br/>%1$s<p>%2$s</p>";
        public static final String RESTRICTED_CONTENT_PREFIX_FROM = "Please check back on ";
        public static final String RESTRICTED_CONTENT_PREFIX_UNTIL = "The due date was ";

        /**
         * Produces a kaltura marker holding only the id, as in {kaltura:"ab1"} for ab1; it carries
         * no width or height, so CONTENT_PATTERN, which requires both, does not match it.
         */
        public static final String KALTURA_CONTENT_WRAP_HTML = "{kaltura:\"%1$s\"}";
    }

    /**
     * JavaScript snippets, either injected into pages or run as javascript: URLs; those with %n$s
     * slots must be formatted first, and none contains another percent sign that String.format
     * would misread.
     */
    public static final class Script {
        /**
         * Reading u in u || {} throws a ReferenceError unless u already exists as a variable, so
         * the page must declare it first. The first two slots go in unquoted and must be valid
         * JavaScript values: card 3, duration 120 and timecode 00:01 give {card: 3, duration: 120,
         * timecode: "00:01"}.
         */
        public static final String BLT_INIT_TIMECODE_SCRIPT = "u = u || {}; u.blt_init_options = {card: %1$s, duration: %2$s, timecode: \"%3$s\"}; ";
        /**
         * Argument order differs from BLT_INIT_TIMECODE_SCRIPT: selector, then timecode, then
         * duration; the first two are placed in double quotes and the duration is unquoted, so it
         * must be a number or other JavaScript literal.
         */
        public static final String VIDEO_INIT_TIMECODE_SCRIPT = "u = u || {}; u.video_init_timecode = {selector:\"%1$s\", timecode: \"%2$s\", duration: %3$s}; ";
        /**
         * Defines a function collecting every anchor href, strips the current page address from
         * each, keeps those whose remainder is longer than one character, and passes them joined
         * by #key# to %1$s.getLinks, where %1$s names the JavaScript interface object. For page P,
         * P# is dropped and P#a is kept; an href containing #key# itself would split into extra
         * parts.
         */
        public static final String PAGE_LINKS_GETTER = "function a() {\nvar tags = document.getElementsByTagName(\"a\");\nvar links = [];\nfor (var i = 0; i < tags.length; i++) {\nvar tag = tags[i];\nvar b = tag.href.replace(window.location.href, \"\");\nif (b.length > 1) {\nlinks.push(tag.href);\n}\n}\nreturn links.join(\"#key#\");\n}\n%1$s.getLinks(a());";
        /**
         * Takes duration unquoted and timecode quoted, in that order, and relies on u being
         * declared just like the other timecode scripts.
         */
        public static final String OYSTER_INIT_TIMECODE_SCRIPT = "u = u || {}; u.oyster_init_timecode = {duration: %1$s, timecode: \"%2$s\"}; ";
        /**
         * Both arguments are placed inside double quotes, so a value containing a double quote or
         * backslash ends or alters the JavaScript string literal.
         */
        public static final String BLT_APPEND_VIDEO = "javascript:GD.videoRecordingCompleted(\"%1$s\",\"%2$s\");";
        /**
         * Registers a jQuery ajaxComplete handler, so jQuery must already be loaded on the page.
         * After every completed AJAX request it sends the escaped request URL and raw response
         * text to android.onGetKalturaS3, which exists only if an interface named android is
         * exposed to the page; the javascript: text before that call is parsed as a statement
         * label.
         */
        public static final String OYSTER_KALTURA_S3_GET_JSON_SCRIPT =
                " <script>" +
                        "var kalturas3Json = 0; " +
                        "$(document).ajaxComplete(function( event, xhr, settings ) { " +
                        "kalturas3Json = xhr.responseText; " +
                        "console.log(kalturas3Json); " +
                        "javascript:android.onGetKalturaS3(escape(settings.url), kalturas3Json); " +
                        "});" +
                        "</script> ";

        /**
         * Wraps any JavaScript text in a script element; a snippet containing a closing script tag
         * would end the element early.
         */
        public static final String COMMON_SCRIPT_BODY = "<script language=\"javascript\">%1$s</script>";
        /**
         * Defines a global page function that forwards to mobileEventLoginSuccess on the interface
         * object named by %1$s; it runs only once wrapped, for example in COMMON_SCRIPT_BODY, and
         * the page calls it.
         */
        public static final String SSO_SUCCESS_CALLBACK_SCRIPT = "function mobileEventLoginSuccess(){%1$s.mobileEventLoginSuccess();}";

        /**
         * Calls the function defined by BACK_BUTTON_HANDLER_SCRIPT, so that script must be in the
         * page first or the call fails with a ReferenceError.
         */
        public static final String CALL_BACK_BUTTON_TAP = "javascript:backButtonPressedFromAndroid()";
        /**
         * innerHTML of the html element holds the head and body but not the doctype or the html
         * tag itself; the result goes to print on window.android.
         */
        public static final String PRINT_HTML = "javascript:window.android.print(document.getElementsByTagName('html')[0].innerHTML);";
        /**
         * Needs jQuery. Triggers a synthetic touchstart at 200,200 on the back button inside
         * div.controls, then clicks the back button inside div.socraticbar; a selector that finds
         * nothing makes its step do nothing.
         */
        public static final String BACK_BUTTON_HANDLER_SCRIPT = "<script language=\"javascript\">function backButtonPressedFromAndroid()" +
                "{var event = $.Event( \"touchstart\", { pageX:200, pageY:200 } );$(\"div.controls .back button\").trigger" +
                "(event); $(\"div.socraticbar .back button\").click();}</script>";


        /**
         * On window load, each viewport meta whose content contains maximum-scale=1 has that first
         * occurrence rewritten to maximum-scale=5, raising the zoom limit;
         * COURSE_CONTENT_HEAD_HTML uses maximum-scale=3 and is left unchanged.
         */
        public static final String SCALE_HANDLING_SCRIPT = "<script language=\"javascript\">" +
                "window.addEventListener('load', function() { " +
                "var list = document.querySelectorAll(\"meta[name=viewport]\"); " +
                "for (i = 0; i < list.length; ++i) { " +

                " var content = list[i].getAttribute('content'); " +
                "console.log(content); " +
                "if(content !== 'undefined' && content != null && content.indexOf('maximum-scale=1') > -1) { " +
                "content = content.replace('maximum-scale=1', 'maximum-scale=5'); " +
                "list[i].setAttribute('content', content); " +
                "console.log('done!'); " +
                "} " +
                "} " +
                "console.log('timeout function done'); " +
                "}, false);</script>";
    }

    /**
     * Default request and page settings; the charset name is lower case, which charset lookup
     * accepts because it ignores case.
     */
    public static final class Config {
        public static final String DEFAULT_ENCODING = "utf-8";
        public static final String DEFAULT_MIME_TYPE = "text/html";
        public static final String DEFAULT_FAIL_URL = "http://www.google.com";
    }

    public static final class Url {
        public static final class Prefix {
            /**
             * Prefix test values: HTTP is also the start of HTTPS, so startsWith(HTTP) is true for
             * both schemes, and ANDROID_ASSETS carries no slashes while FILE includes the scheme
             * separator.
             */
            public static final String ANDROID_ASSETS = "android_asset";
            public static final String FILE = "file://";
            public static final String HTTP = "http";
            public static final String HTTPS = "https";
        }

        /**
         * Header names as HTTP spells them; header lookups are case-insensitive by the HTTP
         * standard, but a plain Java string comparison is not.
         */
        public static final class Header {
            public static final String CONTENT_TYPE = "Content-Type";
            public static final String REFERER = "Referer";
        }

        public static final class ContentType {
            public static final String TEXT = "text/html";
            public static final String JAVASCRIPT = "application/javascript";

        }

        /**
         * CSS has no leading dot while JS and PHP do, so an endsWith test with CSS also accepts a
         * name such as x.scss.
         */
        public static final class Extension {
            public static final String CSS = "css";
            public static final String JS = ".js";
            public static final String PHP = ".php";
        }

        public static final class Kaltura {
            /**
             * Not final, unlike the other constants, so its value can be reassigned at runtime. It
             * ends with ks= so the session value is appended directly after it.
             */
            public static String VIDEO_API_URL = "https://www.kaltura.com/api_v3/?service=flavorasset&action=getbyentryid&ks=";
        }

        public static final String CAMERA_CLICKED = "call://cameraClickedButtonPressed";
        public static final String CHANGE_ORIENTATION_LANDSCAPE = "call://changeOrientation/landscape";
        public static final String CHANGE_ORIENTATION_PORTRAIT = "call://changeOrientation/portrait";
        public static final String ENTER_PRESENTATION_MODE = "call://enterPresentationMode";
        public static final String EXIT_PRESENTATION_MODE = "call://exitPresentationMode";

        public static final class Parameters {
            public static final String CONTEXT = "context";
        }
    }

    /**
     * Style sheets held as plain text for insertion into pages.
     */
    public static final class CSS {
        /**
         * Base article style: one font stack for body and headings, body forced to black with 10px
         * padding and no margin, images capped at the container width, and heading sizes stepping
         * from 28px down to 17px.
         */
        public static final String BLT = "html { }" +
                "body { font-size: 15px; font-family: \"HelveticaNeue-Light\", \"Helvetica Neue Light\", \"Helvetica Neue\", Helvetica; color: #000000 !important; padding: 10px !important; margin: 0px !important; }" +
                "img { max-width: 100% !important; }" +
                " h1, h2, h3, h4, h5, h6 { font-weight: normal; font-family: \"HelveticaNeue-Light\", \"Helvetica Neue Light\", \"Helvetica Neue\", Helvetica; color: #000000; }" +
                "h1 { font-size: 28px; }" +
                "h2 { font-size: 22px; }" +
                "h3 { font-size: 20px; }" +
                "h4, h5, h6 { font-size: 17px; }";

        /**
         * Two colour sets for syntax-highlighted code inside #contentwrap. Rules in the second set
         * add .syntax to the selector, so their higher specificity wins over the first set for
         * code inside a .syntax element, while other code keeps the first set.
         */
        public static final String BLT_HIGHLIGHT = "#contentwrap .twou-syntax-highlight pre { white-space: pre; }\n" +
                "#contentwrap #slides div.slide .twou-syntax-highlight { line-height: 120%; }\n" +
                "#contentwrap .oyster.oyster-desktop .presentation .slides .slide .twou-syntax-highlight pre { font-size:11px; line-height:1.3; }\n" +
                "#contentwrap #socraticcontent .twou-syntax-highlight pre { font-size:12px !important; }\n" +
                "#contentwrap .oyster.oyster-desktop .presentation .slides .slide .twou-syntax-highlight pre span.highlight { padding:0; }\n" +
                "#contentwrap .twou-syntax-highlight pre .hll { background-color: #ffffcc }\n" +
                "#contentwrap .twou-syntax-highlight pre  { background: #f0f0f0; }\n" +
                "#contentwrap .twou-syntax-highlight pre .c { color: #60a0b0; font-style: italic } /* Comment */\n" +
                "#contentwrap .twou-syntax-highlight pre .err { border: 1px solid #FF0000 } /* Error */\n" +
                "#contentwrap .twou-syntax-highlight pre .k { color: #007020; font-weight: bold } /* Keyword */\n" +
                "#contentwrap .twou-syntax-highlight pre .o { color: #666666 } /* Operator */\n" +
                "#contentwrap .twou-syntax-highlight pre .cm { color: #60a0b0; font-style: italic } /* Comment.Multiline */\n" +
                "#contentwrap .twou-syntax-highlight pre .cp { color: #007020 } /* Comment.Preproc */\n" +
                "#contentwrap .twou-syntax-highlight pre .c1 { color: #60a0b0; font-style: italic } /* Comment.Single */\n" +
                "#contentwrap .twou-syntax-highlight pre .cs { color: #60a0b0; background-color: #fff0f0 } /* Comment.Special */\n" +
                "#contentwrap .twou-syntax-highlight pre .gd { color: #A00000 } /* Generic.Deleted */\n" +
                "#contentwrap .twou-syntax-highlight pre .ge { font-style: italic } /* Generic.Emph */\n" +
                "#contentwrap .twou-syntax-highlight pre .gr { color: #FF0000 } /* Generic.Error */\n" +
                "#contentwrap .twou-syntax-highlight pre .gh { color: #000080; font-weight: bold } /* Generic.Heading */\n" +
                "#contentwrap .twou-syntax-highlight pre .gi { color: #00A000 } /* Generic.Inserted */\n" +
                "#contentwrap .twou-syntax-highlight pre .go { color: #888888 } /* Generic.Output */\n" +
                "#contentwrap .twou-syntax-highlight pre .gp { color: #c65d09; font-weight: bold } /* Generic.Prompt */\n" +
                "#contentwrap .twou-syntax-highlight pre .gs { font-weight: bold } /* Generic.Strong */\n" +
                "#contentwrap .twou-syntax-highlight pre .gu { color: #800080; font-weight: bold } /* Generic.Subheading */\n" +
                "#contentwrap .twou-syntax-highlight pre .gt { color: #0044DD } /* Generic.Traceback */\n" +
                "#contentwrap .twou-syntax-highlight pre .kc { color: #007020; font-weight: bold } /* Keyword.Constant */\n" +
                "#contentwrap .twou-syntax-highlight pre .kd { color: #007020; font-weight: bold } /* Keyword.Declaration */\n" +
                "#contentwrap .twou-syntax-highlight pre .kn { color: #007020; font-weight: bold } /* Keyword.Namespace */\n" +
                "#contentwrap .twou-syntax-highlight pre .kp { color: #007020 } /* Keyword.Pseudo */\n" +
                "#contentwrap .twou-syntax-highlight pre .kr { color: #007020; font-weight: bold } /* Keyword.Reserved */\n" +
                "#contentwrap .twou-syntax-highlight pre .kt { color: #902000 } /* Keyword.Type */\n" +
                "#contentwrap .twou-syntax-highlight pre .m { color: #40a070 } /* Literal.Number */\n" +
                "#contentwrap .twou-syntax-highlight pre .s { color: #4070a0 } /* Literal.String */\n" +
                "#contentwrap .twou-syntax-highlight pre .na { color: #4070a0 } /* Name.Attribute */\n" +
                "#contentwrap .twou-syntax-highlight pre .nb { color: #007020 } /* Name.Builtin */\n" +
                "#contentwrap .twou-syntax-highlight pre .nc { color: #0e84b5; font-weight: bold } /* Name.Class */\n" +
                "#contentwrap .twou-syntax-highlight pre .no { color: #60add5 } /* Name.Constant */\n" +
                "#contentwrap .twou-syntax-highlight pre .nd { color: #555555; font-weight: bold } /* Name.Decorator */\n" +
                "#contentwrap .twou-syntax-highlight pre .ni { color: #d55537; font-weight: bold } /* Name.Entity */\n" +
                "#contentwrap .twou-syntax-highlight pre .ne { color: #007020 } /* Name.Exception */\n" +
                "#contentwrap .twou-syntax-highlight pre .nf { color: #06287e } /* Name.Function */\n" +
                "#contentwrap .twou-syntax-highlight pre .nl { color: #002070; font-weight: bold } /* Name.Label */\n" +
                "#contentwrap .twou-syntax-highlight pre .nn { color: #0e84b5; font-weight: bold } /* Name.Namespace */\n" +
                "#contentwrap .twou-syntax-highlight pre .nt { color: #062873; font-weight: bold } /* Name.Tag */\n" +
                "#contentwrap .twou-syntax-highlight pre .nv { color: #bb60d5 } /* Name.Variable */\n" +
                "#contentwrap .twou-syntax-highlight pre .ow { color: #007020; font-weight: bold } /* Operator.Word */\n" +
                "#contentwrap .twou-syntax-highlight pre .w { color: #bbbbbb } /* Text.Whitespace */\n" +
                "#contentwrap .twou-syntax-highlight pre .mf { color: #40a070 } /* Literal.Number.Float */\n" +
                "#contentwrap .twou-syntax-highlight pre .mh { color: #40a070 } /* Literal.Number.Hex */\n" +
                "#contentwrap .twou-syntax-highlight pre .mi { color: #40a070 } /* Literal.Number.Integer */\n" +
                "#contentwrap .twou-syntax-highlight pre .mo { color: #40a070 } /* Literal.Number.Oct */\n" +
                "#contentwrap .twou-syntax-highlight pre .sb { color: #4070a0 } /* Literal.String.Backtick */\n" +
                "#contentwrap .twou-syntax-highlight pre .sc { color: #4070a0 } /* Literal.String.Char */\n" +
                "#contentwrap .twou-syntax-highlight pre .sd { color: #4070a0; font-style: italic } /* Literal.String.Doc */\n" +
                "#contentwrap .twou-syntax-highlight pre .s2 { color: #4070a0 } /* Literal.String.Double */\n" +
                "#contentwrap .twou-syntax-highlight pre .se { color: #4070a0; font-weight: bold } /* Literal.String.Escape */\n" +
                "#contentwrap .twou-syntax-highlight pre .sh { color: #4070a0 } /* Literal.String.Heredoc */\n" +
                "#contentwrap .twou-syntax-highlight pre .si { color: #70a0d0; font-style: italic } /* Literal.String.Interpol */\n" +
                "#contentwrap .twou-syntax-highlight pre .sx { color: #c65d09 } /* Literal.String.Other */\n" +
                "#contentwrap .twou-syntax-highlight pre .sr { color: #235388 } /* Literal.String.Regex */\n" +
                "#contentwrap .twou-syntax-highlight pre .s1 { color: #4070a0 } /* Literal.String.Single */\n" +
                "#contentwrap .twou-syntax-highlight pre .ss { color: #517918 } /* Literal.String.Symbol */\n" +
                "#contentwrap .twou-syntax-highlight pre .bp { color: #007020 } /* Name.Builtin.Pseudo */\n" +
                "#contentwrap .twou-syntax-highlight pre .vc { color: #bb60d5 } /* Name.Variable.Class */\n" +
                "#contentwrap .twou-syntax-highlight pre .vg { color: #bb60d5 } /* Name.Variable.Global */\n" +
                "#contentwrap .twou-syntax-highlight pre .vi { color: #bb60d5 } /* Name.Variable.Instance */\n" +
                "#contentwrap .twou-syntax-highlight pre .il { color: #40a070 } /* Literal.Number.Integer.Long */" +

                ".syntax pre .hll { background-color: #ffffcc }\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre  { background: #f8f8f8; }\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .c { color: #408080; font-style: italic } /* Comment */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .err { border: 1px solid #FF0000 } /* Error */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .k { color: #008000; font-weight: bold } /* Keyword */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .o { color: #666666 } /* Operator */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .cm { color: #408080; font-style: italic } /* Comment.Multiline */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .cp { color: #BC7A00 } /* Comment.Preproc */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .c1 { color: #408080; font-style: italic } /* Comment.Single */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .cs { color: #408080; font-style: italic } /* Comment.Special */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .gd { color: #A00000 } /* Generic.Deleted */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .ge { font-style: italic } /* Generic.Emph */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .gr { color: #FF0000 } /* Generic.Error */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .gh { color: #000080; font-weight: bold } /* Generic.Heading */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .gi { color: #00A000 } /* Generic.Inserted */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .go { color: #888888 } /* Generic.Output */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .gp { color: #000080; font-weight: bold } /* Generic.Prompt */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .gs { font-weight: bold } /* Generic.Strong */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .gu { color: #800080; font-weight: bold } /* Generic.Subheading */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .gt { color: #0044DD } /* Generic.Traceback */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .kc { color: #008000; font-weight: bold } /* Keyword.Constant */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .kd { color: #008000; font-weight: bold } /* Keyword.Declaration */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .kn { color: #008000; font-weight: bold } /* Keyword.Namespace */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .kp { color: #008000 } /* Keyword.Pseudo */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .kr { color: #008000; font-weight: bold } /* Keyword.Reserved */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .kt { color: #B00040 } /* Keyword.Type */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .m { color: #666666 } /* Literal.Number */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .s { color: #BA2121 } /* Literal.String */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .na { color: #7D9029 } /* Name.Attribute */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .nb { color: #008000 } /* Name.Builtin */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .nc { color: #0000FF; font-weight: bold } /* Name.Class */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .no { color: #880000 } /* Name.Constant */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .nd { color: #AA22FF } /* Name.Decorator */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .ni { color: #999999; font-weight: bold } /* Name.Entity */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .ne { color: #D2413A; font-weight: bold } /* Name.Exception */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .nf { color: #0000FF } /* Name.Function */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .nl { color: #A0A000 } /* Name.Label */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .nn { color: #0000FF; font-weight: bold } /* Name.Namespace */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .nt { color: #008000; font-weight: bold } /* Name.Tag */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .nv { color: #19177C } /* Name.Variable */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .ow { color: #AA22FF; font-weight: bold } /* Operator.Word */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .w { color: #bbbbbb } /* Text.Whitespace */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .mf { color: #666666 } /* Literal.Number.Float */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .mh { color: #666666 } /* Literal.Number.Hex */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .mi { color: #666666 } /* Literal.Number.Integer */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .mo { color: #666666 } /* Literal.Number.Oct */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .sb { color: #BA2121 } /* Literal.String.Backtick */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .sc { color: #BA2121 } /* Literal.String.Char */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .sd { color: #BA2121; font-style: italic } /* Literal.String.Doc */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .s2 { color: #BA2121 } /* Literal.String.Double */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .se { color: #BB6622; font-weight: bold } /* Literal.String.Escape */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .sh { color: #BA2121 } /* Literal.String.Heredoc */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .si { color: #BB6688; font-weight: bold } /* Literal.String.Interpol */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .sx { color: #008000 } /* Literal.String.Other */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .sr { color: #BB6688 } /* Literal.String.Regex */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .s1 { color: #BA2121 } /* Literal.String.Single */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .ss { color: #19177C } /* Literal.String.Symbol */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .bp { color: #008000 } /* Name.Builtin.Pseudo */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .vc { color: #19177C } /* Name.Variable.Class */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .vg { color: #19177C } /* Name.Variable.Global */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .vi { color: #19177C } /* Name.Variable.Instance */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .il { color: #666666 } /* Literal.Number.Integer.Long */\n" +

                ".twou-syntax-highlight .highlight { background-color: #fff98a; .rounded-corners(3px); }";

    }

    /**
     * Names used for offline storage of downloaded content.
     */
    public static final class OfflineMode {

        public static final class Path {
            /**
             * Each path starts with a slash, so it is appended to a directory path that does not
             * end in one.
             */
            public static final String INDEX_FILE = "/index.html";
            public static final String TEMP_FILE = "/download_tmp";
            public static final String ROOT = "/OfflineMode";

            public static final class Paramter {
                /**
                 * Each prefix ends with an underscore, so the id follows directly: userID_ plus 42
                 * gives userID_42.
                 */
                public static final String USER_ID = "userID_";
                public static final String COURSE_ID = "courseID_";
                public static final String MODULE_ID = "moduleID_";
                public static final String UNIT_ID = "unitID_";
            }
        }

        public static final class Content {

            public static final class ContentMarker {
                /**
                 * Marker text searched for in content; a match marks that content as unsupported
                 * offline, see UNSUPPORTED_CONTENT_MARKERS.
                 */
                public static final String BLT = "guided-discussion=";
            }

            public static final class Type {
                public static final String QUIZ = "quiz";
                public static final String LABEL = "label";
                public static final String LESSON = "lesson";
                public static final String FORUM = "forum";
            }

            /**
             * Immutable one-element list; any add, remove or set throws
             * UnsupportedOperationException.
             */
            public static final List<String> UNSUPPORTED_CONTENT_MARKERS = Collections.singletonList(ContentMarker.BLT);
            /**
             * Fixed-size list backed by an array: set works but add and remove throw
             * UnsupportedOperationException. contains compares exactly, so Quiz would not match
             * quiz.
             */
            public static final List<String> UNSUPPORTED_CONTENT_TYPES = Arrays.asList(
                    Type.QUIZ,
                    Type.LESSON,
                    Type.FORUM,
                    Type.LABEL);
        }

        public static final class Link {
            /**
             * Fragment-style marker beginning with #, so appended to a URL it lands in the
             * fragment and is not sent in the request.
             */
            public static final String EXTERNAL_URL = "#external_url";

        }
    }
}
