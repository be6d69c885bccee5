/*
 * Gathers the app's fixed strings and numbers into nested static holder classes grouped by topic:
 * server path fragments, request parameter keys and values, LMS function names, date patterns,
 * limits and timeouts, native content type tags with matching integer codes, analytics event
 * names, wall kinds and notification type strings. Nothing here holds state or runs logic; apart
 * from one enum, every member is a static final string, number or array, read directly without an
 * instance. Several simple names, such as ACTION or Parameters, recur in different holders, and
 * some values recur under different names, so the enclosing holder decides which key or tag is
 * meant.
 */
package com.ixletix.android.campus.util;

public class CampusConstants {

    /**
     * Private and empty so the outer class cannot be instantiated from outside; it exists only as
     * a namespace for the nested holders.
     */
    private CampusConstants(){

    }

    public static final class Url {

        /**
         * Relative path fragments whose slashes are placed for joining: COURSES ends with a slash
         * and SECTIONS and ROSTER start with one, so "courses/" + "42" + "/sections/" gives
         * "courses/42/sections/" with no doubled or missing separator. GUIDED_DISCUSSIONS,
         * PARTICIPANTS, MEETING, PORTFOLIO_MEDIA, NOTIFICATIONS and native_content_INPUT_FORM have
         * no slash at either end, so the separator must come from whatever they are joined to.
         */
        public static final class API {
            public static final String COURSE = "course/";
            public static final String COURSES = "courses/";
            public static final String USERS = "users/";
            public static final String SECTIONS = "/sections/";
            public static final String ROSTER = "/roster";
            /**
             * MEDIA's value is two path segments, "/created/desc", with a leading slash like
             * ROSTER.
             */
            public static final String MEDIA = "/created/desc";
            public static final String GUIDED_DISCUSSIONS = "guided_discussions";
            public static final String EVENTS = "events/";
            public static final String PARTICIPANTS = "participants";
            public static final String MEETING = "meetings";
            public static final String PORTFOLIO_MEDIA = "portfolio_media";
            public static final String NOTIFICATIONS = "notifications";
            public static final String native_content_INPUT_FORM = "forms";

        }

        public static final class Kaltura {
            /**
             * Complete endpoint ending in "?", so key=value pairs appended directly become its
             * query string.
             */
            public static final String API = "https://www.kaltura.com/api_v3/?";
        }

        /**
         * Scheme prefixes that include the "://" separator, so startsWith(HTTPS) tests the full
         * scheme and prepending one needs no extra characters; the third value is a non-web app
         * scheme.
         */
        public static final class Prefix {
            public static final String HTTP = "http://";
            public static final String HTTPS = "https://";
            public static final String ADOBE_CONNECT = "connectpro://";
        }
    }

    public static final class AWS {
        public static final String AWS_POOL_ID = "us-west-2:00000000-0000-0000-0000-000000000000";
    }

    public static final class CarnegieHall {
        /**
         * Read as a pair, they delimit an attribute value in markup text: the value is what lies
         * after SEARCH_STRING_START up to the next SEARCH_STRING_END, so in segment-uuid="abc" it
         * is abc. Because the end marker is a single double-quote character, a value found this
         * way cannot itself contain one.
         */
        public static final String SEARCH_STRING_START = "segment-uuid=\"";
        public static final String SEARCH_STRING_END = "\"";
        /**
         * Kept as one verbatim literal; any edit changes the browser identity the string
         * describes, a WebKit-based Android mobile browser.
         */
        public static final String USER_AGENT = "Mozilla/5.0 (Linux; U; Android 4.4.2; en-us; SCH-I535 Build/KOT49H) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
    }

    /**
     * Parameter key strings, with nested holders grouping keys by feature. The same text can sit
     * under several names: ACTION is "action" here and in Profile, Adobe and Group, and PASSWORD
     * is "password" here and in Adobe, so any of them produces the same key.
     */
    public static final class Parameters {
        public static final String ANNOUNCEMENTS = "include_announcements";


        public static final String MODULE_ID = "moduleid";
        public static final String SECTION_ID = "sectionid";
        public static final String LIMIT = "limit";
        public static final String OFFSET = "offset";
        public static final String ORDER_BY = "orderby";
        public static final String DATA_TYPE = "data_type";
        public static final String FIELDS = "addl_fields";
        public static final String ACTION = "action";
        public static final String DESCRIPTION = "description";
        /**
         * The plain "email" key; the profile contact address uses Profile.EMAIL, "contact_email",
         * so the two are not interchangeable.
         */
        public static final String EMAIL = "email";
        public static final String PASSWORD = "password";
        public static final String MODULE_TYPE = "moduletype";
        public static final String GET_MODULES = "get_modules";
        public static final String COURSE_ID = "courseid";
        public static final String COURSE_GROUP_ID = "groupid";
        public static final String TYPE = "type";
        public static final String ALL = "all";
        public static final String COURSEWORK = "coursework";
        public static final String NG = "ng";
        public static final String CATEGORY = "category";
        /**
         * Camel-case "entryId" differs from Portfolio.ENTRY_ID, "entry_id"; the holder chosen
         * decides which of the two key strings is produced.
         */
        public static final String ENTRY_ID = "entryId";
        public static final String TITLE = "title";
        public static final String TAGS = "tags";

        public static final class Portfolio {

            public static final String ENTRY_ID = "entry_id";
        }

        public static final class Profile {

            public static final String ACTION = "action";
            public static final String FIRST_NAME = "firstname";
            public static final String LAST_NAME = "lastname";
            public static final String GENDER = "gender";
            public static final String CITY = "city";
            public static final String STATE = "state";
            public static final String COUNTRY = "country";
            public static final String CONTACT_AVAILABILITY = "contact_availability";
            public static final String EMAIL = "contact_email";
            public static final String PHONE = "contact_phone";
            public static final String MSN = "contact_msn";
            public static final String YAHOO = "contact_yahoo";
            public static final String AIM = "contact_aim";
            public static final String GTALK = "contact_gtalk";
            public static final String SKYPE = "contact_skype";
            public static final String CONTACT_URL = "contact_url";
            public static final String TWITTER = "contact_twitter";
            public static final String LINKEDIN = "contact_linkedin";
            public static final String PERSONAL_INFORMATION = "personalinfo";
            public static final String EDU_INFORMATION = "eduinfo";
            public static final String PICTURE = "picture";
            public static final String VIDEO = "video";
            /**
             * CONTACT_ID is "contactid", without the underscore that the contact_ fields above
             * use.
             */
            public static final String CONTACT_ID = "contactid";
        }

        /**
         * Holds strings even where the text is numeric: the two group search fields are "4" and
         * "0", so they match only in String comparisons, and "4".equals(4) is false.
         */
        public static final class Value {
            public static final String SESSION = "session";
            public static final String GROUP_JOIN = "join";
            /**
             * Leaving a group uses the text "remove", not "leave"; joining uses "join".
             */
            public static final String GROUP_LEAVE = "remove";
            /**
             * The group kinds here are "community" and "academic", while Wall.COMMUNITY_GROUP and
             * Wall.ACADEMIC_GROUP are "community_group" and "academic_group"; the two sets of
             * strings are not interchangeable.
             */
            public static final String GROUP_SOCIAL = "community";
            public static final String GROUP_WORKING = "academic";
            public static final String GROUP_DEFAULT_SEARCH_FIELD = "4";
            public static final String GROUP_SEARCH_BY_ID_FIELD = "0";
            public static final String FLAVOR_ASSET = "flavorasset";
            public static final String GET_BY_ENTRY_ID = "getbyentryid";
            public static final String START = "start";
            public static final String PICTURE_ENTRY_ID = "picture_entry_id";
            public static final String PICTURE_URL = "picture_thumbnail_url";
            public static final String HOST_ENTRY_ID = "host_picture_entry_id";
            public static final String HOST_PICTURE_URL = "host_picture_thumbnail_url";

            public static final String HIGHEST_ROLE = "highest_role";
        }

        public static final class Meeting {

            public static final String SINCE_TIMESTAMP = "since_ts";
            public static final String UNTIL_TIMESTAMP = "until_ts";
            public static final String DATE = "date";

        }

        public static final class Adobe {
            public static final String ACTION = "action";
            public static final String ACCOUNT_ID = "account-id";
            public static final String LOGIN = "login";
            public static final String PASSWORD = "password";
        }

        public static final class Notifications {
            public static final String SETTINGS = "notify_opts_json";
        }

        public static final class Group {
            public static final String ACTION = "action";
            /**
             * TYPE is "grouptype", distinct from the outer TYPE "type", and GROUP_ID is "group_id"
             * with an underscore, unlike the outer COURSE_GROUP_ID "groupid".
             */
            public static final String TYPE = "grouptype";
            public static final String SEARCH_FIELD = "searchfield";
            public static final String QUERY = "query";
            public static final String GROUP_ID = "group_id";
        }

        public static final String SECRET = "secret";

        public static final String USER_ID = "userid";
        public static final String PARTNER_ID = "partnerId";
        public static final String ITEMS_PER_PAGE = "itemsPerPage";
        public static final String GET_GROUPS = "getgroups";
        public static final String WALL_POST_ID = "wall_post_id";
        public static final String WALL_COMMENT_ID = "comment_id";
        public static final String WALL_POST_TEXT = "post_text";
        /**
         * WALL_POSTER_ID and POSTER_ID both hold "poster_id", so either name produces the same
         * key.
         */
        public static final String WALL_POSTER_ID = "poster_id";
        public static final String POSTER_ID = "poster_id";
        public static final String TARGET_USER_ID = "targetuserid";
        public static final String WALL_FEED_ITEM_ID = "wall_feed_item_id";
        public static final String WALL_COMMENT_TEXT= "comment_text";
        public static final String FORMAT = "format";
        public static final String USER_NAME = "username";
        /**
         * The Kaltura key is the short "ks", distinct from the generic SECRET key "secret".
         */
        public static final String KALTURA_SECRET = "ks";
        public static final String EXPIRATION = "expire_seconds";
        public static final String EXPIRY = "expiry";
        public static final String WALL_ATTACHMENT_ENTRY_ID = "wall_attachment";
        public static final String WALL_CONTEXT_ID = "wall_context_id";
        public static final String PAGE = "page";
        public static final String WALL_ATTACHMENT_CONTENT_TYPE = "post_content_type";
        public static final String SERVICE = "service";
        public static final String LIVESESSION_RECORDING_FLAG = "recording_flag";
        public static final String VALUE = "value";
        public static final String WALL_TYPE = "wall_type";



    }

    public static final class ResultCode {
        /**
         * Integer result codes with distinct values, 240, 247, 248 and 250, so one receiver can
         * tell the outcomes apart; a new code must not reuse any of them.
         */
        public static final int CHANGED_COMPLETION = 240;
        public static final int NEW_POST = 247;
        public static final int NEW_POST_COURSE_WALL = 248;
        public static final int MEDIA_SELECTED = 250;
    }

    public static final class DateTime {
        /**
         * Pattern in SimpleDateFormat syntax: 'T' is a quoted literal letter, and Z expects a
         * numeric offset such as +0000 at the end of the text.
         */
        public static final String DEFAULT_INPUT_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
        /**
         * Single letters print month and day without leading zeros, while yyyy gives a four-digit
         * year.
         */
        public static final String FILE_LIST_DEFAULT_DATE_FORMAT = "M/d/yyyy";
        /**
         * h is the 12-hour clock hour with no leading zero and a adds the AM/PM marker, so 13:05
         * prints as 1:05 PM.
         */
        public static final String DATE_FORMAT_HH_MM_A = "h:mm a";
    }

    public static final class Application {

        /**
         * Both store prefixes end in "id=", so appending an application id such as
         * ADOBE_CONNECT_PACKAGE_NAME completes the link: one as a web address, the other in the
         * market: scheme.
         */
        public static final String PLAY_STORE_URL_PREFIX = "https://play.google.com/store/apps/details?id=";
        public static final String PLAY_STORE_INTENT_PREFIX = "market://details?id=";
        public static final String ADOBE_CONNECT_PACKAGE_NAME = "air.com.adobe.connectpro";
        public static final String ZOOM_PACKAGE_NAME = "us.zoom.videomeetings";

        /**
         * Shares its simple name with the outer Parameters holder and is reached as
         * Application.Parameters. The media suffixes begin with a slash, like Url.API.ROSTER, and
         * WALL_DEFAULT_ITEMS_LIMIT is a separate constant from Config.REQUEST_ITEMS_LIMIT even
         * though both are 20, so changing one leaves the other as is.
         */
        public static final class Parameters {

            public static final String MEDIA_VIDEO_TYPE = "/videos";
            public static final String MEDIA_ALL_TYPE = "/all_media";

            public static final int WALL_DEFAULT_ITEMS_LIMIT = 20;
        }

    }

    /**
     * Function-name strings grouped by feature; each value starts with the same "twotor_" prefix
     * followed by an area such as course, social, user, portfolio or site.
     */
    public static final class LmsUrl {

        public static final class Common {
            public static final String LOGIN = "twotor_user_login";
        }

        public static final class Course {
            public static final String MY_COURSES = "twotor_course_get_mycourses";
            public static final String COURSEWORK_SECTIONS = "twotor_course_get_coursework_sections";
            public static final String COURSEWORK_MODULES = "twotor_course_get_coursework_modules";
            public static final String COURSE_ACTIVITY = "twotor_course_get_activity";
            public static final String COURSE_FILES = "twotor_course_get_files";
            public static final String COURSE_SYLLABUS = "twotor_course_get_syllabus";
            public static final String COURSE_LIVE_SESSIONS = "twotor_course_get_livesessions";
            public static final String COURSE_ROSTER_STUDENTS = "twotor_course_get_students";
            public static final String COURSE_GRADES = "twotor_course_get_mygrades";
            public static final String COURSEWORK_MODULE_CONTENT = "twotor_course_get_coursework_module_data";
            public static final String COURSEWORK_MODULE_VIEWED = "twotor_course_post_coursework_viewed";
            public static final String COURSEWORK_MODULE_COMPLETION = "twotor_course_post_coursework_completion";

        }

        public static final class Group {
            public static final String MY_GROUPS = "twotor_social_get_mygroups";
            public static final String GROUPS = "twotor_social_get_groups";
            /**
             * A function name, unrelated to the "action" parameter key of Parameters.Group.ACTION
             * despite the shared simple name.
             */
            public static final String ACTION = "twotor_social_group_action";
            public static final String MEMBERS = "twotor_social_get_members";
        }

        public static final class Profile {
            public static final String USER_PROFILE = "twotor_user_get_profile";
            public static final String UPDATE_USER_PROFILE = "twotor_user_post_profile_data";
            /**
             * CONTACTS and CONTACT_ACTION use the social area in their values although they sit in
             * the Profile holder, so the holder is not a guide to the area in the string.
             */
            public static final String CONTACTS = "twotor_social_get_contacts";
            public static final String CONTACT_ACTION = "twotor_social_post_contact_action";
        }

        public static final class Portfolio {
            public static final String POST_MEDIA = "twotor_portfolio_post_mymedia";
        }

        public static final class Wall {

            public static final String WALL = "twotor_social_get_wall_feeds";
            public static final String WALL_POST_NEW = "twotor_social_create_post";
            public static final String WALL_DELETE_POST = "twotor_social_delete_post";
            public static final String WALL_DELETE_LIKE = "twotor_social_delete_like_post";
            public static final String WALL_ADD_LIKE = "twotor_social_add_like";
            public static final String WALL_LIKES = "twotor_social_get_wall_likes";
            public static final String WALL_COMMENTS = "twotor_social_get_wall_comments";
            public static final String WALL_LIKE_COMMENT_COMBINED = "twotor_social_get_wall_aux";
            public static final String WALL_COMMENT_NEW = "twotor_social_create_comment";
            public static final String WALL_ADD_LIKE_COMMENT = "twotor_social_add_like_comment";
            public static final String WALL_DELETE_LIKE_COMMENT = "twotor_social_delete_like_comment";
            public static final String WALL_DELETE_COMMENT = "twotor_social_delete_comment";
        }

        public static final class Notifications {

            public static final String GET_SETTINGS = "twotor_user_get_settings";
            public static final String SET_SETTINGS = "twotor_user_post_settings";
            public static final String NOTIFICATIONS_COUNT = "twotor_social_get_notification_count";
            public static final String NOTIFICATIONS_GET = "twotor_social_get_notification";
        }

        public static final class Support {

            public static final String INFO = "twotor_site_get_support_info";
        }

    }

    public static final class ModuleType {
        public static final String PAGE = "page";
        public static final String ROUTING = "routing";

    }

    public static final class Config {
        public static final int REQUEST_ITEMS_LIMIT = 20;
        /**
         * Held as a String rather than a number, unlike Kaltura.SESSION_MAX_LIFE_TIME below, which
         * is a long; no unit is stated for either.
         */
        public static final String SESSION_ID_LIFE_TIME= "7776000";

        /**
         * No unit is named here, whereas the offline download timeout below states milliseconds;
         * the two should not be assumed to match.
         */
        public static final int UPLOAD_REQUEST_TIMEOUT = 60;

        public static final class Kaltura {
            public static final long SESSION_MAX_LIFE_TIME = 172800;
        }

        public static final class OfflineMode {
            /**
             * Milliseconds per the name: 30000 ms is 30 seconds.
             */
            public static final int CONTENT_DOWNLOAD_MAX_TIMEOUT_MS = 30000;
        }

    }

    /**
     * String type tags for native content items, each matching by name an int code in
     * NativeContent; the text must match exactly, hyphens included, as in "choice-question".
     */
    public static final class NativeBlt {
        public static final String HTML_INFO_TYPE = "html-info";
        public static final String VIDEO_INFO_TYPE = "video-info";
        public static final String CHOICE_QUESTION_TYPE = "choice-question";
        public static final String INTRO_TYPE = "intro";
        public static final String INPUT_QUESTION_TYPE = "input-question";
        public static final String SHORT_QUESTION_TYPE = "short-question";
        public static final String MATCHING_QUESTION_TYPE = "matching-question";
        public static final String VIDEO_RESPONSE_QUESTION_TYPE = "video-response-question";
        public static final String OYSTER_TYPE = "oyster";
        public static final String FILE_UPLOAD_QUESTION_TYPE= "file-upload-question";
        public static final String INPUT_FORM_TYPE ="inputform";
        public static final String SUBMIT_TYPE = "submit";
        public static final String INPUT_FORM_CHOICE_TYPE = "choice";
        public static final String INPUT_FORM_ESSAY_TYPE ="essay";
        public static final String INPUT_FORM_SELECT_TYPE = "select";
        public static final String INPUT_FORM_MULTIPLE_SELECTION_TYPE = "multiple-selection";

        /**
         * Lists the type tags treated as allowed; a tag missing here is not in the set. Of the
         * tags declared above, FILE_UPLOAD_QUESTION_TYPE is the one not listed. The array is
         * ordered differently from the int codes in NativeContent, so from OYSTER_TYPE on an index
         * into it is not a type code: OYSTER_TYPE sits at index 8 but has code 9.
         */
        public static final String[] ALLOWED_NATIVE_CONTENT_TYPES = {
                INTRO_TYPE,
                VIDEO_INFO_TYPE, HTML_INFO_TYPE, CHOICE_QUESTION_TYPE, INPUT_QUESTION_TYPE,
                SHORT_QUESTION_TYPE, MATCHING_QUESTION_TYPE, VIDEO_RESPONSE_QUESTION_TYPE, OYSTER_TYPE,INPUT_FORM_TYPE,SUBMIT_TYPE,
                INPUT_FORM_CHOICE_TYPE,INPUT_FORM_ESSAY_TYPE,INPUT_FORM_SELECT_TYPE,INPUT_FORM_MULTIPLE_SELECTION_TYPE
        };

        /**
         * Color packed as 0xAARRGGBB, the form Android color ints use; the top byte 0xff makes it
         * fully opaque.
         */
        public static final int VIDEO_GREEN_LINES_COLOR = 0xff1fff09;

        /**
         * Same delimiting scheme as CarnegieHall's pair: the value lies between
         * data-guided-discussion=" and the next quote, so data-guided-discussion="7" yields 7.
         */
        public static final String SEARCH_STRING_START = "data-guided-discussion=\"";
        public static final String SEARCH_STRING_END = "\"";

        /**
         * Bare scheme names without "://", unlike Url.Prefix, so they compare directly with a
         * parsed scheme, while building a full prefix needs "://" added.
         */
        public static final String KALTURA_VIDEO_SCHEME = "kaltura";
        /**
         * Relative path ending in a slash, so an id appended directly gives, for example,
         * "api/files/" + "abc" = "api/files/abc".
         */
        public static final String KALTURA_FILE_UPLOAD_PATH = "api/files/";

        public static final String S3_VIDEO_MANIFEST = "manifest.json";
        public static final String CARNEGIE_HALL_VIDEO_SCHEME = "files";

    }

    /**
     * Integer codes for the same content types as the NativeBlt tags, using each value from 0 to
     * 15 exactly once.
     */
    public static final class NativeContent {
        /**
         * Literals written 00 to 07 are octal in Java; with digits below 8 they equal their
         * decimal values, while 08 or 09 would not compile, and the codes 8 and 9 below are
         * written as plain decimals.
         */
        public static final int INTRO_TYPE = 00;
        public static final int VIDEO_INFO_TYPE = 01;
        public static final int HTML_INFO_TYPE = 02;
        public static final int CHOICE_QUESTION_TYPE = 03;
        public static final int INPUT_QUESTION_TYPE = 04;
        public static final int SHORT_QUESTION_TYPE = 05;
        public static final int MATCHING_QUESTION_TYPE = 06;
        public static final int VIDEO_RESPONSE_QUESTION_TYPE = 07;
        /**
         * OYSTER_TYPE is 9 and FILE_UPLOAD_QUESTION_TYPE is 8, so declaration order here does not
         * follow code order.
         */
        public static final int OYSTER_TYPE = 9;
        public static final int FILE_UPLOAD_QUESTION_TYPE = 8;
        public static final int INPUT_FORM_TYPE =10;
        public static final int SUBMIT_TYPE =11;
        public static final int INPUT_FORM_CHOICE_TYPE =12;
        public static final int INPUT_FORM_ESSAY_TYPE =13;
        public static final int INPUT_FORM_SELECT_TYPE =14;
        public static final int INPUT_FORM_MULTIPLE_SELECTION_TYPE =15;



        /**
         * Text marker compared as a string; String.equals is case-sensitive, so "infinite" would
         * not match.
         */
        public static final String INFINITE_ATTEMPTS = "INFINITE";

        /**
         * Six question-type codes, 3 to 8; the intro, info, oyster and form codes are not among
         * them.
         */
        public static final int[] ALLOWED_BLT_DISCUSSIONS = {
                CHOICE_QUESTION_TYPE, INPUT_QUESTION_TYPE, SHORT_QUESTION_TYPE,
                MATCHING_QUESTION_TYPE, VIDEO_RESPONSE_QUESTION_TYPE, FILE_UPLOAD_QUESTION_TYPE
        };


        /**
         * Same six codes as ALLOWED_BLT_DISCUSSIONS but a separate array, so an edit to one does
         * not carry over to the other.
         */
        public static final int[] ALLOWED_CARNEGIE_HALL_DISCUSSIONS = {
                CHOICE_QUESTION_TYPE, INPUT_QUESTION_TYPE, SHORT_QUESTION_TYPE,
                MATCHING_QUESTION_TYPE, VIDEO_RESPONSE_QUESTION_TYPE, FILE_UPLOAD_QUESTION_TYPE

        };

    }

    /**
     * Undefined is declared first, so it has ordinal 0 and sorts first; reordering the constants
     * changes every ordinal and any ordering built on them.
     */
    public enum LMSPageType {
        Undefined,
        Courses,
        Groups,
        Walls,
        Notifications,
        Profile,
        Content
    }

    public static final class Misc {

        public static final class Url {
            /**
             * Ends with "url=", so the document address is appended as that parameter's value; an
             * address containing its own "&" would be split into further viewer parameters unless
             * URL-encoded first.
             */
            public static final String GOOGLE_DOCS_EMBEDDED = "http://docs.google.com/viewer?embedded=true&url=";
        }

        /**
         * IMAGE and PHOTO are separate strings, "image" and "photo", so a match on one does not
         * match the other.
         */
        public static final class FileType {
            public static final String IMAGE = "image";
            public static final String PHOTO = "photo";
            public static final String VIDEO = "video";
        }
    }

    /*
     * Constants for analytics events
     */
    public static final class AnalyticsEvents {
        /**
         * LOG_ERROR is the event name CampusLogger.logE gives its Answers custom event, with the
         * caller's tag as the attribute name and the message as its value.
         */
        public static final String LOG_ERROR = "error.log";
        public static final String BLT = "blt";
        public static final String CARNEGIE_HALL = "carnegie_hall";
        public static final String UI_WALL_COURSE = "ui.course-wall-controller";
        public static final String UI_HOME = "ui.home-controller";
        public static final String UI_PROFILE = "ui.profile-controller";
        public static final String UI_LOGIN_SCREEN = "ui.login-controller";
        public static final String UI_WALL_POST = "ui.wall-post-controller";
        public static final String UI_CONTENT = "ui.content-controller";
        public static final String UI_COURSE = "ui.course-controller";
        public static final String UI_GALLERY = "ui.gallery-controller";
        public static final String UI_GROUPS = "ui.groups-controller";
        public static final String UI_GROUPS_ROSTERS = "ui.groups-rosters-controller";
        public static final String UI_GROUPS_SEARCH = "ui.groups-search-controller";
        public static final String UI_NOTIFICATIONS = "ui.notifications-controller";
        public static final String UI_COURSEWORK = "ui.coursework-controller";
        public static final String UI_COURSE_ROSTERS = "ui.course-rosters-controller";
        public static final String UI_SCHEDULE = "ui.schedule-controller";
        public static final String UI_COURSES = "ui.courses-controller";
        public static final String UI_COURSE_GRADES = "ui.course-grades-controller";
        public static final String UI_SUPPORT = "ui.support-controller";
        /**
         * Same text as UI_GALLERY, so events logged under either name cannot be told apart by this
         * value.
         */
        public static final String UI_PORTFOLIO="ui.gallery-controller";

        public static final class ContentDownloading {
            /**
             * STARTED and COMPLETED carry the lms.coursework. prefix while the other three do not,
             * so matching these names needs the full string.
             */
            public static final String STARTED = "lms.coursework.offline_content.started_download";
            public static final String CANCELED = "offline_content.canceled_download";
            public static final String PAUSED = "offline_content.paused_download";
            public static final String COMPLETED = "lms.coursework.offline_content.completed_download";
            public static final String DELETED = "offline_content.deleted";
        }
    }

    /*
     * Wall types
     */
    public static final class Wall {
        /**
         * Wall kind strings; COURSE is "course_group", and POST, "post", has the same text as
         * NotificationTypes.WALL_POST.
         */
        public static final String HOME = "home";
        public static final String TOP = "top";
        public static final String RECENT = "recent";
        public static final String COMMUNITY_GROUP = "community_group";
        public static final String ACADEMIC_GROUP = "academic_group";
        public static final String COURSE = "course_group";
        public static final String PROFILE = "profile";
        public static final String POST = "post";
        public static final String GROUP = "group";
    }
    /*
     * Notification types
     */
    public static final class NotificationTypes {
        /**
         * Type strings matched as exact text; several spellings coexist, such as underscores
         * against hyphens in the two live-session entries, and STICKY_NOTE "sticky-notes" differs
         * from STICKY_NOTE_NEWS_FEED and STICKYNOTE, which both hold "stickynote".
         */
        public static final String RECEIVE_SURVEY = "recieve-survey";
        public static final String STICKY_NOTE = "sticky-notes";
        public static final String COURSE_POST = "course-posts";
        public static final String LIVE_SESSION_IN_TWO_DAYS = "live_session_due_in_two_days";
        public static final String LIVE_SESSION_IN_TWO_DAYS_2 = "live-session-due-in-two-days";
        public static final String MY_POST_COMMENT = "comments-mypost";
        public static final String REQUEST_CONTACT = "request-contact";
        public static final String CONFIRM_CONTACT = "confirm-contact";
        public static final String JOIN_GROUP = "joins-group";
        public static final String INVITATION_GROUP = "invitation-join-group";
        public static final String WALL_COMMENT = "post-comment-mywall";
        public static final String PLACEMENT_PORTAL = "placement-portal";
        public static final String STICKY_NOTE_NEWS_FEED = "stickynote";
        public static final String ACADEMIC_GROUP_WALL = "post-comment-my-academic-group-wall";


        public static final String ASSIGNMENT_GRADED = "assignment-graded";
        public static final String ASSIGNMENT_SUBMISSION = "assignment-submission";
        public static final String PERSONAL_POST_COMMENT = "personal-wall-post-comment";
        public static final String ASSIGNMENT_DUE = "assignment-due";
        public static final String TEACHER_POST = "myteacher-posts";
        public static final String GROUP_WALL_MY_POST_COMMENT = "wallnotif-commentsmypost-group-dynamic"; // for group notifs
        public static final String GROUP_WALL_LIKE_MY_POST = "wallnotif-likesmypost-group-dynamic"; // for group notifs
        public static final String GROUP_WALL_LIKE_MY_COMMENT = "wallnotif-likesmycomment-group-dynamic"; // for group notifs
        public static final String PROFILE_WALL_POST_LIKE = "wallnotif-postcommentprofilewall-likemypost-dynamic";
        public static final String PROFILE_WALL_POST_COMMENT = "wallnotif-postcommentprofilewall-commentmypost-dynamic";
        public static final String PROFILE_WALL_POST_LIKE_MY_COMMENT = "wallnotif-postcommentprofilewall-likemycomment-dynamic";
        public static final String WALL_POST_LIKE = "wallnotif-postcommentmywall-likepost";
        public static final String MY_WALL_POST = "wallnotif-postcommentmywall-post"; // post created by user on own wall
        public static final String MY_WALL_LIKE_MY_COMMENT = "wallnotif-postcommentmywall-likemycomment";
        public static final String MY_WALL_POST_LIKE = "wallnotif-postcommentmywall-likemypost";
        public static final String MY_WALl_POST_COMMENT = "wallnotif-postcommentmywall-comment";
        public static final String JOIN_GROUP_ME = "wallnotif-joinsgroup-mejoined-dynamic";
        public static final String JOIN_GROUP_MEMBER = "wallnotif-joinsgroup-memberjoined-dynamic";
        public static final String COURSE_POST_TEACHER_T = "wallnotif-course-posts-teacher";
        public static final String COURSE_POST_TEACHER_ST = "wallnotif-course-posts-student";


        public static final String ASSIGNMENT_IN_5DAYS = "assignmentdue5days";
        public static final String RECORDING_AVAILABLE = "recording-available";

        public static final String STICKYNOTE = "stickynote";
        public static final String WALL_POST = "post";

        public static final String ASSIGNMENT_PAST = "assignment-past";
        public static final String REMINDER = "reminder";
        public static final String ASSIGNMENT_PAST_DUE = "assignmentpastdue";
        public static final String GRADED = "graded";
        public static final String ASSIGNMENT_SUBMITTED = "assignment-submitted";
        public static final String OFFLINE_BLT_FOR_SYNC = "offline-blt-for-sync"; // blt
        public static final String ACADEMIC_GROUP_WALL_PUSH = "academic-comments-mypost";
        public static final String GRADE_PUBLISHED = "grade-published";
    }
}
