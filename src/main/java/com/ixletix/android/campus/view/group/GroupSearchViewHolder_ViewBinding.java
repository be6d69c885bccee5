/*
 * Binder used by ButterKnife.bind for GroupSearchViewHolder: the constructor finds each of the
 * five views by id inside source and stores it in the holder, and unbind nulls those fields and
 * drops its reference to the holder.
 */
package com.ixletix.android.campus.view.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class GroupSearchViewHolder_ViewBinding implements Unbinder {
  private GroupSearchViewHolder target;

  @UiThread
  public GroupSearchViewHolder_ViewBinding(GroupSearchViewHolder target, View source) {
    this.target = target;

    // The check mark only needs to be a View, so it is looked up without a class check; the other
    // four are checked as TextView or ImageView and fail at once on a mismatch.
    target.checkMarkView = Utils.findRequiredView(source, R.id.check_mark, "field 'checkMarkView'");
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.subtitleView = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitleView'", TextView.class);
    target.membersCountView = Utils.findRequiredViewAsType(source, R.id.members, "field 'membersCountView'", TextView.class);
    target.membersIconView = Utils.findRequiredViewAsType(source, R.id.members_icon, "field 'membersIconView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupSearchViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkMarkView = null;
    target.titleView = null;
    target.subtitleView = null;
    target.membersCountView = null;
    target.membersIconView = null;
  }
}
