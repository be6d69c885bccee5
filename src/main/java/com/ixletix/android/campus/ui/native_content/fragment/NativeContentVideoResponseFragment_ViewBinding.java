/*
 * Wires a fragment's layout to its fields and click handlers, on top of what the base video
 * fragment binding already sets up. The constructor looks up each required view in `source`, casts
 * it, and assigns it to a field on the target fragment. Clickable views also get a listener that
 * calls the matching fragment method, and each of those views is kept in a private field here.
 * `unbind` may run only once: it clears the fragment's fields, removes every listener it added,
 * then lets the base binding clean up its own part.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomButton;
import com.ixletix.android.campus.view.native_content.NativeContentButton;

public class NativeContentVideoResponseFragment_ViewBinding extends NativeContentBaseVideoFragment_ViewBinding {
  /**
   * Kept so `unbind` can clear the fragment's fields; setting it to null is how a second `unbind`
   * is detected.
   */
  private NativeContentVideoResponseFragment target;

  /**
   * These seven View fields hold every view given a click listener here, so `unbind` can detach
   * each listener even when the view has no matching field on the fragment.
   */
  private View view7f0b036c;

  private View view7f0b01b4;

  private View view7f0b039f;

  private View view7f0b009d;

  private View view7f0b039b;

  private View view7f0b0374;

  private View view7f0b0371;

  @UiThread
  public NativeContentVideoResponseFragment_ViewBinding(final NativeContentVideoResponseFragment target,
      View source) {
    // The base binding runs first, so views it binds are set before this class binds its own.
    super(target, source);

    this.target = target;

    // Scratch variable reused for each view that needs both a field assignment and a listener, or
    // a listener alone.
    View view;
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
    target.mQuestionTextView = Utils.findRequiredViewAsType(source, R.id.question, "field 'mQuestionTextView'", TextView.class);
    target.mVideoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'mVideoLayout'", RelativeLayout.class);
    // Finding and casting are done as separate steps so the raw View can be stored for `unbind`
    // and given a listener; the description string names the field and the method for the error
    // raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.image_close, "field 'mImageClose' and method 'onCloseVideoClick'");
    target.mImageClose = Utils.castView(view, R.id.image_close, "field 'mImageClose'", ImageView.class);
    view7f0b036c = view;
    // `DebouncingOnClickListener` suppresses rapid repeat taps, so a double tap on close triggers
    // `onCloseVideoClick` only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Uses the constructor's final `target` parameter rather than `this.target`, so the call
        // does not depend on the binding's own state.
        target.onCloseVideoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.blt_submit_button, "field 'mBltSubmitButton' and method 'onBltSubmitClick'");
    target.mBltSubmitButton = Utils.castView(view, R.id.blt_submit_button, "field 'mBltSubmitButton'", CustomButton.class);
    view7f0b01b4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBltSubmitClick();
      }
    });
    target.mOfflineModeTextView = Utils.findRequiredViewAsType(source, R.id.offline_mode, "field 'mOfflineModeTextView'", TextView.class);
    target.mHeaderLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'mHeaderLayout'", LinearLayout.class);
    target.mAddVideoLayout = Utils.findRequiredViewAsType(source, R.id.add_video_layout, "field 'mAddVideoLayout'", LinearLayout.class);
    target.mLockedImageView = Utils.findRequiredViewAsType(source, R.id.locked_image, "field 'mLockedImageView'", ImageView.class);
    target.mUnlockedTextView = Utils.findRequiredViewAsType(source, R.id.unlocked_text, "field 'mUnlockedTextView'", TextView.class);
    target.mLockedTextView = Utils.findRequiredViewAsType(source, R.id.locked_text, "field 'mLockedTextView'", TextView.class);
    target.mSubmitLayout = Utils.findRequiredViewAsType(source, R.id.submit_layout, "field 'mSubmitLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.submit_button, "field 'mSubmitButton' and method 'onSubmitLayoutClick'");
    target.mSubmitButton = Utils.castView(view, R.id.submit_button, "field 'mSubmitButton'", NativeContentButton.class);
    view7f0b039f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_layout, "field 'mCancelLayout' and method 'onCancelLayoutClick'");
    target.mCancelLayout = Utils.castView(view, R.id.cancel_layout, "field 'mCancelLayout'", LinearLayout.class);
    view7f0b009d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelLayoutClick();
      }
    });
    target.mVisibleImageView = Utils.findRequiredViewAsType(source, R.id.visible_image, "field 'mVisibleImageView'", ImageView.class);
    target.mVisibleTextView = Utils.findRequiredViewAsType(source, R.id.visible_text, "field 'mVisibleTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.from_portfolio_video_layout, "field 'mFromPortfolioLayout' and method 'onSelectClick'");
    target.mFromPortfolioLayout = Utils.castView(view, R.id.from_portfolio_video_layout, "field 'mFromPortfolioLayout'", LinearLayout.class);
    view7f0b039b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectClick();
      }
    });
    target.mFromPortfolioLineLayout = Utils.findRequiredViewAsType(source, R.id.from_portfolio_line_layout, "field 'mFromPortfolioLineLayout'", LinearLayout.class);
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'mContainerLayout'", LinearLayout.class);
    target.mDiscussionLineLayout = Utils.findRequiredViewAsType(source, R.id.discussion_line, "field 'mDiscussionLineLayout'", LinearLayout.class);
    // This view only needs a click handler and has no fragment field, so it is never cast and
    // nothing is assigned on the target.
    view = Utils.findRequiredView(source, R.id.record_video_layout, "method 'onRecordClick'");
    view7f0b0374 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRecordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.from_device_video_layout, "method 'onUploadClick'");
    view7f0b0371 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUploadClick();
      }
    });
  }

  @Override
  public void unbind() {
    NativeContentVideoResponseFragment target = this.target;
    // A second call finds `target` already null and fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScrollView = null;
    target.mQuestionTextView = null;
    target.mVideoLayout = null;
    target.mImageClose = null;
    target.mBltSubmitButton = null;
    target.mOfflineModeTextView = null;
    target.mHeaderLayout = null;
    target.mAddVideoLayout = null;
    target.mLockedImageView = null;
    target.mUnlockedTextView = null;
    target.mLockedTextView = null;
    target.mSubmitLayout = null;
    target.mSubmitButton = null;
    target.mCancelLayout = null;
    target.mVisibleImageView = null;
    target.mVisibleTextView = null;
    target.mFromPortfolioLayout = null;
    target.mFromPortfolioLineLayout = null;
    target.mContainerLayout = null;
    target.mDiscussionLineLayout = null;

    // Each listener holds the fragment, so removing it stops the view from keeping the fragment
    // reachable after unbinding.
    view7f0b036c.setOnClickListener(null);
    view7f0b036c = null;
    view7f0b01b4.setOnClickListener(null);
    view7f0b01b4 = null;
    view7f0b039f.setOnClickListener(null);
    view7f0b039f = null;
    view7f0b009d.setOnClickListener(null);
    view7f0b009d = null;
    view7f0b039b.setOnClickListener(null);
    view7f0b039b = null;
    view7f0b0374.setOnClickListener(null);
    view7f0b0374 = null;
    view7f0b0371.setOnClickListener(null);
    view7f0b0371 = null;

    // Called last so this class clears its own fields and listeners before the base binding clears
    // its part.
    super.unbind();
  }
}
