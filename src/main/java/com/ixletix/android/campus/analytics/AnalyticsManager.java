/*
 * Reports app usage to two sinks: Crashlytics Answers through Fabric, and Segment Analytics. Most
 * tracking methods follow one pattern: write a log line, send an Answers custom event if Fabric is
 * running, then send a Segment track call only when the stored login session has its analytics
 * flag set to "1". The grades, placements and recycler-view methods report to Answers only. init
 * installs the Segment singleton, built with the session's key, that later Analytics.with calls
 * use, so it has to run before tracking for events to go out under that key. The nested Events
 * class holds the event names and attribute keys, and VideoEvent maps player events to wire names
 * for the video report built by VideoAnalytics.
 */
package com.ixletix.android.campus.analytics;

import android.content.Context;

import com.amazonaws.util.StringUtils;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LoginEvent;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.ixletix.android.campus.BuildConfig;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.util.CampusLogger;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Map;

/**
 * Only static methods, and no mutable state of its own. Each call re-reads the session from
 * CampusConfig, so signing in or out changes whether Segment receives events without calling init
 * again, though the Segment key stays the one chosen at init.
 */
public class AnalyticsManager {

    private static final String TAG = "AnalyticsManager";

    /**
     * Builds Segment only when the session enables analytics. The null guard on loginResponse is
     * reached only after checkAnalyticsEnabled has already found a session in its own getSession
     * call.
     */
    public static void init(Context appContext) {
        if (checkAnalyticsEnabled(appContext)) {
            LoginResponse loginResponse = CampusConfig.getInstance(appContext).getSession();
            try {
                // setSingletonInstance accepts one instance per process, so a second init, for
                // example after a re-login, lands in the catch below and keeps the first instance
                // and its key.
                Analytics.setSingletonInstance(
                        new Analytics.Builder(appContext, loginResponse != null ? loginResponse.analytics_secret_key : null)
                                .trackApplicationLifecycleEvents() // Enable this to record certain application events automatically!
                                .build()
                );
                CampusLogger.log(TAG, "Analytics enabled");
            } catch (IllegalStateException e) {
                //this happen if analytics already initialized
            }
        } else {
            CampusLogger.log(TAG, "Analytics disabled");
        }
    }

    /**
     * Sends a login in three steps, in this order: an Answers login event, the Crashlytics user
     * id, and a Segment signed-in event with the uuid and site.
     */
    public static void trackLogin(Context appContext) {
        CampusLogger.log(TAG, "User signed in");
        LoginResponse loginResponse = CampusConfig.getInstance(appContext).getSession();

        // The Answers event goes out even with no session, carrying a null uuid attribute, because
        // the null-session return comes after this block.
        if (isFabricInitialized()) {
            final LoginEvent loginEvent = new LoginEvent()
                    .putCustomAttribute(Events.Properties.USER_UUID, loginResponse != null ? loginResponse.uuid : null);
            loginEvent.putCustomAttribute(Events.Properties.VERSION, BuildConfig.VERSION_NAME);
            // The SSO attribute is added only when the sso_enabled resource is true; otherwise it
            // is left out rather than sent as false.
            if (appContext.getResources().getBoolean(R.bool.sso_enabled))
                loginEvent.putCustomAttribute(Events.SSO.SSO_ENABLED, String.valueOf(true));
            Answers.getInstance().logLogin(loginEvent);
        }

        // With no session there is no uuid for Crashlytics or Segment, so both are skipped.
        if (loginResponse == null) return;
        Crashlytics.setUserIdentifier(loginResponse.uuid);
        // Crashlytics gets the user id even when analytics are disabled; only the Segment call is
        // gated by the session flag.
        if (!checkAnalyticsEnabled(appContext)) return;
        Properties properties = new Properties()
                .putValue(Events.Properties.USER_UUID, loginResponse.uuid)
                .putValue(Events.Properties.SITE, loginResponse.site);
        Analytics.with(appContext).track(Events.User.SIGNED_IN, properties);
    }

    /**
     * The Answers event is named for the content kind ("blt"), with the action key as attribute
     * name and the id as its value; the Segment event is named by the action key itself, with the
     * id as a property.
     */
    public static void BLTSubmitted(Context appContext, String id) {
        CampusLogger.log(TAG, "BLT Submitted: " + id);

        if (isFabricInitialized()) {
            final CustomEvent customEvent =
                    new CustomEvent(Events.NATIVE_CONTENT.BLT_NAME)
                            .putCustomAttribute(Events.NATIVE_CONTENT.SUBMIT, id);
            Answers.getInstance().logCustom(customEvent);
        }

        if (!checkAnalyticsEnabled(appContext)) return;
        Properties properties = new Properties().putValue(Events.Properties.ID, id);
        // The BLT and Carnegie Hall methods pass the same action keys to Segment, e.g. both submit
        // paths track "action.submit" with only an id, so on Segment the two kinds share event
        // names and property sets.
        Analytics.with(appContext).track(Events.NATIVE_CONTENT.SUBMIT, properties);
    }

    /**
     * Answers records only the card type under the completed attribute; the id goes to Segment
     * alone, together with the card type.
     */
    public static void BLTCompleted(Context appContext, String id, String cardType) {
        CampusLogger.log(TAG, "BLT Completed: " + id);

        if (isFabricInitialized()) {
            final CustomEvent customEvent =
                    new CustomEvent(Events.NATIVE_CONTENT.BLT_NAME)
                            .putCustomAttribute(Events.NATIVE_CONTENT.CARD_COMPLETED, cardType);
            Answers.getInstance().logCustom(customEvent);
        }

        if (!checkAnalyticsEnabled(appContext)) return;
        Properties properties = new Properties()
                .putValue(Events.Properties.CARD_TYPE, cardType)
                .putValue(Events.Properties.ID, id);
        Analytics.with(appContext).track(Events.NATIVE_CONTENT.CARD_COMPLETED, properties);
    }

    /**
     * Same shape as BLTCompleted, using the viewed action key: card type to Answers, card type and
     * id to Segment.
     */
    public static void BLTViewed(Context appContext, String id, String cardType) {
        CampusLogger.log(TAG, "BLT Viewed: " + id);

        if (isFabricInitialized()) {
            final CustomEvent customEvent =
                    new CustomEvent(Events.NATIVE_CONTENT.BLT_NAME)
                            .putCustomAttribute(Events.NATIVE_CONTENT.CARD_VIEWED, cardType);
            Answers.getInstance().logCustom(customEvent);
        }

        if (!checkAnalyticsEnabled(appContext)) return;
        Properties properties = new Properties()
                .putValue(Events.Properties.CARD_TYPE, cardType)
                .putValue(Events.Properties.ID, id);
        Analytics.with(appContext).track(Events.NATIVE_CONTENT.CARD_VIEWED, properties);
    }

    /**
     * Sends the id under the save action key to both sinks.
     */
    public static void BLTSaved(Context appContext, String id) {
        CampusLogger.log(TAG, "BLT Saved: " + id);

        if (isFabricInitialized()) {
            final CustomEvent customEvent =
                    new CustomEvent(Events.NATIVE_CONTENT.BLT_NAME)
                            .putCustomAttribute(Events.NATIVE_CONTENT.SAVE, id);
            Answers.getInstance().logCustom(customEvent);
        }

        if (!checkAnalyticsEnabled(appContext)) return;
        Properties properties = new Properties().putValue(Events.Properties.ID, id);
        Analytics.with(appContext).track(Events.NATIVE_CONTENT.SAVE, properties);
    }

    /**
     * Sends the id under the download action key to both sinks.
     */
    public static void BLTDownloaded(Context appContext, String id) {
        CampusLogger.log(TAG, "BLT Downloaded: " + id);

        if (isFabricInitialized()) {
            final CustomEvent customEvent =
                    new CustomEvent(Events.NATIVE_CONTENT.BLT_NAME)
                            .putCustomAttribute(Events.NATIVE_CONTENT.DOWNLOAD, id);
            Answers.getInstance().logCustom(customEvent);
        }

        if (!checkAnalyticsEnabled(appContext)) return;
        Properties properties = new Properties().putValue(Events.Properties.ID, id);
        Analytics.with(appContext).track(Events.NATIVE_CONTENT.DOWNLOAD, properties);
    }

    /**
     * Takes no id. Answers gets "true" under the notification-opened attribute, and Segment gets
     * the string "true" under the id property.
     */
    public static void BLTNotificationOpened(Context appContext) {
        CampusLogger.log(TAG, "BLT Notification Opened");

        if (isFabricInitialized()) {
            final CustomEvent customEvent =
                    new CustomEvent(Events.NATIVE_CONTENT.BLT_NAME)
                            .putCustomAttribute(Events.NATIVE_CONTENT.NOTIFICATION_OPENED, "true");
            Answers.getInstance().logCustom(customEvent);
        }

        if (!checkAnalyticsEnabled(appContext)) return;
        Properties properties = new Properties().putValue(Events.Properties.ID, "true");
        Analytics.with(appContext).track(Events.NATIVE_CONTENT.NOTIFICATION_OPENED, properties);
    }

    /**
     * Discussion events use the Discussions names, so Answers receives them under
     * "blt-discussions" rather than "blt", with the card type as the attribute value.
     */
    public static void BLTDiscussionOpened(Context appContext, String id, String cardType) {
        CampusLogger.log(TAG, "BLT Discussion opened: " + id);

        if (isFabricInitialized()) {
            final CustomEvent customEvent =
                    new CustomEvent(Events.NATIVE_CONTENT.Discussions.BLT_NAME)
                            .putCustomAttribute(Events.NATIVE_CONTENT.Discussions.OPENED, cardType);
            Answers.getInstance().logCustom(customEvent);
        }

        if (!checkAnalyticsEnabled(appContext)) return;
        Properties properties = new Properties()
                .putValue(Events.Properties.CARD_TYPE, cardType)
                .putValue(Events.Properties.ID, id);
        Analytics.with(appContext).track(Events.NATIVE_CONTENT.Discussions.OPENED, properties);
    }

    /**
     * commentType is passed through as a String. The BLTDiscussionCommentType enum is not applied
     * here, so any string the caller gives is recorded.
     */
    public static void BLTDiscussionCommentAdded(Context appContext, String id, String commentType) {
        CampusLogger.log(TAG, "BLT Discussion comment added : " + id + " comment type : " + commentType);

        if (isFabricInitialized()) {
            final CustomEvent customEvent =
                    new CustomEvent(Events.NATIVE_CONTENT.Discussions.BLT_NAME)
                            .putCustomAttribute(Events.NATIVE_CONTENT.Discussions.COMMENT_ADDED, commentType);
            Answers.getInstance().logCustom(customEvent);
        }

        if (!checkAnalyticsEnabled(appContext)) return;
        Properties properties = new Properties()
                .putValue(Events.Properties.COMMENT_TYPE, commentType)
                .putValue(Events.Properties.ID, id);
        Analytics.with(appContext).track(Events.NATIVE_CONTENT.Discussions.COMMENT_ADDED, properties);
    }

    /**
     * Same shape as the comment-added method, using the comment-deleted action key.
     */
    public static void BLTDiscussionCommentDeleted(Context appContext, String id, String commentType) {
        CampusLogger.log(TAG, "BLT Discussion comment deleted : " + id + " comment type : " + commentType);

        if (isFabricInitialized()) {
            final CustomEvent customEvent =
                    new CustomEvent(Events.NATIVE_CONTENT.Discussions.BLT_NAME)
                            .putCustomAttribute(Events.NATIVE_CONTENT.Discussions.COMMENT_DELETED, commentType);
            Answers.getInstance().logCustom(customEvent);
        }

        if (!checkAnalyticsEnabled(appContext)) return;
        Properties properties = new Properties()
                .putValue(Events.Properties.COMMENT_TYPE, commentType)
                .putValue(Events.Properties.ID, id);
        Analytics.with(appContext).track(Events.NATIVE_CONTENT.Discussions.COMMENT_DELETED, properties);
    }

    /**
     * Carnegie Hall counterpart of BLTSubmitted. Only the Answers event name differs
     * ("carnegie-hall"); the Segment call is identical.
     */
    public static void CarnegieHallSubmitted(Context appContext, String id) {
        CampusLogger.log(TAG, "CarnegieHall Submitted: " + id);

        if (isFabricInitialized()) {
            final CustomEvent customEvent =
                    new CustomEvent(Events.NATIVE_CONTENT.CARNEGIE_HALL_NAME)
                            .putCustomAttribute(Events.NATIVE_CONTENT.SUBMIT, id);
            Answers.getInstance().logCustom(customEvent);
        }

        if (!checkAnalyticsEnabled(appContext)) return;
        Properties properties = new Properties().putValue(Events.Properties.ID, id);
        Analytics.with(appContext).track(Events.NATIVE_CONTENT.SUBMIT, properties);
    }

    /**
     * Mirrors BLTCompleted under the Carnegie Hall Answers event name.
     */
    public static void CarnegieHallCompleted(Context appContext, String id, String cardType) {
        CampusLogger.log(TAG, "CarnegieHall Completed: " + id);

        if (isFabricInitialized()) {
            final CustomEvent customEvent =
                    new CustomEvent(Events.NATIVE_CONTENT.CARNEGIE_HALL_NAME)
                            .putCustomAttribute(Events.NATIVE_CONTENT.CARD_COMPLETED, cardType);
            Answers.getInstance().logCustom(customEvent);
        }

        if (!checkAnalyticsEnabled(appContext)) return;
        Properties properties = new Properties()
                .putValue(Events.Properties.CARD_TYPE, cardType)
                .putValue(Events.Properties.ID, id);
        Analytics.with(appContext).track(Events.NATIVE_CONTENT.CARD_COMPLETED, properties);
    }

    /**
     * Mirrors BLTViewed under the Carnegie Hall Answers event name.
     */
    public static void CarnegieHallViewed(Context appContext, String id, String cardType) {
        CampusLogger.log(TAG, "CarnegieHall Viewed: " + id);

        if (isFabricInitialized()) {
            final CustomEvent customEvent =
                    new CustomEvent(Events.NATIVE_CONTENT.CARNEGIE_HALL_NAME)
                            .putCustomAttribute(Events.NATIVE_CONTENT.CARD_VIEWED, cardType);
            Answers.getInstance().logCustom(customEvent);
        }

        if (!checkAnalyticsEnabled(appContext)) return;
        Properties properties = new Properties()
                .putValue(Events.Properties.CARD_TYPE, cardType)
                .putValue(Events.Properties.ID, id);
        Analytics.with(appContext).track(Events.NATIVE_CONTENT.CARD_VIEWED, properties);
    }

    /**
     * Mirrors BLTSaved under the Carnegie Hall Answers event name.
     */
    public static void CarnegieHallSaved(Context appContext, String id) {
        CampusLogger.log(TAG, "CarnegieHall Saved: " + id);

        if (isFabricInitialized()) {
            final CustomEvent customEvent =
                    new CustomEvent(Events.NATIVE_CONTENT.CARNEGIE_HALL_NAME)
                            .putCustomAttribute(Events.NATIVE_CONTENT.SAVE, id);
            Answers.getInstance().logCustom(customEvent);
        }

        if (!checkAnalyticsEnabled(appContext)) return;
        Properties properties = new Properties().putValue(Events.Properties.ID, id);
        Analytics.with(appContext).track(Events.NATIVE_CONTENT.SAVE, properties);
    }

    /**
     * Discussion actions for Carnegie Hall are logged to Answers under
     * "carnegie-hall.discussions"; the Segment event names match the BLT discussion methods.
     */
    public static void CarnegieHallDiscussionOpened(Context appContext, String id, String cardType) {
        CampusLogger.log(TAG, "CarnegieHall Discussion opened: " + id);

        if (isFabricInitialized()) {
            final CustomEvent customEvent =
                    new CustomEvent(Events.NATIVE_CONTENT.Discussions.CARNEGIE_HALL_NAME)
                            .putCustomAttribute(Events.NATIVE_CONTENT.Discussions.OPENED, cardType);
            Answers.getInstance().logCustom(customEvent);
        }

        if (!checkAnalyticsEnabled(appContext)) return;
        Properties properties = new Properties()
                .putValue(Events.Properties.CARD_TYPE, cardType)
                .putValue(Events.Properties.ID, id);
        Analytics.with(appContext).track(Events.NATIVE_CONTENT.Discussions.OPENED, properties);
    }

    /**
     * Mirrors BLTDiscussionCommentAdded under the Carnegie Hall discussions name.
     */
    public static void CarnegieHallDiscussionCommentAdded(Context appContext, String id, String commentType) {
        CampusLogger.log(TAG, "CarnegieHall Discussion comment added : " + id + " comment type : " + commentType);

        if (isFabricInitialized()) {
            final CustomEvent customEvent =
                    new CustomEvent(Events.NATIVE_CONTENT.Discussions.CARNEGIE_HALL_NAME)
                            .putCustomAttribute(Events.NATIVE_CONTENT.Discussions.COMMENT_ADDED, commentType);
            Answers.getInstance().logCustom(customEvent);
        }

        if (!checkAnalyticsEnabled(appContext)) return;
        Properties properties = new Properties()
                .putValue(Events.Properties.COMMENT_TYPE, commentType)
                .putValue(Events.Properties.ID, id);
        Analytics.with(appContext).track(Events.NATIVE_CONTENT.Discussions.COMMENT_ADDED, properties);
    }

    /**
     * Mirrors BLTDiscussionCommentDeleted under the Carnegie Hall discussions name.
     */
    public static void CarnegieHallDiscussionCommentDeleted(Context appContext, String id, String commentType) {
        CampusLogger.log(TAG, "CarnegieHall Discussion comment deleted : " + id + " comment type : " + commentType);

        if (isFabricInitialized()) {
            final CustomEvent customEvent =
                    new CustomEvent(Events.NATIVE_CONTENT.Discussions.CARNEGIE_HALL_NAME)
                            .putCustomAttribute(Events.NATIVE_CONTENT.Discussions.COMMENT_DELETED, commentType);
            Answers.getInstance().logCustom(customEvent);
        }

        if (!checkAnalyticsEnabled(appContext)) return;
        Properties properties = new Properties()
                .putValue(Events.Properties.COMMENT_TYPE, commentType)
                .putValue(Events.Properties.ID, id);
        Analytics.with(appContext).track(Events.NATIVE_CONTENT.Discussions.COMMENT_DELETED, properties);
    }

    /**
     * Answers only, so it needs no Context and ignores the session flag. The boolean goes out as
     * "true" or "false" through string concatenation.
     */
    public static void isNewGrades(boolean isApGrades) {
        CampusLogger.log(TAG, "Is new grades");
        if (isFabricInitialized()) {
            final CustomEvent customEvent =
                    new CustomEvent(Events.Grades.NAME)
                            .putCustomAttribute(Events.Grades.IS_AP_GRADES, "" + isApGrades);
            Answers.getInstance().logCustom(customEvent);
        }
    }

    /**
     * Answers only; sends a fixed "true" under help_viewed on the app.grades event.
     */
    public static void GradesHelpViewed() {
        CampusLogger.log(TAG, "Grades help viewed");
        if (isFabricInitialized()) {
            final CustomEvent customEvent =
                    new CustomEvent(Events.Grades.NAME)
                            .putCustomAttribute(Events.Grades.HELP_VIEWED, "true");
            Answers.getInstance().logCustom(customEvent);
        }
    }

    /**
     * bookType is sent as its decimal string, e.g. 2 becomes "2", next to a fixed "true" viewed
     * flag, both on the same app.grades event.
     */
    public static void GradeBookViewed(final int bookType) {
        CampusLogger.log(TAG, "Grade book viewed");
        if (isFabricInitialized()) {
            final CustomEvent customEvent =
                    new CustomEvent(Events.Grades.NAME)
                            .putCustomAttribute(Events.Grades.GRADE_BOOK_VIEWED, "true")
                            .putCustomAttribute(Events.Grades.GRADE_BOOK_TYPE, "" + bookType);
            Answers.getInstance().logCustom(customEvent);
        }
    }

    /**
     * When openedError is null, the opened value goes under the "opened" attribute of the
     * placements event. Otherwise that event is replaced by one named with the "opened" key that
     * carries the error text, so the two outcomes land under different Answers event names.
     */
    public static void placementsOpened(String opened, String openedError) {
        CampusLogger.log(TAG, "Placements opened, uuid: " + opened);
        if (isFabricInitialized()) {
            if (openedError == null) {
                final CustomEvent customEvent =
                        new CustomEvent(Events.Placements.NAME)
                                .putCustomAttribute(Events.Placements.OPENED, opened);
                Answers.getInstance().logCustom(customEvent);
            } else {
                final CustomEvent customEvent =
                        new CustomEvent(Events.Placements.OPENED)
                                .putCustomAttribute(Events.Placements.OPENED_ERROR, openedError);
                Answers.getInstance().logCustom(customEvent);
            }
        }
    }

    /**
     * Answers only; the pressed email is sent as the attribute value under the placements event.
     */
    public static void placementsEmailPressed(String email) {
        CampusLogger.log(TAG, "Placements email pressed: " + email);
        if (isFabricInitialized()) {
            final CustomEvent customEvent =
                    new CustomEvent(Events.Placements.NAME)
                            .putCustomAttribute(Events.Placements.EMAIL_PRESSED, email);
            Answers.getInstance().logCustom(customEvent);
        }
    }

    /**
     * Answers only; the pressed phone value is the attribute value.
     */
    public static void placementsPhonePressed(String phone) {
        CampusLogger.log(TAG, "Placements phone pressed: " + phone);
        if (isFabricInitialized()) {
            final CustomEvent customEvent =
                    new CustomEvent(Events.Placements.NAME)
                            .putCustomAttribute(Events.Placements.PHONE_PRESSED, phone);
            Answers.getInstance().logCustom(customEvent);
        }
    }

    /**
     * Answers only; the pressed map value is the attribute value.
     */
    public static void placementsMapPressed(String map) {
        CampusLogger.log(TAG, "Placements map pressed: " + map);
        if (isFabricInitialized()) {
            final CustomEvent customEvent =
                    new CustomEvent(Events.Placements.NAME)
                            .putCustomAttribute(Events.Placements.MAP_PRESSED, map);
            Answers.getInstance().logCustom(customEvent);
        }
    }

    /**
     * Sends one video report, and VideoAnalytics calls it from sendEvent after each reporting
     * change. A missing user role is filled from CampusConfig on the caller's own object, so later
     * reports from that object reuse the role without another lookup.
     */
    public static void videoPlayerAnalytics(Context appContext, VideoAnalytics videoAnalytics) {
        CampusConfig config = CampusConfig.getInstance(appContext);
        if (config == null) return;
        if (videoAnalytics.getUserRole() == null) {
            videoAnalytics.setUserRole(config.getUserRole());
        }

        // The whole object is serialized into one JSON string, with keys from its JsonProperty
        // annotations and action_id written through VideoEvent.toValue. That string is both logged
        // and sent as a single Segment property.
        String properties = JsonMapper.string(videoAnalytics);
        CampusLogger.log(TAG, properties);

        LoginResponse loginResponse = config.getSession();
        // The session is required here as well as the flag, because the uuid is read from it. The
        // JSON log line above is written either way.
        if (checkAnalyticsEnabled(appContext) && loginResponse != null) {
            // getStringName switches on the event, so the event must not be null, or the switch
            // throws NullPointerException.
            Properties values = new Properties()
                    .putValue(Events.Properties.PROPERTIES, properties)
                    .putValue(Events.Properties.EVENT, VideoEvent.getStringName(videoAnalytics.getEvent()))
                    .putValue(Events.Properties.USER_UUID, loginResponse.uuid);
            Analytics.with(appContext).track(Events.ContentMedia.VIDEO, values);
        }
    }

    /**
     * Analytics are on only when the session's analytics field is exactly the string "1". A
     * missing session, a null field, or values such as "0" or "true" all return false.
     */
    private static boolean checkAnalyticsEnabled(Context context) {
        LoginResponse loginResponse = CampusConfig.getInstance(context).getSession();
        return loginResponse != null &&
                loginResponse.analytics != null &&
                loginResponse.analytics.equals("1");
    }

    /**
     * Two comment kinds, written in lower case.
     */
    public enum BLTDiscussionCommentType {
        text, video
    }

    /**
     * Player events. Each has a dotted wire name, used when the object is written to JSON, and a
     * display name, used as the Segment event property.
     */
    public enum VideoEvent {
        PLAYED, PLAYING, PAUSED, SEEKED,
        ENDED, VOLUME_CHANGED, RATE_CHANGED;

        /**
         * Maps wire names to constants and is filled once in the static block. The capacity hint
         * of 3 is below the seven entries, so the map simply resizes as it fills.
         */
        private static Map<String, VideoEvent> namesMap = new HashMap<>(3);

        static {
            // Each constant has exactly one key here. toValue relies on this to find a name, so a
            // constant left out would be written as null.
            namesMap.put("lms.course.content.video.played", VideoEvent.PLAYED);
            namesMap.put("lms.course.content.video.playing", VideoEvent.PLAYING);
            namesMap.put("lms.course.content.video.paused", VideoEvent.PAUSED);
            namesMap.put("lms.course.content.video.seeked", VideoEvent.SEEKED);
            namesMap.put("lms.course.content.video.ended", VideoEvent.ENDED);
            namesMap.put("lms.course.content.video.volume_changed", VideoEvent.VOLUME_CHANGED);
            namesMap.put("lms.course.content.video.playback_rate_changed", VideoEvent.RATE_CHANGED);
        }

        /**
         * Jackson calls this when reading action_id. The input is lower-cased first, so
         * "LMS.COURSE.CONTENT.VIDEO.PAUSED" maps to PAUSED, while an unknown name yields null
         * rather than an error.
         */
        @JsonCreator
        public static VideoEvent forValue(String value) {
            return namesMap.get(StringUtils.lowerCase(value));
        }

        /**
         * Jackson writes this key instead of the constant name. The key is found by scanning the
         * map's entries, e.g. RATE_CHANGED writes
         * "lms.course.content.video.playback_rate_changed".
         */
        @JsonValue
        public String toValue() {
            for (Map.Entry<String, VideoEvent> entry : namesMap.entrySet()) {
                if (entry.getValue() == this)
                    return entry.getKey();
            }

            return null;
        }

        /**
         * Gives human-readable names, sent as the Segment event property. The default branch is
         * not reached for the seven current constants.
         */
        public static String getStringName(VideoEvent e) {
            switch (e){
                case PLAYED:
                    return "Video Played";
                case PLAYING:
                    return "Video Playing";
                case PAUSED:
                    return "Video Paused";
                case SEEKED:
                    return "Video Seeked";
                case ENDED:
                    return "Video Ended";
                case VOLUME_CHANGED:
                    return "Video Volume Changed";
                case RATE_CHANGED:
                return "Video Playback Rate Changed";
                default: return "";
            }
        }
    }

    /**
     * Answers only: the message goes under the recycler_view_error event as the "event" attribute.
     */
    public static void sendRecyclerViewErrorEvent(String event) {
        if (isFabricInitialized()) {
            final CustomEvent customEvent =
                    new CustomEvent(Events.RECYCLER_VIEW)
                            .putCustomAttribute("event", event);
            Answers.getInstance().logCustom(customEvent);
        }
    }

    /**
     * Guards every Answers call, so those events are skipped when Fabric has not been started.
     */
    private static boolean isFabricInitialized() {
        return Fabric.isInitialized();
    }

    /**
     * Event names and attribute keys shared by the tracking methods. Answers names each event by
     * area and uses these keys as attribute names, while Segment tracks the action keys directly
     * as event names.
     */
    public static final class Events {
        public static final String RECYCLER_VIEW = "recycler_view_error";

        /**
         * Keys for Answers attributes and Segment properties. VERSION is used only as an attribute
         * on the Answers login event.
         */
        public static final class Properties {
            public static final String CARD_TYPE = "card_type";
            public static final String COMMENT_TYPE = "comment_type";
            public static final String EVENT = "event";
            public static final String ID = "id";
            public static final String PROPERTIES = "properties";
            public static final String SITE = "site";
            public static final String USER_UUID = "user_uuid";
            public static final String VERSION = "app.version";
        }

        /**
         * Placements attribute keys. OPENED also serves as the event name for the error case in
         * placementsOpened.
         */
        public static final class Placements {
            public static final String EMAIL_PRESSED = "pressed.email";
            public static final String MAP_PRESSED = "pressed.map";
            public static final String NAME = "placements";
            public static final String OPENED = "opened";
            public static final String OPENED_ERROR = "opened_error";
            public static final String PHONE_PRESSED = "pressed.phone";
        }

        /**
         * Segment event name sent by trackLogin.
         */
        public static final class User {
            public static final String SIGNED_IN = "lms.users.session.success.signed_in";
        }

        /**
         * Segment event name for every video report.
         */
        public static final class ContentMedia {
            public static final String VIDEO = "content.media.video.play";
        }

        /**
         * NAME is the Answers event name for all three grades methods; the other constants are
         * attribute keys.
         */
        public static final class Grades {
            public static final String GRADE_BOOK_TYPE = "type";
            public static final String GRADE_BOOK_VIEWED = "grade_book_viewed";
            public static final String HELP_VIEWED = "help_viewed";
            public static final String IS_AP_GRADES = "is_ap_grades";
            public static final String NAME = "app.grades";
        }

        /**
         * The action keys are shared by the BLT and Carnegie Hall methods, while BLT_NAME and
         * CARNEGIE_HALL_NAME pick the Answers event name.
         */
        public static final class NATIVE_CONTENT {
            public static final String BEGIN = "action.begin";
            public static final String BLT_NAME = "blt";
            public static final String CARD_COMPLETED = "action.card_completed";
            public static final String CARD_VIEWED = "action.card_viewed";
            public static final String CARNEGIE_HALL_NAME = "carnegie-hall";
            public static final String DOWNLOAD = "action.download";
            public static final String NOTIFICATION_OPENED = "action.notification_opened";
            public static final String OPEN = "action.open";
            public static final String RESET = "action.reset";
            public static final String RESUME = "action.resume";
            public static final String SAVE = "action.save";
            public static final String SUBMIT = "action.submit";

            /**
             * Separate Answers event names and action keys for discussion events.
             */
            public static final class Discussions {
                public static final String BLT_NAME = "blt-discussions";
                public static final String CARNEGIE_HALL_NAME = "carnegie-hall.discussions";
                public static final String COMMENT_ADDED = "action.discussion_comment_added";
                public static final String COMMENT_DELETED = "action.discussion_comment_deleted";
                public static final String OPENED = "action.discussion_opened";
            }
        }

        /**
         * Attribute added to the Answers login event only when SSO is enabled.
         */
        public static final class SSO {
            public static final String SSO_ENABLED = "is_sso_enabled";
        }
    }
}
