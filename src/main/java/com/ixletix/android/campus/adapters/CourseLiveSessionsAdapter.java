/*
 * Lists a course's live sessions and recordings, showing a name, a formatted time period, a 50 by
 * 50 host avatar and a join button. The join button appears only for sessions that are not
 * recordings, within a window around their start. Tapping it hands the session, read back from the
 * button's tag, to the AdapterButtonClick callback.
 */
package com.ixletix.android.campus.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.AdapterButtonClick;
import com.ixletix.android.campus.network.dto.course.CourseLiveSessionsDTO;
import com.ixletix.android.campus.util.KalturaImage;

import java.util.List;

/**
 * Adapter for the course live session lists.
 */
public class CourseLiveSessionsAdapter
        extends BaseRecyclerAdapter<CourseLiveSessionsAdapter.CourseLiveSessionsViewHolder> {

    private List<CourseLiveSessionsDTO> mLiveSessions;
    private AdapterButtonClick<CourseLiveSessionsDTO> mCallback;


    public CourseLiveSessionsAdapter(List<CourseLiveSessionsDTO> sessions, AdapterButtonClick<CourseLiveSessionsDTO> callback) {
        mLiveSessions = sessions;
        mCallback = callback;
        notifyDataSetChanged();
    }

    public void addAll(List<CourseLiveSessionsDTO> files) {
        mLiveSessions = files;
        notifyDataSetChanged();
    }

    @Override
    public CourseLiveSessionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.course_livesession_list_item, parent, false);
        return new CourseLiveSessionsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CourseLiveSessionsViewHolder holder, int position) {
        final CourseLiveSessionsDTO course = mLiveSessions.get(position);
        // Null entries are skipped without binding.
        if (course == null) {
            return;
        }
        goneIfNull(holder.sessionName, course.name);
        // userThumbnail, when present, takes precedence over upicture as the avatar entry id;
        // ufirstname is passed along with it.
        String userPictures = course.upicture;
        if (course.userThumbnail != null) {
            userPictures = course.userThumbnail;
        }
        ((KalturaImage) holder.userIcon).getImageThumbByEntryIdWithPosterName(userPictures, 50, 50, course.ufirstname);
        goneIfNull(holder.date, Html.fromHtml(course.timeperiodformatted));

        // The session's end is start plus duration, in the same units as timeserver.
        final long endTime = course.timestart + course.timeduration;

        // Recordings never show the join button.
        if (!course.eventtype.equals("recording")) {
            // The join window opens 900 (60 * 15) before timestart and closes at endTime. For
            // example, with timestart 10000 and duration 3600, endTime is 13600. timeserver 9000
            // hides the button (9900 < 10000), 9200 shows it, and 13600 or later hides it again.
            if (course.timeserver + 60 * 15 < course.timestart) {
                holder.joinButton.setVisibility(View.GONE);
            } else if (course.timeserver < endTime) {
                // The tag carries the session, so the lambda reads the item currently bound to
                // this button.
                holder.joinButton.setTag(course);
                holder.joinButton.setVisibility(View.VISIBLE);
                holder.joinButton.setOnClickListener(view -> {
                    mCallback.onAdapterButtonClickListener((CourseLiveSessionsDTO) view.getTag(), view);
                });
            } else {
                holder.joinButton.setVisibility(View.GONE);
            }
        } else {
            // Reached only when eventtype exactly equals "recording"; the comparison is
            // case-sensitive.
            holder.joinButton.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mLiveSessions.size();
    }

    /**
     * Clears the list in place and reports the old count as removed from position 0.
     */
    public void clearAll() {
        int courseSize = mLiveSessions.size();
        mLiveSessions.clear();
        notifyItemRangeRemoved(0, courseSize);
    }

    public static class CourseLiveSessionsViewHolder extends RecyclerView.ViewHolder {

        public String url;
        public View sessionName;
        public View date;
        public View userIcon;
        public View joinButton;

        public CourseLiveSessionsViewHolder(View view) {
            super(view);
            sessionName = view.findViewById(R.id.session_name);
            date = view.findViewById(R.id.date);
            userIcon = view.findViewById(R.id.avatar);
            joinButton = view.findViewById(R.id.join_button);
        }
    }
}
