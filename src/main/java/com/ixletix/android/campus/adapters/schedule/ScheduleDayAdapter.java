/*
 * Drives a RecyclerView of one day's meetings, and shows a single no-data card when the list is
 * null or empty. Each meeting row shows a name, a type and a start-to-end time, and expands on tap
 * to reveal host details, which may first be fetched from the user-profile service. Expansion
 * state lives in a list of meeting ids shared by the binder and the holders, so it survives view
 * recycling. Margins and the join-session button are recomputed from that state and the current
 * time on each bind, and taps on invitees or join-session are passed to a Callback.
 */
package com.ixletix.android.campus.adapters.schedule;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.BaseRecyclerAdapter;
import com.ixletix.android.campus.domain.misc.LoadingInterface;
import com.ixletix.android.campus.network.AdapterHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.BasicInformationDTO;
import com.ixletix.android.campus.network.dto.meeting.MeetingDTO;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.ViewUtils;
import com.ixletix.android.campus.view.EmptyViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ScheduleDayAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Shared with the caller and cleared in place by clearAll; may be null, which yields the empty
     * card.
     */
    private List<MeetingDTO> mMeetingDTOs;
    /**
     * Holds ids, not positions, of expanded meetings; each id appears at most once because
     * switchExpandedState toggles membership.
     */
    private List<Integer> mExpandedList;
    private Callback mCallback;
    /**
     * Optional message for the empty card; a null or empty value falls back to the default string.
     */
    private String mNoDataText;

    public ScheduleDayAdapter(Context context, List<MeetingDTO> meetingDTOs,
                              String noDataText, Callback callback) {
        mContext = context;
        mMeetingDTOs = meetingDTOs;
        mExpandedList = new ArrayList<>();
        mCallback = callback;
        mNoDataText = noDataText;
    }

    /**
     * Row types returned by getItemViewType; any type other than VIEW_OBJECT inflates the no-data
     * card.
     */
    private static final int VIEW_OBJECT = 0;
    private static final int VIEW_EMPTY = 1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        if (viewType == VIEW_OBJECT) {

            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_day_list, parent, false);
            return new MeetingViewHolder(v);

        } else {

            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_no_data_card, parent, false);
            return new EmptyViewHolder(v);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {

        if (h instanceof MeetingViewHolder) {
            // Positions past the end of the list are left unbound; with exactly one meeting
            // getItemCount reports two rows, so position 1 stops here.
            if (mMeetingDTOs.size() <= position) {
                return;
            }
            MeetingDTO meetingDTO = mMeetingDTOs.get(position);

            MeetingViewHolder holder = (MeetingViewHolder) h;

            holder.mEventNameView.setText(meetingDTO.name);
            holder.mEventSubNameView.setText(meetingDTO.type);

            holder.mStartTimeView.setText(DateUtils.getFormattedDateTime(meetingDTO.start_datetime, "hh:mm a"));
            // The end time is start plus duration in seconds, e.g. a start of 09:30 with duration
            // 5400 shows until 11:00 AM.
            Date end = (DateUtils.addAndReturn(meetingDTO.start_datetime, Calendar.SECOND, meetingDTO.duration));
            holder.mEndTimeView.setText(String.format(mContext.getString(R.string.schedule_screen_time_until),
                    DateUtils.getFormattedDateTime(end, "hh:mm a")));

            // The tag is how the holder's onClick recovers which meeting a recycled view currently
            // shows.
            holder.mRootContainer.setTag(meetingDTO);

            // Visibility is reset on every bind because the holder may have shown another meeting;
            // host data is reapplied only for expanded rows, reusing any hostInformation already
            // fetched.
            expandView(holder, meetingDTO);
            if (isExpanded(meetingDTO.id)) {
                holder.setData(meetingDTO);
            }

            // The invitees link and join button carry the same tag, so each click can be routed
            // with its meeting.
            holder.mViewInvitees.setTag(meetingDTO);
            holder.mMeetingJoinSessionButton.setTag(meetingDTO);

            // Connectivity is checked only at bind time, so the link's enabled state and colour
            // change on the next rebind.
            holder.mViewInvitees.setEnabled(Utils.isOnline(mContext));
            holder.mViewInvitees.setTextColor(ContextCompat.getColor(mContext, Utils.isOnline(mContext) ? R.color.link_color : R.color.disabled_button_color));

        } else if (h instanceof EmptyViewHolder) {

            String title = TextUtils.isEmpty(mNoDataText) ?
                    mContext.getString(R.string.no_data_schedule) :
                    mNoDataText;

            ((EmptyViewHolder) h).textView.setText(title);
        }
    }

    @Override
    public int getItemCount() {
        // The count also decides the row type: getItemViewType shows meetings only when this
        // returns more than 1, so a single meeting reports 2 rows and the extra row is skipped in
        // onBindViewHolder.
        if (mMeetingDTOs == null) {
            return 1;
        }
        if (mMeetingDTOs.isEmpty()) {
            return 1;
        }
        if (mMeetingDTOs.size() == 1) {
            return 2;
        }
        return mMeetingDTOs.size();
    }

    /**
     * Binds one meeting row, toggles its expansion on tap and shows host details, acting as its
     * own LoadingInterface for the profile request.
     */
    class MeetingViewHolder extends AbstractExpandableItemViewHolder implements View.OnClickListener, LoadingInterface {

        @BindView(R.id.root_view) View mRootContainer;
        @BindView(R.id.meeting_details_container) View mMeetingDetailsContainer;
        @BindView(R.id.meeting_details_sub_container) View mMeetingDetailsChildContainer;
        @BindView(R.id.join_session_container) View mMeetingJoinSessionContainer;
        @BindView(R.id.data) View mMeetingHostContainer;
        @BindView(R.id.details_loading_indicator) View mLoadingIndicator;
        @BindView(R.id.join_session_button) View mMeetingJoinSessionButton;

        @BindView(R.id.view_invitees) TextView mViewInvitees;
        @BindView(R.id.start_time) TextView mStartTimeView;
        @BindView(R.id.end_time) TextView mEndTimeView;
        @BindView(R.id.name) TextView mEventNameView;
        @BindView(R.id.sub_name) TextView mEventSubNameView;
        @BindView(R.id.host_name) TextView mHostNameView;
        @BindView(R.id.poster_image) KalturaImage mHostImageView;

        MeetingViewHolder(View itemView) {
            super(itemView);
            // Fields must be bound before the listeners below use them.
            ButterKnife.bind(this, itemView);

            mRootContainer.setOnClickListener(this);
            mViewInvitees.setOnClickListener(this);
            mMeetingJoinSessionButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Tags are set during bind, so a click before the first bind is ignored.
            if (view.getTag() != null && view.getTag() instanceof MeetingDTO) {
                MeetingDTO dto = (MeetingDTO) view.getTag();
                if (view.getId() == R.id.view_invitees && mCallback != null) {
                    mCallback.onViewInviteesClick(dto);
                } else if (view.getId() == R.id.join_session_button && mCallback != null) {
                    mCallback.onJoinSessionClick(dto);
                } else {
                    // load host details before expanding
                    if (!isExpanded(dto.id)) {
                        loadData(dto);
                    }
                    // The expansion check above runs before the toggle, so loading starts only
                    // when the row is being opened; the toggle then updates the shared id list and
                    // this row's visibility at once, without notifying the adapter.
                    switchExpandedState(dto.id);
                    expandView(this, dto);
                }
            }
        }

        /**
         * Fills the host area from whichever source the DTO has, and always ends by hiding the
         * loading indicator, even for a null DTO.
         */
        private void setData(MeetingDTO meetingDTO) {
            if (meetingDTO != null) {
                // align the host container with the start time column
                if (mStartTimeView.getRight() > 0) {
                    // Left padding is the start-time column's right edge minus the picture size,
                    // e.g. 200px - 48px = 152px; it is skipped before layout, while getRight() is
                    // still 0.
                    mMeetingHostContainer.setPadding((int) (mStartTimeView.getRight() -
                            mContext.getResources().getDimension(R.dimen.default_user_picture_size)), 0, 0, 0);
                }

                // host info
                if (meetingDTO.host_picture_thumbnail_url == null || meetingDTO.host_picture_thumbnail_url.contains("kaltura")) {
                    // A thumbnail URL that is absent or contains "kaltura" is not used directly;
                    // the entry id, then the fetched hostInformation, then the plain host name are
                    // tried in that order.
                    if (meetingDTO.host_picture_entry_id == null) {
                        if (meetingDTO.hostInformation != null) {
                            if (meetingDTO.hostInformation.picture_thumbnail_url != null) {
                                // Prefers the fetched profile's thumbnail URL over its picture
                                // field, labelled with the first name.
                                mHostImageView.getImageThumbByEntryIdWithPosterName(meetingDTO.hostInformation.picture_thumbnail_url, 50, 50, meetingDTO.hostInformation.firstname);
                            } else {
                                mHostImageView.getImageThumbByEntryIdWithPosterName(meetingDTO.hostInformation.picture, 50, 50, meetingDTO.hostInformation.firstname);
                            }
                            mHostNameView.setText(getFullName(meetingDTO.hostInformation.firstname, meetingDTO.hostInformation.lastname));
                        } else {
                            if (meetingDTO.host != null) {
                                mHostNameView.setText(meetingDTO.host);
                            }
                            // set the generic image
                            mHostImageView.getImageThumbByEntryId("0", 50, 50);
                        }
                    } else {
                        mHostImageView.getImageThumbByEntryIdWithPosterName(meetingDTO.host_picture_entry_id, 50, 50, meetingDTO.host);
                        mHostNameView.setText(meetingDTO.host);
                    }
                } else {
                    // Any other thumbnail URL is passed on as it is.
                    mHostImageView.getImageThumbByEntryIdWithPosterName(meetingDTO.host_picture_thumbnail_url, 50, 50, meetingDTO.host);
                    mHostNameView.setText(meetingDTO.host);
                }

                mMeetingHostContainer.setVisibility(View.VISIBLE);
            }
            setLoading(false);
        }

        private String getFullName(String firstName, String lastName) {
            // Joins the two parts with a single space, e.g. "A" and "B" give "A B".
            return firstName + " " + lastName;
        }

        private void loadData(final MeetingDTO meeting) {
            // Fetches only when there is neither a cached profile nor an entry id; otherwise the
            // data is shown at once.
            if (meeting.hostInformation == null && meeting.host_picture_entry_id == null) {
                setLoading(true);
                // The host area stays hidden during the request, and setData makes it visible
                // again.
                mMeetingHostContainer.setVisibility(View.GONE);
                CampusConfig config = CampusConfig.getInstance(mContext);
                config.getUserProfile(meeting.host_id, new AdapterHandledDataRequestCallback<BaseResponse<BasicInformationDTO>>(this, this) {
                    @Override
                    public void onHandledResult(BaseResponse<BasicInformationDTO> result) {
                        // Caches the first element of the response body on the DTO, which later
                        // binds of this meeting reuse.
                        meeting.hostInformation = result.body[0];
                        setData(meeting);
                    }

                    @Override
                    public void onHandledException(Exception ex) {
                        // On failure the host falls back to the host name and the generic image,
                        // and the next opening of the row retries the request.
                        meeting.hostInformation = null;
                        setData(meeting);
                    }
                });
            } else {
                setData(meeting);
            }
        }

        @Override
        public void setLoading(boolean loading) {
            mLoadingIndicator.setVisibility(loading ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setEmptyView(String message) {

        }
    }

    private boolean isExpanded(final int id) {
        // The id is boxed as an Integer, so contains compares by value.
        return mExpandedList.contains(id);
    }

    private int getIdByPosition(final int position) {
        // Returns -1 outside the list, so neighbour checks at the list edges look up id -1.
        if (position >= 0 && position < mMeetingDTOs.size()) {
            return mMeetingDTOs.get(position).id;
        }
        return -1;
    }

    private int getPositionById(final int id) {
        // Linear scan for the first index whose id matches, or -1; duplicate ids resolve to the
        // first.
        int index = 0;
        for (MeetingDTO dto : mMeetingDTOs) {
            if (dto.id == id) {
                return index;
            }
            index++;
        }
        return -1;
    }

    private void switchExpandedState(int id) {
        if (isExpanded(id)) {
            // indexOf yields an index, so remove(int) drops that element rather than treating the
            // id as a position.
            mExpandedList.remove(mExpandedList.indexOf(id));
        } else {
            mExpandedList.add(id);
        }
    }

    /**
     * Sets which parts of a row show from its expansion state and from whether the join window is
     * open, then spaces the row from its neighbours.
     */
    private void expandView(MeetingViewHolder holder, MeetingDTO meetingDTO) {
        int id = meetingDTO.id;
        int position = getPositionById(id);
        // expand current object?
        boolean is_expanded = isExpanded(meetingDTO.id);
        // should we display the "join session" button?
        boolean button = isMeetingAvailable(meetingDTO);

        if (!is_expanded) {
            // A collapsed row keeps its details container only when the join button must show.
            holder.mMeetingDetailsContainer.setVisibility(button ? View.VISIBLE : View.GONE);
            holder.mMeetingJoinSessionContainer.setVisibility(View.GONE);
            holder.mMeetingDetailsChildContainer.setVisibility(View.GONE);
        } else {
            holder.mMeetingDetailsContainer.setVisibility(View.VISIBLE);
            holder.mMeetingDetailsChildContainer.setVisibility(View.VISIBLE);
        }
        holder.mMeetingJoinSessionContainer.setVisibility(button ? View.VISIBLE : View.GONE);

        // A row is spaced as expanded when it is open or shows the join button.
        setViewMargins(holder, is_expanded || button, position);
    }

    /**
     * Rows spaced as expanded get top and bottom margins, each dropped next to an expanded
     * neighbour so adjacent open rows touch; other rows get a top margin only at position 0.
     */
    private void setViewMargins(MeetingViewHolder holder, boolean is_expanded, int position) {
        int defaultPadding = (int) mContext.getResources().getDimension(R.dimen.schedule_expanded_padding);

        if (is_expanded) {
            // get margins from resources
            int expandedPadding = (int) mContext.getResources().getDimension(R.dimen.schedule_expanded_padding);
            int topMargin = defaultPadding;
            int bottomMargin = expandedPadding;

            if (position != 0) {
                if (isExpanded(getIdByPosition(position - 1))) {
                    topMargin = 0;
                }
            }

            // The last row never gets a bottom margin; a position past the end maps to -1 and so
            // normally counts as not expanded.
            if (position == (mMeetingDTOs.size() - 1) || isExpanded(getIdByPosition(position + 1))) {
                bottomMargin = 0;
            }
            ViewUtils.setMargins(holder.mRootContainer, 0, topMargin, 0, bottomMargin);
        } else {
            ViewUtils.setMargins(holder.mRootContainer, 0, (position == 0) ? defaultPadding : 0, 0, 0);
        }
    }

    private boolean isMeetingAvailable(MeetingDTO dto) {
        if (dto.start_datetime == null) {
            return false;
        }
        // The join window opens 15 minutes before start and closes at start plus duration seconds,
        // e.g. start 10:00 with duration 3600 is joinable from 09:45 until just before 11:00.
        Date start = DateUtils.addAndReturn(dto.start_datetime, Calendar.MINUTE, -15);
        Date end = DateUtils.addAndReturn(dto.start_datetime, Calendar.SECOND, dto.duration);
        Date now = new Date();
        if (now.getTime() >= start.getTime() && now.getTime() < end.getTime()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets the same type, chosen from the total count.
        if (getItemCount() > 1) {
            return VIEW_OBJECT;
        } else {
            return VIEW_EMPTY;
        }
    }

    public void clearAll() {
        if (mMeetingDTOs == null) {
            return;
        }
        // The size is read before clearing because the removal notice needs the old count; the
        // list is cleared in place, so the caller's list is emptied too.
        int size = mMeetingDTOs.size();
        mMeetingDTOs.clear();
        notifyItemRangeRemoved(0, size);
    }

    /**
     * Receives taps on the invitees link and the join-session button, along with the tapped
     * meeting.
     */
    public interface Callback {
        void onViewInviteesClick(MeetingDTO meetingDTO);
        void onJoinSessionClick(MeetingDTO meetingDTO);
    }
}
