/*
 * Keeps the signed-in session and the server configuration in one process-wide instance and builds
 * each request the app sends here, all queued on a single lazily created Volley queue. Most
 * requests pass through send(): lms() posts a form to an LMS function, api() adds the session's
 * key and an optional JSON body, and site() and request() take a raw body and optional headers.
 * send() attaches the shared parser, error handler and callback, tags the request and, when given
 * a cache class, first hands any stored answer to onCacheResponse. The session and configuration
 * are loaded from storage at construction, written back by setSession and setServerConfig, and
 * dropped by doLogout.
 */
package com.ixletix.android.campus;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fenbetro.Completion;
import com.ixletix.android.campus.data.login.CookieControllerImpl;
import com.ixletix.android.campus.data.login.LoginControllerImpl;
import com.ixletix.android.campus.data.login.LoginDataStorageImpl;
import com.ixletix.android.campus.data.login.LoginNetworkControllerImpl;
import com.ixletix.android.campus.data.login.factory.AmazonConfigFactory;
import com.ixletix.android.campus.data.network.ErrorResponseHandlerImpl;
import com.ixletix.android.campus.data.network.JsonResponseParser;
import com.ixletix.android.campus.domain.login.LoginController;
import com.ixletix.android.campus.domain.login.LoginDataStorage;
import com.ixletix.android.campus.domain.network.ErrorResponseHandler;
import com.ixletix.android.campus.domain.network.ResponseParser;
import com.ixletix.android.campus.model.carnegie_hall.CarnegieHallMetadata;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallCommentItem;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallSubmissionDTO;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallWrapperDTO;
import com.ixletix.android.campus.model.KalturaFlavorAsset;
import com.ixletix.android.campus.model.file_upload.FileUploadRequestItem;
import com.ixletix.android.campus.model.file_upload.FileUploadResponseItem;
import com.ixletix.android.campus.model.login.AnnouncementText;
import com.ixletix.android.campus.model.login.PlacementSupport;
import com.ixletix.android.campus.model.login.ServerConfiguration;
import com.ixletix.android.campus.model.meetings.CurrentUserItem;
import com.ixletix.android.campus.model.meetings.MeetingsItem;
import com.ixletix.android.campus.model.meetings.TokenItem;
import com.ixletix.android.campus.model.misc.ContactAction;
import com.ixletix.android.campus.model.native_blt.comments.network.CommentResponseDTO;
import com.ixletix.android.campus.model.native_blt.comments.network.CommentWrapperDTO;
import com.ixletix.android.campus.model.native_blt.comments.network.RecommendationResponseDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionAnswerWrapperDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionWrapperDTO;
import com.ixletix.android.campus.model.native_content.network.NativeContentInputFormWrapperDTO;
import com.ixletix.android.campus.model.network.SupportService;
import com.ixletix.android.campus.model.profile.ContactAvailability;
import com.ixletix.android.campus.model.profile.ProfileMedia;
import com.ixletix.android.campus.navigation.fragment.placement.PlacementPortalFragment;
import com.ixletix.android.campus.network.BitmapNetworkCache;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.AcpAccountDTO;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.BasicInformationDTO;
import com.ixletix.android.campus.network.dto.CredentialsDTO;
import com.ixletix.android.campus.network.dto.GreenlightDTO;
import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.network.dto.MemberDTO;
import com.ixletix.android.campus.network.dto.StatusDTO;
import com.ixletix.android.campus.network.dto.course.CourseActivityDTO;
import com.ixletix.android.campus.network.dto.course.CourseContentDTO;
import com.ixletix.android.campus.network.dto.course.CourseFilesDTO;
import com.ixletix.android.campus.network.dto.course.CourseGradesDTO;
import com.ixletix.android.campus.network.dto.course.CourseLiveSessionsDTO;
import com.ixletix.android.campus.network.dto.course.CourseModuleCompletionStatusDTO;
import com.ixletix.android.campus.network.dto.course.CourseModulesDTO;
import com.ixletix.android.campus.network.dto.course.CourseRosterDTO;
import com.ixletix.android.campus.network.dto.course.CourseRoutingDTO;
import com.ixletix.android.campus.network.dto.course.CourseSyllabusDTO;
import com.ixletix.android.campus.network.dto.course.CoursesDTO;
import com.ixletix.android.campus.network.dto.course.CourseworkDTO;
import com.ixletix.android.campus.network.dto.course.grades.CourseNewGradesDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesAioDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesFileUrlDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesFilesDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesLiveSessionDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesResponseDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesScoreDTO;
import com.ixletix.android.campus.network.dto.meeting.MeetingDTOWrapper;
import com.ixletix.android.campus.network.dto.meeting.MeetingInviteesDTO;
import com.ixletix.android.campus.network.dto.notifications.NotificationsCountDTO;
import com.ixletix.android.campus.network.dto.notifications.NotificationsSettings;
import com.ixletix.android.campus.network.dto.notifications.NotificationsWrapperDTO;
import com.ixletix.android.campus.network.dto.profile.ProfileContactsWrapper;
import com.ixletix.android.campus.network.dto.profile.media.PostMediaDTO;
import com.ixletix.android.campus.network.dto.support.SupportDTO;
import com.ixletix.android.campus.network.dto.wall.NewCommentResultDTO;
import com.ixletix.android.campus.network.dto.wall.NewPostResultDTO;
import com.ixletix.android.campus.network.dto.wall.WallDTO;
import com.ixletix.android.campus.network.dto.wall.WallPostCommentLikeCombinedDTO;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.network.json.JsonObjectRequest;
import com.ixletix.android.campus.network.json.JsonWebAPIObjectRequest;
import com.ixletix.android.campus.network.util.VolleyParams;
import com.ixletix.android.campus.offlinemode.OfflineMode;
import com.ixletix.android.campus.util.CacheHelper;
import com.ixletix.android.campus.util.CampusConstants;
import com.ixletix.android.campus.util.CampusConstants.LmsUrl;
import com.ixletix.android.campus.util.CampusConstants.Parameters;
import com.ixletix.android.campus.util.CampusConstants.Url.API;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.PlacementPortalHelper;
import com.ixletix.android.campus.util.gcm.RegistrationIntentService;
import com.ixletix.android.campus.apollo.fragment.StudentDetails;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's API client and session holder. LMS functions go to the configuration's
 * lms_services_url with the function name in the URL, the web API to the session's api_url with
 * an Api-key header, and site services to the session's site. stubs/server/README.md lists them.
 */
public class CampusConfig {

    /**
     * Log tag used when the minimum version cannot be parsed and when an upload file cannot be
     * read.
     */
    private static final String TAG = CampusConfig.class.getSimpleName();

    /**
     * GraphQL document sent by getPlacements. It takes one variable, $uuid, and reads each
     * placement of that student with its site, supervisor, faculty advisor and specialist details.
     * The two fragments at the end are shared by the three site fields and the three supervisor
     * fields, so a new site or supervisor field only has to be added to its fragment.
     */
    private static final String PLACEMENTS_QUERY = "query StudentDetails($uuid: String!) { student(uuid: $uuid) { placements { programTrack name status"
            + " rotation scheduledPlacementStartDate preferredPlacementStreet preferredPlacementCity preferredPlacementState preferredPlacementZip"
            + " site1 { ...SitesDetails } site2 { ...SitesDetails } site3 { ...SitesDetails } supervisor1 { ...SupervisorDetails }"
            + " supervisor2 { ...SupervisorDetails } supervisor3 { ...SupervisorDetails } facultyAdvisor { name email phone }"
            + " placementSpecialist { name email phone } } } }"
            + " fragment SitesDetails on Site { name address city state zip website }"
            + " fragment SupervisorDetails on Supervisor { name credentials phone email }";

    /**
     * The single instance. getInstance creates it on the first call and returns it on every later
     * call.
     */
    private static CampusConfig mInstance;

    /**
     * Application context when one is available. The singleton lives as long as the process, so it
     * must not hold on to an activity.
     */
    private final Context mContext;
    /**
     * Persists the configuration, the session, the second web session and the credentials. The
     * constructor reads from it and the setters and doLogout write to it, so memory and disk stay
     * in step.
     */
    private final LoginDataStorage mDataStorage;
    /**
     * One parser shared by all requests built through send().
     */
    private final ResponseParser mResponseParser = new JsonResponseParser();
    /**
     * Needed by lmsUrl for the services URL and token, and by getPlacements for its bearer value.
     * It is not cleared on logout, so LMS calls such as login keep working after sign-out.
     */
    private ServerConfiguration mServerConfiguration;
    /**
     * Null when nobody is signed in. The getters below fall back to 0, "" or null, but api(),
     * apiUrl() and the video methods read its fields directly and need it set.
     */
    private LoginResponse mSession;
    /**
     * Created on first use by getRequestQueue. Every request built in this class is added to this
     * queue, which lets doLogout cancel all of them at once.
     */
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private LoginController mLoginController;
    private ErrorResponseHandler mErrorResponseHandler;
    /**
     * Video session string returned by the session service and reused by getKalturaFlavorAssets
     * until mKalturaSessionExpiry. It is held only in memory, so a new process starts a fresh one.
     */
    private String mKalturaSession;
    /**
     * Wall-clock time in milliseconds after which mKalturaSession is no longer reused. It is set
     * to half the session's maximum lifetime after the request that produced it was started.
     */
    private long mKalturaSessionExpiry;

    private CampusConfig(Context context) {
        // getApplicationContext() can return null on some contexts, for example in tests, so the
        // given context is kept in that case.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mDataStorage = new LoginDataStorageImpl(mContext);
        // Loading both values here means a process that was restarted sees the last saved
        // configuration and session without having to sign in again; CampusApplication relies on
        // this check before it resumes offline work.
        mServerConfiguration = mDataStorage.getServerConfiguration();
        mSession = mDataStorage.getSession();
    }

    /**
     * Synchronized so that two threads calling this on first use cannot build two instances with
     * separate queues and sessions. Only the first caller's context is used; contexts passed on
     * later calls are ignored.
     */
    public static synchronized CampusConfig getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CampusConfig(context);
        }
        return mInstance;
    }

    /*
     * Session and configuration
     */

    public void setServerConfig(ServerConfiguration serverConfiguration) {
        // The in-memory value changes first, so requests built right after this call already use
        // the new services URL and token.
        mServerConfiguration = serverConfiguration;
        // Saved so the next process start picks up the same configuration in the constructor.
        mDataStorage.saveConfiguration(serverConfiguration);
    }

    public void setSession(LoginResponse session) {
        // Passing null clears the in-memory session as well as the stored one through saveSession.
        mSession = session;
        mDataStorage.saveSession(session);
    }

    public LoginResponse getSession() {
        return mSession;
    }

    /**
     * Returns null until a configuration has been set. Each link setter receives the site as well
     * as the configured URL, while the about-us link, phone, email and text are passed without it.
     */
    public SupportService getSupportService() {
        if (mServerConfiguration == null) {
            return null;
        }
        // Read once so every link is built from the same site value.
        String site = getSite();
        return new SupportService.Builder()
                .setTermsUrl(mServerConfiguration.getTermsAndConditionsUrl(), site)
                .setPrivacyUrl(mServerConfiguration.getPrivacyStatementUrl(), site)
                .setForgotPasswordUrl(mServerConfiguration.getForgotPasswordUrl(), site)
                .setSiteUrl(site)
                .setAboutUsUrl(mServerConfiguration.getAboutUsURL())
                .setPhoneNumber(mServerConfiguration.getSupportNumber())
                .setEmail(mServerConfiguration.getSupportEmail())
                .setSupportText(mServerConfiguration.getSupportText())
                .build();
    }

    /**
     * 0 stands for no signed-in user. userPath() and getUserIdString() inherit that value, so a
     * web API path built without a session contains "0".
     */
    public int getUserId() {
        return mSession != null ? mSession.id : 0;
    }

    public String getUserIdString() {
        return String.valueOf(getUserId());
    }

    /**
     * Joins the names with a single space. A first name alone gives that name followed by a
     * trailing space, a last name alone gives only the last name, and no session gives "".
     */
    public String getUserName() {
        return mSession != null ? (TextUtils.isEmpty(mSession.firstname) ? "" : mSession.firstname + " ")
                + (TextUtils.isEmpty(mSession.lastname) ? "" : mSession.lastname) : "";
    }

    public String getUserPicture() {
        return mSession != null ? mSession.picture : null;
    }

    public String getUserUUID() {
        return mSession != null ? mSession.uuid : null;
    }

    public String getUserRole() {
        return mSession != null ? String.valueOf(mSession.highest_role) : null;
    }

    public String getTimeZoneName() {
        return mSession != null ? mSession.timezone_name : null;
    }

    /**
     * The session's site; before sign-in the configuration's SSO site, which is the same campus.
     */
    public String getSite() {
        // A session whose site is empty falls through to the configuration, just as if there were
        // no session.
        if (mSession != null && !TextUtils.isEmpty(mSession.site)) {
            return mSession.site;
        }
        // Gives "" when there is neither a session site nor a configured SSO URL, so site() then
        // builds a relative URL from the path alone.
        return mServerConfiguration != null && mServerConfiguration.hasSsoUrl() ? mServerConfiguration.getSsoUrl() : "";
    }

    /**
     * Uses the session's content base URL when it is set; otherwise the same fallback chain as
     * getSite(), which can end at "".
     */
    public String getBaseURL() {
        return mSession != null && !TextUtils.isEmpty(mSession.lms_content_base_url) ? mSession.lms_content_base_url : getSite();
    }

    /**
     * Uses the program root when the session has one; otherwise the site, with the same
     * empty-string fallback as getSite().
     */
    public String getRootURL() {
        return mSession != null && !TextUtils.isEmpty(mSession.www_user_program_root) ? mSession.www_user_program_root : getSite();
    }

    public String getWWWAlias() {
        return mSession != null ? mSession.www_alias : null;
    }

    public String getSsoUrl() {
        return mServerConfiguration != null ? mServerConfiguration.getSsoUrl() : null;
    }

    /**
     * Uses the uuid as the channel name, falling back to the numeric id as text. With no session
     * at all that is "0".
     */
    public String getPubnubChannel() {
        return mSession != null && !TextUtils.isEmpty(mSession.uuid) ? mSession.uuid : getUserIdString();
    }

    /**
     * "" rather than null without a configuration, so callers can prefix a value with it safely.
     */
    public String getSNSPrefix() {
        return mServerConfiguration != null ? mServerConfiguration.getSnsPrefix() : "";
    }

    public AcpAccountDTO getAdobeConnectionData() {
        // No account is built unless the session carries a server URL; the other three fields are
        // copied even when empty.
        if (mSession == null || TextUtils.isEmpty(mSession.acp_server_url)) {
            return null;
        }
        // A fresh object on every call, so callers may change it without touching the session.
        AcpAccountDTO account = new AcpAccountDTO();
        account.acp_server_url = mSession.acp_server_url;
        account.acp_accout_id = mSession.acp_account_id;
        account.acp_username = mSession.acp_username;
        account.acp_password = mSession.acp_password;
        return account;
    }

    public PlacementSupport getPlacementSupport() {
        return mServerConfiguration != null ? mServerConfiguration.getPlacementSupportObj() : null;
    }

    public String getUpdateText() {
        return mServerConfiguration != null ? mServerConfiguration.getUpdateText() : null;
    }

    public String getContainerLink() {
        return mServerConfiguration != null ? mServerConfiguration.getContainerDeepLink() : null;
    }

    public AnnouncementText getAnnouncementText() {
        return mServerConfiguration != null ? mServerConfiguration.getAnnouncementTextObj() : null;
    }

    /**
     * True only when a configuration exists and reports a deep link; getContainerLink() then
     * returns the link to show.
     */
    public boolean shouldShowContainerUpdateMessage() {
        return mServerConfiguration != null && mServerConfiguration.hasDeepLink();
    }

    public boolean shouldShowPlacementPortal() {
        return mServerConfiguration != null && mServerConfiguration.hasPlacements();
    }

    /**
     * minimum_android_version is a version name ("4.4.25", compared part by part with
     * VERSION_NAME) or a plain number (compared with VERSION_CODE). An unreadable value asks for
     * no update.
     */
    public boolean isAppUpdateRequired() {
        // With no configuration there is nothing to compare against, so this reaches the empty
        // check and reports no update.
        String minimum = mServerConfiguration != null ? mServerConfiguration.getMinimumAndroidVersion() : null;
        if (TextUtils.isEmpty(minimum)) {
            return false;
        }
        try {
            // Spaces around the value would otherwise make Integer.parseInt throw and the check
            // would silently report no update.
            minimum = minimum.trim();
            // A value with no dot is a build number. For example, minimum "57" with VERSION_CODE
            // 56 gives 56 < 57, so an update is required.
            if (!minimum.contains(".")) {
                return BuildConfig.VERSION_CODE < Integer.parseInt(minimum);
            }
            // Both values are split on literal dots; the backslashes stop split from reading "."
            // as a regex wildcard.
            String[] required = minimum.split("\\.");
            String[] current = BuildConfig.VERSION_NAME.split("\\.");
            // Walks up to the longer of the two lengths; a missing part counts as 0, so "4.4" and
            // "4.4.0" compare equal and need no update.
            for (int i = 0; i < Math.max(required.length, current.length); i++) {
                // Any part that is not a plain number, such as a "-beta" suffix on VERSION_NAME,
                // throws here and lands in the catch below.
                int r = i < required.length ? Integer.parseInt(required[i]) : 0;
                int c = i < current.length ? Integer.parseInt(current[i]) : 0;
                // The first part that differs decides the result. For example, required "4.4.25"
                // against current "4.4.3": 4 = 4, 4 = 4, then 25 differs from 3 and 3 < 25, so an
                // update is required.
                if (r != c) {
                    return c < r;
                }
            }
        } catch (NumberFormatException e) {
            // Logged and then treated as no update, so a bad server value never blocks the app.
            CampusLogger.logE(TAG, "Unreadable minimum_android_version: " + minimum);
        }
        // Reached when all parts are equal or parsing failed.
        return false;
    }

    /*
     * Network plumbing
     */

    public synchronized RequestQueue getRequestQueue() {
        // Built on first use with the application context held in mContext. The method is
        // synchronized so concurrent callers share one queue.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        return mRequestQueue;
    }

    public synchronized ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            // Shares the request queue so image loads are cancelled along with everything else in
            // doLogout. Its bitmap cache is created once, together with the loader.
            mImageLoader = new ImageLoader(getRequestQueue(), new BitmapNetworkCache());
        }
        return mImageLoader;
    }

    public synchronized LoginController getLoginController() {
        if (mLoginController == null) {
            // The controller gets this instance back, together with the shared data storage, so it
            // can send login requests through the methods below and then reach doLogout.
            mLoginController = LoginControllerImpl.getInstance(new AmazonConfigFactory(mContext).getAmazonConfig(), this,
                    new CookieControllerImpl(mContext), mDataStorage, new LoginNetworkControllerImpl(this));
        }
        return mLoginController;
    }

    private synchronized ErrorResponseHandler getErrorResponseHandler() {
        if (mErrorResponseHandler == null) {
            // Needs the login controller and the queue, so both are created first if they do not
            // exist yet. This is the handler that send() attaches to each request it builds.
            mErrorResponseHandler = new ErrorResponseHandlerImpl(getLoginController(), getRequestQueue());
        }
        return mErrorResponseHandler;
    }

    /**
     * Needs mServerConfiguration to be set. The function name goes into the query string
     * unencoded, so it must be a plain identifier; a JSON response format is always requested.
     */
    private String lmsUrl(String function) {
        return mServerConfiguration.getServicesUrl() + "?wstoken=" + mServerConfiguration.getToken()
                + "&wsfunction=" + function + "&moodlewsrestformat=json";
    }

    /**
     * Plain string concatenation: the path is appended directly to the session's api_url, and a
     * session must exist.
     */
    private String apiUrl(String path) {
        return mSession.api_url + path;
    }

    /**
     * Path of the signed-in user, ending with "/" so a resource name can follow. Without a session
     * it becomes API.USERS + "0/".
     */
    private String userPath() {
        return API.USERS + getUserId() + "/";
    }

    /**
     * LMS function call: POST, form params in the body, function name as the request tag. With a
     * cache class the stored answer for the same URL and params reaches onCacheResponse first.
     */
    private <T> void lms(String function, Map<String, String> params, TypeReference<T> type, Class<?> cacheClass,
                         HandledDataRequestCallback<T> callback) {
        // The form params go to the builder as a map, not as a raw body.
        JsonObjectRequest.Builder<T> builder = new JsonObjectRequest.Builder<>();
        builder.setParams(params);
        String url = lmsUrl(function);
        // The function name is the tag, so all calls to one function share it. The cache key is
        // the URL followed by the map's string form, which is why
        // getCacheKeyForCourseModulesRequest rebuilds it the same way; the two must stay in step
        // or cached module pages are never found.
        send(builder, Request.Method.POST, url, function, url + params, type, cacheClass, callback);
    }

    /**
     * Web API call. The URL is already complete; callers build it with apiUrl() or pass an
     * absolute one. Results are never cached.
     */
    private <T> void api(int method, String url, Object body, TypeReference<T> type, HandledDataRequestCallback<T> callback) {
        JsonWebAPIObjectRequest.Builder<T> builder = new JsonWebAPIObjectRequest.Builder<>();
        // Reads the key straight from the session, so this method needs a signed-in user.
        builder.setApiKey(mSession.api_key);
        // A null body leaves the builder's body unset. Otherwise the object is serialised to JSON
        // here, before the request is queued.
        if (body != null) {
            builder.setRequestBody(JsonMapper.string(body));
        }
        // The URL doubles as the tag. The cache key stays null because no cache class is passed.
        send(builder, method, url, url, null, type, null, callback);
    }

    /**
     * Path is appended to getSite() as is, so a query string must already be part of the path, as
     * the meeting and segment calls do.
     */
    private <T> void site(int method, String path, Map<String, String> headers, String body, TypeReference<T> type,
                          HandledDataRequestCallback<T> callback) {
        request(method, getSite() + path, headers, body, type, callback);
    }

    /**
     * Plain request to any URL: headers and body may both be null and are passed to the builder
     * unchanged.
     */
    private <T> void request(int method, String url, Map<String, String> headers, String body, TypeReference<T> type,
                             HandledDataRequestCallback<T> callback) {
        JsonObjectRequest.Builder<T> builder = new JsonObjectRequest.Builder<>();
        builder.setHeaders(headers);
        builder.setRequestBody(body);
        send(builder, method, url, url, null, type, null, callback);
    }

    /**
     * Shared last step for every builder-based request. It applies the method, URL, response type,
     * parser, error handler and callback, marks caching on or off, builds the request, tags it and
     * queues it.
     */
    private <T> void send(JsonObjectRequest.Builder<T> builder, int method, String url, Object tag, String cacheKey,
                          TypeReference<T> type, Class<?> cacheClass, HandledDataRequestCallback<T> callback) {
        builder.setMethod(method);
        builder.setUrl(url);
        builder.setResponseType(type);
        builder.setResponseParser(mResponseParser);
        builder.setErrorResponseHandler(getErrorResponseHandler());
        builder.setCallback(callback);
        // Caching is enabled exactly when a cache class is given, which happens only from lms().
        builder.setCache(cacheClass != null);
        JsonObjectRequest<T> request = builder.build();
        // The tag is the LMS function name or the URL, depending on the caller.
        request.setTag(tag);
        // The cached answer is read only when there is a callback to receive it and a class to
        // convert it to.
        if (cacheClass != null && callback != null) {
            // The cache read is started before the network request is queued. Both answers go to
            // the same callback, so the callback must accept a cached result followed by the fresh
            // one.
            CacheHelper.getInstance().retrieveCacheConverted(cacheKey, cacheClass, mContext, type, new Completion<T>() {
                @Override
                public void onSuccess(Context context, T result) {
                    // A missing cache entry arrives as null and is not reported; only real stored
                    // data reaches onCacheResponse.
                    if (result != null) {
                        callback.onCacheResponse(result);
                    }
                }

                // A failed cache read is ignored, because the network request below still runs.
                @Override
                public void onError(Context context, Exception e) {
                }
            });
        }
        // Queued whether or not a cache read was started.
        getRequestQueue().add(request);
    }

    /**
     * A new builder on every call, so params never leak from one request into another.
     */
    private static VolleyParams.Builder params() {
        return new VolleyParams.Builder();
    }

    /**
     * Single-entry map carrying only the JWT cookie, used by the meeting endpoints that take their
     * token this way.
     */
    private static Map<String, String> jwtCookie(String jwt) {
        return Collections.singletonMap("Cookie", "jwt_token=" + jwt);
    }

    /*
     * Login and logout
     */

    public void doLoginRequest(CredentialsDTO credentials, HandledDataRequestCallback<BaseResponse<LoginResponse>> callback) {
        // Only user name and password are set here; login() adds the expiration.
        login(params().addParam(Parameters.USER_NAME, credentials.login).addParam(Parameters.PASSWORD, credentials.password), callback);
    }

    /**
     * Same request with no credentials, leaving authentication to whatever the login endpoint
     * accepts without them.
     */
    public void doEmptyLoginRequest(HandledDataRequestCallback<BaseResponse<LoginResponse>> callback) {
        login(params(), callback);
    }

    /**
     * The form goes as a raw body, so the cache key is the URL and never holds the password.
     */
    private void login(VolleyParams.Builder form, HandledDataRequestCallback<BaseResponse<LoginResponse>> callback) {
        // Uses the plain builder directly instead of lms() so the form can be sent as a body
        // instead of a params map.
        JsonObjectRequest.Builder<BaseResponse<LoginResponse>> builder = new JsonObjectRequest.Builder<>();
        // Adds the session lifetime, then drops the first character of the built query string so
        // the remainder serves as the form body.
        builder.setRequestBody(form.addParam(Parameters.EXPIRATION, CampusConstants.Config.SESSION_ID_LIFE_TIME).getParamsAs(true).substring(1));
        String url = lmsUrl(LmsUrl.Common.LOGIN);
        // Tagged with the login function name, like other LMS calls; with no cache class and a
        // null cache key nothing is read from the cache.
        send(builder, Request.Method.POST, url, LmsUrl.Common.LOGIN, null, new TypeReference<BaseResponse<LoginResponse>>() {}, null, callback);
    }

    /**
     * Login to the second web session under the site, sending the email and password fields.
     */
    public void doGreenLightLogin(CredentialsDTO credentials, HandledDataRequestCallback<GreenlightDTO> callback) {
        // The form is built the same way as in login(), dropping the first character of the query
        // string to form the body.
        site(Request.Method.POST, "greenlight/login", null, params().addParam(Parameters.EMAIL, credentials.login)
                .addParam(Parameters.PASSWORD, credentials.password).getParamsAs(true).substring(1), new TypeReference<GreenlightDTO>() {}, callback);
    }

    /**
     * GET on the session endpoint under the site, with no headers or body; the answer has the same
     * shape as the login answer above.
     */
    public void getUUIDRequest(HandledDataRequestCallback<GreenlightDTO> callback) {
        site(Request.Method.GET, "greenlight/session", null, null, new TypeReference<GreenlightDTO>() {}, callback);
    }

    /**
     * Called by the login controller after it cleared the stored session and the cookie.
     */
    public void doLogout() {
        // Starts the registration service with the unsubscribe flag, so push messages for this
        // user stop.
        mContext.startService(new Intent(mContext, RegistrationIntentService.class).putExtra(RegistrationIntentService.UNSUBSCRIBE, true));
        // Stops offline downloads and syncs before the session they use is cleared.
        OfflineMode.getInstance(mContext).cancelAll();
        // The filter matches every request, so all queued and in-flight requests are cancelled,
        // including ones that no longer carry a tag.
        getRequestQueue().cancelAll(request -> true);
        // The cache is cleared in the background, so this call returns before the cache is empty.
        CacheHelper.getInstance().clearInBackground(mContext);
        // Stored data is cleared first and the in-memory fields after it, which leaves getters
        // returning their no-session defaults.
        mDataStorage.clearSession();
        mDataStorage.clearGreenLightSession();
        mDataStorage.clearCredentials();
        mSession = null;
        // Only the video session string is dropped; mKalturaSessionExpiry keeps its old value, but
        // getKalturaFlavorAssets checks for null first, so a new session is started.
        mKalturaSession = null;
    }

    /*
     * Courses
     */

    public void getMyCoursesRequest(boolean withCache, String category, HandledDataRequestCallback<BaseResponse<CoursesDTO>> callback) {
        // The groups flag is always "1". The cache is read only when the caller asks, for example
        // to show the last course list while the fresh one loads.
        lms(LmsUrl.Course.MY_COURSES, params().addParam(Parameters.CATEGORY, category).addParam(Parameters.GET_GROUPS, "1").build(),
                new TypeReference<BaseResponse<CoursesDTO>>() {}, withCache ? CoursesDTO.class : null, callback);
    }

    /**
     * Always reads the cache first, so callers should expect onCacheResponse before onSuccess
     * whenever sections were stored earlier.
     */
    public void getCourseworkRequest(int courseId, HandledDataRequestCallback<BaseResponse<CourseworkDTO>> callback) {
        lms(LmsUrl.Course.COURSEWORK_SECTIONS, params().addCastParam(Parameters.COURSE_ID, courseId).build(),
                new TypeReference<BaseResponse<CourseworkDTO>>() {}, CourseworkDTO.class, callback);
    }

    /**
     * Public so code outside this class can build the same params map that getCourseModules sends.
     */
    public Map<String, String> getParamsForCourseModulesRequest(int courseId, int sectionId) {
        return params().addCastParam(Parameters.COURSE_ID, courseId).addCastParam(Parameters.SECTION_ID, sectionId).build();
    }

    /**
     * The same URL-plus-map string that lms() uses as the cache key. Changing how either of them
     * is built makes this key miss the stored entry.
     */
    public String getCacheKeyForCourseModulesRequest(int courseId, int sectionId) {
        return lmsUrl(LmsUrl.Course.COURSEWORK_MODULES) + getParamsForCourseModulesRequest(courseId, sectionId);
    }

    /**
     * The params come from the shared helper above, so the cache key matches
     * getCacheKeyForCourseModulesRequest.
     */
    public void getCourseModules(int courseId, int sectionId, boolean withCache, HandledDataRequestCallback<BaseResponse<CourseModulesDTO>> callback) {
        lms(LmsUrl.Course.COURSEWORK_MODULES, getParamsForCourseModulesRequest(courseId, sectionId),
                new TypeReference<BaseResponse<CourseModulesDTO>>() {}, withCache ? CourseModulesDTO.class : null, callback);
    }

    /**
     * Module content is never cached. The id is sent as a number through addCastParam.
     */
    public void getCourseContent(int moduleId, String moduleType, HandledDataRequestCallback<BaseResponse<CourseContentDTO>> callback) {
        lms(LmsUrl.Course.COURSEWORK_MODULE_CONTENT, params().addCastParam(Parameters.MODULE_ID, moduleId).addParam(Parameters.MODULE_TYPE, moduleType).build(),
                new TypeReference<BaseResponse<CourseContentDTO>>() {}, null, callback);
    }

    /**
     * The module data function also names the course and section a module belongs to.
     */
    public void getCourseIdByModuleId(String moduleId, String moduleType, HandledDataRequestCallback<BaseResponse<CourseRoutingDTO>> callback) {
        // Same function and tag as getCourseContent, but the id arrives as text and the answer is
        // read as routing data.
        lms(LmsUrl.Course.COURSEWORK_MODULE_CONTENT, params().addParam(Parameters.MODULE_ID, moduleId).addParam(Parameters.MODULE_TYPE, moduleType).build(),
                new TypeReference<BaseResponse<CourseRoutingDTO>>() {}, null, callback);
    }

    /**
     * Reports a module as viewed; the answer carries only a status.
     */
    public void setCourseModuleViewed(int courseId, int moduleId, HandledDataRequestCallback<BaseResponse<StatusDTO>> callback) {
        lms(LmsUrl.Course.COURSEWORK_MODULE_VIEWED, params().addCastParam(Parameters.COURSE_ID, courseId).addCastParam(Parameters.MODULE_ID, moduleId).build(),
                new TypeReference<BaseResponse<StatusDTO>>() {}, null, callback);
    }

    /**
     * The completion value is sent as a number, next to the course and module ids.
     */
    public void setCourseModuleCompletionStatus(int courseId, int moduleId, int value,
                                                HandledDataRequestCallback<BaseResponse<CourseModuleCompletionStatusDTO>> callback) {
        lms(LmsUrl.Course.COURSEWORK_MODULE_COMPLETION, params().addCastParam(Parameters.COURSE_ID, courseId)
                        .addCastParam(Parameters.MODULE_ID, moduleId).addCastParam(Parameters.VALUE, value).build(),
                new TypeReference<BaseResponse<CourseModuleCompletionStatusDTO>>() {}, null, callback);
    }

    /**
     * Cached by CourseActivityDTO.class, so a stored activity list arrives before the fresh one.
     */
    public void getCourseActivityRequest(int courseId, HandledDataRequestCallback<BaseResponse<CourseActivityDTO>> callback) {
        lms(LmsUrl.Course.COURSE_ACTIVITY, params().addCastParam(Parameters.COURSE_ID, courseId).build(),
                new TypeReference<BaseResponse<CourseActivityDTO>>() {}, CourseActivityDTO.class, callback);
    }

    /**
     * The group id narrows the files to one course group. The result is cached like the activity
     * list.
     */
    public void getCourseFiles(int courseId, int groupId, HandledDataRequestCallback<BaseResponse<CourseFilesDTO>> callback) {
        lms(LmsUrl.Course.COURSE_FILES, params().addCastParam(Parameters.COURSE_ID, courseId).addCastParam(Parameters.COURSE_GROUP_ID, groupId).build(),
                new TypeReference<BaseResponse<CourseFilesDTO>>() {}, CourseFilesDTO.class, callback);
    }

    public void getCourseSyllabus(int courseId, HandledDataRequestCallback<BaseResponse<CourseSyllabusDTO>> callback) {
        lms(LmsUrl.Course.COURSE_SYLLABUS, params().addCastParam(Parameters.COURSE_ID, courseId).build(),
                new TypeReference<BaseResponse<CourseSyllabusDTO>>() {}, CourseSyllabusDTO.class, callback);
    }

    /**
     * The recording flag is sent as a number next to the course and group ids, and the result is
     * cached.
     */
    public void getLiveSessions(int courseId, int groupId, int recordingFlag, HandledDataRequestCallback<BaseResponse<CourseLiveSessionsDTO>> callback) {
        lms(LmsUrl.Course.COURSE_LIVE_SESSIONS, params().addCastParam(Parameters.COURSE_ID, courseId).addCastParam(Parameters.COURSE_GROUP_ID, groupId)
                        .addCastParam(Parameters.LIVESESSION_RECORDING_FLAG, recordingFlag).build(),
                new TypeReference<BaseResponse<CourseLiveSessionsDTO>>() {}, CourseLiveSessionsDTO.class, callback);
    }

    public void getCourseGradesRequest(int courseId, HandledDataRequestCallback<BaseResponse<CourseGradesDTO>> callback) {
        lms(LmsUrl.Course.COURSE_GRADES, params().addCastParam(Parameters.COURSE_ID, courseId).build(),
                new TypeReference<BaseResponse<CourseGradesDTO>>() {}, CourseGradesDTO.class, callback);
    }

    /**
     * Web API call that needs a session. The path is API.COURSES, course id, API.SECTIONS, group
     * id, API.ROSTER, and the answer is a plain array without a wrapper.
     */
    public void getCourseRosterStudents(int courseId, int groupId, HandledDataRequestCallback<CourseRosterDTO[]> callback) {
        api(Request.Method.GET, apiUrl(API.COURSES + courseId + API.SECTIONS + groupId + API.ROSTER), null,
                new TypeReference<CourseRosterDTO[]>() {}, callback);
    }

    /*
     * New grade book (web API)
     */

    private String gradesPath(int courseId, int groupId) {
        // For course 12 and group 34 this gives API.COURSES + "12" + API.SECTIONS + "34/grades".
        // The score request appends "/score_to_date" to it.
        return API.COURSES + courseId + API.SECTIONS + groupId + "/grades";
    }

    /**
     * Grade book reads go to the web API with the session's key and are never cached.
     */
    public void getCourseNewGradesRequest(int courseId, int groupId, HandledDataRequestCallback<CourseNewGradesDTO> callback) {
        api(Request.Method.GET, apiUrl(gradesPath(courseId, groupId)), null, new TypeReference<CourseNewGradesDTO>() {}, callback);
    }

    public void getNewGradesScoreToDateRequest(int courseId, int groupId, HandledDataRequestCallback<GradesScoreDTO> callback) {
        api(Request.Method.GET, apiUrl(gradesPath(courseId, groupId) + "/score_to_date"), null, new TypeReference<GradesScoreDTO>() {}, callback);
    }

    /**
     * Paths keyed by grade item id start directly with "grades/", so they sit at the root of
     * api_url, not under a course.
     */
    public void getNewGradesResponseRequest(String gradeItemId, HandledDataRequestCallback<GradesResponseDTO> callback) {
        api(Request.Method.GET, apiUrl("grades/" + gradeItemId + "/response"), null, new TypeReference<GradesResponseDTO>() {}, callback);
    }

    public void getNewGradesAIORequest(String gradeItemId, HandledDataRequestCallback<GradesAioDTO> callback) {
        api(Request.Method.GET, apiUrl("grades/" + gradeItemId + "/aio"), null, new TypeReference<GradesAioDTO>() {}, callback);
    }

    public void getNewGradesFilesRequest(String gradeItemId, HandledDataRequestCallback<GradesFilesDTO> callback) {
        api(Request.Method.GET, apiUrl("grades/" + gradeItemId + "/files"), null, new TypeReference<GradesFilesDTO>() {}, callback);
    }

    public void getNewGradesLiveSessionRequest(String gradeItemId, HandledDataRequestCallback<GradesLiveSessionDTO> callback) {
        api(Request.Method.GET, apiUrl("grades/" + gradeItemId + "/live_session"), null, new TypeReference<GradesLiveSessionDTO>() {}, callback);
    }

    /**
     * The download URL is absolute, as the grade book hands it out.
     */
    public void getNewGradesFileUrlRequest(String downloadUrl, HandledDataRequestCallback<GradesFileUrlDTO> callback) {
        // The URL is used as given, without apiUrl(), but the session's API key is still attached
        // through api().
        api(Request.Method.GET, downloadUrl, null, new TypeReference<GradesFileUrlDTO>() {}, callback);
    }

    /*
     * Walls
     */

    public void getWallRequest(boolean includeAnnouncements, int wallId, String wallType, String orderBy, int contextId, int feedItemId,
                               int offset, int limit, HandledDataRequestCallback<BaseResponse<WallDTO>> callback) {
        // Announcements are sent as "1" or "0". The order param is left out when null; all other
        // params are always sent, ids and paging as numbers.
        lms(LmsUrl.Wall.WALL, params().addParam(Parameters.ANNOUNCEMENTS, includeAnnouncements ? "1" : "0")
                        .addCastParam(Parameters.TARGET_USER_ID, wallId).addParam(Parameters.WALL_TYPE, wallType)
                        .addIfNotNull(Parameters.ORDER_BY, orderBy).addCastParam(Parameters.WALL_CONTEXT_ID, contextId)
                        .addCastParam(Parameters.WALL_FEED_ITEM_ID, feedItemId).addCastParam(Parameters.OFFSET, offset)
                        .addCastParam(Parameters.LIMIT, limit).build(),
                new TypeReference<BaseResponse<WallDTO>>() {}, WallDTO.class, callback);
    }

    /**
     * The attachment entry id and content type are each left out when null, so a text-only post
     * sends neither.
     */
    public void createWallPost(String text, String wallType, int wallId, String attachmentEntryId, String attachmentContentType,
                               HandledDataRequestCallback<BaseResponse<NewPostResultDTO>> callback) {
        lms(LmsUrl.Wall.WALL_POST_NEW, params().addParam(Parameters.WALL_POST_TEXT, text).addParam(Parameters.WALL_TYPE, wallType)
                        .addCastParam(Parameters.WALL_CONTEXT_ID, wallId).addIfNotNull(Parameters.WALL_ATTACHMENT_ENTRY_ID, attachmentEntryId)
                        .addIfNotNull(Parameters.WALL_ATTACHMENT_CONTENT_TYPE, attachmentContentType).build(),
                new TypeReference<BaseResponse<NewPostResultDTO>>() {}, null, callback);
    }

    /**
     * Identifies the post by feed item and post id plus the wall type; the answer has no payload.
     */
    public void deleteWallPost(int feedItemId, int postId, String wallType, HandledDataRequestCallback<BaseResponse<Void>> callback) {
        lms(LmsUrl.Wall.WALL_DELETE_POST, params().addCastParam(Parameters.WALL_FEED_ITEM_ID, feedItemId)
                        .addCastParam(Parameters.WALL_POST_ID, postId).addParam(Parameters.WALL_TYPE, wallType).build(),
                new TypeReference<BaseResponse<Void>>() {}, null, callback);
    }

    /**
     * The poster and context ids go along with the post ids and wall type; the answer has no
     * payload.
     */
    public void likeWallPost(int feedItemId, int postId, int contextId, int posterId, String wallType,
                             HandledDataRequestCallback<BaseResponse<Void>> callback) {
        lms(LmsUrl.Wall.WALL_ADD_LIKE, params().addCastParam(Parameters.WALL_FEED_ITEM_ID, feedItemId)
                        .addCastParam(Parameters.WALL_POST_ID, postId).addCastParam(Parameters.WALL_CONTEXT_ID, contextId)
                        .addCastParam(Parameters.WALL_POSTER_ID, posterId).addParam(Parameters.WALL_TYPE, wallType).build(),
                new TypeReference<BaseResponse<Void>>() {}, null, callback);
    }

    public void deleteWallPostLike(int feedItemId, int postId, HandledDataRequestCallback<BaseResponse<Void>> callback) {
        lms(LmsUrl.Wall.WALL_DELETE_LIKE, params().addCastParam(Parameters.WALL_FEED_ITEM_ID, feedItemId)
                        .addCastParam(Parameters.WALL_POST_ID, postId).build(),
                new TypeReference<BaseResponse<Void>>() {}, null, callback);
    }

    /**
     * Comments and likes arrive together in one call and are cached by that combined type.
     */
    public void getWallCommentsAndLikes(int feedItemId, HandledDataRequestCallback<BaseResponse<WallPostCommentLikeCombinedDTO>> callback) {
        lms(LmsUrl.Wall.WALL_LIKE_COMMENT_COMBINED, params().addCastParam(Parameters.WALL_FEED_ITEM_ID, feedItemId).build(),
                new TypeReference<BaseResponse<WallPostCommentLikeCombinedDTO>>() {}, WallPostCommentLikeCombinedDTO.class, callback);
    }

    /**
     * The wall id is sent as the context id, next to the feed item, poster and post ids.
     */
    public void createWallComment(String text, String wallType, int wallId, int feedItemId, int posterId, int postId,
                                  HandledDataRequestCallback<BaseResponse<NewCommentResultDTO>> callback) {
        lms(LmsUrl.Wall.WALL_COMMENT_NEW, params().addParam(Parameters.WALL_COMMENT_TEXT, text).addParam(Parameters.WALL_TYPE, wallType)
                        .addCastParam(Parameters.WALL_CONTEXT_ID, wallId).addCastParam(Parameters.WALL_FEED_ITEM_ID, feedItemId)
                        .addCastParam(Parameters.WALL_POSTER_ID, posterId).addCastParam(Parameters.WALL_POST_ID, postId).build(),
                new TypeReference<BaseResponse<NewCommentResultDTO>>() {}, null, callback);
    }

    /**
     * A comment like needs the post, feed item, context and comment ids as well as the wall type.
     */
    public void likeWallComment(int postId, int feedItemId, int contextId, int commentId, String wallType,
                                HandledDataRequestCallback<BaseResponse<Void>> callback) {
        lms(LmsUrl.Wall.WALL_ADD_LIKE_COMMENT, params().addCastParam(Parameters.WALL_POST_ID, postId)
                        .addCastParam(Parameters.WALL_FEED_ITEM_ID, feedItemId).addCastParam(Parameters.WALL_CONTEXT_ID, contextId)
                        .addCastParam(Parameters.WALL_COMMENT_ID, commentId).addParam(Parameters.WALL_TYPE, wallType).build(),
                new TypeReference<BaseResponse<Void>>() {}, null, callback);
    }

    public void deleteWallCommentLike(int feedItemId, int commentId, HandledDataRequestCallback<BaseResponse<Void>> callback) {
        lms(LmsUrl.Wall.WALL_DELETE_LIKE_COMMENT, params().addCastParam(Parameters.WALL_FEED_ITEM_ID, feedItemId)
                        .addCastParam(Parameters.WALL_COMMENT_ID, commentId).build(),
                new TypeReference<BaseResponse<Void>>() {}, null, callback);
    }

    /**
     * Deletes a comment given its context, comment and feed item ids plus the wall type.
     */
    public void deleteWallComment(int contextId, int commentId, int feedItemId, String wallType, HandledDataRequestCallback<BaseResponse<Void>> callback) {
        lms(LmsUrl.Wall.WALL_DELETE_COMMENT, params().addCastParam(Parameters.WALL_CONTEXT_ID, contextId)
                        .addCastParam(Parameters.WALL_COMMENT_ID, commentId).addCastParam(Parameters.WALL_FEED_ITEM_ID, feedItemId)
                        .addParam(Parameters.WALL_TYPE, wallType).build(),
                new TypeReference<BaseResponse<Void>>() {}, null, callback);
    }

    /*
     * Groups
     */

    public void getMyGroups(String groupType, HandledDataRequestCallback<BaseResponse<GroupDTO>> callback) {
        // Cached by GroupDTO.class, so the user's groups can show before the fresh list arrives.
        lms(LmsUrl.Group.MY_GROUPS, params().addParam(Parameters.Group.TYPE, groupType).build(),
                new TypeReference<BaseResponse<GroupDTO>>() {}, GroupDTO.class, callback);
    }

    /**
     * The search query is left out when null, while the search field is always sent. Search
     * results are not cached.
     */
    public void getGroups(String groupType, String query, String searchField, HandledDataRequestCallback<BaseResponse<GroupDTO>> callback) {
        lms(LmsUrl.Group.GROUPS, params().addParam(Parameters.Group.TYPE, groupType).addIfNotNull(Parameters.Group.QUERY, query)
                        .addParam(Parameters.Group.SEARCH_FIELD, searchField).build(),
                new TypeReference<BaseResponse<GroupDTO>>() {}, null, callback);
    }

    /**
     * Join and leave share groupAction; only the action value differs.
     */
    public void joinGroup(int groupId, HandledDataRequestCallback<BaseResponse<Void>> callback) {
        groupAction(groupId, Parameters.Value.GROUP_JOIN, callback);
    }

    public void leaveGroup(int groupId, HandledDataRequestCallback<BaseResponse<Void>> callback) {
        groupAction(groupId, Parameters.Value.GROUP_LEAVE, callback);
    }

    /**
     * One LMS function handles both actions; the action value picks which one runs.
     */
    private void groupAction(int groupId, String action, HandledDataRequestCallback<BaseResponse<Void>> callback) {
        lms(LmsUrl.Group.ACTION, params().addParam(Parameters.Group.ACTION, action).addCastParam(Parameters.Group.GROUP_ID, groupId).build(),
                new TypeReference<BaseResponse<Void>>() {}, null, callback);
    }

    /**
     * Member lists are cached per request URL and params, so each group's list is stored
     * separately.
     */
    public void getGroupMembers(int groupId, HandledDataRequestCallback<BaseResponse<MemberDTO>> callback) {
        lms(LmsUrl.Group.MEMBERS, params().addCastParam(Parameters.Group.GROUP_ID, groupId).build(),
                new TypeReference<BaseResponse<MemberDTO>>() {}, MemberDTO.class, callback);
    }

    /*
     * Profile, contacts and portfolio
     */

    public void getUserProfile(HandledDataRequestCallback<BaseResponse<BasicInformationDTO>> callback) {
        // Uses the signed-in id, which becomes 0 when there is no session.
        getUserProfile(getUserId(), callback);
    }

    /**
     * Cached per target user, because the user id is part of the cache key.
     */
    public void getUserProfile(int userId, HandledDataRequestCallback<BaseResponse<BasicInformationDTO>> callback) {
        lms(LmsUrl.Profile.USER_PROFILE, params().addCastParam(Parameters.TARGET_USER_ID, userId).build(),
                new TypeReference<BaseResponse<BasicInformationDTO>>() {}, BasicInformationDTO.class, callback);
    }

    public void updateUserProfile(boolean basicInformation, BasicInformationDTO profile, HandledDataRequestCallback<BaseResponse<StatusDTO>> callback) {
        updateUserProfile(basicInformation, false, profile, null, callback);
    }

    /**
     * The first flag sends the name and place fields, the second the contacts, information
     * sections, availability and picture.
     */
    public void updateUserProfile(boolean basicInformation, boolean details, BasicInformationDTO profile, ContactAvailability availability,
                                  HandledDataRequestCallback<BaseResponse<StatusDTO>> callback) {
        // Each field is added only when it is not null, so an unchanged field left null on the
        // profile is not sent at all.
        VolleyParams.Builder form = params();
        if (basicInformation) {
            form.addIfNotNull(Parameters.Profile.FIRST_NAME, profile.firstname).addIfNotNull(Parameters.Profile.LAST_NAME, profile.lastname)
                    .addIfNotNull(Parameters.Profile.GENDER, profile.gender).addIfNotNull(Parameters.Profile.CITY, profile.city)
                    .addIfNotNull(Parameters.Profile.STATE, profile.state).addIfNotNull(Parameters.Profile.COUNTRY, profile.country);
        }
        // With both flags false, the form stays empty and the call sends no profile fields.
        if (details) {
            form.addIfNotNull(Parameters.Profile.EMAIL, profile.contact_email).addIfNotNull(Parameters.Profile.PHONE, profile.contact_phone)
                    .addIfNotNull(Parameters.Profile.MSN, profile.contact_msn).addIfNotNull(Parameters.Profile.YAHOO, profile.contact_yahoo)
                    .addIfNotNull(Parameters.Profile.AIM, profile.contact_aim).addIfNotNull(Parameters.Profile.GTALK, profile.contact_gtalk)
                    .addIfNotNull(Parameters.Profile.SKYPE, profile.contact_skype).addIfNotNull(Parameters.Profile.CONTACT_URL, profile.contact_url)
                    .addIfNotNull(Parameters.Profile.TWITTER, profile.contact_twitter).addIfNotNull(Parameters.Profile.LINKEDIN, profile.contact_linkedin)
                    .addIfNotNull(Parameters.Profile.PICTURE, profile.picture);
            // Only the first entry of each information array is sent, as one JSON object.
            if (profile.personal_info != null && profile.personal_info.length > 0) {
                form.addJsonObject(Parameters.Profile.PERSONAL_INFORMATION, profile.personal_info[0]);
            }
            if (profile.educational_info != null && profile.educational_info.length > 0) {
                form.addJsonObject(Parameters.Profile.EDU_INFORMATION, profile.educational_info[0]);
            }
            // Availability is sent only with the details and only when one is given.
            if (availability != null) {
                form.addJsonObject(Parameters.Profile.CONTACT_AVAILABILITY, availability);
            }
        }
        // The update result is not cached, so a later profile read must go to the network for
        // fresh data.
        lms(LmsUrl.Profile.UPDATE_USER_PROFILE, form.build(), new TypeReference<BaseResponse<StatusDTO>>() {}, null, callback);
    }

    /**
     * Contacts are paged by offset and limit and cached per page, since both values are part of
     * the cache key.
     */
    public void getProfileContacts(int userId, int offset, int limit, HandledDataRequestCallback<BaseResponse<ProfileContactsWrapper>> callback) {
        lms(LmsUrl.Profile.CONTACTS, params().addCastParam(Parameters.TARGET_USER_ID, userId).addCastParam(Parameters.OFFSET, offset)
                        .addCastParam(Parameters.LIMIT, limit).build(),
                new TypeReference<BaseResponse<ProfileContactsWrapper>>() {}, ProfileContactsWrapper.class, callback);
    }

    /**
     * The contact id is the other user's id; the action is sent as its value() text.
     */
    public void setContactRequestAction(int userId, ContactAction action, HandledDataRequestCallback<BaseResponse<StatusDTO>> callback) {
        lms(LmsUrl.Profile.CONTACT_ACTION, params().addCastParam(Parameters.Profile.CONTACT_ID, userId)
                        .addParam(Parameters.Profile.ACTION, action.value()).build(),
                new TypeReference<BaseResponse<StatusDTO>>() {}, null, callback);
    }

    /**
     * The title is optional. The answer is read as a plain PostMediaDTO, not inside the
     * BaseResponse wrapper used by most LMS calls.
     */
    public void postMedia(String title, String type, String entryId, HandledDataRequestCallback<PostMediaDTO> callback) {
        lms(LmsUrl.Portfolio.POST_MEDIA, params().addIfNotNull(Parameters.TITLE, title).addParam(Parameters.TYPE, type)
                        .addParam(Parameters.Portfolio.ENTRY_ID, entryId).build(),
                new TypeReference<PostMediaDTO>() {}, null, callback);
    }

    public void getMedia(int offset, int limit, String mediaType, HandledDataRequestCallback<List<ProfileMedia>> callback) {
        // The paging query string is appended straight after the path. With offset 0 and limit 20,
        // both values follow API.MEDIA as a query.
        api(Request.Method.GET, apiUrl(userPath() + API.PORTFOLIO_MEDIA + mediaType + API.MEDIA
                        + params().addCastParam(Parameters.OFFSET, offset).addCastParam(Parameters.LIMIT, limit).getParamsAs(true)), null,
                new TypeReference<List<ProfileMedia>>() {}, callback);
    }

    /**
     * The context id becomes the last path segment, and the answer is read as text.
     */
    public void deletePortfolioMedia(String contextId, HandledDataRequestCallback<String> callback) {
        api(Request.Method.DELETE, apiUrl(userPath() + API.PORTFOLIO_MEDIA + "/" + contextId), null, new TypeReference<String>() {}, callback);
    }

    /*
     * Notifications and support
     */

    public void getNotifications(int page, HandledDataRequestCallback<NotificationsWrapperDTO> callback) {
        // The page number goes in a query string appended to the user's notifications path.
        api(Request.Method.GET, apiUrl(userPath() + API.NOTIFICATIONS + params().addCastParam(Parameters.PAGE, page).getParamsAs(true)), null,
                new TypeReference<NotificationsWrapperDTO>() {}, callback);
    }

    /**
     * The user id param is added by addUserId from the context, not from getUserId().
     */
    public void getNotificationsCount(HandledDataRequestCallback<BaseResponse<NotificationsCountDTO>> callback) {
        lms(LmsUrl.Notifications.NOTIFICATIONS_COUNT, params().addUserId(mContext).build(),
                new TypeReference<BaseResponse<NotificationsCountDTO>>() {}, null, callback);
    }

    /**
     * A PUT with no body on the same path that getNotifications reads.
     */
    public void resetNotificationsCount(HandledDataRequestCallback<NotificationsWrapperDTO> callback) {
        api(Request.Method.PUT, apiUrl(userPath() + API.NOTIFICATIONS), null, new TypeReference<NotificationsWrapperDTO>() {}, callback);
    }

    public void getNotificationsSettings(HandledDataRequestCallback<BaseResponse<NotificationsSettings>> callback) {
        lms(LmsUrl.Notifications.GET_SETTINGS, params().addUserId(mContext).build(),
                new TypeReference<BaseResponse<NotificationsSettings>>() {}, NotificationsSettings.class, callback);
    }

    /**
     * All settings are sent as one JSON object under a single param.
     */
    public void setNotificationsSettings(NotificationsSettings settings, HandledDataRequestCallback<BaseResponse<Void>> callback) {
        lms(LmsUrl.Notifications.SET_SETTINGS, params().addJsonObject(Parameters.Notifications.SETTINGS, settings).build(),
                new TypeReference<BaseResponse<Void>>() {}, null, callback);
    }

    /**
     * The answer is read without the BaseResponse wrapper, and it is never cached.
     */
    public void getSupport(HandledDataRequestCallback<SupportDTO> callback) {
        lms(LmsUrl.Support.INFO, params().addUserId(mContext).build(), new TypeReference<SupportDTO>() {}, null, callback);
    }

    /*
     * Schedule (web API) and Zoom meetings (site agora API)
     */

    public void getMeetings(Date since, Date until, HandledDataRequestCallback<MeetingDTOWrapper> callback) {
        // Dates are sent as whole seconds: getTime() is in milliseconds and integer division drops
        // the remainder, so 90,500 ms becomes 90.
        api(Request.Method.GET, apiUrl(userPath() + API.MEETING + params().addCastParam(Parameters.Meeting.SINCE_TIMESTAMP, since.getTime() / 1000)
                .addCastParam(Parameters.Meeting.UNTIL_TIMESTAMP, until.getTime() / 1000).getParamsAs(true)), null,
                new TypeReference<MeetingDTOWrapper>() {}, callback);
    }

    /**
     * The path is API.EVENTS, the meeting id, "/" and API.PARTICIPANTS; the answer is a plain
     * array.
     */
    public void getMeetingInvitees(int meetingId, HandledDataRequestCallback<MeetingInviteesDTO[]> callback) {
        api(Request.Method.GET, apiUrl(API.EVENTS + meetingId + "/" + API.PARTICIPANTS), null, new TypeReference<MeetingInviteesDTO[]>() {}, callback);
    }

    /**
     * The current meetings user and the JWT below are read from the site without extra headers, so
     * they need no token.
     */
    public void getCurrentUser(HandledDataRequestCallback<CurrentUserItem> callback) {
        site(Request.Method.GET, "agora/api/v1/users/current", null, null, new TypeReference<CurrentUserItem>() {}, callback);
    }

    public void getMeetingsJwtToken(HandledDataRequestCallback<TokenItem> callback) {
        site(Request.Method.GET, "agora/api/v1/jwt_token", null, null, new TypeReference<TokenItem>() {}, callback);
    }

    /**
     * Unlike the other getMeetings overload, this one goes to the site and authenticates with the
     * JWT cookie rather than the API key.
     */
    public void getMeetings(String tenantUuid, String userUuid, String jwt, boolean upcoming, int page, HandledDataRequestCallback<MeetingsItem> callback) {
        // The filter is "upcoming" or "past", and the page number is appended in the same query
        // string.
        site(Request.Method.GET, "agora/api/v1/tenants/" + tenantUuid + "/users/" + userUuid + "/meetings"
                        + params().addParam("filter", upcoming ? "upcoming" : "past").addCastParam(Parameters.PAGE, page).getParamsAs(true),
                jwtCookie(jwt), null, new TypeReference<MeetingsItem>() {}, callback);
    }

    /**
     * Same tenant and user path as the meeting list, with the JWT sent as a cookie.
     */
    public void getMeetingsZpkToken(String tenantUuid, String userUuid, String jwt, HandledDataRequestCallback<TokenItem> callback) {
        site(Request.Method.GET, "agora/api/v1/tenants/" + tenantUuid + "/users/" + userUuid + "/zpk_token", jwtCookie(jwt), null,
                new TypeReference<TokenItem>() {}, callback);
    }

    /*
     * Guided discussions ("BLT") and input forms (web API)
     */

    private String discussionPath(String discussionId, Object courseId, Object sectionId, Object moduleId) {
        // The ids are typed as Object so both the int and the String overloads below can build the
        // same path. For example, course 1, section 2, module 3 gives API.COURSES + "1" +
        // API.SECTIONS + "2/modules/3/" + API.GUIDED_DISCUSSIONS + "/" + the discussion id.
        return API.COURSES + courseId + API.SECTIONS + sectionId + "/modules/" + moduleId + "/" + API.GUIDED_DISCUSSIONS + "/" + discussionId;
    }

    /**
     * The discussion itself is read by id alone, outside any course path.
     */
    public void getGuidedDiscussion(String discussionId, HandledDataRequestCallback<GuidedDiscussionWrapperDTO> callback) {
        api(Request.Method.GET, apiUrl(API.GUIDED_DISCUSSIONS + "/" + discussionId), null, new TypeReference<GuidedDiscussionWrapperDTO>() {}, callback);
    }

    /**
     * Answers are read under the full course, section and module path.
     */
    public void getAnswersForGuidedDiscussion(String discussionId, int courseId, int sectionId, int moduleId,
                                              HandledDataRequestCallback<GuidedDiscussionAnswerWrapperDTO> callback) {
        api(Request.Method.GET, apiUrl(discussionPath(discussionId, courseId, sectionId, moduleId) + "/answers"), null,
                new TypeReference<GuidedDiscussionAnswerWrapperDTO>() {}, callback);
    }

    public void postAnswersForGuidedDiscussion(String discussionId, int courseId, int sectionId, int moduleId,
                                               GuidedDiscussionAnswerWrapperDTO answers, HandledDataRequestCallback<Object> callback) {
        // PUT replaces the answers with the given object serialised to JSON, and the reply is read
        // as a generic Object.
        api(Request.Method.PUT, apiUrl(discussionPath(discussionId, courseId, sectionId, moduleId) + "/answers"), answers,
                new TypeReference<Object>() {}, callback);
    }

    public void getAnswersWithCommentsForGuidedDiscussion(String discussionId, int courseId, int sectionId, int moduleId,
                                                          HandledDataRequestCallback<CommentWrapperDTO> callback) {
        api(Request.Method.GET, apiUrl(discussionPath(discussionId, courseId, sectionId, moduleId) + "/comments"), null,
                new TypeReference<CommentWrapperDTO>() {}, callback);
    }

    /**
     * Parent id and answer id sit in the JSON body, so a reply to a comment and a top-level
     * comment on an answer use the same call.
     */
    public void postCommentForDiscussion(String body, String title, String discussionId, String courseId, String sectionId, String moduleId,
                                         String answerId, String parentCommentId, HandledDataRequestCallback<CommentResponseDTO> callback) {
        // A HashMap keeps entries with null values, so a null parent id is still passed to the
        // serializer as a key.
        Map<String, String> comment = new HashMap<>();
        comment.put("body", body);
        comment.put("title", title);
        comment.put("answer_id", answerId);
        comment.put("parent_id", parentCommentId);
        api(Request.Method.POST, apiUrl(discussionPath(discussionId, courseId, sectionId, moduleId) + "/comments"), comment,
                new TypeReference<CommentResponseDTO>() {}, callback);
    }

    /**
     * Only the comment id is used beyond the path ids; the answer id is not sent.
     */
    public void deleteDiscussionComment(String discussionId, String courseId, String sectionId, String moduleId, String answerId,
                                        String commentId, HandledDataRequestCallback<Object> callback) {
        api(Request.Method.DELETE, apiUrl(discussionPath(discussionId, courseId, sectionId, moduleId) + "/comments/" + commentId), null,
                new TypeReference<Object>() {}, callback);
    }

    /**
     * Recommends a comment, or the answer itself when the comment id is empty.
     */
    public void recommendDiscussionComment(String discussionId, String courseId, String sectionId, String moduleId, String answerId,
                                           String commentId, HandledDataRequestCallback<RecommendationResponseDTO> callback) {
        Map<String, String> recommendation = new HashMap<>();
        recommendation.put("answer_id", answerId);
        recommendation.put("comment_id", commentId);
        api(Request.Method.POST, apiUrl(discussionPath(discussionId, courseId, sectionId, moduleId) + "/recommendations"), recommendation,
                new TypeReference<RecommendationResponseDTO>() {}, callback);
    }

    /**
     * The recommendation id picks the record to delete; the answer and comment ids are not sent.
     */
    public void unrecommendDiscussionComment(String discussionId, String courseId, String sectionId, String moduleId, String answerId,
                                             String commentId, String recommendationId, HandledDataRequestCallback<Object> callback) {
        api(Request.Method.DELETE, apiUrl(discussionPath(discussionId, courseId, sectionId, moduleId) + "/recommendations/" + recommendationId),
                null, new TypeReference<Object>() {}, callback);
    }

    /**
     * The form path is API.COURSES, the course id, "/", the input form segment, "/" and the form
     * id.
     */
    public void getInputFormData(String formId, int courseId, HandledDataRequestCallback<NativeContentInputFormWrapperDTO> callback) {
        api(Request.Method.GET, apiUrl(API.COURSES + courseId + "/" + API.native_content_INPUT_FORM + "/" + formId), null,
                new TypeReference<NativeContentInputFormWrapperDTO>() {}, callback);
    }

    /**
     * Posts the whole form object as JSON to the same path that getInputFormData reads.
     */
    public void postInputFormData(String formId, int courseId, NativeContentInputFormWrapperDTO form, HandledDataRequestCallback<Object> callback) {
        api(Request.Method.POST, apiUrl(API.COURSES + courseId + "/" + API.native_content_INPUT_FORM + "/" + formId), form,
                new TypeReference<Object>() {}, callback);
    }

    /*
     * Carnegie Hall lessons and files (site content API)
     */

    public void getCarnegieHall(String segmentUuid, int moduleId, HandledDataRequestCallback<CarnegieHallWrapperDTO> callback) {
        // The segment uuid is part of the path and module_id goes in the query; the request
        // carries no headers.
        site(Request.Method.GET, "content/api/segments/" + segmentUuid + params().addCastParam("module_id", moduleId).getParamsAs(true), null, null,
                new TypeReference<CarnegieHallWrapperDTO>() {}, callback);
    }

    /**
     * Submissions are addressed by numeric segment and element ids, not by the uuid used above.
     */
    public void getCarnegieHallSubmissions(int segmentDataId, int elementDataId, int moduleId,
                                           HandledDataRequestCallback<List<CarnegieHallSubmissionDTO>> callback) {
        site(Request.Method.GET, "content/api/segments/" + segmentDataId + "/elements/" + elementDataId + "/submissions"
                + params().addCastParam("module_id", moduleId).getParamsAs(true), null, null, new TypeReference<List<CarnegieHallSubmissionDTO>>() {}, callback);
    }

    /**
     * The body is a JSON object whose only field is module_id.
     */
    public void createCarnegieHallAnswer(int segmentDataId, int elementDataId, int moduleId, HandledDataRequestCallback<CarnegieHallSubmissionDTO> callback) {
        site(Request.Method.POST, "content/api/segments/" + segmentDataId + "/elements/" + elementDataId + "/submissions", null,
                JsonMapper.string(Collections.singletonMap("module_id", moduleId)), new TypeReference<CarnegieHallSubmissionDTO>() {}, callback);
    }

    /**
     * The body holds module_id and value. A HashMap is used because the two values have different
     * types.
     */
    public void setCarnegieHallCardAnswer(int segmentDataId, int elementDataId, String submissionId, int moduleId, String value,
                                          HandledDataRequestCallback<CarnegieHallSubmissionDTO> callback) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("module_id", moduleId);
        answer.put("value", value);
        site(Request.Method.PUT, "content/api/segments/" + segmentDataId + "/elements/" + elementDataId + "/submissions/" + submissionId, null,
                JsonMapper.string(answer), new TypeReference<CarnegieHallSubmissionDTO>() {}, callback);
    }

    /**
     * The answers text is sent as the body exactly as given, and module_id goes in the query.
     */
    public void setCarnegieHallAnswers(int segmentDataId, int moduleId, String answers, HandledDataRequestCallback<String> callback) {
        site(Request.Method.POST, "content/api/segments/" + segmentDataId + "/submissions" + params().addCastParam("module_id", moduleId).getParamsAs(true),
                null, answers, new TypeReference<String>() {}, callback);
    }

    /**
     * The body is a JSON object with one "body" field. The reply is the comment list.
     */
    public void postCommentForCarnegieHallDiscussion(String submissionId, String body, HandledDataRequestCallback<List<CarnegieHallCommentItem>> callback) {
        site(Request.Method.POST, "content/api/submissions/" + submissionId + "/comments", null,
                JsonMapper.string(Collections.singletonMap("body", body)), new TypeReference<List<CarnegieHallCommentItem>>() {}, callback);
    }

    /**
     * Reads a file's metadata by file uuid from the site's files API.
     */
    public void getCarnegieHallManifest(String fileUuid, HandledDataRequestCallback<CarnegieHallMetadata> callback) {
        site(Request.Method.GET, "content/files-api/files/" + fileUuid + "/metadata", null, null, new TypeReference<CarnegieHallMetadata>() {}, callback);
    }

    /*
     * Signed S3 upload of lesson files
     */

    public void signFileUploadingForS3(FileUploadRequestItem item, HandledDataRequestCallback<FileUploadResponseItem> callback) {
        // The request item is serialised to JSON and posted to the upload path under the site.
        site(Request.Method.POST, CampusConstants.NativeBlt.KALTURA_FILE_UPLOAD_PATH, null, JsonMapper.string(item),
                new TypeReference<FileUploadResponseItem>() {}, callback);
    }

    /**
     * PUTs the raw file to the pre-signed URL; any 2xx answer counts as done.
     */
    public void putFileForS3(String signedUrl, File file, String contentType, HandledDataRequestCallback<Object> callback) {
        // A custom Volley request, because the body is the file's raw bytes, not JSON, and no
        // parser or error handler is needed.
        Request<Object> request = new Request<Object>(Request.Method.PUT, signedUrl, callback) {
            @Override
            protected Response<Object> parseNetworkResponse(NetworkResponse response) {
                // The result is just the HTTP status code, for example 200. Volley treats non-2xx
                // answers as errors, so they reach the error listener instead.
                return Response.success(response.statusCode, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(Object response) {
                // Passes the status code to the callback's onResponse.
                callback.onResponse(response);
            }

            @Override
            public String getBodyContentType() {
                // Content type of the file as given by the caller, sent as the body's type.
                return contentType;
            }

            @Override
            public byte[] getBody() {
                // Reads the whole file into memory each time Volley asks for the body.
                try {
                    return Files.readAllBytes(file.toPath());
                } catch (IOException e) {
                    CampusLogger.logE(TAG, e.toString());
                    // A checked IOException cannot leave getBody(), so it is logged and rethrown
                    // unchecked.
                    throw new UncheckedIOException(e);
                }
            }
        };
        // Keeps the upload out of Volley's response cache.
        request.setShouldCache(false);
        // Timeout in milliseconds from the configured seconds (120 s becomes 120,000 ms), with no
        // retries, so a failed upload is reported rather than sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(CampusConstants.Config.UPLOAD_REQUEST_TIMEOUT * 1000, 0, 1f));
        // Queued without a tag, so only doLogout's cancel-all filter can cancel it.
        getRequestQueue().add(request);
    }

    /**
     * Uses the same upload path as signFileUploadingForS3, followed by the file id and the source
     * id.
     */
    public void finishFileUploadingForS3(String fileId, String sourceId, HandledDataRequestCallback<String> callback) {
        // An empty string body, not null, so the POST carries an empty body.
        site(Request.Method.POST, CampusConstants.NativeBlt.KALTURA_FILE_UPLOAD_PATH + fileId + "/sources/" + sourceId + "/complete", null, "",
                new TypeReference<String>() {}, callback);
    }

    /*
     * Video
     */

    /**
     * The manifest is handed over as its raw text.
     */
    public void getManifestForS3Video(String manifestUrl, HandledDataRequestCallback<String> callback) {
        // The callback serves as both success and error listener, and the request is not tagged.
        getRequestQueue().add(new StringRequest(Request.Method.GET, manifestUrl, callback, callback));
    }

    /**
     * Needs a session, because it reads the session's base URL.
     */
    private String kalturaUrl(VolleyParams.Builder query) {
        // The session's own video API base, which may be empty.
        String base = mSession.kaltura_api_base_url;
        // An empty base uses the fixed API URL; otherwise "?" is added to the base. The format
        // param is always added, and the first character of the built query string is dropped
        // before it is appended.
        return (TextUtils.isEmpty(base) ? CampusConstants.Url.Kaltura.API : base + "?")
                + query.addParam(Parameters.FORMAT, "1").getParamsAs(true).substring(1);
    }

    /**
     * Starts a Kaltura session (KS) when there is none or it is about to expire, then lists the
     * entry's flavors with it.
     */
    public void getKalturaFlavorAssets(String entryId, HandledDataRequestCallback<List<KalturaFlavorAsset>> callback) {
        // Reuses the stored session until its expiry time. A null session always falls through,
        // even if the old expiry is still in the future.
        if (mKalturaSession != null && System.currentTimeMillis() < mKalturaSessionExpiry) {
            request(Request.Method.GET, kalturaUrl(params().addParam(Parameters.SERVICE, Parameters.Value.FLAVOR_ASSET)
                            .addParam(Parameters.ACTION, Parameters.Value.GET_BY_ENTRY_ID).addParam(Parameters.KALTURA_SECRET, mKalturaSession)
                            .addParam(Parameters.ENTRY_ID, entryId)), null, null,
                    new TypeReference<List<KalturaFlavorAsset>>() {}, callback);
            // Returns here so no new session is started.
            return;
        }
        // Taken before the request is sent, at half the maximum lifetime. With a lifetime of
        // 86,400 s that is now plus 43,200,000 ms, so the session is renewed well before the
        // server would drop it.
        long expiry = System.currentTimeMillis() + CampusConstants.Config.Kaltura.SESSION_MAX_LIFE_TIME * 1000 / 2;
        // Asks the session service for a new session with the session's partner id and
        // credentials, asking for the full lifetime; the answer is read as a plain string.
        request(Request.Method.GET, kalturaUrl(params().addParam(Parameters.SERVICE, Parameters.Value.SESSION)
                        .addParam(Parameters.ACTION, Parameters.Value.START).addParam(Parameters.SECRET, mSession.kaltura_secret)
                        .addParam(Parameters.PARTNER_ID, mSession.kaltura_partner_id)
                        .addCastParam(Parameters.EXPIRY, CampusConstants.Config.Kaltura.SESSION_MAX_LIFE_TIME)), null, null,
                new TypeReference<String>() {}, new HandledDataRequestCallback<String>() {
                    @Override
                    public void onSuccess(String ks) {
                        // The session and its expiry are stored before the retry, so the retry
                        // takes the reuse branch above.
                        mKalturaSession = ks;
                        mKalturaSessionExpiry = expiry;
                        // Runs this method again, which now sends the flavor request with the new
                        // session.
                        getKalturaFlavorAssets(entryId, callback);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed session request is passed on to the caller's callback; nothing
                        // is stored.
                        callback.onErrorResponse(error);
                    }
                });
    }

    /*
     * Placement portal (GraphQL)
     */

    /**
     * Asks the placement service for the student's placements and hands them to
     * PlacementPortalHelper before reporting back.
     */
    public void getPlacements(PlacementPortalFragment.RequestResult result) {
        // GraphQL request body with two entries: the query text and its variables.
        Map<String, Object> query = new HashMap<>();
        query.put("query", PLACEMENTS_QUERY);
        // The uuid is null when no one is signed in.
        query.put("variables", Collections.singletonMap("uuid", getUserUUID()));
        // The bearer value comes from the configuration, so a configuration must be set. The reply
        // is read as a generic JSON tree.
        site(Request.Method.POST, "placements/graphql", Collections.singletonMap("Authorization", "Bearer " + mServerConfiguration.getPlacements()),
                JsonMapper.string(query), new TypeReference<JsonNode>() {}, new HandledDataRequestCallback<JsonNode>() {
                    @Override
                    public void onSuccess(JsonNode response) {
                        // path() returns a missing node instead of null, so this is safe to read
                        // before the error check.
                        JsonNode student = response.path("data").path("student");
                        // GraphQL can return errors with a 200 status, so they are checked before
                        // the data is used; the error array's JSON text is handed on as the
                        // message.
                        if (response.has("errors")) {
                            result.onError(response.path("errors").toString());
                            return;
                        }
                        try {
                            // Maps the student node onto the generated type; a missing student
                            // node can produce null.
                            StudentDetails details = JsonMapper.getObjectFromNode(student, StudentDetails.class);
                            // A null result or a null or empty placement list are all reported as
                            // empty, not as errors.
                            if (details == null || details.placements() == null || details.placements().isEmpty()) {
                                result.onEmptyResult();
                            } else {
                                // The helper receives the data before onSuccess runs, so the
                                // screen can read it from there.
                                PlacementPortalHelper.getInstance().setData(details);
                                result.onSuccess();
                            }
                        } catch (IOException e) {
                            // A mapping failure is reported with the exception's message.
                            result.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error is passed on as its string form.
                        result.onError(String.valueOf(error));
                    }
                });
    }
}
