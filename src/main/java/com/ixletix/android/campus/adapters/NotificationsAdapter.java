/*
 * Shows a list of notification records in a RecyclerView, turning each record's type and message
 * name into localized text and opening a matching screen when a row is tapped. A null entry in the
 * list stands for a loading footer and is drawn as a progress card. Rows whose type or message
 * name yields no text are collapsed to zero size, but they stay in the list. The fragment is held
 * only weakly, and binding and navigation stop when its context is gone. Taps go through the
 * nested view holder, which may start a network request and sets the adapter-wide mLoading flag
 * until the request ends.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.LoadingInterface;
import com.ixletix.android.campus.model.misc.ContactAction;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.navigation.activity.courses.CourseNewGradesDetailsActivityAutoBundle;
import com.ixletix.android.campus.network.AdapterHandledDataRequestCallback;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.network.dto.StatusDTO;
import com.ixletix.android.campus.network.dto.course.CourseModulesDTO;
import com.ixletix.android.campus.network.dto.course.CourseworkDTO;
import com.ixletix.android.campus.network.dto.course.grades.CourseNewGradesDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesIncludedDTO;
import com.ixletix.android.campus.network.dto.notifications.NotificationDataDTO;
import com.ixletix.android.campus.network.dto.notifications.NotificationsDTO;
import com.ixletix.android.campus.offlinemode.OfflineMode;
import com.ixletix.android.campus.util.AlertUtil;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.NewGradesHelper;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.ViewUtils;
import com.ixletix.android.campus.view.CustomTextView;
import com.ixletix.android.campus.view.ProgressViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NotificationsAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    private static final String TAG = NotificationsAdapter.class.getName();

    /**
     * Returned by getItemViewType and switched on in onCreateViewHolder; VIEW_PROG marks the null
     * footer entries.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    /**
     * Adapter positions index straight into this list, and a null entry at any position is
     * rendered as a progress footer.
     */
    private List<NotificationsDTO> mNotifications;

    /**
     * Held weakly so the adapter does not keep the fragment alive; its context is fetched on every
     * bind and every tap.
     */
    private WeakReference<Fragment> mReference;
    /**
     * Shared by every holder: while any holder's request runs, row taps on all rows are ignored.
     */
    private boolean mLoading = false;

    public NotificationsAdapter(Fragment fragment) {
        mNotifications = new ArrayList<>();
        mReference = new WeakReference<>(fragment);
        this.notifyDataSetChanged();
    }

    /**
     * Appends the page and redraws the whole list instead of notifying only the inserted range.
     */
    public void addAll(List<NotificationsDTO> s) {
        mNotifications.addAll(s);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_ITEM:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.notifications_list_item, parent, false);
                return new NotificationsViewHolder(v1);
            case VIEW_PROG:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_loading_card, parent, false);
                return new ProgressViewHolder(v2);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NotificationsViewHolder) {

            NotificationsViewHolder viewHolder = (NotificationsViewHolder) holder;
            NotificationsDTO data = mNotifications.get(position);
            String text = "";
            viewHolder.posterImage.setVisibility(View.GONE);
            viewHolder.cardView.setBackgroundResource(android.R.color.white);

            viewHolder.confirmView.setVisibility(View.GONE);
            viewHolder.ignoredView.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.GONE);

            // Returns after the reset but before the text, tags and margins are set, so the row
            // keeps whatever text a previous bind left.
            final Context context = mReference.get().getContext();
            if (context == null) return;

            // A null type skips text building, so text stays empty and the row is collapsed
            // further down.
            if (data.type != null) {

                // Only contact requests offer accept and ignore buttons; the buttons' taps go to
                // onAcceptedClick and onCancelClick.
                if (data.type.equals("request-contact"))
                    viewHolder.confirmView.setVisibility(View.VISIBLE);
                else viewHolder.confirmView.setVisibility(View.GONE);

                // Only the first payload element is read for text.
                NotificationDataDTO dataDto = data.data[0];

                // Underscores are turned into hyphens so both spellings of a type reach the same
                // case; a null entry matches no case, so the row is collapsed.
                switch (dataDto == null ? "" : data.type.replace("_", "-")) {

                    // Inside each case, a message_name that matches no branch leaves text empty
                    // and hides the row.
                    case "comments-mypost":

                        if (dataDto.message_name.equalsIgnoreCase("wallnotif-likesmycomment-group-dynamic")) {
                            text = String.format(context.getString(R.string.notifications_group_wall_like_my_comment), dataDto.poster_fullname, dataDto.group_name);
                        } else if (dataDto.message_name.equalsIgnoreCase("wallnotif-commentsmypost-group-dynamic")) {
                            text = String.format(context.getString(R.string.notifications_group_wall_my_post_comment), dataDto.poster_fullname, dataDto.group_name);
                        } else if (dataDto.message_name.equalsIgnoreCase("wallnotif-likesmypost-group-dynamic")) {
                            text = String.format(context.getString(R.string.notifications_group_wall_like_my_post), dataDto.poster_fullname, dataDto.group_name);
                        } else if (dataDto.message_name.equalsIgnoreCase("wallnotif-postcommentprofilewall-likemycomment-dynamic")) {
                            // The profile-wall variants take the wall owner's name from the first
                            // filterdata entry instead of group_name.
                            text = String.format(context.getString(R.string.notifications_profile_wall_like_my_comment), dataDto.poster_fullname, dataDto.filterdata[0].profileName);
                        } else if (dataDto.message_name.equalsIgnoreCase("wallnotif-postcommentprofilewall-likemypost-dynamic")) {
                            text = String.format(context.getString(R.string.notifications_profile_wall_post_like), dataDto.poster_fullname, dataDto.filterdata[0].profileName);
                        } else if (dataDto.message_name.equalsIgnoreCase("wallnotif-postcommentprofilewall-commentmypost-dynamic")) {
                            text = String.format(context.getString(R.string.notifications_profile_wall_post_comment), dataDto.poster_fullname, dataDto.filterdata[0].profileName);
                        }
                        break;
                    case "course-posts":
                        if (dataDto.message_name.equalsIgnoreCase("wallnotif-course-posts-teacher")) {
                            // A non-empty parent_name selects the "with module" string, which
                            // takes three arguments instead of two.
                            if (dataDto.parent_name != null && !dataDto.parent_name.isEmpty()) {
                                text = String.format(context.getString(R.string.notifications_course_post_somebody_with_module), dataDto.poster_fullname, dataDto.parent_name, dataDto.course_name);
                            } else {
                                text = String.format(context.getString(R.string.notifications_course_post_somebody), dataDto.poster_fullname, dataDto.course_name);
                            }
                        }
                        break;
                    case "post-comment-mywall": {
                        if (dataDto.message_name.equalsIgnoreCase("wallnotif-postcommentmywall-post")) {
                            text = String.format(context.getString(R.string.notifications_my_wall_post), dataDto.poster_fullname);
                        } else if (dataDto.message_name.equalsIgnoreCase("wallnotif-postcommentmywall-comment")) {
                            text = String.format(context.getString(R.string.notifications_my_wall_comment), dataDto.poster_fullname);
                        } else if (dataDto.message_name.equalsIgnoreCase("wallnotif-postcommentmywall-likemycomment")) {
                            text = String.format(context.getString(R.string.notifications_my_wall_like_my_comment), dataDto.poster_fullname);
                        }

                        // Checked as a separate if, so these two like-message names are matched
                        // whatever the chain above found.
                        if (dataDto.message_name.equalsIgnoreCase("wallnotif-postcommentmywall-likemypost")
                                || dataDto.message_name.equalsIgnoreCase("wallnotif-postcommentmywall-likepost")
                                )
                            text = String.format(context.getString(R.string.notifications_my_wall_post_like), dataDto.poster_fullname);

                        break;
                    }
                    case "post": {
                        if (dataDto.message_name.equalsIgnoreCase("wallnotif-postcommentmywall-post")) {
                            text = String.format(context.getString(R.string.notifications_my_wall_post), dataDto.poster_fullname);
                        }

                        break;
                    }
                    // This type shows the server's message_name verbatim, with no formatting, and
                    // tints the card.
                    case "placement-portal":
                        text = dataDto.message_name;
                        viewHolder.cardView.setBackgroundResource(R.color.notification_placement_portal);
                        break;
                    case "post-comment-my-academic-group-wall":

                        // Reuses the course-post string, filling the course slot with the group
                        // name.
                        text = String.format(context.getString(R.string.notifications_course_post_somebody), dataDto.poster_fullname, dataDto.group_name);
                        break;
                    case "joins-group":
                        if (dataDto.message_name.equalsIgnoreCase("wallnotif-joinsgroup-mejoined-dynamic")) {
                            text = String.format(context.getString(R.string.notifications_joins_group_me), dataDto.group_name);
                        } else if (dataDto.message_name.equalsIgnoreCase("wallnotif-joinsgroup-memberjoined-dynamic")) {
                            text = String.format(context.getString(R.string.notifications_joins_group_member), dataDto.poster_fullname, dataDto.group_name);
                        }
                        break;
                    case "graded":
                        text = String.format(context.getString(R.string.notifications_graded), dataDto.itemname);
                        break;
                    case "live-session-due-in-two-days":
                        text = String.format(context.getString(R.string.notifications_live_session_in_2_days), dataDto.coursename);
                        break;
                    case "grade-published":
                        text = String.format(context.getString(R.string.notifications_grade_published), dataDto.grade_item_name);
                        break;
                    case "invitation-join-group":
                        text = String.format(context.getString(R.string.notifications_invitation_join_group), dataDto.poster_fullname, dataDto.filterdata[0].groupName);
                        break;
                    case "reminder":
                        text = String.format(context.getString(R.string.notifications_reminder), dataDto.survey_title);
                        break;
                    case "recieve-survey":
                        text = String.format(context.getString(R.string.notifications_receive_survey), dataDto.survey_title);
                        break;
                    case "assignment-submission":
                        text = String.format(context.getString(R.string.notifications_assignment_submission), dataDto.submission_user_fullname, dataDto.assignment_name);
                        break;
                    case "assignmentpastdue":
                        text = String.format(context.getString(R.string.notifications_assignment_past_due), dataDto.itemname, dataDto.coursename);
                        break;
                    case "assignmentdue5days":
                        text = String.format(context.getString(R.string.notifications_assignment_due_in_5_days), dataDto.itemname, dataDto.coursename);
                        break;
                    case "myteacher-posts":
                        if (dataDto.message_name.equalsIgnoreCase("wallnotif-course-posts-student")) {
                            if (dataDto.parent_name != null && !dataDto.parent_name.isEmpty()) {
                                text = String.format(context.getString(R.string.notifications_course_post_teacher_with_module), dataDto.poster_fullname, dataDto.parent_name, dataDto.course_name);
                            } else {
                                text = String.format(context.getString(R.string.notifications_course_post_teacher), dataDto.poster_fullname, dataDto.course_name);
                            }
                        }
                        break;
                    case "recording-available":
                        text = String.format(context.getString(R.string.notifications_recording_available), dataDto.event_name);
                        break;
                    case "request-contact":
                        text = String.format(context.getString(R.string.notifications_request_contact), dataDto.profilename);
                        break;
                    case "confirm-contact":
                        text = String.format(context.getString(R.string.notifications_confirm_contact), dataDto.profilename);
                        break;

                    // The one type whose text needs no payload fields.
                    case "stickynote":
                        text = context.getString(R.string.notifications_sticky_note);
                        break;

                    case "sticky-notes":
                        text = String.format(context.getString(R.string.notifications_sticky_notes), dataDto.poster_fullname, dataDto.course_name);
                        break;

                    case "offline-blt-for-sync":
                        // getString formats directly here, with message_name as the only argument.
                        text = context.getString(R.string.notifications_offline_blt_for_sync, dataDto.message_name);
                        viewHolder.cardView.setBackgroundResource(R.color.notification_blt);
                        break;
                }
            }

            // Parsed as HTML so markup inside the formatted strings shows as styling; an empty
            // text gives an empty label.
            viewHolder.notificationText.setText(Html.fromHtml(text));
            String timeInterval = null;

            // The two locally tinted types show no date; timeInterval then stays null. A null type
            // still gets a date from create_time.
            if (data.type == null || !(data.type.equals("offline-blt-for-sync") || data.type.equals("placement-portal"))) {
                timeInterval = DateUtils.getReadableTimeInterval(context, data.create_time);
            }

            goneIfNull(viewHolder.notificationDate, timeInterval);

            // The record rides on the views as a tag, so onClick and the button handlers can read
            // it back without knowing the position.
            viewHolder.rootContainer.setTag(data);
            viewHolder.buttonCancel.setTag(data);
            viewHolder.buttonOk.setTag(data);
            // A row with empty text is shrunk to zero size through setVisibility instead of being
            // removed, so positions stay aligned with the list.
            viewHolder.setVisibility(text != null && !text.isEmpty());
            // The bottom margin acts as the divider and stays 0 for hidden rows, so collapsed rows
            // add no gap.
            int divider = 0;
            if (text != null && !text.isEmpty())
                divider = (int) context.getResources().getDimension(R.dimen.common_listview_divider_height);
            // Only the first row gets a top margin. For example, position 0 with text gets top =
            // schedule_expanded_padding and bottom = the divider height, while position 5 gets top
            // = 0.
            if (position == 0) {
                final int padding = (int) context.getResources().getDimension(R.dimen.schedule_expanded_padding);
                ViewUtils.setMargins(viewHolder.rootContainer, 0, padding, 0, divider);
            } else
                ViewUtils.setMargins(viewHolder.rootContainer, 0, 0, 0, divider);
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // Counts footer nulls and collapsed rows too.
        return this.mNotifications.size();
    }

    /**
     * Swaps in the caller's list itself, with no copy and no notify, so later addAll or footer
     * calls mutate that list and the caller must refresh the view.
     */
    public void setData(List<NotificationsDTO> notificationsList) {
        this.mNotifications = notificationsList;
    }

    @Override
    public int getItemViewType(int position) {
        // Null marks the loading footer added by showLoadingFooter.
        return mNotifications.get(position) == null ? VIEW_PROG : VIEW_ITEM;
    }

    /**
     * Appends the footer without notifying the view; it is shown at the next full refresh, such as
     * addAll.
     */
    public void showLoadingFooter() {
        mNotifications.add(null);
    }

    /**
     * Removes whatever is last, assuming it is the footer. It must run before the next page is
     * appended, or it drops a real record instead.
     */
    public void removeLoadingFooter() {
        if (mNotifications != null && mNotifications.size() > 0) {
            final int lastPosition = mNotifications.size() - 1;
            mNotifications.remove(lastPosition);
            notifyItemRemoved(lastPosition);
        }
    }

    /**
     * The size is read before clear so the removal notice covers every old position; an empty list
     * notifies a zero-length range.
     */
    public void clearAll() {
        if (mNotifications != null) {
            final int size = mNotifications.size();
            mNotifications.clear();
            notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * Renders one record and handles its taps: a row tap navigates through goTo, and the OK and
     * cancel buttons send a contact-request answer. Both paths show the spinner through
     * setLoading.
     */
    public class NotificationsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, LoadingInterface {
        @BindView(R.id.root_view)               View rootContainer;
        @BindView(R.id.notification_sender_image) View posterImage;
        @BindView(R.id.notifications_loading_indicator) ProgressBar progressBar;
        @BindView(R.id.notification_text) CustomTextView notificationText;
        @BindView(R.id.notification_date) CustomTextView notificationDate;

        @BindView(R.id.buttons_confirm) View confirmView;
        @BindView(R.id.button_ok) View buttonOk;
        @BindView(R.id.button_cancel) View buttonCancel;
        @BindView(R.id.text_ignored) TextView ignoredView;

        @BindView(R.id.card_view) View cardView;

        /**
         * Captured from the layout so the IGNORE result can restore it after a recycled holder
         * showed the accepted text for an earlier row.
         */
        private final CharSequence mIgnoredText;

        NotificationsViewHolder(View v) {
            super(v);
            // Binding must come before reading ignoredView, which is null until then.
            ButterKnife.bind(this, v);
            mIgnoredText = ignoredView.getText();
            rootContainer.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The record comes from the root view's tag set in onBindViewHolder; taps are dropped
            // while any holder is loading.
            if (!mLoading) goTo((NotificationsDTO) view.getTag());
        }

        /**
         * Hiding with GONE alone is not enough for a recycled item, so its size is also set to 0.
         * The size goes back to WRAP_CONTENT and MATCH_PARENT when the row is shown again.
         */
        public void setVisibility(boolean visible) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (visible) {
                layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                layoutParams.height = 0;
                layoutParams.width = 0;
            }
            itemView.setLayoutParams(layoutParams);
        }

        private boolean checkReference() {
            // True only when the fragment still exists and is attached; checked again inside
            // callbacks because the fragment may leave while a request runs.
            return !(mReference == null || mReference.get() == null || !mReference.get().isAdded());
        }

        /**
         * Uses the same underscore-to-hyphen normalization as onBindViewHolder, so both spellings
         * route the same way; types with no case do nothing. Each request-backed case turns
         * loading on and turns it off again on both the result and error paths.
         */
        void goTo(NotificationsDTO data) {
            if (!checkReference()) return;
            final Context context = mReference.get().getContext();
            if (context == null) return;

            NotificationDataDTO dataDto = data.data[0];
            switch (data.type.replace("_", "-")) {
                case "comments-mypost":
                case "post-comment-mywall":
                case "myteacher-posts":
                case "course-posts":
                    // All four wall-post types open the post by its feed item, context id and wall
                    // type from the payload.
                    RoutingManager.openWallPost(context, dataDto.wall_feed_item_id, dataDto.wall_context_id, dataDto.wall_type, TAG);
                    break;

                case "post-comment-my-academic-group-wall":
                    // Academic group posts take the group id from filterdata and pass a fixed wall
                    // type.
                    RoutingManager.openWallPost(context, dataDto.wall_feed_item_id, dataDto.filterdata[0].groupid, "academic_group", TAG);
                    break;
                case "graded":
                    RoutingManager.openCourse(dataDto.coursename, "", dataDto.courseid, 0, context, TAG, R.string.menu_grades);
                    break;

                case "live-session-due-in-two-days":
                    // Opens the schedule on the session day, two days after create_time, which
                    // matches the "due in two days" notice.
                    RoutingManager.openScheduleOnDate(context, DateUtils.addAndReturn(data.create_time, Calendar.DAY_OF_MONTH, 2), TAG);
                    break;

                case "recording-available":
                    AlertUtil.alert(context, context.getString(R.string.alert_live_session_recordings), "");
                    break;

                case "invitation-join-group":
                    setLoading(true);
                    // Fetches the invited group by type and id and opens the first group in the
                    // response body.
                    CampusConfig.getInstance(context).getGroups(dataDto.filterdata[0].grouptype, String.valueOf(dataDto.filterdata[0].groupid), "0", new AdapterHandledDataRequestCallback<BaseResponse<GroupDTO>>(this, this) {
                        @Override
                        public void onHandledResult(BaseResponse<GroupDTO> pBaseResponse) {
                            if (checkReference()) {
                                GroupDTO group = pBaseResponse.body[0];
                                RoutingManager.openGroup(context, group, TAG);
                            }
                            setLoading(false);
                        }

                        @Override
                        public void onHandledException(Exception pE) {
                            setLoading(false);
                            CampusLogger.logE(TAG, pE.toString());

                        }
                    });
                    break;
                case "joins-group":
                    setLoading(true);
                    // Searches the user's groups of that type for the notified id and marks the
                    // match as a member before opening it. If no id matches, nothing opens and
                    // only the spinner stops.
                    CampusConfig.getInstance(context).getMyGroups(dataDto.filterdata[0].grouptype, new AdapterHandledDataRequestCallback<BaseResponse<GroupDTO>>(this, this) {
                        @Override
                        public void onHandledResult(BaseResponse<GroupDTO> pBaseResponse) {
                            for (GroupDTO group : pBaseResponse.body) {
                                if (group.groupid == dataDto.filterdata[0].groupid) {
                                    group.is_member = 1;
                                    if (checkReference())
                                        RoutingManager.openGroup(context, group, TAG);
                                    break;
                                }
                            }
                            setLoading(false);
                        }

                        @Override
                        public void onHandledException(Exception pE) {
                            setLoading(false);
                            CampusLogger.logE(TAG, pE.toString());

                        }
                    });
                    break;
                case "request-contact":
                case "confirm-contact":
                    RoutingManager.openProfile(context, dataDto.filterdata[0].profileid);
                    break;
                case "assignmentdue5days":
                case "assignmentpastdue":
                    setLoading(true);
                    CampusConfig.getInstance(context).getCourseworkRequest(dataDto.courseid, new AdapterHandledDataRequestCallback<BaseResponse<CourseworkDTO>>(this, this) {
                        @Override
                        public void onHandledResult(BaseResponse<CourseworkDTO> pBaseResponse) {
                            // sectionnum indexes the coursework body directly, and position counts
                            // modules from 1. For example, a matching third module opens with
                            // position 3.
                            CourseModulesDTO[] courseModulesDTOS = pBaseResponse.body[dataDto.sectionnum].modules;
                            int position = 1;
                            for (CourseModulesDTO module : courseModulesDTOS) {
                                if (module.moduleid == dataDto.cmid) {
                                    if (checkReference())
                                        RoutingManager.openContent(context, module, dataDto.courseid, dataDto.sectionnum, position);
                                    break;
                                }
                                position++;
                            }
                            setLoading(false);
                        }

                        @Override
                        public void onHandledException(Exception pE) {
                            setLoading(false);
                            CampusLogger.logE(TAG, pE.toString());

                        }
                    });
                    break;
                case "assignment-submission":
                    setLoading(true);
                    CampusConfig.getInstance(context).getCourseworkRequest(dataDto.course_id, new AdapterHandledDataRequestCallback<BaseResponse<CourseworkDTO>>(this, this) {
                        @Override
                        public void onHandledResult(BaseResponse<CourseworkDTO> pBaseResponse) {
                            // Same lookup as above, but keyed by course_id, coursework_unit_id and
                            // assignment_cmid.
                            CourseModulesDTO[] courseModulesDTOS = pBaseResponse.body[dataDto.coursework_unit_id].modules;
                            int position = 1;
                            for (CourseModulesDTO module : courseModulesDTOS) {
                                if (module.moduleid == dataDto.assignment_cmid) {
                                    if (checkReference())
                                        RoutingManager.openContent(context, module, dataDto.course_id, dataDto.coursework_unit_id, position);
                                    break;
                                }
                                position++;
                            }
                            setLoading(false);
                        }

                        @Override
                        public void onHandledException(Exception pE) {
                            setLoading(false);
                            CampusLogger.logE(TAG, pE.toString());

                        }
                    });
                    break;
                case "stickynote":
                    RoutingManager.openNewsFeed(context, TAG);
                    break;

                case "placement-portal":
                    RoutingManager.openPlacementPortal(context);
                    break;
                case "sticky-notes":
                    RoutingManager.openWall(context, dataDto.filterdata[0].contextid, dataDto.wall_type, TAG);
                    break;
                case "offline-blt-for-sync":
                    // The native item is stored in the helper before the offline load, so it stays
                    // set even when no module is found and the break below is taken.
                    NativeContentHelper.getInstance().setNativeContentItem(new NativeContentItem(0, NativeContentItem.BLT_TYPE, dataDto.message_type));
                    OfflineModule module = OfflineMode.getInstance(context).getContentController().load(dataDto.course_id, dataDto.sectionnum, dataDto.cmid);
                    if (module == null) break;
                    // The helper must hold the module's data and answers before openNativeBlt,
                    // whose screen reads them from there.
                    NativeContentHelper.getInstance().setNativeContentDataItems(module.getNativeContentDataItems());
                    NativeContentHelper.getInstance().setNativeContentAnswerWrapper(module.getNativeContentAnswerWrapper());
                    RoutingManager.openNativeBlt(context, new NativeContentItem(0, NativeContentItem.BLT_TYPE, dataDto.message_type), dataDto.message_name, dataDto.cmid, dataDto.course_id, dataDto.courseid, dataDto.sectionnum, dataDto.assignment_cmid);
                    break;
                case "grade-published":
                    setLoading(true);
                    // Cleared first so sortData starts from an empty state for this course.
                    NewGradesHelper.getInstance().clear();
                    // Uses the plain callback instead of the adapter-bound one, so loading is
                    // cleared by hand on every path, including the early returns.
                    CampusConfig.getInstance(context).getCourseNewGradesRequest(dataDto.course_id, dataDto.section_id, new HandledDataRequestCallback<CourseNewGradesDTO>() {
                        @Override
                        public void onSuccess(CourseNewGradesDTO data) {
                            NewGradesHelper.getInstance().sortData(data);
                            // The position is 0-based within the graded list; the boolean tells
                            // the details screen which list to use. For example, a matching second
                            // graded item opens builder(1, true).
                            int position = 0;
                            for (GradesIncludedDTO dto : NewGradesHelper.getInstance().getGraded()) {
                                if (dto != null && dto.attributes != null && dto.attributes.id != null && dto.attributes.id.equals(dataDto.ap_grade_item_id)) {
                                    setLoading(false);
                                    if (checkReference())
                                        context.startActivity(CourseNewGradesDetailsActivityAutoBundle.builder(position, true).build(context));
                                    return;
                                }
                                position += 1;
                            }
                            // Reset so the not-graded search counts from 0 within its own list.
                            position = 0;
                            for (GradesIncludedDTO dto : NewGradesHelper.getInstance().getNotGraded()) {
                                if (dto != null && dto.attributes != null && dto.attributes.id != null && dto.attributes.id.equals(dataDto.ap_grade_item_id)) {
                                    setLoading(false);
                                    if (checkReference())
                                        context.startActivity(CourseNewGradesDetailsActivityAutoBundle.builder(position, false).build(context));
                                    return;
                                }
                                position += 1;
                            }
                            // Reached only when neither list holds the item; nothing opens.
                            setLoading(false);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            setLoading(false);
                        }
                    });
                    break;
            }

        }

        @OnClick(R.id.button_cancel)
        void onCancelClick(View view) {
            NotificationsDTO data = (NotificationsDTO) view.getTag();
            if (data == null) return;
            actionContactRequest(ContactAction.IGNORE, data);
        }

        private void actionContactRequest(final ContactAction action, NotificationsDTO data) {
            // Only the first payload and first filterdata entry are checked, and the profile id is
            // taken from them.
            if (data.data == null || data.data[0].filterdata == null) return;
            final Context context = mReference.get().getContext();
            if (context == null) return;

            // When offline it returns silently, before the spinner is shown, so the user gets no
            // feedback.
            if (!Utils.isOnline(context)) {
                return;
            }
            final int profileId = data.data[0].filterdata[0].profileid;

            setLoading(true);

            CampusConfig.getInstance(context).setContactRequestAction(profileId, action, new AdapterHandledDataRequestCallback<BaseResponse<StatusDTO>>(this, this) {
                @Override
                public void onHandledResult(BaseResponse<StatusDTO> pBaseResponse) {
                    // On success the spinner stops and the confirm buttons give way to the status
                    // text.
                    setLoading(false);
                    // On success the buttons are replaced by the status text; CONFIRM swaps in
                    // the accepted text, and IGNORE restores the layout's original text.
                    confirmView.setVisibility(View.GONE);
                    if (action.equals(ContactAction.CONFIRM))
                        ignoredView.setText(context.getString(R.string.notifications_accepted_text));
                    else ignoredView.setText(mIgnoredText);

                    ignoredView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onHandledException(Exception pE) {
                    // On failure only the spinner stops; the buttons stay so the user can retry.
                    setLoading(false);
                }
            });
        }

        @Override
        public void setLoading(boolean loading) {
            // Writes the adapter-wide flag, so one holder's request blocks row taps on all rows
            // until it finishes.
            mLoading = loading;
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setEmptyView(String message) {

        }

        @OnClick(R.id.button_ok)
        void onAcceptedClick(View view) {
            final NotificationsDTO data = (NotificationsDTO) view.getTag();
            if (data == null) return;

            actionContactRequest(ContactAction.CONFIRM, data);
        }

    }

}
