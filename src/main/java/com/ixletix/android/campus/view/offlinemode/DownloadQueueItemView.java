/*
 * Renders one row of the offline download queue and shows live progress for the module being
 * downloaded. bind chooses the header and indicator from the adapter position. Row 0, with a
 * loading module in the IN_PROGRESS state, gets a spinning indicator and registers a progress
 * listener that later swaps the spinner for a percentage ring. Every other row shows a static
 * queued icon and unregisters. Window detach removes the listener and reattach restores it while
 * the row still tracks a module. The delete button carries its module in its tag and reports
 * MODULE_REMOVE through notifyItemAction.
 */
package com.ixletix.android.campus.view.offlinemode;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.offlinemode.OfflineMode;
import com.ixletix.android.campus.util.AnimationUtils;
import com.ixletix.android.campus.view.RoundProgressView;

import io.nlopez.smartadapters.views.BindableFrameLayout;

public class DownloadQueueItemView extends BindableFrameLayout<OfflineModule> implements View.OnClickListener {
    public static class Events {
        /**
         * Action code that onClick passes to notifyItemAction when the delete button is tapped.
         */
        public static final int MODULE_REMOVE = 1;
    }

    @BindView(R.id.status_text)
    protected TextView mStatusTextView;
    @BindView(R.id.module_name)
    protected TextView mModuleNameView;
    @BindView(R.id.course_name)
    protected TextView mCourseNameView;
    @BindView(R.id.delete_button)
    protected View mDeleteButtonView;

    @BindView(R.id.loading_indicator)
    protected ImageView mLoadingIndicatorView;
    @BindView(R.id.header)
    protected View mHeaderView;
    @BindView(R.id.percentage)
    protected RoundProgressView mRoundProgressView;
    @BindView(R.id.loading_indicator_layout)
    protected FrameLayout mLoadingIndicatorLayout;

    private OfflineMode mOfflineMode;
    private Handler mHandler;
    /**
     * Module whose progress this row shows; null when the row is not the active download.
     */
    private OfflineModule mProgressItem;
    // Registered while this row shows the loading module and is attached to the window.
    private OfflineMode.ProgressListener mProgressListener;

    public DownloadQueueItemView(Context context) {
        super(context);
        mOfflineMode = OfflineMode.getInstance(context);
        // The Handler is bound to the looper of the thread that builds the view, and progress
        // callbacks are posted through it before they touch any views.
        mHandler = new Handler();
    }

    @Override
    public void onViewInflated() {
        ButterKnife.bind(this);
    }

    @Override
    public void bind(final OfflineModule item) {
        mRoundProgressView.setPercentMode();

        // Only the first two rows carry a status header. Row 0 says loading when its module is
        // loading and waiting otherwise; row 1 always says waiting.
        if (position <= 1) {
            mStatusTextView.setText(getContext().getString((position == 0 && mOfflineMode.isLoading(item)) ? R.string.offline_mode_queue_screen_status_loading : R.string.offline_mode_queue_screen_status_waiting));
        }
        mHeaderView.setVisibility(position <= 1 ? VISIBLE : GONE);

        // The row counts as live only if all three hold: it is first in the queue, its module is
        // the loading one, and OfflineMode reports IN_PROGRESS.
        if (position == 0 && mOfflineMode.isLoading(item) && OfflineMode.getInstance(getContext()).getState() == OfflineMode.State.IN_PROGRESS) {
            mLoadingIndicatorView.setImageResource(R.drawable.icon_course_module_loading);
            mLoadingIndicatorView.startAnimation(AnimationUtils.getCircleRotation(1500));
            mLoadingIndicatorView.setVisibility(VISIBLE);
            mRoundProgressView.setVisibility(GONE);

            mProgressItem = item;
            // The listener is created once per row and reused, so every add and remove call acts
            // on the same instance.
            if (mProgressListener == null) {
                mProgressListener = progress -> {
                    mHandler.post(() -> {
                        // The row may have been rebound to a waiting module, or the download may
                        // have ended, before this posted task runs; stale updates are dropped.
                        if (mProgressItem == null || !mOfflineMode.isLoading(mProgressItem))
                            return;
                        // The spinner is stopped before it is hidden, once real progress replaces
                        // it.
                        if (mLoadingIndicatorView.getAnimation() != null)
                            mLoadingIndicatorView.getAnimation().cancel();
                        mLoadingIndicatorView.setVisibility(GONE);

                        mRoundProgressView.setPercent(progress);
                        mRoundProgressView.setVisibility(VISIBLE);

                        mLoadingIndicatorLayout.invalidate();
                    });
                };
            }
            mOfflineMode.addProgressListener(mProgressListener);
        } else {
            mProgressItem = null;
            // A recycled row that now shows a waiting module must stop receiving progress for its
            // previous module.
            mOfflineMode.removeProgressListener(mProgressListener);
            mLoadingIndicatorView.setImageResource(R.drawable.icon_course_module_in_queue);
            if (mLoadingIndicatorView.getAnimation() != null)
                mLoadingIndicatorView.getAnimation().cancel();
            mLoadingIndicatorView.setVisibility(VISIBLE);
            mRoundProgressView.setVisibility(GONE);
        }

        mModuleNameView.setText(item.getModuleTitle());
        mCourseNameView.setText(item.getCourseTitle());
        // The tag carries the module so the shared onClick knows which item to remove.
        mDeleteButtonView.setTag(item);
        mDeleteButtonView.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a row still tracking the active download re-registers, which keeps off-screen rows
        // from holding a listener.
        if (mProgressItem != null) {
            mOfflineMode.addProgressListener(mProgressListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mOfflineMode.removeProgressListener(mProgressListener);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // The tag was set in bind, so the cast matches the module bound to this row.
        notifyItemAction(Events.MODULE_REMOVE, (OfflineModule) v.getTag(), v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_offline_download_queue;
    }
}
