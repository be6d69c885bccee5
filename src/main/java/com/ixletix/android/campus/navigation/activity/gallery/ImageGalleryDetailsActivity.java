/*
 * Shows one media file handed in through the intent or saved state, lets the user type a title,
 * and returns the titled file to the caller. onCreate binds the views with ButterKnife and then
 * binds mMediaFile through ImageGalleryDetailsActivityAutoBundle. It then builds a disabled post
 * button in the toolbar. For images it shows a freshly loaded picture in the zoomable view; for
 * videos it shows a thumbnail with a play overlay. onTextChanged keeps the post button enabled
 * only while the title has non-blank text, and onClick either returns the result or starts the
 * video player.
 */
package com.ixletix.android.campus.navigation.activity.gallery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.ToolbarLayout;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.offlinemode.VideoPlayerActivityAutoBundle;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.ui.base.activity.AbstractToolsActivity;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.ImageLoaderHelper;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.ViewUtils;
import com.zalnevex.autobundle.AutoBundleField;

@ToolbarLayout(R.layout.toolbar_layout)
public class ImageGalleryDetailsActivity extends AbstractToolsActivity
        implements View.OnClickListener,
        TextWatcher {

    public static final int ACTION_ATTACH_MEDIA_FILE = 101;

    /**
     * Extra key under which onClick puts the titled MediaFile in the result intent sent back with
     * RESULT_OK.
     */
    public static final String BUNDLE_KEY_MEDIA_FILE = "bundle_key_media_file";

    private static final String TAG = ImageGalleryDetailsActivity.class.getSimpleName();

    @BindView(R.id.file_title)
    protected EditText mFileTitleEditView;

    @BindView(R.id.image_view)
    protected ImageView mImageView;

    /**
     * Filled in onCreate by the AutoBundle bind under the key mMediaFile; it stays null when the
     * intent has no extras, and onCreate treats that as a reason to finish.
     */
    @AutoBundleField
    public MediaFile mMediaFile;

    @BindView(R.id.play_video_button)
    protected View mPlayButtonView;

    /**
     * Text and container of the toolbar post button; onTextChanged toggles both together.
     */
    private TextView mPostButtonTextView;

    private View mPostButtonView;

    @BindView(R.id.touch_image_view)
    protected ImageView mTouchImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_gallery_details);
        // Views must be bound here, before the media branches below change the visibility and
        // content of the bound views.
        ButterKnife.bind(this);

        // Saved state takes priority over the launch intent. The bundle bind throws
        // IllegalStateException if the mMediaFile key is absent, while the intent bind skips
        // binding when there are no extras.
        if (savedInstanceState != null) {
            ImageGalleryDetailsActivityAutoBundle.bind(this, savedInstanceState);
        } else {
            ImageGalleryDetailsActivityAutoBundle.bind(this, getIntent());
        }

        setToolbarBackgroundResource(R.color.course_module_content_toolbar_color);
        setNavigationIcon(R.drawable.icon_toolbar_navigation_back_light);

        mPostButtonView =
                LayoutInflater.from(this).inflate(R.layout.toolbar_text_button, null, false);
        // Starts disabled because the title field starts empty; onTextChanged enables it once
        // non-blank text is typed.
        mPostButtonView.setEnabled(false);

        mPostButtonTextView = (TextView) mPostButtonView.findViewById(R.id.text);
        mPostButtonTextView.setText(R.string.image_gallery_post);
        mPostButtonTextView.setEnabled(false);

        addToolbarButton(mPostButtonView, R.id.toolbar_post, this);

        // Both media branches and onClick dereference mMediaFile, so a missing file ends the
        // activity before any of them run.
        if (mMediaFile == null) {
            CampusLogger.logE(TAG, "No media file.");
            finish();
            return;
        }

        if (mMediaFile.isImage()) {
            ImageLoader imageLoader = ImageLoaderHelper.getImageLoader(this);
            // Both cache entries for this URI are dropped and the load below bypasses caching, so
            // the picture is decoded from the URI itself rather than from a copy stored earlier
            // under the same key.
            imageLoader.getDiskCache().remove(mMediaFile.getUri());
            imageLoader.getMemoryCache().remove(mMediaFile.getUri());
            mTouchImageView.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.GONE);
            ImageLoaderHelper.getImageLoader(this)
                    .displayImage(
                            mMediaFile.getUri(),
                            mTouchImageView,
                            new DisplayImageOptions.Builder()
                                    .cacheInMemory(false)
                                    .cacheOnDisk(false)
                                    .imageScaleType(ImageScaleType.NONE_SAFE)
                                    .build());
        } else {
            // Videos get a thumbnail from the file path resolved from the URI; tapping that
            // thumbnail reaches the image_view branch of onClick.
            Bitmap bitmap =
                    ThumbnailUtils.createVideoThumbnail(
                            FileUtils.getPath(this, Uri.parse(mMediaFile.getUri())),
                            2);
            mImageView.setVisibility(View.VISIBLE);
            mTouchImageView.setVisibility(View.GONE);
            mImageView.setImageBitmap(bitmap);
            mImageView.setOnClickListener(this);
            mPlayButtonView.setVisibility(View.VISIBLE);
        }

        mFileTitleEditView.addTextChangedListener(this);

        // The keyboard request is posted to run 50 ms later on the main thread rather than during
        // onCreate.
        new Handler()
                .postDelayed(
                        () -> {
                            Utils.showKeyboard(this, mFileTitleEditView);
                        },
                        50);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(
            CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void onClick(View view) {
        // Matches the toolbar button registered above under R.id.toolbar_post with this activity
        // as listener.
        if (view.getId() == R.id.toolbar_post) {
            Utils.hideKeyboard(this, mFileTitleEditView);

            // The title is stored as typed, untrimmed, even though the button is enabled based on
            // the trimmed text.
            mMediaFile.setTitle(mFileTitleEditView.getText().toString());

            Intent intent = new Intent();
            intent.putExtra(BUNDLE_KEY_MEDIA_FILE, mMediaFile);
            setResult(RESULT_OK, intent);
            finish();
        } else if (view.getId() == R.id.image_view) {
            // Only videos start the player; image_view gets a click listener only in the video
            // branch of onCreate.
            if (!mMediaFile.isImage()) {
                ViewUtils.startActivityAnim(
                        this,
                        VideoPlayerActivityAutoBundle.builder(
                                "file://"
                                        + (mMediaFile.getUri().startsWith("content://")
                                        ? FileUtils.getRealPathFromURI(
                                        this, Uri.parse(mMediaFile.getUri()))
                                        : mMediaFile.getUri()))
                                .build(this));
            }
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Whitespace-only text counts as empty: three spaces trim to length 0 and keep the button
        // disabled, while " a " trims to "a" and enables it.
        mPostButtonTextView.setEnabled(charSequence.toString().trim().length() > 0);
        mPostButtonView.setEnabled(charSequence.toString().trim().length() > 0);
    }

    @Override
    public void setEmptyView(String message) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow arrives as android.R.id.home and is handled like the system back
        // key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
