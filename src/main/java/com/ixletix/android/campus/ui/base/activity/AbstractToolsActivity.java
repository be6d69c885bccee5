/*
 * Adds connectivity tracking and a few shared helpers to the activity hierarchy. Each resume looks
 * up the no-connection toolbar, registers with the default EventBus, registers a system network
 * callback once on API 21 and above, and sets the toolbar from the current online state. The
 * callback posts a ConnectionStateChangeEvent on the UI thread, and onEvent re-reads the online
 * state to toggle the toolbar, requesting the user profile when online. onPause leaves the bus and
 * onDestroy releases the network callback, so events reach the activity only between resume and
 * pause.
 */
package com.ixletix.android.campus.ui.base.activity;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.BasicInformationDTO;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.Utils;

import de.greenrobot.event.EventBus;

public abstract class AbstractToolsActivity extends AbstractLoadingActivity {
    private static final String TAG = AbstractToolsActivity.class.getSimpleName();
    private View mNoConnectionToolbar;
    /**
     * Written in onCreate and onDestroy, but only read on SDK levels below 17, where
     * Activity.isDestroyed does not exist.
     */
    private boolean mIsDestroyed;
    /**
     * Null until the first registration attempt; once set, it blocks any further registration.
     * onDestroy unregisters it but does not null it.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    protected boolean isSameUser(int id) {
        return CampusConfig.getInstance(this).getUserId() == id;
    }

    protected CampusConfig getCampusConfig() {
        return CampusConfig.getInstance(this);
    }

    @Nullable
    protected LoginResponse getLogin() {
        return getCampusConfig().getSession();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mIsDestroyed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The view is cached once found; if the layout has no such id it stays null, the lookup
        // repeats on every resume, and showNoConnectionToolbar does nothing.
        if (mNoConnectionToolbar == null) {
            mNoConnectionToolbar = findViewById(R.id.no_connection_toolbar);
        }

        // onResume runs many times per activity, so the check makes sure registration is only
        // attempted while not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        registerConnectivityNetworkMonitor();
        // The callback only reports changes, so the starting state is set here directly.
        showNoConnectionToolbar(!Utils.isOnline(this));
    }


    @Override
    protected void onPause() {
        // Pairs with the registration in onResume; changes missed while paused are picked up by
        // the online re-check on the next resume.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // navigate back in fragment state
                onBackPressed();

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The event carries no data, so both the available and lost signals go through the same
     * Utils.isOnline check.
     */
    public void onEvent(@NonNull ConnectionStateChangeEvent event) {
        if (isFinishing()) {
            return;
        }

        if (!Utils.isOnline(this)) {
            showNoConnectionToolbar(true);
        } else {
            showNoConnectionToolbar(false);
            // Update user data if we are back online
            getCampusConfig().getUserProfile(new HandledDataRequestCallback<BaseResponse<BasicInformationDTO>>() {
                @Override
                public void onSuccess(BaseResponse<BasicInformationDTO> response) {
                }
            });
        }
    }

    public boolean isActivityDestroyed() {
        // Activity.isDestroyed arrived in API 17; older devices fall back to the flag kept by
        // onCreate and onDestroy.
        if (Build.VERSION.SDK_INT < 17) {
            return mIsDestroyed;
        } else {
            return isDestroyed();
        }
    }

    @Override
    protected void onDestroy() {
        mIsDestroyed = true;

        // Matches the LOLLIPOP guard in registerConnectivityNetworkMonitor; older versions never
        // hold a callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (networkCallback != null) {
                try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    if (connectivityManager != null) {
                        connectivityManager.unregisterNetworkCallback(networkCallback);
                    }
                } catch (IllegalArgumentException ex) {
                    CampusLogger.logE(TAG, ex.getMessage());
                }
            }
        }

        super.onDestroy();
    }

    /**
     * No-op when the layout has no no-connection toolbar.
     */
    private void showNoConnectionToolbar(boolean show) {
        if (mNoConnectionToolbar == null) {
            return;
        }

        mNoConnectionToolbar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected void hideKeyboard() {
        hideKeyboard(getCurrentFocus());
    }

    protected void hideKeyboard(@Nullable View view) {
        // With no focused view, a new unattached view stands in so getWindowToken can be called
        // without a null check.
        if (view == null)
            view = new View(this);

        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void registerConnectivityNetworkMonitor() {
        // ConnectivityManager.NetworkCallback needs API 21; older devices only get the online
        // check done in onResume.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // The callback is registered once and released in onDestroy
        if (networkCallback != null) {
            return;
        }
        CampusLogger.log(AbstractToolsActivity.class.getSimpleName(), "Registred connectivity receiver");

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // The builder is used unmodified, so no transport or capability is added to the request
        // here.
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // Network callbacks arrive off the main thread; posting from the UI thread lets
                // onEvent change views.
                runOnUiThread(() -> {
                    CampusLogger.log(AbstractToolsActivity.class.getSimpleName(), "Connectivity available");
                    EventBus.getDefault().post(new ConnectionStateChangeEvent());
                });
            }

            @Override
            public void onLost(Network network) {
                runOnUiThread(() -> {
                    CampusLogger.log(AbstractToolsActivity.class.getSimpleName(), "Connectivity lost");
                    EventBus.getDefault().post(new ConnectionStateChangeEvent());
                });
            }
        };

        // The field is already set at this point, so a skipped or failed registration is not
        // retried on later resumes; the catch in onDestroy covers unregistering it.
        if (connectivityManager != null) {
            try {
                connectivityManager.registerNetworkCallback(builder.build(), networkCallback);
            } catch (IllegalArgumentException ex) {
                CampusLogger.logE(TAG, ex.getMessage());
            }
        }
    }
}
