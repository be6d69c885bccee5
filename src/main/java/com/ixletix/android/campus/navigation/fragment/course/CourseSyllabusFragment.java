/*
 * Shows a course's syllabus as HTML in a WebView. The course id is read from the "course_id"
 * argument in onCreate. loadData runs after the activity is created and on each pull to refresh;
 * it requests the syllabus from CampusConfig and passes cached and fresh results to setContent.
 * setContent builds a page with WebContentPreparator: an empty-page message when there is no
 * syllabus or content, a Kaltura wrapper for Kaltura modules, and otherwise the content with a
 * back-button script. A page that still holds Kaltura placeholders waits for each entry's flavor
 * before presentContent loads it into the WebView.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.course.CourseSyllabusDTO;
import com.ixletix.android.campus.network.dto.course.SyllabusDTO;
import com.ixletix.android.campus.offlinemode.helper.KalturaFlavorCompositeObtainer;
import com.ixletix.android.campus.offlinemode.helper.KalturaFlavorObtainer;
import com.ixletix.android.campus.offlinemode.util.KalturaUtils;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.FileDownloadHandler;
import com.ixletix.android.campus.util.web.WebContentPreparator;
import com.ixletix.android.campus.view.web.NestedScrollWebView;

import java.util.Set;
import java.util.regex.Pattern;

public class CourseSyllabusFragment extends BaseFragment implements SwipeRefreshLayout
        .OnRefreshListener, DownloadListener {

    public static final String TAG = "CourseSyllabusFragment";

    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.module_description)
    protected NestedScrollWebView mWebView;

    /**
     * Set once in onCreate. It becomes 9 when the arguments lack "course_id" and stays 0 when
     * there are no arguments at all.
     */
    private int mCourseId;
    private SyllabusDTO mContent;
    /**
     * Shared by setContent, checkContent, buildKalturaContent and the flavor callbacks, which keep
     * editing it until it is presented; each new result replaces it.
     */
    private WebContentPreparator.Builder mContentBuilder;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_view, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCourseId = getArguments().getInt("course_id", 9);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // setup needs the bound WebView, so it must follow ButterKnife.bind.
        setup();
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData(savedInstanceState);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.menu_courses);
    }

    @Override
    public void loadData(@Nullable final Bundle savedInstanceState) {
        setLoading(true);
        CampusConfig.getInstance(getActivity()).getCourseSyllabus(mCourseId, new
                FragmentHandledDataRequestCallback<BaseResponse<CourseSyllabusDTO>>(this, this) {
                    @Override
                    public void onHandledException(Exception e) {
                    }

                    @Override
                    public void onCacheResponse(@NonNull BaseResponse<CourseSyllabusDTO> response) {
                        super.onCacheResponse(response);
                        // A cached response without a body is ignored; with a body it takes the
                        // same path as a fresh result.
                        if (response.body != null)
                            onHandledResult(response);
                    }

                    @Override
                    public void onHandledResult(BaseResponse<CourseSyllabusDTO> response) {
                        setContent(response);
                    }
                });
    }

    @Override
    public String getEmptyResultText() {
        return isAdded() ? getString(R.string.error_empty_course_files) : null;
    }

    @Override
    public void onRefresh() {
        loadData(null);
    }

    @Override
    public void setLoading(boolean isLoading) {
        // The pull-to-refresh spinner is stopped on every call, whether loading starts or ends, so
        // the base class's loading state is the only indicator left.
        mSwipeRefreshLayout.setRefreshing(false);

        super.setLoading(isLoading);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setup() {
        mWebView.setDownloadListener(this);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        // On API 16 and up, pages from file URLs may not read other file or web content; older
        // versions keep their default behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, compatibility mode lets a secure page load some insecure content, such
            // as images, instead of blocking all of it.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Clears the loading state again once the WebView has finished the page;
                // presentContent has already cleared it before loading.
                setLoading(false);
            }
        });

        mWebView.setVerticalScrollBarEnabled(true);
    }

    private void setContent(BaseResponse<CourseSyllabusDTO> page) {
        mContentBuilder = new WebContentPreparator.Builder()
                .withContent("<!DOCTYPE html><html><head>" +
                        "<meta name=\"viewport\" content=\"target-densitydpi=device-dpi, width=device-width \" maximum-scale=3, user-scalable=1/>" +
                        "<link rel=\"stylesheet\" href=\"https://static-assets.example/flipbook/flipbook.css\" >" +
                        "<style>" +
                        ".mejs-overlay-loading{display: none;}" +
                        "</style>" +
                        "</head><body>"
                );

        // Only the first syllabus of the first body entry is ever used. A null syllabus array
        // shows the empty message and leaves mContent unchanged.
        if (page.body[0].syllabus == null) {
            mContentBuilder.appendHtml("This page is empty.");
            mContentBuilder.appendBodyEnd();
            presentContent(mContentBuilder);
            return;
        }

        mContent = page.body[0].syllabus[0];

        // checkContent shows the empty message itself when the content is empty, so setContent
        // only has to stop.
        if (!checkContent(mContentBuilder))
            return;


        // Kaltura modules go through applyKalturaWrapper. Other content is appended as it is,
        // after a script that defines backButtonPressedFromAndroid, which sends a touchstart to
        // the back button in div.controls and clicks the one in div.socraticbar.
        if (mContent.assertModuleSubType("kaltura")) {
            mContentBuilder.applyKalturaWrapper(mContent.content);
        } else {
            mContentBuilder.applyScript("<script language=\"javascript\">function backButtonPressedFromAndroid(){" +
                    "var event = $.Event( \"touchstart\", { pageX:200, pageY:200 } );" +
                    "$(\"div.controls .back button\").trigger(event); " +
                    "$(\"div.socraticbar .back button\").click();" +
                    "}</script>");

            mContentBuilder.appendHtml(mContent.content);
        }

        // The check runs on the built HTML, so placeholders from either branch are found.
        if (KalturaUtils.hasKalturaContent(mContentBuilder.build()))
            buildKalturaContent();
        else
            presentContent(mContentBuilder);
    }

    private boolean checkContent(WebContentPreparator.Builder builder) {
        if (TextUtils.isEmpty(mContent.content)) {
            builder.appendHtml("This page is empty.");
            builder.appendBodyEnd();
            presentContent(builder);
            return false;
        }
        return true;
    }

    private void presentContent(WebContentPreparator.Builder builder) {
        setLoading(false);
        // An empty builder still clears the loading state but leaves the WebView's current page in
        // place.
        if (builder.isEmpty())
            return;
        mWebView.clearHistory();
        String rootURL = CampusConfig.getInstance(getContext()).getRootURL();
        // The app's root URL is the base, so relative links and resources in the syllabus resolve
        // against it.
        mWebView.loadDataWithBaseURL(rootURL, builder.build(), "text/html", "utf-8", null);
    }

    private void buildKalturaContent() {
        Set<String> keySet = KalturaUtils.extractKalturaIds(mContentBuilder.build());
        KalturaFlavorCompositeObtainer obtainer = new KalturaFlavorCompositeObtainer();
        // When no ids are found, every placeholder is removed so none shows as raw text. For
        // example, {kaltura:"x", width:"400", height:"300"} matches, because each unescaped dot
        // takes the single quote character around a value.
        if (keySet == null || keySet.isEmpty()) {
            mContentBuilder.replaceAll(Pattern.compile("\\{kaltura:.(.*?)., width:.(.*?)., height:.(.*?).\\}"), "");
            presentContent(mContentBuilder);
            return;
        }
        for (String key : keySet) {
            // Each id gets its own flavor obtainer. Its callback logs the flavor id, then replaces
            // that id's placeholder with a watch-video link built from the flavor and the entry
            // id.
            obtainer.addObtainer(new KalturaFlavorObtainer(key, getActivity()), (flavorId, error) -> {
                CampusLogger.log("info", "obtained flavor id: " + flavorId);
                String entry = new KalturaUtils.URLBuilder(getActivity())
                        .withFlavor(flavorId)
                        .withEntry(key)
                        .toWatchVideoLink();
                mContentBuilder.replaceAll(Pattern.compile(String.format("\\{kaltura:.%s., width:.(.*?)., height:.(.*?).\\}", key)), entry);
            });
        }
        // presentContent is passed as obtainComposite's completion callback, so the page is shown
        // from there rather than right away.
        obtainer.obtainComposite(() -> presentContent(mContentBuilder));
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // Downloads started in the WebView are passed to FileDownloadHandler, and only for URLs it
        // reports it can resolve.
        if (url != null) {
            FileDownloadHandler handler = new FileDownloadHandler(null, getContext(), url);
            if (handler.canResolveFileUrl()) {
                handler.load();
            }
        }
    }
}
