/*
 * Hosts PlacementPortalFragment in a container under a toolbar with a back arrow and a menu for
 * logout, support, profile and notification settings. mapClick shows a dialog that can share the
 * address, open it in Google Maps or copy it. The dialog fragment and its listener are created
 * once and reused. The listener reads mAddress, which every mapClick call overwrites, so each
 * action uses the most recently passed address.
 */
package com.ixletix.android.campus.navigation.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.analytics.AnalyticsManager;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.navigation.activity.notifications.NotificationsSettingsActivity;
import com.ixletix.android.campus.navigation.fragment.dialog.MapClickDialogFragment;
import com.ixletix.android.campus.navigation.fragment.placement.PlacementPortalFragment;
import com.ixletix.android.campus.ui.base.activity.BaseActivity;
import com.ixletix.android.campus.util.ViewUtils;

public class PlacementPortalActivity extends BaseActivity {

    /**
     * Also used as the tag when showing the map dialog.
     */
    public static final String TAG = "PlacementPortalActivity";

    @BindView(R.id.fragment_container)
    protected View fragmentContainer;


    /**
     * Created lazily on the first mapClick and reused for every later one.
     */
    private MapClickDialogFragment fragment;
    /**
     * Read by the dialog callbacks when the user picks an action, not when mapClick runs.
     */
    private String mAddress;

    @Override
    public void setEmptyView(String s) {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_placement_portal);
        ButterKnife.bind(this);

        // The action bar may be absent, so both calls are skipped then. The one-argument
        // setDisplayOptions replaces every display flag, leaving only home-as-up set.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        }
        setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_text_color));
        setNavigationIcon(R.drawable.icon_toolbar_navigation_back_light);


        // Added only on first creation; after recreation the fragment manager restores the
        // fragment itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            PlacementPortalFragment portalFragment = new PlacementPortalFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, portalFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.menu_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Each handled item returns true; any other id, including the home arrow, is passed to the
        // base class.
        if (itemId == R.id.toolbar_navigation_log_out) {
            RoutingManager.doLogoutWithConfirmation(this);
            return true;
        } else if (itemId == R.id.toolbar_navigation_support) {
            ViewUtils.startActivityAnim(this, new Intent(this, SupportPageActivity.class));
            return true;
        } else if (itemId == R.id.toolbar_navigation_profile) {
            RoutingManager.openProfile(this, 0);
            return true;
        } else if (itemId == R.id.toolbar_navigation_notification_settings) {
            ViewUtils.startActivityAnim(this, new Intent(this,
                    NotificationsSettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void mapClick(String address) {
        mAddress = address;

        if (fragment == null) {
            fragment = new MapClickDialogFragment();
            fragment.setOnMapClickListener(new MapClickDialogFragment.OnMapClickListener() {
                @Override
                public void onShareClick() {
                    // An untargeted ACTION_SEND with plain text lets the system offer every app
                    // that accepts shared text.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, mAddress);
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                }

                @Override
                public void onGoogleMapsClick() {
                    // The encoded address goes into the geo query, and the intent is limited to the
                    // Google Maps package, so no other map app is offered.
                    Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(mAddress));
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                }

                @Override
                public void onCopyAddressClick() {
                    // The clip is built before the null check, but it is set only when a clipboard
                    // service is returned; its label comes from the copy_address string.
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(getString(R.string.copy_address), mAddress);
                    if (clipboard == null) {
                        return;
                    }
                    clipboard.setPrimaryClip(clip);
                }
            });
        }
        // Reported on every press, with that call's address.
        AnalyticsManager.placementsMapPressed(address);


        // Shown on every call with the same fragment instance, so the dialog keeps its listener
        // from the first call.
        fragment.show(getSupportFragmentManager(), TAG);
    }
}
