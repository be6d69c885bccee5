/*
 * Shows support contact details, optional terms and privacy links, and the app version, and
 * refreshes the phone and email from the server on pull-to-refresh. onCreate first fills phone and
 * email from the SupportService configuration, either directly or by parsing its support text.
 * loadData then fetches a SupportDTO, and setData overwrites each field that came back non-empty.
 * For each blank server field, setSupportInfo rebuilds that field from the JSON support text, and
 * falls back to the plain configured phone and email if parsing fails. The no_requests extra hides
 * the links and makes loadData only end the loading state.
 */
package com.ixletix.android.campus.navigation.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.fasterxml.jackson.core.type.TypeReference;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.SupportInfo;
import com.ixletix.android.campus.model.network.SupportService;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.network.ActivityHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.support.SupportDTO;
import com.ixletix.android.campus.network.error.EmptyResultException;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.ui.base.activity.BaseActivity;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.view.CustomTextView;

import java.io.IOException;
import java.util.Map;

import me.zhanghai.android.materialprogressbar.IndeterminateHorizontalProgressDrawable;

public class SupportPageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener
{
    private static final String TAG = SupportPageActivity.class.getSimpleName();
    @BindView(R.id.support_phone)
    protected CustomTextView mSupportPhone;
    @BindView(R.id.support_email)
    protected CustomTextView mSupportEmail;
    @BindView(R.id.support_timings)
    protected CustomTextView mSupportTimings;
    @BindView(R.id.support_timings_container)
    protected View mSupportTimingsContainer;
    @BindView(R.id.support_timings_label)
    protected CustomTextView mSupportTimingsLabel;
    @BindView(R.id.support_terms)
    protected CustomTextView mSupportTerms;
    @BindView(R.id.support_privacy)
    protected CustomTextView mSupportPrivacy;
    @BindView(R.id.version_number)
    protected CustomTextView mVersionNumber;
    @BindView(R.id.loading)
    protected ProgressBar mProgressBar;
    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    public static final String KEY_NO_REQUESTS = "no_requests";

    /**
     * Source of the configured contact data and links; the screen closes in onCreate without it,
     * so later methods assume it is set.
     */
    private SupportService mSupportService;
    /**
     * Read from KEY_NO_REQUESTS; when true, no server request is made and the legal links are
     * hidden.
     */
    private boolean requestsDisabled = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_support_page);

        ButterKnife.bind(this);

        setNavigationIcon(R.drawable.icon_toolbar_navigation_back_light);

        setTitle(getString(R.string.title_activity_support_page));
        setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_text_color));

        mSupportService = getCampusConfig().getSupportService();

        // Without a support service there is nothing to show, so the activity finishes before any
        // view is filled or the refresh listener is set.
        if(mSupportService == null)
        {
            finish();
            return;
        }

        requestsDisabled = getIntent().getBooleanExtra(SupportPageActivity.KEY_NO_REQUESTS, false);
        String supportText = mSupportService.getSupportText();

        if(getIntent() != null && requestsDisabled)
        {
            mSupportPrivacy.setVisibility(View.GONE);
            mSupportTerms.setVisibility(View.GONE);
        }
        else
        {
            // The URLs are read from the service when a link is tapped, not when the listener is
            // set.
            mSupportPrivacy.setOnClickListener(v -> RoutingManager.openExternalBrowser(this, mSupportService.getPrivacyUrl()));
            mSupportTerms.setOnClickListener(v -> RoutingManager.openExternalBrowser(this, mSupportService.getTermsUrl()));
        }

        // Without support text, the configured single phone and email go through goneIfNull;
        // otherwise both fields are built from the parsed text.
        if(supportText == null)
        {
            goneIfNull(mSupportPhone, mSupportService.getPhoneNumber());
            goneIfNull(mSupportEmail, mSupportService.getEmail());
        }
        else
        {
            setSupportInfo(supportText, true, true);
        }

        IndeterminateHorizontalProgressDrawable indeterminateDrawable = new IndeterminateHorizontalProgressDrawable(this);
        indeterminateDrawable.setTint(ContextCompat.getColor(this,R.color.app_theme));

        indeterminateDrawable.setShowBackground(false);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mProgressBar.setIndeterminateDrawable(indeterminateDrawable);
        // The version string is formatted into the support_version resource text.
        mVersionNumber.setText(String.format(getResources().getString(R.string.support_version), "4.4.25"));

        Answers.getInstance().logCustom(new CustomEvent("ui.support-controller"));
    }

    @Override
    protected void loadData()
    {
        // Ends the loading state, including the swipe spinner, without contacting the server.
        if(requestsDisabled)
        {
            setLoading(false);
            return;
        }

        CampusConfig.getInstance(this).getSupport(new ActivityHandledDataRequestCallback<SupportDTO>(false, this, this)
        {
            @Override
            public void onHandledResult(SupportDTO result)
            {
                setData(result);
            }

            @Override
            public void onHandledException(Exception e)
            {
                setLoading(false);

                // An empty result only ends loading through setData(null), so the values set in
                // onCreate stay on screen; other errors also leave them in place.
                if(e instanceof EmptyResultException)
                    setData(null);
            }
        });
    }

    private synchronized void setData(SupportDTO supportDTO)
    {
        boolean updatePhone = false;
        boolean updateEmail = false;

        // Loading ends before the null check, so an empty result still stops the progress
        // indicators.
        setLoading(false);

        if(supportDTO == null)
            return;

        // A missing or empty server value is not written to the field; it is marked for the
        // support-text fallback below instead.
        if(supportDTO.email == null || supportDTO.email.isEmpty())
            updateEmail = true;
        else
            mSupportEmail.setText(supportDTO.email);

        if(supportDTO.phone == null || supportDTO.phone.isEmpty())
            updatePhone = true;
        else
            mSupportPhone.setText(supportDTO.phone);

        // Only blank fields are rebuilt from the support text. For example, a DTO with a phone but
        // no email sets the phone directly and rebuilds only the email.
        if(updatePhone || updateEmail)
            setSupportInfo(mSupportService.getSupportText(), updatePhone, updateEmail);
    }

    private void setSupportInfo(String supportInfo, boolean updatePhone, boolean updateEmail)
    {
        if(supportInfo == null)
            return;

        try
        {
            // Every backslash is stripped before parsing, so escaped quotes in the stored text
            // become plain JSON quotes.
            supportInfo = supportInfo.replace("\\", "");

            // Expects a JSON object whose keys are labels and whose values deserialize to
            // SupportInfo.
            Map<String, SupportInfo> supportData = JsonMapper.get().readValue(supportInfo, new TypeReference<Map<String, SupportInfo>>()
            {
            });

            StringBuilder supportPhoneStrings = new StringBuilder();
            StringBuilder supportEmailStrings = new StringBuilder();

            int i = 0;
            int entryCount = supportData.size();

            // Each entry becomes a line "label : value" with a newline before it, and an extra
            // newline goes only between entries. For entries A and B the phone text is "\nA :
            // p1\n\nB : p2".
            for(Map.Entry<String, SupportInfo> supportEntry : supportData.entrySet())
            {
                supportPhoneStrings.append("\n");
                supportPhoneStrings.append(supportEntry.getKey());

                supportEmailStrings.append("\n");
                supportEmailStrings.append(supportEntry.getKey());

                supportPhoneStrings.append(" : ");
                supportPhoneStrings.append(supportEntry.getValue().phone);

                supportEmailStrings.append(" : ");
                supportEmailStrings.append(supportEntry.getValue().email);

                if(i != entryCount - 1)
                {
                    supportPhoneStrings.append("\n");
                    supportEmailStrings.append("\n");
                }

                i++;
            }

            // With an empty map the built text is the empty string, not null.
            if(updatePhone)
                goneIfNull(mSupportPhone, supportPhoneStrings.toString());

            if(updateEmail)
                goneIfNull(mSupportEmail, supportEmailStrings.toString());
        }
        catch(IOException ioex)
        {
            // On a parse failure both fields fall back to the plain configured values, whatever
            // the update flags were.
            goneIfNull(mSupportPhone, mSupportService.getPhoneNumber());
            goneIfNull(mSupportEmail, mSupportService.getEmail());

            CampusLogger.logE(TAG, ioex.getMessage());
        }
    }

    @Override
    public void onRefresh()
    {
        loadData();
    }

    @Override
    public void setLoading(boolean loading)
    {
        super.setLoading(loading);

        // Stopping the swipe spinner here means every path that ends loading also ends a
        // pull-to-refresh.
        if(!loading)
            mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void setEmptyView(String status)
    {
        // do nothing
    }
}
