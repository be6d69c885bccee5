package com.ixletix.android.campus.ui.base.presenter;

import com.hannesdorfmann.mosby3.mvp.MvpView;

import java.lang.ref.WeakReference;

/**
 * Keeps a weak reference to the attached view; every lifecycle hook does nothing unless overridden.
 */
public abstract class BaseMvpPresenterImpl<V extends MvpView> implements BaseMvpPresenter<V> {

    private WeakReference<V> mViewRef;

    @Override
    public void attachView(V view) {
        mViewRef = new WeakReference<>(view);
    }

    /**
     * Null once the view is detached or collected.
     */
    public V getView() {
        return mViewRef == null ? null : mViewRef.get();
    }

    @Override
    public void detachView(boolean retainInstance) {
        detachView();
    }

    @Override
    public void detachView() {
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }
}
