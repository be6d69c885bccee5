/*
 * A course wall screen built on WallFragment. Opening the view logs an Answers event with the wall
 * id. Tapping new post while online opens NewWallPostActivity through the parent fragment, and the
 * result is handled in onActivityResult. There the post is put at the top of the list at once and,
 * if the result asks for it, sent to the server. A failure removes the post again, and a success
 * posts a WallPostCreatedEvent on the default EventBus.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.event.wall.WallPostCreatedEvent;
import com.ixletix.android.campus.navigation.activity.wall.NewWallPostActivity;
import com.ixletix.android.campus.navigation.fragment.wall.WallFragment;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.wall.NewPostResultDTO;
import com.ixletix.android.campus.network.dto.wall.WallPostDTO;
import com.ixletix.android.campus.util.CampusConstants;
import com.ixletix.android.campus.util.Utils;

import de.greenrobot.event.EventBus;

public class CourseWallFragment extends WallFragment {
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // Logged before super.onViewCreated, so it uses mWallId as it stands before the base class
        // sets up the view.
        Answers.getInstance().logCustom(new CustomEvent("ui.course-wall-controller")
                .putCustomAttribute("wall_id", mWallId));
        super.onViewCreated(view, savedInstanceState);
    }

    public CourseWallFragment() {
    }

    @Override
    public void onNewPostClick() {
        // Taps while offline are ignored without any message.
        if (!Utils.isOnline(getContext())) return;

        Intent postIntent = new Intent(getActivity(), NewWallPostActivity.class);
        postIntent.putExtra("wall_id", mWallId);
        postIntent.putExtra("wall_type", mWallType);
        if (getParentFragment() != null) {
            // The activity is started from the parent fragment, so this fragment's
            // onActivityResult sees the result only if that parent passes it on. Without a parent
            // nothing is started, yet the transition below still runs.
            getParentFragment().startActivityForResult(postIntent, CampusConstants.ResultCode.NEW_POST_COURSE_WALL);
        }
        getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read without a null check, so an OK result must carry an Intent.
        if (requestCode == CampusConstants.ResultCode.NEW_POST_COURSE_WALL && resultCode == Activity.RESULT_OK) {
            boolean postToServer = data.getBooleanExtra("wall_request_to_post", false);
            String text = data.getStringExtra("wall_post_text");
            String postTime = data.getStringExtra("wall_post_time");
            String attachmentEntryId = data.getStringExtra("wall_post_attachment_entry_id");
            String attachmentTitle = data.getStringExtra("wall_post_attachment_title");
            String attachmentType = data.getStringExtra("wall_post_attachment_type");
            final String wallType = data.getStringExtra("wall_type");


            final WallPostDTO wallPost = createWallPost(text, postTime, attachmentEntryId, attachmentTitle, attachmentType);
            // The post is shown before, and regardless of, any server request. Swapping in the
            // same adapter with false keeps the existing views for reuse while the list refreshes.
            mAdapter.addFirst(wallPost);
            mRecyclerView.swapAdapter(mAdapter, false);

            if (postToServer) {
                // The wall type comes from the result Intent, while the wall id is this fragment's
                // own mWallId.
                CampusConfig.getInstance(getContext()).createWallPost(text, wallType, mWallId, attachmentEntryId, attachmentType, new FragmentHandledDataRequestCallback<BaseResponse<NewPostResultDTO>>(CourseWallFragment.this, CourseWallFragment.this) {
                    @Override
                    public void onHandledException(Exception e) {
                        // Undoes the early insert so that a failed post does not stay in the list.
                        mAdapter.removeItem(wallPost);
                        mRecyclerView.swapAdapter(mAdapter, false);
                    }

                    @Override
                    public void onHandledResult(BaseResponse<NewPostResultDTO> response) {
                        // Only the first entry of the server result is sent along with the local
                        // post.
                        EventBus.getDefault().post(new WallPostCreatedEvent(wallPost, response.body[0]));
                    }
                });
            }


        }
    }
}
