/*
 * Lets the user write a reply in a discussion and posts it. The activity then returns the new
 * comment's id, text, list position and parent id to the calling screen as its result. The content
 * item in NativeContentHelper picks the endpoint: the BLT type posts through
 * postCommentForDiscussion using ids from the helper's comment result, and any other type posts
 * through postCommentForCarnegieHallDiscussion. The toolbar post button is enabled only while the
 * text has non-whitespace content, and a failed post shows a warning dialog and keeps the screen
 * open.
 */
package com.ixletix.android.campus.ui.native_content.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallCommentItem;
import com.ixletix.android.campus.model.native_blt.comments.network.CommentResponseDTO;
import com.ixletix.android.campus.model.native_blt.comments.network.CommentResultDTO;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.ui.base.activity.AbstractLoadingActivity;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.dialog.MaterialDialogWrapper;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.List;

public class NativeContentPostCommentActivity extends AbstractLoadingActivity implements View.OnClickListener {

    @BindView(R.id.editText)
    protected EditText mEditText;

    /**
     * Passed to both endpoints and returned as the parent id extra; for Carnegie Hall it is the
     * only identifier sent with the body.
     */
    @AutoBundleField
    protected String answers;

    /**
     * Not sent to the server; it is only echoed back in the result under the item-position key.
     */
    @AutoBundleField
    protected int itemPosition;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_native_content_post_comment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ButterKnife.bind(this);

        // Without the shared content data the screen closes, and the return keeps initView from
        // running.
        if (NativeContentHelper.getInstance().getNativeContentData() == null) {
            finish();
            return;
        }

        NativeContentPostCommentActivityAutoBundle.bind(this, getIntent());

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted with a 200 ms delay, so the keyboard request happens after resume has finished
        // rather than during it.
        mEditText.postDelayed(() -> Utils.showKeyboard(this, mEditText), 200);
    }

    @Override
    protected void onDestroy() {
        setResult(RESULT_CANCELED);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the post button registered in initView is routed here; other ids do nothing.
        switch (v.getId()) {
            case R.id.toolbar_post:
                postComment();
                break;
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            // The home-as-up arrow, drawn with the close icon, just closes the screen without
            // posting.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void setEmptyView(String text) {
    }

    private void initView() {
        setNavigationIcon(R.drawable.icon_close_white);
        setTitleTextColor(android.graphics.Color.WHITE);
        setTitle(getString(R.string.native_content_discussion_post_comment_title));

        addToolbarButton(R.drawable.icon_post_on_discussion, 0, R.id.toolbar_post, this);
        // Starts disabled because the field is empty; the watcher below toggles it on each edit.
        changeButtonEnabledState(R.id.toolbar_post, false);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means text made only of spaces or newlines keeps the button disabled.
                boolean isEnabled = !mEditText.getText().toString().trim().isEmpty();
                changeButtonEnabledState(R.id.toolbar_post, isEnabled);
            }
        });

    }

    private void postComment() {

        // Trim runs before the replacement, so leading and trailing line breaks are dropped and
        // only inner ones become HTML breaks. For example, "a\r\nb" becomes "a<br />\nb", while a
        // lone "\r" is left as it is.
        final String body = mEditText.getText().toString().trim()
                .replaceAll("(\r\n|\n)", "<br />\n");
        // Repeats the button's emptiness rule, so an empty body never reaches either endpoint.
        if (body.isEmpty()) return;
        // The loading bar is hidden again in each success and error callback below.
        showPopupLoadingBar();

        // Type 0 is BLT content, anything else is Carnegie Hall
        if (NativeContentHelper.getInstance().getContentItem().getType() == NativeContentItem.BLT_TYPE)
            postCommentForBlt(body);
        else postCommentForCarnegieHall(body);

    }

    private void postCommentForBlt(final String body) {

        // The guided discussion, course, section and module ids all come from the helper's cached
        // comment result, not from this activity's extras.
        CommentResultDTO commentResult = NativeContentHelper.getInstance().getCommentResult();

        CampusConfig.getInstance(this)
                .postCommentForDiscussion(body, "", commentResult.guidedDiscussionId,
                        commentResult.courseId, commentResult.sectionId,
                        commentResult.moduleId, answers, "", new HandledDataRequestCallback<CommentResponseDTO>() {
                            @Override
                            public void onSuccess(CommentResponseDTO commentResponse) {
                                // The four extras use the same keys as the Carnegie Hall branch,
                                // so the caller reads both results the same way; here the comment
                                // id comes straight from the response.
                                setResult(RESULT_OK, new Intent()
                                        .putExtra("POST_COMMENT_ID_EXTRA", commentResponse.commentId)
                                        .putExtra("POST_COMMENT_BODY_EXTRA", body)
                                        .putExtra("POST_COMMENT_ITEM_POSITION_EXTRA", itemPosition)
                                        .putExtra("POST_COMMENT_PARENT_ID_EXTRA", answers));
                                hideLoadingBar();
                                // finish follows setResult, so the caller receives RESULT_OK with
                                // these extras.
                                finish();
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                hideLoadingBar();
                                showErrorDialog();
                            }
                        });

    }

    private void postCommentForCarnegieHall(final String body) {

        CampusConfig.getInstance(this)
                .postCommentForCarnegieHallDiscussion(answers, body, new HandledDataRequestCallback<List<CarnegieHallCommentItem>>() {
                    @Override
                    public void onSuccess(List<CarnegieHallCommentItem> commentResponse) {
                        // Falls back to an empty id: a null or empty list, or a first item with no
                        // comments, returns "" as POST_COMMENT_ID_EXTRA.
                        String commentId = "";
                        if (commentResponse != null && !commentResponse.isEmpty()) {
                            // Only the first comment of the first returned item is taken as the
                            // new comment.
                            List<CarnegieHallCommentItem.Comment> comments = commentResponse.get(0).getComments();
                            if (comments != null && !comments.isEmpty())
                                commentId = comments.get(0).getUuid();
                        }

                        setResult(RESULT_OK, new Intent()
                                .putExtra("POST_COMMENT_ID_EXTRA", commentId)
                                .putExtra("POST_COMMENT_BODY_EXTRA", body)
                                .putExtra("POST_COMMENT_ITEM_POSITION_EXTRA", itemPosition)
                                .putExtra("POST_COMMENT_PARENT_ID_EXTRA", answers));
                        hideLoadingBar();
                        finish();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoadingBar();
                        showErrorDialog();
                    }
                });

    }

    private void showErrorDialog() {
        // Auto-dismiss closes the dialog on its OK button. The activity and the typed text stay,
        // so the user can post again.
        MaterialDialogWrapper.Builder dialog = new MaterialDialogWrapper.Builder(this)
                .withTitle(R.string.alert_warning_title)
                .withText(R.string.alert_something_wrong)
                .withPositiveButton(R.string.ok)
                .withAutoDismiss(true);
        dialog.build().show();
    }
}
