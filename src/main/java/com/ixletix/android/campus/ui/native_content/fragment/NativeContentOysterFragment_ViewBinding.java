/*
 * Binds the fragment's six layout views by id once the base class has bound its own, and clears
 * them again on unbind. The fragment uses them through its annotated fields.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.video.KalturaVideoHolder;

public class NativeContentOysterFragment_ViewBinding extends NativeContentBaseVideoFragment_ViewBinding {
  private NativeContentOysterFragment target;

  @UiThread
  public NativeContentOysterFragment_ViewBinding(NativeContentOysterFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type, and names
    // the field in the message.
    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.main, "field 'mMainLayout'", LinearLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", KalturaVideoHolder.class);
    target.mChaptersRecycler = Utils.findRequiredViewAsType(source, R.id.chapters_list, "field 'mChaptersRecycler'", RecyclerView.class);
    target.mTabsViewGroup = Utils.findRequiredViewAsType(source, R.id.tabs_group, "field 'mTabsViewGroup'", LinearLayout.class);
    target.mWebViewLayout = Utils.findRequiredViewAsType(source, R.id.web_layout, "field 'mWebViewLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NativeContentOysterFragment target = this.target;
    // Clearing target first makes a second unbind fail with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainLayout = null;
    target.mTabLayout = null;
    target.mVideoView = null;
    target.mChaptersRecycler = null;
    target.mTabsViewGroup = null;
    target.mWebViewLayout = null;

    // The base class bindings are released only after this class's fields are cleared.
    super.unbind();
  }
}
