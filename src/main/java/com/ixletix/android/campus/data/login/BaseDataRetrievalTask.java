package com.ixletix.android.campus.data.login;

import android.os.Handler;

import com.ixletix.android.campus.domain.login.LoginDataStorage;

abstract class BaseDataRetrievalTask implements Runnable {

    /**
     * These codes must stay distinct from the subclass codes 102 and 103, because one handler
     * switches on all of them.
     */
    static final int HANDLER_MSG_DATA_RETRIEVED = 100;

    static final int HANDLER_MSG_DATA_RETRIEVE_FAILED = 101;

    protected final Handler mHandler;

    protected final LoginDataStorage mDataStorage;

    /**
     * Default constructor.
     *
     * @param handler - receives the retrieval results as messages
     * @param dataStorage - local login data storage
     */
    public BaseDataRetrievalTask(Handler handler, LoginDataStorage dataStorage) {
        mHandler = handler;
        mDataStorage = dataStorage;
    }

}
