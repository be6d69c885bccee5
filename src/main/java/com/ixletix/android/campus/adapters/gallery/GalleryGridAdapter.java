/*
 * Shows a grid of local media files. Images are loaded through the shared image loader, and video
 * thumbnails are built on a background task. Each bind first clears the error state, then starts
 * one of the two loads; either shows the error view and hides the image container on failure. The
 * image view's tag records which MediaFile the holder was last bound to, so that a late video
 * thumbnail can be matched to its row.
 */
package com.ixletix.android.campus.adapters.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbetro.BackgroundWork;
import com.fenbetro.Completion;
import com.fenbetro.Tasks;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.BaseRecyclerAdapter;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.util.ImageLoaderHelper;
import com.ixletix.android.campus.view.gallery.GalleryViewHolder;

import java.util.List;

public class GalleryGridAdapter extends BaseRecyclerAdapter<GalleryViewHolder> {

    private List<MediaFile> mDataList;

    public GalleryGridAdapter(List<MediaFile> imageList) {
        this.mDataList = imageList;
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_gallery_grid, parent, false);
        return new GalleryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, int position) {
        final MediaFile mediaFile = mDataList.get(position);
        // Holders are reused, so an error state left by a previous item must be cleared before the
        // new load.
        holder.errorView.setVisibility(View.GONE);
        holder.imageContainer.setVisibility(View.VISIBLE);
        if (mediaFile.getType() == MediaFile.Type.IMAGE) {
            holder.playButton.setVisibility(View.GONE);
            ImageLoaderHelper.getImageLoader(holder.imageView.getContext())
                    .displayImage(mediaFile.getUri(), holder.imageView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {}

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    holder.errorView.setVisibility(View.VISIBLE);
                    holder.imageContainer.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) { }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {}
            });
        } else {
            holder.playButton.setVisibility(View.VISIBLE);
            // Videos have no ready image, so a thumbnail is decoded off the main thread;
            // createVideoThumbnail returns null when it cannot build one.
            Tasks.executeInBackground(holder.playButton.getContext(), new BackgroundWork<Bitmap>() {
                @Override
                public Bitmap doInBackground() throws Exception {
                    return ThumbnailUtils.createVideoThumbnail(mediaFile.getUri(), MediaStore.Images.Thumbnails.MINI_KIND);
                }
            }, new Completion<Bitmap>() {
                @Override
                public void onSuccess(Context context, Bitmap result) {
                    // The tag is compared by identity with the MediaFile this bind captured. It
                    // depends on the tag set at the end of onBindViewHolder, so a result for a
                    // holder since rebound to another file is dropped.
                    if (holder.imageView.getTag() != mediaFile) return;
                    if (result != null) {
                        holder.imageView.setImageBitmap(result);
                    } else {
                        holder.errorView.setVisibility(View.VISIBLE);
                        holder.imageContainer.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onError(Context context, Exception e) { }
            });
        }
        // Only the video completion reads this tag; the image path does not check it.
        holder.imageView.setTag(mediaFile);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
