/*
 * Lists the modules in the offline download queue and lets the user remove them. onResume fetches
 * the OfflineMode instance and registers as an observer of its callback service, and onStop
 * unregisters. loadData rebuilds the list adapter from the current queue and runs again when the
 * offline mode state changes or a module is canceled. A remove event from a row asks OfflineMode
 * to drop that module; the list itself is rebuilt only through loadData.
 */
package com.ixletix.android.campus.navigation.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.ToolbarLayout;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.offlinemode.OfflineMode;
import com.ixletix.android.campus.offlinemode.helper.CallbackService;
import com.ixletix.android.campus.ui.base.activity.AbstractToolsActivity;
import com.ixletix.android.campus.view.offlinemode.DownloadQueueItemView;

import io.nlopez.smartadapters.SmartAdapter;
import io.nlopez.smartadapters.utils.ViewEventListener;

@ToolbarLayout(R.layout.toolbar_light_layout)
public class OfflineModeQueueActivity extends AbstractToolsActivity implements CallbackService.Callback, ViewEventListener {

    @BindView(R.id.list)
    protected ListView mListView;

    /**
     * Assigned in onResume; onStop, loadData and the row events all use it, so they need onResume
     * to have run first.
     */
    private OfflineMode mOfflineMode;

    @Override
    public void setEmptyView(String s) {
    }

    @Override
    public void onGlobalError() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_mode_queue);
        setNavigationIcon(R.drawable.icon_toolbar_navigation_back);
        ButterKnife.bind(this);
        setToolbarTextStyle(R.style.ToolbarTitle_Light);
        setTitle(getString(R.string.offline_mode_queue_screen_title));
        setToolbarBackgroundResource(R.color.offline_mode_download_queue_toolbar_color);
    }

    @Override
    protected void onResume() {
        // Fetched before super.onResume(), so any use of the field that the base class reaches
        // during resume finds it already set.
        mOfflineMode = OfflineMode.getInstance(this);
        super.onResume();
        // Registration is removed in onStop rather than onPause, so callbacks still arrive while
        // the activity is paused but visible.
        mOfflineMode.getCallbackService().addObserver(this);
    }

    @Override
    protected void onStop() {
        mOfflineMode.getCallbackService().removeObserver(this);
        super.onStop();
    }

    @Override
    protected void loadData() {
        // Each call builds a new adapter: every OfflineModule maps to a DownloadQueueItemView row,
        // and this activity receives the row events.
        SmartAdapter
                .items(mOfflineMode.getQueueModules())
                .map(OfflineModule.class, DownloadQueueItemView.class)
                .listener(this)
                .into(mListView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Up closes the screen directly instead of going through back handling.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onOfflineModeStateChanged(OfflineMode.State state) {
        loadData();
    }

    @Override
    public void onOfflineModuleStateChanged(OfflineModule.State state, OfflineModule module, @Nullable Exception error) {
        // Only cancellation refreshes the list; progress, completion and other module states are
        // ignored here.
        if (state == OfflineModule.State.CANCELED) {
            loadData();
        }
    }

    @Override
    public void onOfflineContentRemoved(int courseId, int unitId) {
    }

    @Override
    public void onViewEvent(int event, Object data, int position, View sourceView) {
        // The payload is cast only for a remove event that carries data; all other events are
        // ignored.
        if (event == DownloadQueueItemView.Events.MODULE_REMOVE && data != null) {
            OfflineModule module = (OfflineModule) data;
            mOfflineMode.removeFromQueue(module);
        }
    }
}
