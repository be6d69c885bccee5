/*
 * Shows and edits the user's notification settings as one list row per property, each with in-app,
 * email and push check boxes, plus three global check boxes above the list. loadData fetches the
 * settings through CampusConfig and keeps them in mSettings, and setData then fills the list and
 * syncs the global boxes. Every check change, global or per row, writes into mSettings or the
 * row's tagged Property and sends the whole mSettings back through setNotificationsSettings.
 * Listeners are detached before any box is set from code and reattached only while Utils.isOnline
 * reports a connection, so offline boxes are disabled and no change is sent.
 */
package com.ixletix.android.campus.navigation.activity.notifications;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.network.ActivityHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.notifications.NotificationsSettings;
import com.ixletix.android.campus.ui.base.activity.AbstractToolsActivity;
import com.ixletix.android.campus.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationsSettingsActivity extends AbstractToolsActivity implements CompoundButton.OnCheckedChangeListener {

    public static final String TAG = NotificationsSettingsActivity.class.getName();

    /**
     * Maps a property's type string to a localized label resource; a type missing here falls back
     * to the title carried by the property itself.
     */
    private static final Map<String, Integer> PROPERTY_TYPE_MAP = new HashMap<>();

    static {
        PROPERTY_TYPE_MAP.put("request-contact", R.string.notifications_settings_category_request_contact);
        PROPERTY_TYPE_MAP.put("confirm-contact", R.string.notifications_settings_category_confirm_contact);
        PROPERTY_TYPE_MAP.put("post-comment-mywall", R.string.notifications_settings_category_post_comment_my_wall);
        PROPERTY_TYPE_MAP.put("comments-mypost", R.string.notifications_settings_category_comments_my_post);
        PROPERTY_TYPE_MAP.put("joins-group", R.string.notifications_settings_category_joins_group);
        PROPERTY_TYPE_MAP.put("invitation-join-group", R.string.notifications_settings_category_invitation_join_group);
        PROPERTY_TYPE_MAP.put("assignment-due-fivedays", R.string.notifications_settings_category_assignment_due_five_days);
        PROPERTY_TYPE_MAP.put("livesession-in-twodays", R.string.notifications_settings_category_live_session_in_two_days);
        PROPERTY_TYPE_MAP.put("assignment-graded", R.string.notifications_settings_category_assignment_graded);
        PROPERTY_TYPE_MAP.put("sticky-notes", R.string.notifications_settings_category_sticky_notes);
        PROPERTY_TYPE_MAP.put("course-posts", R.string.notifications_settings_category_course_posts);
        PROPERTY_TYPE_MAP.put("assignment-pastdue", R.string.notifications_settings_category_assignment_past_due);
        PROPERTY_TYPE_MAP.put("myteacher-posts", R.string.notifications_settings_category_my_teacher_posts);
        PROPERTY_TYPE_MAP.put("assignment-submitted", R.string.notifications_settings_category_assignment_submitted);
        PROPERTY_TYPE_MAP.put("recording-available", R.string.notifications_settings_category_recording_available);
        PROPERTY_TYPE_MAP.put("post-comment-my-academic-group-wall", R.string.notifications_settings_category_post_comment_my_academic_group_wall);
        PROPERTY_TYPE_MAP.put("receive-survey", R.string.notifications_settings_category_receive_survey);
        PROPERTY_TYPE_MAP.put("commons-published", R.string.notifications_settings_category_commons_published);
    }

    /**
     * These views are null until ButterKnife.bind runs in onCreate, so no method that touches them
     * may run before that.
     */
    @BindView(R.id.list) protected ListView mListView;

    @BindView(R.id.in_app_all) protected CheckBox mInAppGlobalCheckBox;
    @BindView(R.id.push_all) protected CheckBox mPushGlobalCheckBox;
    @BindView(R.id.email_all) protected CheckBox mEmailGlobalCheckBox;

    /**
     * Settings last received from the server, or null until a load succeeds; check changes mutate
     * this object in place before it is sent back.
     */
    private NotificationsSettings mSettings;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notifications_settings);
        ButterKnife.bind(this);

        // The title view is recoloured only when an action bar exists; without one, R.id.title is
        // never looked up here.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
            TextView title = (TextView) findViewById(R.id.title);
            title.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume rather than once in onCreate.
        setTitle(R.string.notifications_settings_title);
    }

    /**
     * For example, a property of type "sticky-notes" gets the localized sticky-notes label, while
     * an unlisted type such as "other" returns property.getTitle() unchanged.
     */
    private String getPropertyTitle(NotificationsSettings.Property property) {
        if (PROPERTY_TYPE_MAP.containsKey(property.getType())) {
            return getString(PROPERTY_TYPE_MAP.get(property.getType()));
        }
        return property.getTitle();
    }

    @Override
    protected void loadData() {
        // setData clears this flag on success; the failure path only refreshes the global boxes.
        setLoading(true);

        CampusConfig.getInstance(this)
                .getNotificationsSettings(new ActivityHandledDataRequestCallback<BaseResponse<NotificationsSettings>>(this, this) {
                    @Override
                    public void onHandledResult(final BaseResponse<NotificationsSettings> result) {
                        // Only the first element of the response body is used as the settings.
                        mSettings = result.body[0];
                        setData();
                    }

                    @Override
                    public void onHandledException(final Exception ex) {
                        // On failure mSettings keeps its previous value (null on the first load),
                        // so only the enabled state of the global boxes is refreshed.
                        updateButtonsState();
                    }
                });
    }

    /**
     * Buttons are synced before the adapter is set, so the global boxes reflect mSettings even if
     * the list is still empty.
     */
    private void setData() {
        setLoading(false);
        updateButtonsState();
        if (mSettings != null) {
            mListView.setAdapter(new NotificationsSettingsAdapter(this, mSettings.getProperties()));
        }
    }

    /**
     * Listeners are removed first so that the setChecked calls below do not fire onCheckedChanged
     * and send the unchanged settings back to the server.
     */
    private void updateButtonsState() {
        mInAppGlobalCheckBox.setOnCheckedChangeListener(null);
        mPushGlobalCheckBox.setOnCheckedChangeListener(null);
        mEmailGlobalCheckBox.setOnCheckedChangeListener(null);

        if (mSettings != null) {
            mInAppGlobalCheckBox.setChecked(mSettings.isAllOnline());
            mPushGlobalCheckBox.setChecked(mSettings.isAllPush());
            mEmailGlobalCheckBox.setChecked(mSettings.isAllEmail());
        }

        // Offline, the listeners stay detached and the boxes disabled, so the user cannot create
        // changes that could not be sent.
        if (Utils.isOnline(this)) {
            mInAppGlobalCheckBox.setOnCheckedChangeListener(this);
            mPushGlobalCheckBox.setOnCheckedChangeListener(this);
            mEmailGlobalCheckBox.setOnCheckedChangeListener(this);

            mInAppGlobalCheckBox.setEnabled(true);
            mPushGlobalCheckBox.setEnabled(true);
            mEmailGlobalCheckBox.setEnabled(true);
        } else {
            mInAppGlobalCheckBox.setEnabled(false);
            mPushGlobalCheckBox.setEnabled(false);
            mEmailGlobalCheckBox.setEnabled(false);
        }
    }

    /**
     * Sends the whole mSettings object; both callback methods are empty, so the local state is
     * kept as edited whatever the request's outcome.
     */
    private void updateSettings() {
        ActivityHandledDataRequestCallback<BaseResponse<Void>> requestCallback = new ActivityHandledDataRequestCallback<BaseResponse<Void>>(this, this) {
            @Override
            public void onHandledResult(final BaseResponse<Void> result) {
            }

            @Override
            public void onHandledException(final Exception ex) {
            }
        };

        CampusConfig.getInstance(this).setNotificationsSettings(mSettings, requestCallback);

        // Re-reads the global flags from mSettings and reapplies the connection state after each
        // change.
        updateButtonsState();
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // Changes that arrive before settings are loaded and the adapter exists are ignored.
        if (buttonView == null || mSettings == null || mListView.getAdapter() == null) {
            return;
        }

        if (!Utils.isOnline(this)) {
            return;
        }

        // The box is identified by its view id, and the matching global flag in mSettings is
        // updated.
        if (buttonView.getId() == R.id.in_app_all) {
            mSettings.setAllOnline(isChecked);
        } else if (buttonView.getId() == R.id.push_all) {
            mSettings.setAllPush(isChecked);
        } else if (buttonView.getId() == R.id.email_all) {
            mSettings.setAllEmail(isChecked);
        }

        ((ArrayAdapter) mListView.getAdapter()).notifyDataSetChanged();
        // Rows are redrawn from the current property values before the new settings are sent.
        updateSettings();
    }

    /**
     * This screen shows no empty-state message.
     */
    @Override
    public void setEmptyView(final String message) {
        /* do nothing */
    }

    @Override
    public void onEvent(@NonNull final ConnectionStateChangeEvent event) {
        super.onEvent(event);

        // A finishing activity skips the view refresh.
        if (isFinishing()) {
            return;
        }

        // Redrawing the rows makes each row's enabled state follow the new connection state.
        if (mListView != null && mListView.getAdapter() != null) {
            ((ArrayAdapter) mListView.getAdapter()).notifyDataSetChanged();
        }
        updateButtonsState();
    }

    /**
     * Per-property rows; the adapter is itself the listener for every row check box.
     */
    private class NotificationsSettingsAdapter extends ArrayAdapter<NotificationsSettings.Property> implements CompoundButton.OnCheckedChangeListener {

        public NotificationsSettingsAdapter(@NonNull final Context context, @NonNull final List<NotificationsSettings.Property> categories) {
            // Passes resource 0 because getView inflates its own row layout.
            super(context, 0, categories);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {

            final View v;
            // Reuses a recycled row, which may still carry the previous item's tags and listeners.
            if (convertView != null) {
                v = convertView;
            } else {
                v = LayoutInflater.from(getContext()).inflate(R.layout.item_notifications_settings_list, parent, false);
            }

            final NotificationsSettings.Property item = getItem(position);

            final TextView title = (TextView) v.findViewById(R.id.title);
            title.setText(getPropertyTitle(item));

            final CheckBox inApp = (CheckBox) v.findViewById(R.id.in_app);
            final CheckBox email = (CheckBox) v.findViewById(R.id.email);
            final CheckBox push = (CheckBox) v.findViewById(R.id.push);

            // Detaching first matters on recycled rows: each box still carries the old item's tag,
            // so setChecked with a listener attached would modify the old Property and send an
            // update.
            inApp.setOnCheckedChangeListener(null);
            email.setOnCheckedChangeListener(null);
            push.setOnCheckedChangeListener(null);

            inApp.setChecked(item.isOnline());
            email.setChecked(item.isEmail());
            push.setChecked(item.isPush());

            // The tag tells onCheckedChanged which Property a box belongs to.
            inApp.setTag(item);
            email.setTag(item);
            push.setTag(item);

            // Listeners are attached only when online; otherwise the boxes are disabled and stay
            // detached.
            if (Utils.isOnline(getContext())) {
                inApp.setOnCheckedChangeListener(this);
                email.setOnCheckedChangeListener(this);
                push.setOnCheckedChangeListener(this);

                inApp.setEnabled(true);
                email.setEnabled(true);
                push.setEnabled(true);
            } else {
                inApp.setOnCheckedChangeListener(null);
                email.setOnCheckedChangeListener(null);
                push.setOnCheckedChangeListener(null);

                inApp.setEnabled(false);
                email.setEnabled(false);
                push.setEnabled(false);
            }

            return v;
        }

        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            // A box without a Property tag is ignored.
            if (buttonView.getTag() == null || !(buttonView.getTag() instanceof NotificationsSettings.Property)) {
                return;
            }
            final NotificationsSettings.Property property = (NotificationsSettings.Property) buttonView.getTag();
            if (buttonView.getId() == R.id.in_app) {
                property.setOnline(isChecked);
            } else if (buttonView.getId() == R.id.email) {
                property.setEmail(isChecked);
            } else if (buttonView.getId() == R.id.push) {
                property.setPush(isChecked);
            }
            // Every single per-row toggle sends the full settings object to the server.
            updateSettings();
        }
    }

}
