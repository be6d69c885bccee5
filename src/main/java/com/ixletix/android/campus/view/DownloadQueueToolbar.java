/*
 * Status bar for the offline download queue. It starts hidden and callers show or hide it as
 * needed. setQueueSize writes the formatted count, and setState swaps the status text and icon
 * between loading, with a running rotation, and paused, with a static queued icon. A click
 * anywhere on the bar opens OfflineModeQueueActivity through ViewUtils.
 */
package com.ixletix.android.campus.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.activity.OfflineModeQueueActivity;
import com.ixletix.android.campus.util.AnimationUtils;
import com.ixletix.android.campus.util.ViewUtils;

public class DownloadQueueToolbar extends RelativeLayout {

    @BindView(R.id.status_text)
    protected TextView mStatusView;

    @BindView(R.id.queue_size)
    protected TextView mQueueSizeView;

    @BindView(R.id.loading_indicator)
    protected ImageView mLoadingIndicatorView;

    /**
     * Null until the first setState call, so getState can return null.
     */
    private State mState;

    @OnClick(R.id.download_queue_toolbar)
    protected void onToolbarClick() {
        // Bound to the bar's root id, so a tap anywhere on the bar opens the queue screen.
        Intent i = new Intent(getContext(), OfflineModeQueueActivity.class);
        ViewUtils.startActivityAnim(getContext(), i);
    }

    public enum State {LOADING, PAUSED}

    public DownloadQueueToolbar(Context context) {
        super(context);
        init();
    }

    public DownloadQueueToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DownloadQueueToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout is inflated into this view before binding so the ids exist. The bar is then
        // hidden until show is called.
        LayoutInflater.from(getContext()).inflate(R.layout.view_download_queue_toolbar, this);
        ButterKnife.bind(this);
        hide();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setQueueSize(int size) {
        // The count goes through the localized format string, so a size of 3 is placed wherever
        // that string puts its argument.
        mQueueSizeView.setText(String.format(getContext().getString(R.string.offline_mode_queue_toolbar_size_text), size));
    }

    public State getState() {

        return mState;

    }

    public void setState(State state) {

        mState = state;

        if (state == State.LOADING) {
            mStatusView.setText(R.string.course_module_content_downloading_offline);
            mLoadingIndicatorView.setImageResource(R.drawable.icon_course_module_loading_light);
            // Each LOADING call starts a new rotation in place of any current animation.
            mLoadingIndicatorView.startAnimation(AnimationUtils.getCircleRotation(1500));
        } else {

            // getAnimation is null if no rotation was ever started, so the cancel is guarded.
            if (mLoadingIndicatorView.getAnimation() != null) {
                mLoadingIndicatorView.getAnimation().cancel();
            }

            mStatusView.setText(R.string.course_module_content_download_offline_waiting);
            mLoadingIndicatorView.setImageResource(R.drawable.icon_course_module_in_queue);
        }
    }
}
