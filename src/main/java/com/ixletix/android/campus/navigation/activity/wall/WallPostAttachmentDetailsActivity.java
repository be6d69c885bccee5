/*
 * Shows a wall post's media entry full screen: an image, or for a video a thumbnail with a play
 * button that opens a video player. onCreate reads the entry id and video flag from the intent,
 * styles the toolbar and progress bar, then calls loadData, which builds a thumbnail URL and loads
 * the bitmap. For images, the bitmap goes to a separate touch image view and loading stops. For
 * videos, the bitmap stays in the main image view and a flavor lookup starts; its result builds
 * mVideoUrl and shows the play button. A click on the image opens the player only once that URL
 * exists.
 */
package com.ixletix.android.campus.navigation.activity.wall;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.LoadingScreenLayout;
import com.ixletix.android.campus.domain.misc.ToolbarLayout;
import com.ixletix.android.campus.offlinemode.VideoPlayerActivityAutoBundle;
import com.ixletix.android.campus.offlinemode.helper.KalturaFlavorObtainer;
import com.ixletix.android.campus.offlinemode.util.KalturaUtils;
import com.ixletix.android.campus.ui.base.activity.AbstractToolsActivity;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.ImageLoaderHelper;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.ViewUtils;

import me.zhanghai.android.materialprogressbar.IndeterminateHorizontalProgressDrawable;

@LoadingScreenLayout(R.layout.view_course_content_loading_screen)
@ToolbarLayout(R.layout.toolbar_layout)
public class WallPostAttachmentDetailsActivity extends AbstractToolsActivity {

    /**
     * Intent extra keys for the entry id string and the video flag.
     */
    public static final String EXTRA_ENTRY_ID = "entry_id";

    public static final String EXTRA_IS_VIDEO = "is_video";

    @BindView(R.id.image)
    protected ImageView mKalturaImageView;

    @BindView(R.id.play_button)
    protected View mPlayButtonView;

    @BindView(R.id.touch_image_view)
    protected ImageView mTouchImageView;

    @BindView(R.id.loading)
    protected ProgressBar mProgressBar;

    private String mEntryId;

    /**
     * Stays null until the flavor lookup returns a non-empty id; onImageClicked checks it before
     * launching the player.
     */
    private String mVideoUrl;

    private boolean mIsVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_post_attachment_details);
        ButterKnife.bind(this);

        // If the extras are absent, mEntryId stays null and mIsVideo stays false.
        if (getIntent() != null) {
            mEntryId = getIntent().getStringExtra(EXTRA_ENTRY_ID);
            mIsVideo = getIntent().getBooleanExtra(EXTRA_IS_VIDEO, false);
        }
        CampusLogger.log("info", "entryID: " + mEntryId);

        setNavigationIcon(R.drawable.icon_toolbar_navigation_back_light);
        setToolbarBackgroundResource(R.color.course_module_content_toolbar_color);

        // Tints the indeterminate progress drawable with the app theme color and hides its track.
        IndeterminateHorizontalProgressDrawable indeterminate = new IndeterminateHorizontalProgressDrawable(this);
        indeterminate.setTint(ContextCompat.getColor(this, R.color.app_theme));
        indeterminate.setShowBackground(false);
        mProgressBar.setIndeterminateDrawable(indeterminate);

        // Called last, after ButterKnife.bind, because loadData reads the bound views.
        loadData();
    }

    @Override
    protected void loadData() {
        // Returns early once the main image view holds a drawable; in this class only the video
        // branch below fills it.
        if (mKalturaImageView.getDrawable() != null) {
            return;
        }

        setLoading(true);
        String imageThumbUrl = KalturaImage.getImageThumbUrlBy(this, mEntryId, 400, 0);

        // With no thumbnail URL there is nothing to show, so the spinner stops and the activity
        // closes.
        if (TextUtils.isEmpty(imageThumbUrl)) {
            setLoading(false);
            finish();
            return;
        }

        ImageLoader imageLoader = ImageLoaderHelper.getImageLoader(this);
        // ImageScaleType.NONE keeps the bitmap at its decoded size instead of scaling it.
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.NONE)
                .build();

        imageLoader.loadImage(imageThumbUrl, displayOptions, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
                // On failure only the spinner stops, and the screen stays open.
                setLoading(false);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                // Videos keep the spinner running until loadVideoData's callback ends it. Images
                // hide the main view, show the touch image view and stop loading at once.
                if (mIsVideo) {
                    mKalturaImageView.setImageBitmap(loadedImage);
                    loadVideoData();
                } else {
                    mKalturaImageView.setVisibility(View.GONE);
                    mTouchImageView.setVisibility(View.VISIBLE);
                    mTouchImageView.setImageBitmap(loadedImage);
                    setLoading(false);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button simply closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Looks up a playable flavor for mEntryId asynchronously; the lambda handles the result.
     */
    private void loadVideoData() {
        KalturaFlavorObtainer flavorObtainer = new KalturaFlavorObtainer(
                mEntryId,
                this, (flavorId, exception) -> {
            CampusLogger.log("info", "obtained flavor id: " + flavorId);

            // Only the flavor id decides the outcome; the exception argument is not read. An empty
            // or null id leaves mVideoUrl null and the play button hidden, but loading still
            // stops.
            if (!TextUtils.isEmpty(flavorId)) {
                mVideoUrl = new KalturaUtils.URLBuilder(this).withFlavor(flavorId).withEntry(mEntryId).build();
                mPlayButtonView.setVisibility(View.VISIBLE);
            }

            setLoading(false);
        });
        flavorObtainer.obtain();
    }

    @OnClick(R.id.image)
    protected void onImageClicked() {
        // Clicks on an image entry, or on a video before its URL is known, do nothing.
        if (mIsVideo && !TextUtils.isEmpty(mVideoUrl)) {
            ViewUtils.startActivityAnim(this, VideoPlayerActivityAutoBundle.builder(mVideoUrl).build(this));
        }
    }

    @Override
    public void setEmptyView(String emptyMessage) {

    }
}
