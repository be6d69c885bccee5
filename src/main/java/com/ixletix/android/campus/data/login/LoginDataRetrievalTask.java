package com.ixletix.android.campus.data.login;

import android.os.Handler;
import android.os.Message;

import com.ixletix.android.campus.domain.login.LoginDataStorage;
import com.ixletix.android.campus.domain.login.LoginNetworkController;
import com.ixletix.android.campus.model.login.AmazonConfig;
import com.ixletix.android.campus.model.login.ServerConfiguration;
import com.ixletix.android.campus.model.login.exception.ConfigurationRetrieveException;
import com.ixletix.android.campus.model.login.exception.LoginException;

/**
 * Runs on the controller's executor thread. It posts each stored item as a data message and ends
 * with the finished message.
 */
class LoginDataRetrievalTask extends BaseDataRetrievalTask {

    /**
     * Local data retrieval has successfully executed
     */
    static final int HANDLER_MSG_LOCAL_DATA_RETRIEVAL_FINISHED = 102;

    /**
     * Config used to request server configuration
     */
    private final AmazonConfig mAmazonConfig;

    /**
     * Provides network login operations
     */
    private final LoginNetworkController mNetworkController;

    /**
     * Default constructor.
     */
    LoginDataRetrievalTask(Handler handler, AmazonConfig amazonConfig, LoginDataStorage dataStorage,
                           LoginNetworkController networkController) {

        super(handler, dataStorage);

        mAmazonConfig = amazonConfig;
        mNetworkController = networkController;
    }

    @Override
    public void run() {
        // send locally stored login session
        mHandler.sendMessage(Message.obtain(mHandler, BaseDataRetrievalTask.HANDLER_MSG_DATA_RETRIEVED,
                mDataStorage.getSession()));

        // Null sessions are posted too; the controller's type checks drop them.
        mHandler.sendMessage(Message.obtain(mHandler, BaseDataRetrievalTask.HANDLER_MSG_DATA_RETRIEVED,
                mDataStorage.getGreenLightSession()));

        ServerConfiguration cachedConfiguration = mDataStorage.getServerConfiguration();
        ServerConfiguration serverConfiguration = null;
        try {
            if (cachedConfiguration == null) {
                // Request server configuration, as there is no cached one
                serverConfiguration = mNetworkController.getServerConfiguration(mAmazonConfig);
            } else {
                // Refresh the cached configuration, it stays in use if the refresh fails
                serverConfiguration = mNetworkController.getServerConfiguration(mAmazonConfig);
            }
            // Only a freshly fetched configuration is saved, so a failed request leaves the cache
            // as it was.
            if (serverConfiguration != null) {
                mDataStorage.saveConfiguration(serverConfiguration);
            }
        } catch (LoginException e) {
            // Fall back to the cached configuration, if any
        }

        // A fresh configuration wins over the cached one; with neither, only the failure message
        // is sent.
        if (serverConfiguration != null) {
            //Set new server configuration
            mHandler.sendMessage(Message.obtain(mHandler, BaseDataRetrievalTask.HANDLER_MSG_DATA_RETRIEVED,
                    serverConfiguration));
        } else if (cachedConfiguration != null) {
            // Fall back to the cached server configuration
            mHandler.sendMessage(Message.obtain(mHandler, BaseDataRetrievalTask.HANDLER_MSG_DATA_RETRIEVED,
                    cachedConfiguration));
        } else {
            // Notify about we have not been able to retrieve configuration
            mHandler.sendMessage(Message.obtain(mHandler, BaseDataRetrievalTask.HANDLER_MSG_DATA_RETRIEVE_FAILED,
                    new ConfigurationRetrieveException()));
        }

        // Sent last, so the controller acts only after all data messages above have been handled.
        mHandler.sendEmptyMessage(LoginDataRetrievalTask.HANDLER_MSG_LOCAL_DATA_RETRIEVAL_FINISHED);
    }

}
