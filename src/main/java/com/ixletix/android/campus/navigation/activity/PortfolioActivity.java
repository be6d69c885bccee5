/*
 * Shows the user's profile media in a paged, pull-to-refresh list and returns the tapped item to
 * the calling screen as the activity result. loadData requests pages of 20 items from
 * CampusConfig, and the video-only extra chooses the request path. setData filters each page, then
 * either creates the adapter or appends to it. The scroll listener calls loadMore, which advances
 * mOffset by 20 only while mCanLoadMore is set and no request is running. A swipe or the base
 * class's loadData goes back to the first page, and the request callback and the scroll path share
 * mIsLoading, mCanLoadMore and mOffset.
 */
package com.ixletix.android.campus.navigation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.ProfileMediaAdapter;
import com.ixletix.android.campus.domain.misc.ToolbarLayout;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.model.profile.ProfileMedia;
import com.ixletix.android.campus.network.ActivityHandledDataRequestCallback;
import com.ixletix.android.campus.ui.base.activity.AbstractToolsActivity;
import com.ixletix.android.campus.util.EndlessRecyclerOnScrollListener;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

import java.util.Iterator;
import java.util.List;

@ToolbarLayout(R.layout.toolbar_layout)
public class PortfolioActivity extends AbstractToolsActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, SwipeRefreshLayout.OnRefreshListener
{
    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    private static final String TAG = PortfolioActivity.class.getSimpleName();

    /**
     * Index of the first item in the next page request; it stays a multiple of 20 because it is
     * only ever reset to 0 or advanced by 20.
     */
    private int mOffset;
    /**
     * True only when the last page, after filtering, held exactly 20 items.
     */
    private boolean mCanLoadMore;
    /**
     * Set while a request is in flight, so scrolling cannot start a second page load that overlaps
     * it.
     */
    private boolean mIsLoading;
    private boolean isGetOnlyVideoFiles = false;
    public static final String EXTRA_GET_ONLY_VIDEO = "EXTRA_GET_ONLY_VIDEO";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // When the extra is absent the screen defaults to all media.
        if(getIntent() != null)
            isGetOnlyVideoFiles = getIntent().getBooleanExtra(EXTRA_GET_ONLY_VIDEO, false);

        setContentView(R.layout.fragment_recycler_screen_swipe_refresh);

        setTitle(getString(R.string.activity_portfolio_title));

        setToolbarBackgroundResource(R.color.post_header_background);
        setNavigationIcon(R.drawable.icon_close);

        // Binding must follow setContentView, because the injected views come from that layout,
        // and the recycler is used right after.
        ButterKnife.bind(this);

        mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(this, TAG));

        mSwipeRefreshLayout.setOnRefreshListener(this);

        // The cast relies on CustomLinearLayoutManager being a LinearLayoutManager; the listener's
        // page argument is ignored and mOffset drives paging instead.
        EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener((LinearLayoutManager) mRecyclerView.getLayoutManager())
        {
            @Override
            public void onLoadMore(int page)
            {
                loadMore();
            }
        };

        mRecyclerView.addOnScrollListener(scrollListener);

        Answers.getInstance().logCustom(new CustomEvent("ui.gallery-controller"));
    }

    @Override
    public void onClick(View v)
    {
        if(v.getTag() instanceof ProfileMedia)
        {
            ProfileMedia media = (ProfileMedia) v.getTag();

            // Items still uploading cannot be chosen; the tap is ignored and the screen stays
            // open.
            if(media.isUploading())
            {
                return;
            }

            if(media.hasMediaType())
            {
                Intent infoIntent = new Intent();

                MediaFile file = new MediaFile();
                file.setEntryId(media.getEntryId());
                // Only the exact string "video" maps to type 1; any other media type, including a
                // different casing, maps to 0.
                file.setType(media.getMediaType().equals("video") ? 1 : 0);
                file.setTitle(media.getTitle());

                // The caller reads the chosen file back from the result intent under this key.
                infoIntent.putExtra("bundle_key_media_file", file);
                setResult(Activity.RESULT_OK, infoIntent);

                finish();
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // do nothing
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
        // do nothing
    }

    @Override
    public void setEmptyView(String status)
    {
        // do nothing
    }

    @Override
    protected void loadData()
    {
        loadData(true);
    }

    private void loadData(boolean isRefresh)
    {
        // A refresh drops the adapter so that setData builds a new one instead of appending to the
        // old list.
        if(isRefresh)
        {
            mOffset = 0;

            mRecyclerView.setAdapter(null);

            setLoading(true);
        }

        mIsLoading = true;

        String mediaType= isGetOnlyVideoFiles ? "/videos": "/all_media";

        // Requests 20 items starting at mOffset. Both callback paths clear mIsLoading and stop the
        // swipe spinner, so a later scroll or swipe can start a new request.
        CampusConfig.getInstance(getApplicationContext()).getMedia(mOffset, 20, mediaType, new ActivityHandledDataRequestCallback<List<ProfileMedia>>(this, this)
        {
            @Override
            public void onHandledResult(List<ProfileMedia> result)
            {
                setLoading(false);

                setData(result);

                mIsLoading = false;
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onHandledException(Exception e)
            {
                setLoading(false);

                mIsLoading = false;
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void setData(List<ProfileMedia> medias)
    {
        int newItemCount = medias== null? 0 : medias.size();
        if(newItemCount > 0)
        {
            /**
             * filter out unknown media
             */
            for (Iterator<ProfileMedia> iterator = medias.iterator(); iterator.hasNext(); )
            {
                ProfileMedia next = iterator.next();
                // Items whose media type is "unknown" in any casing are removed from the page
                // before display, and the count is reduced to match.
                if(next.getMediaType().equalsIgnoreCase("unknown"))
                {
                    iterator.remove();
                    newItemCount--;
                }
            }
        }

        // The empty state is reported only when nothing is shown at all, so an empty later page
        // leaves the existing items in place.
        if(newItemCount == 0 && mRecyclerView.getAdapter() == null)
        {
            setEmptyView(getString(R.string.profile_media_empty_error));
        }

        if(newItemCount > 0)
        {
            // check that we are appending or creating the adapter
            if(mRecyclerView.getAdapter() == null)
            {
                mRecyclerView.setAdapter(new ProfileMediaAdapter(this, medias, this));
            }
            else
            {
                ((ProfileMediaAdapter) mRecyclerView.getAdapter()).appendAll(medias);
            }

            setEmptyView(null);
        }

        // even if we receive 0 from the payload, we check we got the maximum items specified in our request
        mCanLoadMore = newItemCount == 20;
    }

    private void loadMore()
    {
        if(!mCanLoadMore || mIsLoading)
            return;

        // Offsets go 0, 20, 40 as pages load, so each request starts right after the last full
        // page.
        mOffset += 20;
        loadData(false);
    }

    @Override
    public void onRefresh()
    {
        loadData(true);
    }
}
