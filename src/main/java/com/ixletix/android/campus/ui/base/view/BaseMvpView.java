package com.ixletix.android.campus.ui.base.view;

import android.content.Context;

import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.ixletix.android.campus.domain.misc.LoadingInterface;

/**
 * A base interface that every activity and fragment should implement.
 */
public interface BaseMvpView extends MvpView, LoadingInterface {

  /**
   * Convenience method that will return the current context of the activity or fragment
   */
  public Context getContext();
}
