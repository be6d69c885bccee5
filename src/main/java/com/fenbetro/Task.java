package com.fenbetro;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs the work in doInBackground and hands the result, or the exception it threw, to the
 * completion in onPostExecute. Created only through {@link Tasks}.
 */
class Task<T> extends AsyncTask<Void, Void, T> {

    private final Context mContext;
    private final BackgroundWork<T> mWork;
    private final Completion<T> mCompletion;
    private Exception mError;

    Task(Context context, BackgroundWork<T> work, Completion<T> completion) {
        mContext = context;
        mWork = work;
        mCompletion = completion;
    }

    @Override
    protected T doInBackground(Void... params) {
        try {
            return mWork.doInBackground();
        } catch (Exception e) {
            mError = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(T result) {
        if (mError != null) {
            mCompletion.onError(mContext, mError);
        } else {
            mCompletion.onSuccess(mContext, result);
        }
    }
}
