/*
 * Builds an offline copy of one course module. It first fetches the section's module list and then
 * the module's content, and from there takes one of three paths. Guided-discussion content and
 * segment content are stored as native data on the OfflineModule and reported right away. HTML
 * content is wrapped in a page, has its video placeholders resolved, and is loaded into an
 * off-screen WebView whose rendered markup comes back through a JavaScript bridge to be finalised.
 * Every asynchronous step checks the shared isPreparing flag, so cancel() or a failure stops the
 * chain. The Builder must supply a callback and positive course and module ids before prepare() is
 * called.
 */
package com.ixletix.android.campus.offlinemode.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.volley.VolleyError;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallSubmissionDTO;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallWrapperDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionAnswerWrapperDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionWrapperDTO;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.network.NativeContentInputFormWrapperDTO;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.network.dto.course.CourseContentDTO;
import com.ixletix.android.campus.network.dto.course.CourseModulesDTO;
import com.ixletix.android.campus.network.dto.course.CourseworkDTO;
import com.ixletix.android.campus.offlinemode.exception.EmptyContentException;
import com.ixletix.android.campus.offlinemode.exception.KalturaVideoErrorException;
import com.ixletix.android.campus.offlinemode.exception.LoginRequiredException;
import com.ixletix.android.campus.offlinemode.exception.RestrictedContentException;
import com.ixletix.android.campus.offlinemode.util.ContentUtils;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.offlinemode.util.KalturaUtils;
import com.ixletix.android.campus.util.CampusConstants;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.web.CourseContentWebClient;
import com.ixletix.android.campus.util.web.WebContentPreparator;
import com.ixletix.android.campus.util.web.WebContentUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instances come only from Builder because the constructor is private. An instance runs one
 * preparation at a time, guarded by isPreparing. Its fields, including the cached module map,
 * persist between runs.
 */
public class OfflineContentPreparator {

    /**
     * Receives the outcome. onContentPrepared gets the filled OfflineModule. onContentFailed gets
     * the exception, for example a VolleyError, RestrictedContentException, EmptyContentException,
     * UnsupportedContentException, KalturaVideoErrorException or LoginRequiredException.
     */
    public interface Callback {
        void onContentPrepared(OfflineModule offlineModule);
        void onContentFailed(Exception e);
    }

    /**
     * Accumulates the HTML page. It is recreated in each handleModuleContent call, rewritten by
     * the placeholder and S3 steps, and read by presentContent and finishPreparation.
     */
    private WebContentPreparator.Builder mContentBuilder;
    /**
     * Maps module id to module DTO for the chosen section, in server order. It stays null until
     * the first coursework response, which makes loadModuleContent detour once through
     * loadCourseModules. It stays filled for later prepare() calls on the same instance.
     */
    private Map<Integer, CourseModulesDTO> mCourseModuleMap;
    private OfflineModule mOfflineModule;
    private Callback mCallback;
    private WebView mWebView;
    /**
     * Set by prepare() and cleared on every finish, failure or cancel. Network and bridge
     * callbacks return early when it is false, so late responses do nothing.
     */
    private boolean isPreparing;
    /**
     * new Handler() binds to the Looper of the thread that builds the preparator. Bridge calls,
     * which arrive on a WebView thread, are posted through it.
     */
    private Handler mHandler;
    /**
     * Maps an escaped ajax request URL to the response body captured from the page via
     * onGetKalturaS3. It is cleared before each page build and consumed in finishPreparation.
     */
    private Map<String, String> mKalturaS3Map = new HashMap<String, String>();

    private Context mContext;
    private int mModuleId;
    private int mCourseId;
    private int mSectionId;
    private int mCourseGroupId;
    /**
     * Cursor into the native content data items, advanced by the sequential input-form walk in
     * loadInputForm.
     */
    private int mBltCardIndex;
    private String mCourseTitle;
    /**
     * Set by the first onPagePrepared so that later page-finished events do not trigger the print
     * again.
     */
    private boolean isContentPrepared;

    private OfflineContentPreparator(@NonNull Context context) {
        // Only the application context is kept, so a long-running preparation does not hold on to
        // an Activity.
        this.mContext = context.getApplicationContext();
        mHandler = new Handler();
    }

    /**
     * Writes go through this synchronized setter, and isPreparing() reads under the same lock.
     */
    private synchronized void setPreparing(boolean preparing) {
        this.isPreparing = preparing;
    }

    // Main algorithm

    private boolean checkParameters() {
        // Returns false for a missing context or a non-positive module or course id, which
        // prepare() turns into an IllegalArgumentException sent to the callback. A missing
        // callback throws IllegalArgumentException, which prepare() does not catch. A missing
        // session throws IllegalStateException, which prepare() maps to LoginRequiredException.
        // The section id is not checked, because 0 is a valid index.
        CampusLogger.log(OfflineContentPreparator.class.getName(), "Checking parameters...");

        if (mContext == null) {
            return false;
        }

        if (mModuleId <= 0) {
            return false;
        }

        if (mCourseId <= 0) {
            return false;
        }

        if (mCallback == null) {
            setPreparing(false);
            throw new IllegalArgumentException(mContext.getString(R.string.offline_mode_content_preparator_error_callback_empty));
        }

        LoginResponse session = CampusConfig.getInstance(mContext).getSession();

        if (session == null) {
            throw new IllegalStateException(mContext.getString(R.string.offline_mode_content_preparator_error_login_empty));
        }

        return true;
    }

    private void prepareModule() {
        CampusLogger.log(OfflineContentPreparator.class.getName(), "Preparing module...");

        // Returns without building a module if cancel() ran between prepare() setting the flag and
        // this point.
        if (!isPreparing) return;

        // A fresh OfflineModule per run, so nothing from an earlier run leaks into the result.
        mOfflineModule = new OfflineModule(this.mCourseId, this.mSectionId, this.mModuleId);
        mOfflineModule.setCourseGroupId(mCourseGroupId);

        LoginResponse session = CampusConfig.getInstance(mContext)
                .getSession();

        // Second session check. Here the failure goes through the callback instead of being
        // thrown.
        if (session == null) {
            setPreparing(false);
            reportContentFailed(new IllegalStateException());
            return;
        }

        mOfflineModule.setUserId(session.id);
        // The storage root is derived from the user, module, unit and course ids, so it requires
        // the user id set on the line above.
        mOfflineModule.setFilePath(FileUtils.getRootPath(mContext,
                mOfflineModule.getUserId(), mOfflineModule.getModuleId(),
                mOfflineModule.getUnitId(), mOfflineModule.getCourseId()));
    }

    /**
     * Logs and forwards the failure. After cancel() the callback is null, so failures are then
     * dropped silently.
     */
    private void reportContentFailed(Exception e) {
        CampusLogger.log(OfflineContentPreparator.class.getName(), "Preparation failed");
        e.printStackTrace();

        if (mCallback == null) {
            return;
        }

        mCallback.onContentFailed(e);
    }

    /**
     * Hands over the same mOfflineModule instance that the steps filled. After cancel() the
     * callback is null and nothing is reported.
     */
    private void reportContentPrepared() {
        CampusLogger.log(OfflineContentPreparator.class.getName(), "Preparation completed");

        if (mCallback == null) {
            return;
        }

        mCallback.onContentPrepared(mOfflineModule);
    }

    private void loadModuleContent() {
        CampusLogger.log(OfflineContentPreparator.class.getName(), "Loading module content...");

        // Two-pass flow. With no map yet, loadCourseModules fills it and calls back into this
        // method, which then takes the request path below.
        if (mCourseModuleMap == null) {
            loadCourseModules();
            return;
        }

        if (!isPreparing) return;

        // The module must belong to the fetched section, otherwise the run fails with the
        // empty-module-list message.
        if (!mCourseModuleMap.containsKey(mModuleId)) {
            setPreparing(false);
            reportContentFailed(new IllegalStateException(
                    mContext.getString(R.string.offline_mode_content_preparator_error_module_list_empty)));
            return;
        }

        CourseModulesDTO module = mCourseModuleMap.get(mModuleId);

        // The content request needs the module type from the list entry, which is why the map must
        // be loaded first.
        CampusConfig.getInstance(mContext).getCourseContent(mModuleId,
                module.moduletype,
                new HandledDataRequestCallback<BaseResponse<CourseContentDTO>>() {
                    @Override
                    public void onSuccess(BaseResponse<CourseContentDTO> response) {
                        if (!isPreparing) return;

                        handleModuleContent(response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);

                        if (!isPreparing) return;

                        setPreparing(false);
                        reportContentFailed(error);
                    }
                });
    }

    private void loadCourseModules() {
        CampusLogger.log(OfflineContentPreparator.class.getName(), "Loading course modules...");

        if (!isPreparing) return;

        // The coursework response is an array of sections indexed by mSectionId as a position. For
        // example, mSectionId 2 needs at least three entries, and its modules must be non-empty.
        CampusConfig.getInstance(mContext).getCourseworkRequest(mCourseId,
                new HandledDataRequestCallback<BaseResponse<CourseworkDTO>>() {
            @Override
            public void onSuccess(BaseResponse<CourseworkDTO> response) {
                if (!isPreparing) return;

                // The course title comes only from Builder.withModule; it stays null when the ids
                // were set one by one.
                mOfflineModule.setCourseTitle(mCourseTitle);
                mCourseModuleMap = new LinkedHashMap<>();

                if (response.body.length <= mSectionId
                        || response.body[mSectionId].modules == null
                        || response.body[mSectionId].modules.length == 0) {
                    setPreparing(false);
                    reportContentFailed(new IllegalStateException(
                            mContext.getString(R.string.offline_mode_content_preparator_error_module_list_empty)));
                    return;
                }

                // A repeated module id overwrites the earlier DTO but keeps its first insertion
                // position in the LinkedHashMap.
                for (CourseModulesDTO module : response.body[mSectionId].modules) {
                    mCourseModuleMap.put(module.moduleid, module);
                }

                loadModuleContent();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

                if (!isPreparing) return;

                setPreparing(false);
                reportContentFailed(error);
            }
        });
    }

    private void handleModuleContent(@Nullable BaseResponse<CourseContentDTO> response) {
        CampusLogger.log(OfflineContentPreparator.class.getName(), "Handling module content...");

        // Only the first element of the body is used; a null or empty body fails with the
        // empty-result message.
        if (response == null
                || response.body == null
                || response.body.length == 0) {
            reportContentFailed(new IllegalStateException(
                    mContext.getString(R.string.offline_mode_content_preparator_error_result_empty)));
            setPreparing(false);
            return;
        }

        CourseContentDTO courseContent = response.body[0];

        // The page opens with a head holding the viewport, a stylesheet link and a rule hiding the
        // media loading overlay. The body is left open for the content appended below.
        mContentBuilder = new WebContentPreparator.Builder()
                .withContent("<!DOCTYPE html><html><head>" +
                                "<meta name=\"viewport\" content=\"target-densitydpi=device-dpi, " +
                                "width=device-width \" maximum-scale=3, user-scalable=1/>" +
                                "<link rel=\"stylesheet\" " +
                                "href=\"https://vendor-static.example/flipbook/flipbook.css\" >" +
                                "<style>.mejs-overlay-loading{display: none;}</style>" +
                                "</head><body>");

        // Module metadata is copied from the section list entry, not from the content response.
        mOfflineModule.setCompletionStatus(mCourseModuleMap.get(mModuleId).completionstatus);
        mOfflineModule.setCompletionAuto(mCourseModuleMap.get(mModuleId).completionAuto);
        mOfflineModule.setModuleTitle(mCourseModuleMap.get(mModuleId).instancename);
        mOfflineModule.setModuleType(mCourseModuleMap.get(mModuleId).moduletype);

        if (!courseContent.isAvailable()) {
            reportContentFailed(new RestrictedContentException(
                    mContext.getString(R.string.offline_mode_content_preparator_error_restricted_content)));
            setPreparing(false);
            return;
        }

        // Fails only when both content and intro are empty; either one alone is enough to
        // continue.
        if (TextUtils.isEmpty(courseContent.content)
                && TextUtils.isEmpty(courseContent.intro)) {
            reportContentFailed(new EmptyContentException(
                    mContext.getString(R.string.offline_mode_content_preparator_error_empty_content)));
            setPreparing(false);
            return;
        }

        // An empty id means the marker is absent. The guided-discussion check runs before the
        // segment check, and both native paths skip the HTML pipeline entirely.
        String nativeBltId = NativeContentUtils.getNativeBltId(courseContent.content);

        if (!nativeBltId.isEmpty()) {
            loadNativeBltData(nativeBltId);
            return;
        }

        String segmentId = NativeContentUtils.getSegmentId(courseContent.content);

        if (!segmentId.isEmpty()) {
            loadCarnegieHallContent(segmentId);
            return;
        }

        // Content of this subtype goes through applyKalturaWrapper alone. Other content gets the
        // intro, the back-button script and then the body.
        if (courseContent.assertModuleSubType("kaltura")) {
            mContentBuilder.applyKalturaWrapper(courseContent.content);
        } else {
            if (!TextUtils.isEmpty(courseContent.intro)) {
                mContentBuilder.appendHtml(courseContent.intro);
            }

            // Defines backButtonPressedFromAndroid, which uses jQuery to send a touchstart to the
            // controls' back button and click the socratic bar's back button, so the page must
            // provide $.
            mContentBuilder.applyScript("<script language=\"javascript\">" +
                    "function backButtonPressedFromAndroid()" +
                    "{var event = $.Event( \"touchstart\", { pageX:200, pageY:200 } );" +
                    "$(\"div.controls .back button\").trigger(event); " +
                    "$(\"div.socraticbar .back button\").click();}</script>");
            mContentBuilder.appendHtml(courseContent.content);
        }

        // Checked against the full built page, so markers in the intro or the wrapper count too.
        if (ContentUtils.hasUnsupportedContent(mContentBuilder.build())) {
            reportContentFailed(new UnsupportedContentException());
            setPreparing(false);
            return;
        }

        // Clears responses captured during an earlier run.
        mKalturaS3Map.clear();
        String content = mContentBuilder.build();
        if (content.contains("kalturas3://") || content.contains("videoRef:")) {
            int index = content.indexOf("kalturas3://");
            if (index == -1) {
                index = content.indexOf("videoRef:");
            }
            String preKalturaData = content.substring(0, index);
            int insertAt = preKalturaData.lastIndexOf("<script>");
            mContentBuilder.insert(" <script>var kalturas3Json = 0; $(document).ajaxComplete(function( event, xhr, settings ) { kalturas3Json = xhr.responseText; console.log(kalturas3Json); javascript:android.onGetKalturaS3(escape(settings.url), kalturas3Json); });</script> ", insertAt);
        }

        // Placeholders are resolved before loading; without them the page is presented as built.
        if (KalturaUtils.hasKalturaContent(mContentBuilder.build())) {
            buildKalturaContent();
        } else {
            presentContent();
        }
    }

    private void loadCarnegieHallContent(final String segmentId) {
        // Any network error here is reported as restricted content, not as the VolleyError itself.
        CampusConfig.getInstance(mContext).getCarnegieHall(segmentId, mModuleId,
                new HandledDataRequestCallback<CarnegieHallWrapperDTO>() {
            @Override
            public void onSuccess(CarnegieHallWrapperDTO response) {
                if (!isPreparing) return;

                prepareCarnegieHallContent(segmentId, response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

                reportContentFailed(new RestrictedContentException(
                        mContext.getString(R.string.offline_mode_content_preparator_error_restricted_content)));
                setPreparing(false);
            }
        });
    }

    @SuppressLint("UseSparseArrays")
    private void prepareCarnegieHallContent(String segmentId, CarnegieHallWrapperDTO response) {
        try {
            // Elements are sorted by their natural ordering before being stored. The whole block
            // sits in a try, so any exception, including null fields in the response, becomes a
            // restricted-content failure.
            Collections.sort(response.segment.elements);

            mOfflineModule.setCarnegieHallContent(mContext, response.segment.id,
                    segmentId, response.segment.elements);

            Map<Integer, CarnegieHallSubmissionDTO> submissionMap = new HashMap<>();

            // Keep only the latest submission per element
            for (CarnegieHallSubmissionDTO submission : response.submissions) {
                CarnegieHallSubmissionDTO storedSubmission = submissionMap.get(submission.elementId);

                // The comparison is strict, so on equal timestamps the submission seen first
                // stays. For example, submissions for element 5 at 10:00 and 09:00 keep 10:00 in
                // either order.
                if (storedSubmission != null) {
                    if (DateUtils.getNativeBltDateTime(submission.createdAt) >
                            DateUtils.getNativeBltDateTime(storedSubmission.createdAt)) {
                        submissionMap.put(submission.elementId, submission);
                    }
                } else {
                    submissionMap.put(submission.elementId, submission);
                }
            }

            // Builds one submission per data item in item order, so the list lines up index by
            // index with the items. Items without a submission get an empty DTO carrying only the
            // element id.
            List<NativeContentDataItem> dataItemList = mOfflineModule.getNativeContentDataItems();
            List<CarnegieHallSubmissionDTO> submissionList = new ArrayList<>();

            for (NativeContentDataItem dataItem : dataItemList) {
                CarnegieHallSubmissionDTO submission =
                        submissionMap.get(dataItem.getDataId());

                if (submission == null) {
                    submission = new CarnegieHallSubmissionDTO();
                    submission.elementId = dataItem.getDataId();
                }

                submissionList.add(submission);
            }

            mOfflineModule.setCarnegieHallSubmissions(submissionList);

            // Segment content is complete here and needs no WebView pass.
            buildNativeContent();
        } catch (Exception e) {
            e.printStackTrace();
            reportContentFailed(new RestrictedContentException(mContext
                    .getString(R.string.offline_mode_content_preparator_error_restricted_content)));
            setPreparing(false);
        }
    }

    private void loadNativeBltData(final String bltId) {
        // A failure to load the discussion itself is fatal and is reported as restricted content.
        CampusConfig.getInstance(mContext).getGuidedDiscussion(bltId,
                new HandledDataRequestCallback<GuidedDiscussionWrapperDTO>() {
                    @Override
                    public void onSuccess(GuidedDiscussionWrapperDTO response) {
                        if (!isPreparing) return;

                        loadNativeBltAnswers(bltId, response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();

                        reportContentFailed(new RestrictedContentException(
                                mContext.getString(R.string.offline_mode_content_preparator_error_restricted_content)));
                        setPreparing(false);
                    }
                });
    }

    private void loadNativeBltAnswers(final String bltId, GuidedDiscussionWrapperDTO data) {
        CampusConfig.getInstance(mContext).getAnswersForGuidedDiscussion(bltId, mCourseId,
                mCourseGroupId, mModuleId, new HandledDataRequestCallback<GuidedDiscussionAnswerWrapperDTO>() {
                    @Override
                    public void onSuccess(GuidedDiscussionAnswerWrapperDTO answerDataWrapper) {
                        if (!isPreparing) return;

                        prepareBltContent(bltId, data.cards, answerDataWrapper);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();

                        if (!isPreparing) return;

                        prepareBltContent(bltId, data.cards, null);
                    }
                });
    }

    private void prepareBltContent(String bltId, List<GuidedDiscussionDTO> cards,
                                   GuidedDiscussionAnswerWrapperDTO answerData) {
        // The unsupported-card check runs before the cancel check. After cancel() the report is
        // still dropped because the callback is null.
        if (NativeContentUtils.hasUnsupportedCards(cards, answerData)) {
            reportContentFailed(new UnsupportedContentException());
            setPreparing(false);
            return;
        }

        if (!isPreparing) return;

        mOfflineModule.setNativeBltContent(bltId, cards);
        mOfflineModule.setNativeBltAnswerWrapper(answerData);

        boolean hasInputForm = false;

        // Only a card type string of exactly "inputform" triggers form loading; otherwise the
        // content is reported at once.
        for (final GuidedDiscussionDTO card : cards) {
            if (card.cardType.equals("inputform")) {
                hasInputForm = true;
                break;
            }
        }

        if (hasInputForm) {
            // Resets the cursor so the walk starts from the first data item.
            mBltCardIndex = 0;
            loadInputForm();
        } else {
            buildNativeContent();
        }
    }

    private void loadInputForm() {
        List<NativeContentDataItem> dataItems = mOfflineModule.getNativeContentDataItems();

        // Recursive walk. Each call advances the cursor by one item, skips non-form items
        // synchronously, and fetches forms one at a time, moving on after either success or error.
        // For example, with items [text, form, text] it skips 0, fetches 1, skips 2 when that
        // response arrives, then reaches 3 and finishes. Failed forms are simply left out.
        if (mBltCardIndex < dataItems.size()) {
            NativeContentDataItem item = dataItems.get(mBltCardIndex);
            mBltCardIndex++;

            // Card type 10 is an input form
            if (item == null || item.getCardType() != CampusConstants.NativeContent.INPUT_FORM_TYPE) {
                loadInputForm();
                return;
            }

            CampusConfig.getInstance(mContext).getInputFormData(item.getInputFormId(),
                    mCourseId, new HandledDataRequestCallback<NativeContentInputFormWrapperDTO>() {
                        @Override
                        public void onSuccess(NativeContentInputFormWrapperDTO response) {
                            if (!isPreparing) return;

                            // The list is created lazily. Forms are appended in item order because
                            // requests run one after another.
                            if (mOfflineModule.getInputFormList() == null) {
                                mOfflineModule.setInputFormList(new ArrayList<NativeContentInputFormWrapperDTO>());
                            }

                            mOfflineModule.getInputFormList().add(response);

                            loadInputForm();
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (!isPreparing) return;

                            loadInputForm();
                        }
                    });
        } else {
            buildNativeContent();
        }
    }

    private void buildNativeContent() {
        // Native paths end here: the flag is cleared and the module is reported without any HTML.
        setPreparing(false);

        reportContentPrepared();
    }

    private void buildKalturaContent() {
        // Each extracted id gets one flavor lookup inside the composite obtainer. Each result
        // rewrites that id's placeholders with a watch link, or removes them when no flavor came
        // back, and presentContent runs once the composite completes.
        Set<String> keys = KalturaUtils.extractKalturaIds(mContentBuilder.build());

        KalturaFlavorCompositeObtainer obtainer = new KalturaFlavorCompositeObtainer();

        if (keys != null && !keys.isEmpty()) {
            for (final String id : keys) {
                KalturaFlavorObtainer flavorObtainer = new KalturaFlavorObtainer(id, mContext);

                obtainer.addObtainer(flavorObtainer, (flavorId, e) -> {
                    CampusLogger.log(OfflineContentPreparator.class.getName(),
                            "obtained flavor id: " + flavorId);

                    if (!TextUtils.isEmpty(flavorId)) {
                        String link = new KalturaUtils.URLBuilder(mContext)
                                .withFlavor(flavorId)
                                .withEntry(id)
                                .toWatchVideoLink();

                        // The dots match single characters such as the quotes around values. For
                        // example, {kaltura:'abc', width:'640', height:'360'} matches for id abc.
                        mContentBuilder.replaceAll(Pattern.compile(String.format("\\{kaltura:" +
                                ".%s., width:.(.*?)., height:.(.*?).\\}", id)), link);
                    } else {
                        mContentBuilder.replaceAll(Pattern.compile(String.format(
                                "\\{kaltura:.%s., width:.(.*?)., height:.(.*?).\\}", id)), "");
                    }
                });
            }
            obtainer.obtainComposite(() -> presentContent());
        } else {
            // With no ids, every placeholder is stripped so no raw markers reach the page.
            mContentBuilder.replaceAll(Pattern.compile(
                    "\\{kaltura:.(.*?)., width:.(.*?)., height:.(.*?).\\}"), "");
            presentContent();
        }
    }

    private void presentContent() {
        CampusLogger.log(OfflineContentPreparator.class.getName(), "Presenting module content...");

        initWebUtils();
        // The pre-render markup is saved as the initial HTML; finishPreparation later stores the
        // rendered markup separately.
        mOfflineModule.setInitialHtml(mContentBuilder.build());
        // Loading with the LMS base URL lets relative links in the content resolve. The flow
        // continues in WebClientCallback.onPagePrepared.
        mWebView.loadDataWithBaseURL(Utils.getLmsBaseUrl(mContext),
                mContentBuilder.build(),
                "text/html",
                "utf-8",
                "http://www.google.com");
    }

    /**
     * JavaScript is required for the injected scripts and the print bridge. File access and mixed
     * content let the page load local and http resources under the base URL. The bridge name
     * "android" matches window.android.print and android.onGetKalturaS3 used by the scripts.
     */
    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebUtils() {
        mWebView = new WebView(mContext);

        WebSettings settings = mWebView.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // The extended client also records each resource the page loads onto the module.
        ExtendedCourseContentWebClient contentWebClient =
                new ExtendedCourseContentWebClient(new WebClientCallback(), true);

        mWebView.setWebViewClient(contentWebClient);
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "android");
    }

    private void finishPreparation(@NonNull String content) {
        CampusLogger.log(OfflineContentPreparator.class.getName(), "Finishing preparation...");

        // The page has been printed, so its WebView is no longer needed.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }

        // An empty render fails the run with the empty-resulting-content message.
        if (TextUtils.isEmpty(content)) {
            setPreparing(false);

            String message = mContext
                    .getString(R.string.offline_mode_content_preparator_error_resulted_content_empty);
            reportContentFailed(new IllegalStateException(message));
            return;
        }

        String contentType = WebContentUtils.getContentTypeFrom(content);

        // "oyster" content with none of .webm, .mp4, .json or files-api/files in the rendered
        // markup means no playable media was produced, so the run fails with a video error.
        if (contentType.equalsIgnoreCase("oyster")
                && !content.contains(".webm")
                && !content.contains(".mp4")
                && !content.contains(".json")
                && !content.contains("files-api/files")) {
            setPreparing(false);
            reportContentFailed(new KalturaVideoErrorException());
            return;
        }

        // For each captured response, the smallest source's label is chosen and that uuid's file
        // and poster URLs on both hosts are rewritten to use it. The content string and the
        // builder are changed in step, because one becomes the HTML and the other the initial
        // HTML. For example, sources hd at 900 bytes and sd at 300 bytes turn
        // ...files/UUID?label=hd into ...?label=sd.
        if (!mKalturaS3Map.isEmpty()) {
            for (String s3Json : mKalturaS3Map.values()) {
                String urlFormat = "https://%s/files-api/files/%s?label=%s";
                String pattern = "https:\\/\\/%s\\/files-api\\/files\\/%s\\?label=[a-zA-Z0-9]{1,}";

                try {
                    JSONObject jsonObject = new JSONObject(s3Json);
                    JSONArray sources = jsonObject.getJSONArray("sources");
                    String uuid = jsonObject.getString("uuid");
                    String label = "";
                    // Starting at Long.MAX_VALUE lets the first real size win. The strict
                    // comparison keeps the earlier source on ties.
                    long size = Long.MAX_VALUE;

                    // Pick the smallest source
                    for (int i = 0; i < sources.length(); i++) {
                        JSONObject source = sources.getJSONObject(i);
                        if (source.getLong("size_bytes") < size) {
                            label = source.getString("label");
                            size = source.getLong("size_bytes");
                        }
                    }
                    // Empty sources leave the label empty, and this response is then skipped.
                    if (TextUtils.isEmpty(label)) continue;

                    String replacement = String.format(urlFormat, "content.vendor.example", uuid, label);
                    String regex = String.format(pattern, "content.vendor.example", uuid);
                    content = content.replaceAll(regex, replacement);
                    mContentBuilder.replaceAll(Pattern.compile(regex), replacement);

                    String posterUrlFormat = "https://%s/files-api/files/%s/poster?label=%s";
                    String posterPattern = "https:\\/\\/%s\\/files-api\\/files\\/%s\\/poster\\?label=[a-zA-Z0-9]{1,}";

                    String posterReplacement = String.format(posterUrlFormat, "content.vendor.example", uuid, label);
                    String posterRegex = String.format(posterPattern, "content.vendor.example", uuid);
                    content = content.replaceAll(posterRegex, posterReplacement);
                    mContentBuilder.replaceAll(Pattern.compile(posterRegex), posterReplacement);

                    replacement = String.format(urlFormat, "content.test.vendor.example", uuid, label);
                    regex = String.format(pattern, "content.test.vendor.example", uuid);
                    content = content.replaceAll(regex, replacement);
                    mContentBuilder.replaceAll(Pattern.compile(regex), replacement);

                    posterReplacement = String.format(posterUrlFormat, "content.test.vendor.example", uuid, label);
                    posterRegex = String.format(posterPattern, "content.test.vendor.example", uuid);
                    content = content.replaceAll(posterRegex, posterReplacement);
                    mContentBuilder.replaceAll(Pattern.compile(posterRegex), posterReplacement);
                    mOfflineModule.setInitialHtml(mContentBuilder.build());
                } catch (Exception ignored) {
                    // Kalture JSON from server was invalid, leaving it like that and video won't show up
                }
            }

            // Builds a replay script. kalturaResponse holds each captured body under its escaped
            // URL, and an ajaxComplete handler passes the stored body to settings.success: parsed
            // as JSON when possible, raw otherwise, and an empty string for unknown URLs. This
            // lets the saved page answer those requests without network.
            StringBuilder sb = new StringBuilder();
            sb.append("<script> var kalturaResponse = {}; ");
            for(Map.Entry<String,String> entry : mKalturaS3Map.entrySet()) {
                sb.append("kalturaResponse[" + toScriptString(entry.getKey()) + "] = "
                        + toScriptString(entry.getValue()) + "; ");
            }
            sb.append("$(document).ajaxComplete(function(event, xhr, settings) { var response = kalturaResponse[escape(settings.url)]; if (response != undefined) { try { var json = JSON.parse(response); settings.success(json); } catch(e) { settings.success(response); }} else { settings.success(\"\"); } }); </script>");
            String kalturaS3Data = sb.toString();
            // Exact-text replacement of the capture script inserted in handleModuleContent. Both
            // strings must match character for character, including the surrounding spaces, or the
            // capture script stays in place.
            content = content.replace(" <script>var kalturas3Json = 0; $(document).ajaxComplete(function( event, xhr, settings ) { kalturas3Json = xhr.responseText; console.log(kalturas3Json); javascript:android.onGetKalturaS3(escape(settings.url), kalturas3Json); });</script> ", kalturaS3Data);
            mContentBuilder.replace(" <script>var kalturas3Json = 0; $(document).ajaxComplete(function( event, xhr, settings ) { kalturas3Json = xhr.responseText; console.log(kalturas3Json); javascript:android.onGetKalturaS3(escape(settings.url), kalturas3Json); });</script> ", kalturaS3Data);
            mOfflineModule.setInitialHtml(mContentBuilder.build());
        }

        // The flag is cleared before reporting so a callback can start a new prepare() on this
        // instance.
        setPreparing(false);
        mOfflineModule.setHtml(content);

        reportContentPrepared();
    }

    private static String toScriptString(String value) {
        return JSONObject.quote(value)
                .replace("<", "\\u003c")
                .replace(String.valueOf((char) 0x2028), "\\u2028")
                .replace(String.valueOf((char) 0x2029), "\\u2029");
    }

    // PUBLIC ------------------------------------------------------------------------------------->

    public void prepare() {
        // Entry point. It returns at once if a run is active, then validates, creates the module
        // and starts loading; the rest continues asynchronously. Any IllegalStateException thrown
        // synchronously on this path is reported as LoginRequiredException.
        synchronized (this) {
            if (isPreparing) return;
        }

        setPreparing(true);

        CampusLogger.log(OfflineContentPreparator.class.getName(), "Starting preparation...");

        try {
            if (!checkParameters()) {
                setPreparing(false);
                // Missing context or non-positive ids reach the callback as a bare
                // IllegalArgumentException.
                mCallback.onContentFailed(new IllegalArgumentException());
                return;
            }

            prepareModule();

            loadModuleContent();
        } catch (IllegalStateException e) {
            setPreparing(false);
            mCallback.onContentFailed(new LoginRequiredException());
        }
    }

    public void cancel() {
        CampusLogger.log(OfflineContentPreparator.class.getName(), "Preparation canceled...");

        // In-flight requests still complete, but their callbacks stop on the cleared flag, and a
        // null callback drops any report.
        setPreparing(false);
        mCallback = null;
    }

    public synchronized boolean isPreparing() {
        return isPreparing;
    }

    // WEB CLIENT --------------------------------------------------------------------------------->

    private class WebClientCallback implements CourseContentWebClient.CourseContentWebClientCallback {
        /**
         * Only onPagePrepared matters for the off-screen page; the interactive hooks are
         * deliberately empty.
         */
        @Override
        public void onCameraButtonPressed(Map<String, String> params) {
            // leave it empty
        }

        @Override
        public void onPresentationMode(boolean fullscreen, Map<String, String> params) {
            // leave it empty
        }

        @Override
        public void onScreenOrientationChange(CourseContentWebClient.ScreenOrientation screenOrientation, Map<String, String> params) {
            // leave it empty
        }

        @Override
        public void onPagePrepared() {
            CampusLogger.log(OfflineContentPreparator.class.getName(), "onPagePrepared");

            // Guards against repeated page-finished events, so only the first one triggers the
            // print.
            synchronized (this) {
                if (isContentPrepared) return;

                isContentPrepared = true;
            }

            CampusLogger.log(OfflineContentPreparator.class.getName(), "Calling js print function...");

            Map<String, String> postData = new HashMap<>();
            // This map goes to loadUrl as extra request headers, carrying the root URL as Referer.
            postData.put("Referer", CampusConfig.getInstance(mContext).getRootURL());

            // Sends the html element's innerHTML to the bridge's print. print re-wraps it in
            // <html> tags because innerHTML omits the outer element.
            mWebView.loadUrl("javascript:window.android.print" +
                    "(document.getElementsByTagName('html')[0].innerHTML);", postData);
        }
    }

    // BUILDER ------------------------------------------------------------------------------------>

    public static final class Builder {
        /**
         * Each Builder wraps one preparator; setters write its fields directly, and build()
         * returns that same instance every time.
         */
        private OfflineContentPreparator mPreparator;

        public Builder(Context context) {
            mPreparator = new OfflineContentPreparator(context);
        }

        public Builder withCallback(OfflineContentPreparator.Callback callback) {
            mPreparator.mCallback = callback;

            return this;
        }

        public Builder withModuleId(int moduleId) {
            mPreparator.mModuleId = moduleId;

            return this;
        }

        public Builder withCourseId(int courseId) {
            mPreparator.mCourseId = courseId;

            return this;
        }

        public Builder withSectionId(int sectionId) {
            mPreparator.mSectionId = sectionId;

            return this;
        }

        public Builder withModule(OfflineModule module) {
            // The unit id becomes mSectionId, which is used as the position in the coursework
            // array. Course title and group id are set only through this method.
            mPreparator.mCourseId = module.getCourseId();
            mPreparator.mSectionId = module.getUnitId();
            mPreparator.mModuleId = module.getModuleId();
            mPreparator.mCourseTitle = module.getCourseTitle();
            mPreparator.mCourseGroupId = module.getCourseGroupId();

            return this;
        }

        public OfflineContentPreparator build() {
            return mPreparator;
        }
    }

    /**
     * Records every URL the page loads on the module, except files-api URLs, whose labels are
     * handled by the S3 rewrite in finishPreparation.
     */
    private class ExtendedCourseContentWebClient extends CourseContentWebClient {

        public ExtendedCourseContentWebClient(CourseContentWebClientCallback callback, boolean withCompatible) {
            super(callback, withCompatible);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);

            if (!url.contains("files-api/files")) {
                mOfflineModule.addResource(url);
            }
        }

    }

    /**
     * Bridge methods run on a WebView thread, so both post their work to mHandler, and shared
     * state is touched only on that handler's thread.
     */
    private class JavaScriptInterface {

        @JavascriptInterface
        public void print(final String html) {
            mHandler.post(() -> finishPreparation("<html>" + html + "</html>"));
        }

        @JavascriptInterface
        public void onGetKalturaS3(String url, String kalturas3Json) {
            // Newlines are removed before storing the response. A later response for the same URL
            // overwrites the earlier one.
            final String json = kalturas3Json.replace("\n", "");
            mHandler.post(() -> mKalturaS3Map.put(url, json));
        }
    }

    /**
     * Reported, never thrown, for unsupported markers in both the HTML path and the
     * guided-discussion path, so callers can tell it apart by type.
     */
    public static final class UnsupportedContentException extends IllegalStateException {}

}
