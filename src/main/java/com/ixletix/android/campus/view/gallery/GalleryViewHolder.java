/*
 * Holds one gallery tile and turns taps and long presses on it into MediaFileSelectedEvent posts
 * on the default EventBus. The file is read from the image view's tag, so the tag must hold a
 * MediaFile for either gesture to post anything. A tile whose error view is showing ignores both
 * gestures.
 */
package com.ixletix.android.campus.view.gallery;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.model.event.MediaFileSelectedEvent;

import de.greenrobot.event.EventBus;

public class GalleryViewHolder extends RecyclerView.ViewHolder implements
        View.OnClickListener, View.OnLongClickListener {

    @BindView(R.id.image)
    public ImageView imageView;

    @BindView(R.id.play_video_button)
    public View playButton;

    @BindView(R.id.error_view)
    public View errorView;

    @BindView(R.id.image_container)
    public View imageContainer;

    public GalleryViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A tile with no file attached, or one showing its error view, ignores the tap.
        if (imageView.getTag() == null || errorView.getVisibility() == View.VISIBLE) {
            return;
        }
        EventBus.getDefault().post(new MediaFileSelectedEvent((MediaFile) imageView.getTag()));
    }

    @Override
    public boolean onLongClick(View view) {
        if (imageView.getTag() == null || errorView.getVisibility() == View.VISIBLE) {
            // Returning false leaves the long press unhandled, so the release then reaches
            // onClick, which makes the same checks and does nothing.
            return false;
        }
        // The long-press event carries true as an extra first argument, which the plain tap event
        // lacks. Returning true consumes the press, so no tap follows it.
        EventBus.getDefault().post(new MediaFileSelectedEvent(true, (MediaFile) imageView.getTag()));
        return true;
    }
}
