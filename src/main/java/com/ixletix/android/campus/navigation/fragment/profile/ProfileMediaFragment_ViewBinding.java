/*
 * Binds ProfileMediaFragment's views after its layout is inflated. It looks up the upload button,
 * the disabled popover, the list and the refresh layout by id, and stores them on the fragment.
 * Taps on the upload button are routed to onUploadMediaClick. unbind clears all of it and may be
 * called only once.
 */
package com.ixletix.android.campus.navigation.fragment.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class ProfileMediaFragment_ViewBinding implements Unbinder {
  private ProfileMediaFragment target;

  /**
   * Keeps the upload button only so that unbind can detach its click listener.
   */
  private View view2131362562;

  @UiThread
  public ProfileMediaFragment_ViewBinding(final ProfileMediaFragment target, View source) {
    this.target = target;

    View view;
    // The button is stored on the fragment and in this binding, and then wired for clicks; a
    // required lookup throws if the id is missing from the layout.
    target.mUploadMediaButton = view = Utils.findRequiredView(source, R.id.upload_media, "field 'mUploadMediaButton' and method 'onUploadMediaClick'");
    view2131362562 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUploadMediaClick();
      }
    });
    target.mUploadDisabledPopoverView = Utils.findRequiredView(source, R.id.disabled_popover, "field 'mUploadDisabledPopoverView'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileMediaFragment target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUploadMediaButton = null;
    target.mUploadDisabledPopoverView = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;

    // Detaching the listener stops the button's listener from pointing back at the fragment.
    view2131362562.setOnClickListener(null);
    view2131362562 = null;
  }
}
