package com.ixletix.android.campus.network;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.ixletix.android.campus.domain.misc.LoadingInterface;

import java.lang.ref.WeakReference;

/**
 * Drops the answer once the row's view holder is gone or its screen is finishing or destroyed.
 * Rows show no error of their own: the caller handles onHandledException.
 */
public abstract class AdapterHandledDataRequestCallback<T> extends ScreenHandledDataRequestCallback<T> {

    private final WeakReference<RecyclerView.ViewHolder> mViewHolder;

    public AdapterHandledDataRequestCallback(RecyclerView.ViewHolder viewHolder, @Nullable LoadingInterface loadingInterface) {
        super(loadingInterface);
        mViewHolder = new WeakReference<>(viewHolder);
    }

    @Override
    protected boolean isAlive() {
        RecyclerView.ViewHolder holder = mViewHolder.get();
        if (holder == null) {
            return false;
        }
        Context context = holder.itemView.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity)
                || (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed());
    }
}
