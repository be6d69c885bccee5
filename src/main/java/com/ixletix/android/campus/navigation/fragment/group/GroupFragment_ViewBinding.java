/*
 * Connects a GroupFragment to its inflated layout. The constructor looks up five required views by
 * id, stores them in the fragment's fields, and routes clicks on the browse-all container to
 * onBrowseAllClicked. unbind undoes all of this and may run only once. The click listener is
 * debounced, so rapid repeated taps do not each open the search screen.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class GroupFragment_ViewBinding implements Unbinder {
  private GroupFragment target;

  /**
   * Keeps the clickable container so that unbind can remove its listener after the fragment's
   * field has been cleared.
   */
  private View view2131361867;

  @UiThread
  public GroupFragment_ViewBinding(final GroupFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no view with this id, and the exception message
    // names the field and the method.
    view = Utils.findRequiredView(source, R.id.browse_all_container, "field 'mBrowseAllContainerView' and method 'onBrowseAllClicked'");
    target.mBrowseAllContainerView = view;
    view2131361867 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBrowseAllClicked();
      }
    });
    target.mBrowseAllTextView = Utils.findRequiredViewAsType(source, R.id.browse_all_text, "field 'mBrowseAllTextView'", TextView.class);
    target.mBrowseAllIconView = Utils.findRequiredViewAsType(source, R.id.browse_all_icon, "field 'mBrowseAllIconView'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupFragment target = this.target;
    // A second unbind throws instead of doing nothing, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBrowseAllContainerView = null;
    target.mBrowseAllTextView = null;
    target.mBrowseAllIconView = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;

    // The listener captures the fragment, so removing it drops that reference from the view.
    view2131361867.setOnClickListener(null);
    view2131361867 = null;
  }
}
