package com.ixletix.android.campus.data.login;

import android.os.Handler;
import android.os.Message;

import com.ixletix.android.campus.domain.login.LoginDataStorage;

/**
 * This class executes credentials retrieve in dedicated thread.
 */
class LoginCredentialsRetrievalTask extends BaseDataRetrievalTask {

    /**
     * Credentials retrieval has successfully executed
     */
    static final int HANDLER_MSG_CREDENTIALS_RETRIEVAL_FINISHED = 103;

    /**
     * Default constructor.
     *
     * @param handler - receives the retrieval results as messages
     * @param dataStorage - local login data storage
     */
    LoginCredentialsRetrievalTask(Handler handler, LoginDataStorage dataStorage) {

        super(handler, dataStorage);
    }

    @Override
    public void run() {

        // notify about credentials retrieval
        mHandler.sendMessage(Message.obtain(mHandler, HANDLER_MSG_DATA_RETRIEVED, mDataStorage.getCredentials()));
        // Sent after the data message, so credentials are stored before the finished flag
        // re-enters performLogin. A null result matches no type in the handler and is ignored.
        mHandler.sendEmptyMessage(HANDLER_MSG_CREDENTIALS_RETRIEVAL_FINISHED);
    }

}
