package com.ixletix.android.campus.network;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.volley.VolleyError;
import com.ixletix.android.campus.domain.misc.LoadingInterface;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.error.EmptyResultException;
import com.ixletix.android.campus.util.CampusLogger;

/**
 * Shared part of the Activity, Fragment and Adapter callbacks: nothing is delivered once the
 * owner is gone, loading ends on every answer, and an empty answer (null, or a BaseResponse
 * without body items) arrives as EmptyResultException. The bare "OK" of a call without a result
 * (BaseResponse&lt;Void&gt;) arrives as a BaseResponse without body; a callback on String gets the "OK".
 */
abstract class ScreenHandledDataRequestCallback<T> extends HandledDataRequestCallback<T> {

    private static final String TAG = ScreenHandledDataRequestCallback.class.getSimpleName();

    @Nullable
    protected final LoadingInterface mLoadingInterface;

    ScreenHandledDataRequestCallback(@Nullable LoadingInterface loadingInterface) {
        mLoadingInterface = loadingInterface;
    }

    public abstract void onHandledResult(T result);

    public abstract void onHandledException(Exception e);

    protected abstract boolean isAlive();

    /**
     * Shows the error to the user once loading has ended; rows of an adapter show none.
     */
    protected void showError(Exception e) {
    }

    @Override
    public void onSuccess(T result) {
        if (!isAlive()) {
            CampusLogger.log(TAG, "owner is gone, result dropped");
            return;
        }
        setLoading(false);
        if (isEmpty(result)) {
            handleException(new EmptyResultException());
        } else {
            onHandledResult(isBareOk(result) ? (T) new BaseResponse<Void>() : result);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        if (!isAlive()) {
            return;
        }
        setLoading(false);
        handleException(error);
    }

    @Override
    public void onCacheResponse(@NonNull T response) {
        super.onCacheResponse(response);
        if (isAlive()) {
            setLoading(false);
        }
    }

    private void handleException(Exception e) {
        showError(e);
        onHandledException(e);
    }

    private void setLoading(boolean loading) {
        if (mLoadingInterface != null) {
            mLoadingInterface.setLoading(loading);
        }
    }

    /** The "OK" of a call without result, for a callback declared on BaseResponse&lt;Void&gt; (callbacks on String keep it). */
    private boolean isBareOk(Object result) {
        // the anonymous subclass names its type, e.g. ActivityHandledDataRequestCallback<BaseResponse<Void>>
        return "OK".equals(result) && getClass().getGenericSuperclass().getTypeName()
                .endsWith("<" + BaseResponse.class.getName() + "<" + Void.class.getName() + ">>");
    }

    private static boolean isEmpty(Object result) {
        if (result == null) {
            return true;
        }
        if (result instanceof BaseResponse) {
            Object[] body = ((BaseResponse) result).body;
            return body == null || body.length == 0;
        }
        return false;
    }
}
