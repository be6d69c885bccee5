package com.ixletix.android.campus.ui.base.presenter;

import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;

/**
 * A base interface for every presenter to implement. This interface provides default function
 * declarations for every activity lifecycle event possible, and will allow us to listen for
 * these events from within and a presenter that implements this interface.
 */
public interface BaseMvpPresenter<V extends MvpView> extends MvpPresenter<V> {

  /**
   * Lifecycle method issued from the {@link android.app.Activity#onCreate(android.os.Bundle)} event
   */
  public abstract void onCreate();

  /**
   * Lifecycle method issued from the {@link android.app.Activity#onStart()} event
   */
  public abstract void onStart();

  /**
   * Lifecycle method issued from the {@link android.app.Activity#onResume()} event
   */
  public abstract void onResume();

  /**
   * Lifecycle method issued from the {@link android.app.Activity#onPause()} event
   */
  public abstract void onPause();

  /**
   * Lifecycle method issued from the {@link android.app.Activity#onStop()} event
   */
  public abstract void onStop();
}
