/*
 * Wires the upload fragment's layout to its fields and click handlers with ButterKnife, on top of
 * what the base fragment binding sets up. The constructor looks up each required view in source
 * and casts it to its declared type. Six of those views also get debouncing click listeners that
 * forward taps to the fragment's handler methods. Those six views are kept in this object's own
 * fields so unbind can detach their listeners later. unbind may run only once; afterwards the
 * fragment's view fields are null and the base binding is unbound too.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.native_content.NativeContentButton;
import com.ixletix.android.campus.view.native_content.NativeContentDownloadView;

public class NativeContentFileUploadFragment_ViewBinding extends NativeContentBaseFragment_ViewBinding {
  /**
   * Fragment whose fields are filled in here; unbind sets it to null, and that null is how a
   * second unbind call is detected.
   */
  private NativeContentFileUploadFragment target;

  /**
   * Each view that carries a click listener is held here, apart from the fragment's typed field,
   * so unbind can remove the listener from the exact view it was set on.
   */
  private View getFileButtonView;

  private View removeIconView;

  private View downloadIconView;

  private View submitButtonView;

  private View cancelLayoutView;

  private View fromDeviceLayoutView;

  @UiThread
  public NativeContentFileUploadFragment_ViewBinding(final NativeContentFileUploadFragment target,
      View source) {
    // The base binding runs first, so fields declared by the base fragment are bound before the
    // ones below.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field if the id is absent from source
    // or the view has another type, so every id here must exist in the inflated layout.
    target.mIncompatibleTextView = Utils.findRequiredViewAsType(source, R.id.incompatible, "field 'mIncompatibleTextView'", TextView.class);
    // For clickable views the lookup and the cast are split so the raw view can be kept and given
    // a listener; the description names both the field and the method for the error message.
    view = Utils.findRequiredView(source, R.id.get_file_button, "field 'mGetFileButton' and method 'onGetFileClick'");
    target.mGetFileButton = Utils.castView(view, R.id.get_file_button, "field 'mGetFileButton'", Button.class);
    getFileButtonView = view;
    // DebouncingOnClickListener suppresses rapid repeated taps, so one quick burst does not call
    // onGetFileClick several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onGetFileClick();
      }
    });
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
    target.mQuestionTextView = Utils.findRequiredViewAsType(source, R.id.question, "field 'mQuestionTextView'", TextView.class);
    target.mFileLayout = Utils.findRequiredViewAsType(source, R.id.file_layout, "field 'mFileLayout'", LinearLayout.class);
    target.mFileNameTextView = Utils.findRequiredViewAsType(source, R.id.file_name, "field 'mFileNameTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.remove_icon, "field 'mRemoveImageView' and method 'onRemoveClick'");
    target.mRemoveImageView = Utils.castView(view, R.id.remove_icon, "field 'mRemoveImageView'", ImageView.class);
    removeIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRemoveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.download_icon, "field 'mDownloadImageView' and method 'onDownloadClick'");
    target.mDownloadImageView = Utils.castView(view, R.id.download_icon, "field 'mDownloadImageView'", ImageView.class);
    downloadIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDownloadClick();
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.file_progress, "field 'mProgressBar'", ProgressBar.class);
    target.mLockedImageView = Utils.findRequiredViewAsType(source, R.id.locked_image, "field 'mLockedImageView'", ImageView.class);
    target.mUnlockedTextView = Utils.findRequiredViewAsType(source, R.id.unlocked_text, "field 'mUnlockedTextView'", TextView.class);
    target.mLockedTextView = Utils.findRequiredViewAsType(source, R.id.locked_text, "field 'mLockedTextView'", TextView.class);
    target.mSubmitLayout = Utils.findRequiredViewAsType(source, R.id.submit_layout, "field 'mSubmitLayout'", LinearLayout.class);
    // The submit button is bound as a NativeContentButton and calls onSubmitLayoutClick, while
    // mSubmitLayout above is bound without any listener.
    view = Utils.findRequiredView(source, R.id.submit_button, "field 'mSubmitButton' and method 'onSubmitLayoutClick'");
    target.mSubmitButton = Utils.castView(view, R.id.submit_button, "field 'mSubmitButton'", NativeContentButton.class);
    submitButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSubmitLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_layout, "field 'mCancelLayout' and method 'onCancelLayoutClick'");
    target.mCancelLayout = Utils.castView(view, R.id.cancel_layout, "field 'mCancelLayout'", LinearLayout.class);
    cancelLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCancelLayoutClick();
      }
    });
    target.mVisibleImageView = Utils.findRequiredViewAsType(source, R.id.visible_image, "field 'mVisibleImageView'", ImageView.class);
    target.mVisibleTextView = Utils.findRequiredViewAsType(source, R.id.visible_text, "field 'mVisibleTextView'", TextView.class);
    // Taps anywhere on the from-device layout, not on a button, go to onUploadClick.
    view = Utils.findRequiredView(source, R.id.from_device_layout, "field 'mFromDeviceLayout' and method 'onUploadClick'");
    target.mFromDeviceLayout = Utils.castView(view, R.id.from_device_layout, "field 'mFromDeviceLayout'", LinearLayout.class);
    fromDeviceLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onUploadClick();
      }
    });
    target.mDownloadView = Utils.findRequiredViewAsType(source, R.id.download_view, "field 'mDownloadView'", NativeContentDownloadView.class);
    target.mOfflineModeTextView = Utils.findRequiredViewAsType(source, R.id.offline_mode, "field 'mOfflineModeTextView'", TextView.class);
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'mContainerLayout'", LinearLayout.class);
    target.mFileTitleTextView = Utils.findRequiredViewAsType(source, R.id.file_title, "field 'mFileTitleTextView'", TextView.class);
    target.mLineFileLayout = Utils.findRequiredViewAsType(source, R.id.line_file_layout, "field 'mLineFileLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local before the field is cleared, so a second call finds null and
    // throws instead of touching stale views.
    NativeContentFileUploadFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each view field lets the fragment outlive its view hierarchy without holding the
    // views; fragment code must not use these fields after this.
    target.mIncompatibleTextView = null;
    target.mGetFileButton = null;
    target.mScrollView = null;
    target.mQuestionTextView = null;
    target.mFileLayout = null;
    target.mFileNameTextView = null;
    target.mRemoveImageView = null;
    target.mDownloadImageView = null;
    target.mProgressBar = null;
    target.mLockedImageView = null;
    target.mUnlockedTextView = null;
    target.mLockedTextView = null;
    target.mSubmitLayout = null;
    target.mSubmitButton = null;
    target.mCancelLayout = null;
    target.mVisibleImageView = null;
    target.mVisibleTextView = null;
    target.mFromDeviceLayout = null;
    target.mDownloadView = null;
    target.mOfflineModeTextView = null;
    target.mContainerLayout = null;
    target.mFileTitleTextView = null;
    target.mLineFileLayout = null;

    // Listeners are removed because each anonymous listener holds the fragment as target; the
    // stored view references are dropped afterwards.
    getFileButtonView.setOnClickListener(null);
    getFileButtonView = null;
    removeIconView.setOnClickListener(null);
    removeIconView = null;
    downloadIconView.setOnClickListener(null);
    downloadIconView = null;
    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
    cancelLayoutView.setOnClickListener(null);
    cancelLayoutView = null;
    fromDeviceLayoutView.setOnClickListener(null);
    fromDeviceLayoutView = null;

    // The base binding is unbound last, after this subclass has cleared its own fields.
    super.unbind();
  }
}
