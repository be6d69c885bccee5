/*
 * Extends the base binding with the required video holder: the parent binds its fields first, then
 * mVideoView is looked up and cast, and unbind clears it before delegating to the parent.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.video.KalturaVideoHolder;

public class NativeContentBaseVideoFragment_ViewBinding extends NativeContentBaseFragment_ViewBinding {
  /**
   * Each binding level keeps its own target, so each can detect its own second unbind.
   */
  private NativeContentBaseVideoFragment target;

  @UiThread
  public NativeContentBaseVideoFragment_ViewBinding(NativeContentBaseVideoFragment target,
      View source) {
    super(target, source);

    this.target = target;

    // A required lookup, so a layout without video_view fails at bind time rather than leaving the
    // field null.
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", KalturaVideoHolder.class);
  }

  @Override
  public void unbind() {
    NativeContentBaseVideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoView = null;

    super.unbind();
  }
}
