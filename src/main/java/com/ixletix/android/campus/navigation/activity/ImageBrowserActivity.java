/*
 * Shows one image from a URI passed in the launch extras, with an optional title and a close icon
 * on the toolbar. onCreate binds the image view, restores mImageUri and mTitle from the saved
 * state or else from the intent, styles the toolbar, and then hands the URI to Universal Image
 * Loader with caching turned off. The home button goes back.
 */
package com.ixletix.android.campus.navigation.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.ToolbarLayout;
import com.ixletix.android.campus.ui.base.activity.AbstractToolsActivity;
import com.ixletix.android.campus.util.ImageLoaderHelper;
import com.zalnevex.autobundle.AutoBundleField;

@ToolbarLayout(R.layout.toolbar_layout)
public class ImageBrowserActivity extends AbstractToolsActivity {

    @BindView(R.id.image_view)
    protected ImageView mImageView;

    /**
     * Required; binding from a bundle that lacks this key throws.
     */
    @AutoBundleField
    public String mImageUri;
    /**
     * Optional; it is applied to the toolbar only when non-empty.
     */
    @AutoBundleField(required = false)
    public String mTitle;

    @Override
    public void setEmptyView(String reason) {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_browser);
        ButterKnife.bind(this);
        // On recreation the fields come from savedInstanceState; otherwise they come from the
        // intent, and if the intent has no extras both fields stay unset.
        if (savedInstanceState != null) {
            ImageBrowserActivityAutoBundle.bind(this, savedInstanceState);
        } else {
            ImageBrowserActivityAutoBundle.bind(this, getIntent());
        }

        setToolbarBackgroundResource(R.color.course_module_content_toolbar_color);
        setNavigationIcon(R.drawable.icon_close_white);
        // A null or empty title leaves the toolbar title and its color as they were.
        if (!TextUtils.isEmpty(mTitle)) {
            setTitle(mTitle);
            setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        }
        ImageLoader imageLoader = ImageLoaderHelper.getImageLoader(this);
        // Both caches are off, so every display fetches the image again; NONE_SAFE scales the
        // image down only when it is too large to draw.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .build();
        imageLoader.displayImage(mImageUri, mImageView, options);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar home icon behaves exactly like the back button.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
