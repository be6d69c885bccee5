/*
 * Shows the comments of one wall post in a RecyclerView and turns taps on a comment row into
 * actions. onBindViewHolder fills each row from a WallCommentDTO and stores that DTO as the tag of
 * the clickable views. The holder's onClick reads the tag back to toggle a recommendation, open
 * the poster's profile, or confirm and remove the comment. Recommend and remove change the DTO or
 * the list in place, post an event on the default EventBus, and then redraw every row. The list is
 * held by reference, so a removal also changes the list the caller passed in.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.event.wall.WallCommentRecommendUnrecommendEvent;
import com.ixletix.android.campus.model.event.wall.WallCommentRemoveEvent;
import com.ixletix.android.campus.navigation.activity.profile.ProfileActivityAutoBundle;
import com.ixletix.android.campus.network.dto.wall.WallCommentDTO;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.CustomTextView;
import com.ixletix.android.campus.view.dialog.MaterialDialogWrapper;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.xml.sax.XMLReader;

public class WallCommentsAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {
    /**
     * These ids and mWallType are not used for display; they are only copied into the events
     * posted from the row clicks.
     */
    private final int mWallFeedItemId;
    private final int mWallContextId;
    private final int mWallPostId;
    private List<WallCommentDTO> mWallPosts;
    private Context mContext;
    private String mWallType;

    public WallCommentsAdapter(int mWallPostId, int wallFeedItemId, int wallContextId, String wallType, Context context, List<WallCommentDTO> wallItems) {
        this.mWallFeedItemId = wallFeedItemId;
        this.mWallContextId = wallContextId;
        this.mWallPosts = wallItems;
        this.mContext = context;
        this.mWallType = wallType;
        this.mWallPostId = mWallPostId;
        notifyDataSetChanged();
    }

    /**
     * Despite its name, this replaces the list instead of appending to it, then redraws every row.
     */
    public void addAll(List<WallCommentDTO> wallItems) {
        this.mWallPosts = wallItems;
        notifyDataSetChanged();
    }

    /**
     * Unlike addAll this does not notify the RecyclerView, so the caller must trigger a refresh
     * itself.
     */
    public void setItems(List<WallCommentDTO> wallItems) {
        this.mWallPosts = wallItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.wall_comment_list_item, parent, false);

        return new WallCommentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        WallCommentViewHolder holder = (WallCommentViewHolder) h;
        // position must be a valid index into the current list.
        WallCommentDTO wallPost = mWallPosts.get(position);
        goneIfNull(holder.fullname, wallPost.posterDataFullName);

        // A DTO can carry its date in one of two ways: dateNewComment is used first as a
        // millisecond time. Otherwise dateUpdated is converted, where -1 means it could not be
        // read. When neither gives a time, only the separator is shown. For example, with no
        // dateNewComment and an unreadable dateUpdated, the row shows just " · ".
        if (wallPost.dateNewComment != null) {
            goneIfNull(holder.date, Utils.formatDateForWall(mContext, wallPost.dateNewComment.getTime()) + " · ");
        } else if (wallPost.dateUpdated != null) {
            long dateTimestamp = DateUtils.getDateTimeWithTimezonesInMs(mContext, wallPost.dateUpdated);
            if (dateTimestamp != -1) {
                goneIfNull(holder.date, Utils.formatDateForWall(mContext, dateTimestamp) + " · ");
            } else {
                goneIfNull(holder.date, " · ");
            }
        } else {
            goneIfNull(holder.date, " · ");
        }

        holder.recommendButton.setVisibility(View.VISIBLE);
        // Only an iLike of 0 shows the recommend label; any other value shows the unrecommend
        // label.
        if (wallPost.iLike == 0) {
            holder.recommendButton.setText(mContext.getString(R.string.wall_post_recomend));
        } else {
            holder.recommendButton.setText(mContext.getString(R.string.wall_post_unrecomend));
        }

        // The counter is hidden for zero likes; otherwise the count is formatted into the string
        // resource, e.g. 3 likes fills its placeholder with 3.
        if (wallPost.numOfLikes > 0) {
            holder.recommendCounter.setText(String.format(mContext.getString(R.string.wall_post_point_left), wallPost.numOfLikes));
            holder.recommendCounter.setVisibility(View.VISIBLE);
        } else {
            holder.recommendCounter.setVisibility(View.GONE);
        }

        // A new ListTagHandler is created for each bind, so its list state starts fresh for every
        // comment. Linkify then makes web URLs clickable, which needs the post view to be a
        // TextView.
        goneIfNull(holder.post, Html.fromHtml(wallPost.commentText, null, new ListTagHandler()));
        Linkify.addLinks((TextView) holder.post, Linkify.WEB_URLS);
        // The thumbnail URL is preferred and the full picture is the fallback, both requested at
        // 30 by 30 with the poster's name.
        if (wallPost.posterDataPictureThumbnailUrl != null) {
            ((KalturaImage) holder.posterImage).getImageThumbByEntryIdWithPosterName(wallPost.posterDataPictureThumbnailUrl, 30, 30, wallPost.posterDataFullName);
        } else {
            ((KalturaImage) holder.posterImage).getImageThumbByEntryIdWithPosterName(wallPost.posterDataPicture, 30, 30, wallPost.posterDataFullName);
        }

        // Recommending is disabled and greyed out while offline; onClick checks connectivity
        // again, because it can change after the bind.
        holder.recommendButton.setEnabled(Utils.isOnline(mContext));
        holder.recommendButton.setTextColor(ContextCompat.getColor(mContext, Utils.isOnline(mContext) ? R.color.comments_recommend : R.color.disabled_button_color));


        // The remove button appears only on comments whose poster id equals the signed-in user's
        // id.
        holder.wallCommentRemoveButton.setVisibility(
                wallPost.posterDataId == CampusConfig.getInstance(mContext).getUserId() ? View.VISIBLE : View.GONE
        );

        // These tags are what onClick reads back, so each tapped view acts on the comment it was
        // last bound to.
        holder.recommendButton.setTag(wallPost);
        holder.posterImage.setTag(wallPost);
        holder.fullname.setTag(wallPost);
        holder.wallCommentRemoveButton.setTag(wallPost);
    }

    @Override
    public int getItemCount() {
        return mWallPosts.size();
    }

    class WallCommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.comment_poster_fullname) protected View fullname;
        @BindView(R.id.comment_date) protected View date;
        @BindView(R.id.comment_post_data) protected View post;
        @BindView(R.id.comment_poster_image) protected View posterImage;
        @BindView(R.id.wall_comment_remove_button) protected View wallCommentRemoveButton;
        @BindView(R.id.comment_recommend) protected CustomTextView recommendButton;
        @BindView(R.id.comment_recommended_number) protected CustomTextView recommendCounter;

        /**
         * The views must be bound before the listeners are attached, since the fields are null
         * until ButterKnife fills them.
         */
        WallCommentViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            recommendButton.setOnClickListener(this);
            fullname.setOnClickListener(this);
            posterImage.setOnClickListener(this);
            wallCommentRemoveButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A view that has never been bound has no tag, so the tap is ignored.
            if (v.getTag() == null) {
                return;
            }
            final WallCommentDTO wi = (WallCommentDTO) v.getTag();
            // The toggle is applied to the DTO before any server result. For example, iLike 1 with
            // 3 likes becomes iLike 0 with 2 likes, and the event is posted with recommend false.
            // An offline tap on this button matches no branch and does nothing.
            if (v.getId() == R.id.comment_recommend && Utils.isOnline(v.getContext())) {

                boolean recommend;
                if (wi.iLike == 1) {
                    wi.numOfLikes--;
                    wi.iLike = 0;
                    recommend = false;
                } else {
                    wi.numOfLikes++;
                    wi.iLike = 1;
                    recommend = true;
                }

                EventBus eventBus = EventBus.getDefault();
                eventBus.post(new WallCommentRecommendUnrecommendEvent(mWallPostId, mWallFeedItemId, mWallContextId, mWallType, wi, recommend));
                // The full refresh redraws the button label and counter from the changed DTO.
                notifyDataSetChanged();
            } else if (v.getId() == R.id.comment_poster_fullname || v.getId() == R.id.comment_poster_image) {
                // Opening a profile needs no connectivity check, unlike the other two actions.
                mContext.startActivity(
                        ProfileActivityAutoBundle.builder()
                                .mUserId(wi.posterDataId)
                                .build(mContext)
                );
            } else if (v.getId() == R.id.wall_comment_remove_button && Utils.isOnline(v.getContext())) {
                // Removal happens only after the user picks yes; that callback runs deleteItem
                // with the tapped comment.
                android.app.Dialog dialog = new MaterialDialogWrapper.Builder(mContext)
                        .withText(R.string.wall_comment_delete_dialog)
                        .withNegativeButton(R.string.no)
                        .withPositiveButton(R.string.yes)
                        .withCallback(() -> deleteItem(wi))
                        .withAutoDismiss(true)
                        .build();
                dialog.show();
            }
        }

        /**
         * The remove event is posted before the comment leaves the list. List.remove(Object)
         * removes the first element equal to wi.
         */
        private void deleteItem(WallCommentDTO wi) {
            EventBus eventBus = EventBus.getDefault();
            eventBus.post(new WallCommentRemoveEvent(mWallFeedItemId, mWallType, wi));
            mWallPosts.remove(wi);
            notifyDataSetChanged();
        }
    }

    // Renders <ul>/<ol> list items as bulleted or numbered lines
    private static class ListTagHandler implements Html.TagHandler {
        /**
         * handleTag runs for both the opening and the closing of each li, and the opening flag is
         * not read. Instead first alternates, so only every other li call writes a marker. For
         * "<ol><li>A</li><li>B</li></ol>" the output becomes "\n\t1.  A\n\t2.  B".
         */
        boolean first = true;
        String parent = "";
        int index = 1;

        @Override
        public void handleTag(boolean opening, String tag, Editable output,
                              XMLReader xmlReader) {

            // Any ul or ol tag, opening or closing, sets the list kind and restarts numbering at
            // 1.
            if (tag.equals("ul") || tag.equals("ol")) {
                parent = tag;
                index = 1;
            }
            if (tag.equals("li")) {
                // With empty output lastChar stays 0, so an item at the very start still gets a
                // leading newline.
                char lastChar = 0;
                if (output.length() > 0) {
                    lastChar = output.charAt(output.length() - 1);
                }
                if (first) {
                    if (lastChar == '\n') {
                        output.append(parent.equals("ul") ? "\t●  " : "\t" + index + ".  ");
                    } else {
                        output.append(parent.equals("ul") ? "\n\t●  " : "\n\t" + index + ".  ");
                    }
                    index++;
                    first = false;
                } else {
                    first = true;
                }
            }
        }
    }
}
