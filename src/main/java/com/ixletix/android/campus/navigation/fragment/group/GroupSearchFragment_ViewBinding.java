/*
 * Connects GroupSearchFragment's four view fields to the inflated layout and sends clicks on the
 * search icon to onSearchClicked. The constructor looks up each view by id and fails with a
 * message naming the field if a view is missing or has the wrong type. unbind nulls the fields and
 * removes the click listener; it may be called only once.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class GroupSearchFragment_ViewBinding implements Unbinder {
  private GroupSearchFragment target;

  /**
   * Keeps the search icon so that unbind can detach its click listener.
   */
  private View view2131362419;

  @UiThread
  public GroupSearchFragment_ViewBinding(final GroupSearchFragment target, View source) {
    this.target = target;

    View view;
    target.mDisabledPopOverView = Utils.findRequiredView(source, R.id.disabled_popover, "field 'mDisabledPopOverView'");
    target.mSearchFieldView = Utils.findRequiredViewAsType(source, R.id.search_field, "field 'mSearchFieldView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.search_icon, "field 'mSearchIconView' and method 'onSearchClicked'");
    target.mSearchIconView = Utils.castView(view, R.id.search_icon, "field 'mSearchIconView'", ImageView.class);
    view2131362419 = view;
    // DebouncingOnClickListener ignores clicks that come in rapid succession, so a double tap
    // clears the field once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClicked();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupSearchFragment target = this.target;
    // The target is nulled before the fields are cleared, so any later unbind finds it null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDisabledPopOverView = null;
    target.mSearchFieldView = null;
    target.mSearchIconView = null;
    target.mRecyclerView = null;

    view2131362419.setOnClickListener(null);
    view2131362419 = null;
  }
}
