/*
 * Shows a list of wall likes in a fragment, taking the list and an optional display flag from its
 * launch extras. onCreate sets the layout, binds views and extras, and enables the up button. It
 * then places the list fragment in the content frame and, when the flag is set, recolors the
 * status bar and toolbar and changes the title. The two base-class hooks for loading and empty
 * views are empty here.
 */
package com.ixletix.android.campus.navigation.activity.wall;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.fragment.wall.WallLikesListFragmentAutoBundle;
import com.ixletix.android.campus.network.dto.wall.WallLikeDTO;
import com.ixletix.android.campus.ui.base.activity.AbstractToolsActivity;
import com.ixletix.android.campus.util.ParcelableConverter;
import com.ixletix.android.campus.view.CustomToolbar;
import com.zalnevex.autobundle.AutoBundle;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.List;

public class WallLikesListActivity extends AbstractToolsActivity {

    public static final String TAG = "WallLikesListActivity";

    @BindView(R.id.toolbar)
    protected CustomToolbar mToolbar;

    /**
     * Required extra, stored through ParcelableConverter; binding throws if the key is missing.
     */
    @AutoBundleField(converter = ParcelableConverter.class)
    public List<WallLikeDTO> mList;

    /**
     * Optional extra; it stays false when the launching intent omits it.
     */
    @AutoBundleField(required = false)
    public boolean isBltMode = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wall_likes_list);

        ButterKnife.bind(this);
        // Must run before the fragment is built below, because it fills mList and isBltMode.
        AutoBundle.bind(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // setDisplayOptions replaces all display option bits with only DISPLAY_HOME_AS_UP, so
            // any other flags set before this are cleared.
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        }

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, WallLikesListFragmentAutoBundle.builder(mList).build(), TAG)
                .commitAllowingStateLoss();

        // The alternate mode only changes colors and the title; the list fragment is the same.
        if (isBltMode) {
            setStatusBarColor(ContextCompat.getColor(this, R.color.course_module_content_toolbar_color));
            mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.course_module_content_toolbar_color));
            setTitleTextColor(Color.WHITE);
            setTitle(R.string.wall_recommendations_title);
        }
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void setEmptyView(String emptyMessage) {

    }
}
