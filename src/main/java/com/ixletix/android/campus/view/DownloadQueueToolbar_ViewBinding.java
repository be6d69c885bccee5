/*
 * ButterKnife binding for DownloadQueueToolbar. It assigns the status, queue-size and
 * loading-indicator fields and attaches a click listener to the root view that calls
 * onToolbarClick. unbind nulls the fields and detaches the listener, and may run only once.
 */
package com.ixletix.android.campus.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class DownloadQueueToolbar_ViewBinding implements Unbinder {
  private DownloadQueueToolbar target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View downloadQueueToolbarView;

  @UiThread
  public DownloadQueueToolbar_ViewBinding(DownloadQueueToolbar target) {
    // The toolbar is its own source, so the ids are searched in its inflated layout.
    this(target, target);
  }

  @UiThread
  public DownloadQueueToolbar_ViewBinding(final DownloadQueueToolbar target, View source) {
    this.target = target;

    View view;
    target.mStatusView = Utils.findRequiredViewAsType(source, R.id.status_text, "field 'mStatusView'", TextView.class);
    target.mQueueSizeView = Utils.findRequiredViewAsType(source, R.id.queue_size, "field 'mQueueSizeView'", TextView.class);
    target.mLoadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.loading_indicator, "field 'mLoadingIndicatorView'", ImageView.class);
    // The error label names the method, so a missing id reports which handler could not be bound.
    view = Utils.findRequiredView(source, R.id.download_queue_toolbar, "method 'onToolbarClick'");
    downloadQueueToolbarView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // opens the queue screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onToolbarClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadQueueToolbar target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusView = null;
    target.mQueueSizeView = null;
    target.mLoadingIndicatorView = null;

    // Detaching the listener stops clicks from reaching a toolbar that has already been unbound.
    downloadQueueToolbarView.setOnClickListener(null);
    downloadQueueToolbarView = null;
  }
}
