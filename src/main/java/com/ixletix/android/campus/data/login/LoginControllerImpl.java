package com.ixletix.android.campus.data.login;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ixletix.android.campus.CampusApplication;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.data.login.factory.SecurePreferencesFactory;
import com.ixletix.android.campus.domain.CookieController;
import com.ixletix.android.campus.domain.login.LoginCallback;
import com.ixletix.android.campus.domain.login.LoginController;
import com.ixletix.android.campus.domain.login.LoginDataStorage;
import com.ixletix.android.campus.domain.login.LoginNetworkController;
import com.ixletix.android.campus.model.login.AmazonConfig;
import com.ixletix.android.campus.model.login.ServerConfiguration;
import com.ixletix.android.campus.model.login.exception.ConfigurationRetrieveException;
import com.ixletix.android.campus.model.login.exception.FailedLoginException;
import com.ixletix.android.campus.model.login.exception.LoginException;
import com.ixletix.android.campus.model.login.exception.LoginRequiredException;
import com.ixletix.android.campus.network.dto.CredentialsDTO;
import com.ixletix.android.campus.network.dto.GreenlightDTO;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.util.CampusLogger;

import java.net.HttpCookie;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This class is responsible for logging into Campus Server. It runs local data
 * and credentials retrieval tasks on a single thread executor and receives
 * their results as handler messages.
 */
public class LoginControllerImpl extends Handler implements LoginController {

    private static final String TAG = "LoginControllerImpl";

    /**
     * Network attempts per server-call step. decrementAndGet followed by <= 0 means 3 allows three
     * calls: errors leave 2 and 1 (retry), then 0 (give up).
     */
    private static final int MAX_LOGIN_RETRY_ATTEMPT_NUMBER = 3;

    private final CampusConfig mCampusConfig;

    private final AmazonConfig mAmazonConfig;

    private final CookieController mCookieController;

    private final LoginDataStorage mDataStorage;

    private final LoginNetworkController mNetworkController;

    private final ExecutorService mExecutorService;

    /**
     * Flag used to determine is login in progress
     */
    private final AtomicBoolean mIsLoginInProgress;

    /**
     * Counter of login retries left to perform
     */
    private final AtomicInteger mRetryAttemptCounter;

    /**
     * Because this class is a Handler, the single instance binds to the Looper of the thread that
     * first calls getInstance, and task messages are handled there.
     */
    private static LoginControllerImpl INSTANCE;

    private ServerConfiguration mServerConfiguration;

    private LoginResponse mSession;

    private GreenlightDTO mGreenLightSession;

    private CredentialsDTO mCredentials;

    /**
     * Set once the data retrieval task reports finish or failure; while false, performLogin starts
     * that task instead of going on.
     */
    private boolean mLocalDataRetrieved;

    /**
     * Separates "not read from storage yet" from "read and absent": the first starts retrieval,
     * the second ends with LoginRequiredException.
     */
    private boolean mCredentialsRetrieved;

    private boolean mCookieSetupFinished;

    /**
     * Copy-on-write, so a callback may add or remove listeners while notifyListeners iterates;
     * adding the same callback twice keeps one entry.
     */
    private final Set<LoginCallback<LoginResponse>> mListeners;

    private boolean mDidTryToRetrieveGreenLightSession;

    private LoginControllerImpl(AmazonConfig amazonConfig,
                                CampusConfig campusConfig,
                                CookieController cookieController,
                                LoginDataStorage dataStorage,
                                LoginNetworkController networkController) {
        if (amazonConfig == null) {
            throw new IllegalArgumentException("Amazon config cannot be null");

        }
        if (campusConfig == null) {
            throw new IllegalArgumentException("Campus config cannot be null");
        }
        if (cookieController == null) {
            throw new IllegalArgumentException("Cookie controller cannot be null");
        }
        if (dataStorage == null) {
            throw new IllegalArgumentException("Login data storage cannot be null");
        }
        if (networkController == null) {
            throw new IllegalArgumentException("Login network controller cannot be null");
        }

        mAmazonConfig = amazonConfig;
        mCampusConfig = campusConfig;
        mCookieController = cookieController;
        mIsLoginInProgress = new AtomicBoolean();
        mRetryAttemptCounter = new AtomicInteger();
        mListeners = new CopyOnWriteArraySet<>();
        mDataStorage = dataStorage;
        mNetworkController = networkController;
        // One thread, so retrieval tasks run one at a time in submission order.
        mExecutorService = Executors.newSingleThreadExecutor();
    }

    /**
     * Gets instance of LoginController. This class is based on singleton
     * pattern, so you can keep only one instance of LoginController.
     */
    public static LoginControllerImpl getInstance(AmazonConfig amazonConfig,
                                                  CampusConfig campusConfig,
                                                  CookieController cookieController,
                                                  LoginDataStorage dataStorage,
                                                  LoginNetworkController networkController) {

        // Arguments are used only by the call that creates the instance; later calls return it and
        // ignore what they pass.
        if (INSTANCE == null) {
            synchronized (LoginControllerImpl.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LoginControllerImpl(amazonConfig, campusConfig, cookieController,
                            dataStorage, networkController);
                }
            }
        }

        return INSTANCE;
    }

    /*
     * -----------------------------------------------------
     * Login
     * -----------------------------------------------------
     */

    /**
     * Notifies all subscribed listeners with performed login result
     *
     * @param session - specifies LoginResponse entity, which represents Campus Server session
     * @param exception - specifies LoginException which was thrown during the login process
     */
    private void notifyListeners(LoginResponse session, LoginException exception) {
        Iterator<LoginCallback<LoginResponse>> iterator = mListeners.iterator();
        while (iterator.hasNext()) {
            LoginCallback<LoginResponse> callback = iterator.next();
            if (exception != null) {
                callback.onError(exception);
            } else {
                callback.onSuccess(session);
            }
        }
    }

    /**
     * This method starts retrieval of local login data and server configuration
     */
    private void retrieveLocalData() {
        // Run sub-task with ExecutorService
        mExecutorService.execute(new LoginDataRetrievalTask(this, mAmazonConfig,
                mDataStorage, mNetworkController));
    }

    /**
     * This method starts credentials retrieval from local data storage, the result
     * is stored in mCredentials field.
     */
    private void retrieveCredentials() {
        CampusLogger.log(TAG, "begin credentials retrieval");
        // Run sub-task with ExecutorService
        mExecutorService.execute(new LoginCredentialsRetrievalTask(this, mDataStorage));
    }

    @Override
    public void login() {
        login(null, null);
    }

    /**
     * This method performs a Campus Server login. When this method is called,
     * it try to login with data from field mCredentials. If it is null, the
     * app will try to retrieve credentials from local storage.
     *
     * @param username - specifies server user login
     * @param password - specifies server user password
     */
    @Override
    public void login(String username, String password) {
        // Only one login at a time; a second caller learns the outcome through the shared
        // listeners. The flag is released at each terminal state, on retry exhaustion and on
        // logout.
        if (!mIsLoginInProgress.compareAndSet(false, true)) {
            CampusLogger.log(TAG, "Skip login, another login attempt is in progress at the moment...");
            return;
        }

        // Credentials are replaced only when valid; otherwise those already held, or later read
        // from storage, are used.
        if (ValidationUtils.areValidCredentials(username, password)) {
            setCredentials(username, password);
        }

        performLogin();
    }

    /**
     * Sets CredentialsDTO entity in locally stored field with given login and password
     *
     * @param login - specifies server user login
     * @param password - specifies server user password
     */
    private void setCredentials(String login, String password) {
        setCredentials(new CredentialsDTO(login, password));
    }

    /**
     * Sets CredentialsDTO entity in locally stored field
     *
     * @param credentials - specifies CredentialsDTO entity
     */
    private void setCredentials(CredentialsDTO credentials) {
        if (credentials != null) {
            synchronized (this) {
                mCredentials = credentials;
            }
        }
    }

    /**
     * Sets ServerConfiguration entity in locally stored field and in associated CampusConfig entity
     *
     * @param serverConfiguration - specifies ServerConfiguration entity
     */
    private void setServerConfiguration(ServerConfiguration serverConfiguration) {
        if (serverConfiguration != null) {
            synchronized (this) {
                mServerConfiguration = serverConfiguration;
            }
            mCampusConfig.setServerConfig(mServerConfiguration);
        }
    }

    /**
     * Sets GreenlightDTO entity in locally stored field and stores its e-mail in secure preferences.
     *
     * @param greenLightSession - specifies GreenlightDTO entity
     */
    private void setGreenLightSession(GreenlightDTO greenLightSession) {
        if (greenLightSession != null) {
            synchronized (this) {
                mGreenLightSession = greenLightSession;
                // Only a non-empty email is written, so a session without one leaves the stored
                // email as it was.
                if (!TextUtils.isEmpty(greenLightSession.email)) {
                    SecurePreferencesFactory.getInstance(CampusApplication.getContext()).setUserEmail(greenLightSession.email);
                }
            }
        }
    }

    /**
     * Sets LoginResponse entity in locally stored field and in associated CampusConfig entity
     *
     * @param session - specifies LoginResponse entity, which can be used for specified operations after successful login
     */
    private void setSession(LoginResponse session) {
        if (session != null) {
            synchronized (this) {
                mSession = session;
            }
            mCampusConfig.setSession(session);
        }
    }

    /**
     * Async sets cookie
     * Subsequent login execution after cookie setup finish, where actual login will be performed
     */
    private void setCookie() {
        // This callback is the only way past the cookie step: it sets the flag and resumes the
        // state machine.
        mCookieController.setCookieAsync(() -> {
            mCookieSetupFinished = true;
            performLogin();
        });
    }

    /**
     * Async clear cookie
     */
    private void clearCookie() {
        // Reset cookie flag, so next login operation will require it to be setup
        mCookieSetupFinished = false;
        mCookieController.clearCookieAsync(() -> {
        });
    }

    /**
     * Login state-machine, when every node in this flow will trigger next action, until the final state is reached
     */
    private void performLogin() {
        // Steps that complete after logout or after a terminal state stop here, since the flag is
        // already false.
        if (!mIsLoginInProgress.get()) {
            return;
        }

        // Load data from local data storage and notifies next step performer that local data has been loaded
        if (!mLocalDataRetrieved) {
            // Order matters: the server configuration decides which flow runs, so it is loaded
            // before cookies and credentials. Each asynchronous step ends by calling performLogin
            // again.
            retrieveLocalData();
            return;
        }

        // If we didn't receive a valid server configuration
        if (mServerConfiguration == null) {
            // Terminal state: listeners get the error and the flag is released so a new login can
            // start.
            notifyListeners(null, new ConfigurationRetrieveException());
            mIsLoginInProgress.set(false);
            return;
        }

        // Cookies have to be set up before login
        if (!mCookieSetupFinished) {
            setCookie();
            return;
        }

        // Reset on each pass that reaches a server call, so greenlight login and the following
        // server login each get three attempts; retries call the login methods directly and skip
        // this.
        setupRetryCounter();

        // Greenlight flow needs both sessions: credentials are first exchanged for a greenlight
        // session, then the server login uses that session.
        if (mServerConfiguration.isGreenLight()) {

            // If there are both sessions - notify listeners
            // and try to update greenlight session in background
            if (mSession != null && mGreenLightSession != null) {
                // Notify listeners with pre-created session entity, because we store it for later use
                notifyListeners(mSession, null);
                mIsLoginInProgress.set(false);

                // Attempt to update greenlight session in background
                if (!mDidTryToRetrieveGreenLightSession) {
                    // Runs after listeners were notified and the flag released; its result only
                    // updates the stored greenlight session.
                    mDidTryToRetrieveGreenLightSession = true;
                    updateGreenLightSession();
                }
            } else {
                // This flow never calls retrieveCredentials, so only credentials passed to login
                // or set by onSSOLogin count here.
                if (mCredentials == null) {
                    // When there is no credentials - we cannot perform login
                    notifyListeners(null, new LoginRequiredException());
                    mIsLoginInProgress.set(false);
                } else if (mGreenLightSession == null) {
                    // If greenlight session is null then we have to obtain it with credentials first
                    performServerGreenLightLogin();
                } else {
                    // If everything else is fine we will login with greenlight session
                    performServerLogin(true);
                }
            }

        } else {
            if (mSession == null) {
                if (mCredentials == null) {
                    // When there is no credentials - they might have not been
                    // retrieved from local data storage yet or they have not
                    // been stored before for current installation

                    if (!mCredentialsRetrieved) {
                        // If we have not retrieved them try to get them again
                        retrieveCredentials();
                    } else {
                        // If we have retrieved credentials and they are still null - notify listeners that login required
                        notifyListeners(null, new LoginRequiredException());
                        mIsLoginInProgress.set(false);
                    }
                } else {
                    // If everything else is fine we will perform actual login on server
                    performServerLogin(false);
                }

            } else {
                // Notify listeners with pre-created session entity, because we store it for later use
                notifyListeners(mSession, null);
                mIsLoginInProgress.set(false);
            }
        }
    }

    @Override
    public void logout() {
        // Released first so steps still pending stop at the top of performLogin.
        mIsLoginInProgress.set(false);
        clearSession();
        clearCookie();
        mCampusConfig.doLogout();
        // clearSession keeps stored credentials, so they are removed here separately.
        mDataStorage.clearCredentials();
    }

    @Override
    public void addListener(LoginCallback<LoginResponse> callback) {
        mListeners.add(callback);
    }

    @Override
    public void removeListener(LoginCallback<LoginResponse> callback) {
        mListeners.remove(callback);
    }

    @Override
    public void onSSOLogin(HttpCookie cookie) {
        // Shares the guard with login, so an SSO result arriving during another login is dropped.
        if (!mIsLoginInProgress.compareAndSet(false, true)) {
            CampusLogger.log(TAG, "Skip login, another login attempt is in progress at the moment...");
            return;
        }

        // The session cookie comes from SSO, so no credentials are exchanged and the greenlight
        // server login runs directly.
        mCookieController.addSessionCookie(cookie);

        // A greenlight session with only a uuid, plus empty credentials, makes the non-null checks
        // in performLogin pass when it runs after the server login.
        mGreenLightSession = new GreenlightDTO();
        mGreenLightSession.uuid = "fakeUuid";

        mCredentials = new CredentialsDTO("", "");

        setGreenLightSession(mGreenLightSession);
        mDataStorage.saveGreenLightSession(mGreenLightSession);

        setupRetryCounter();
        performServerLogin(true);
    }

    @Override
    public LoginResponse getSession() {
        // Null when no session is held; a CloneNotSupportedException is logged and also gives
        // null, so null does not prove the user is logged out.
        if (mSession == null) {
            return null;
        }
        synchronized (this) {
            try {
                return (LoginResponse) mSession.clone();
            } catch (CloneNotSupportedException e) {
                CampusLogger.logE(TAG, e.getMessage());
                return null;
            }
        }
    }

    @Override
    public GreenlightDTO getGreenLightSession() {
        if (mGreenLightSession == null) {
            return null;
        }
        synchronized (this) {
            try {
                return (GreenlightDTO) mGreenLightSession.clone();
            } catch (CloneNotSupportedException e) {
                CampusLogger.logE(TAG, e.getMessage());
                return null;
            }
        }
    }

    @Override
    public ServerConfiguration getServerConfiguration() {
        return mServerConfiguration;
    }

    /**
     * This method clears all session fields. This fields might be set in
     * performLogin method, if data has been downloaded. Next data will be
     * retrieved in next login.
     */
    @Override
    public void clearSession() {
        // Resetting the retrieved flags makes the next performLogin reload local data and
        // credentials; the server configuration and cookie flag are left as they are.
        mSession = null;
        mGreenLightSession = null;
        mCredentials = null;
        mLocalDataRetrieved = false;
        mCredentialsRetrieved = false;
        mDidTryToRetrieveGreenLightSession = false;

        // Keeping credentials and server configuration
        mDataStorage.clearSession();
        mDataStorage.clearGreenLightSession();
    }

    /*
     * -----------------------------------------------------
     * Other methods
     * -----------------------------------------------------
     */

    /**
     * Returns whether a login attempt is in progress
     */
    @Override
    public boolean isLoginInProgress() {
        return mIsLoginInProgress.get();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (msg == null) {
            return;
        }

        // Process incoming messages and process progressing
        switch (msg.what) {
            // Used to set remote sever configuration or 'session or credentials' got locally
            case BaseDataRetrievalTask.HANDLER_MSG_DATA_RETRIEVED:
                // Results are routed by type; a null obj, meaning nothing stored, matches no
                // branch and leaves the field unchanged.
                if (msg.obj instanceof ServerConfiguration) {
                    setServerConfiguration((ServerConfiguration) msg.obj);
                } else if (msg.obj instanceof LoginResponse) {
                    setSession((LoginResponse) msg.obj);
                } else if (msg.obj instanceof GreenlightDTO) {
                    setGreenLightSession((GreenlightDTO) msg.obj);
                } else if (msg.obj instanceof CredentialsDTO) {
                    setCredentials((CredentialsDTO) msg.obj);
                }
                break;

            // Used to notify that data retrieval failed
            case BaseDataRetrievalTask.HANDLER_MSG_DATA_RETRIEVE_FAILED:
                // A failed configuration fetch still counts as retrieved, so performLogin moves on
                // to the configuration check instead of fetching again.
                mLocalDataRetrieved = true;
                performLogin();
                break;

            // Used to notify that local data retrieve has been finished
            case LoginDataRetrievalTask.HANDLER_MSG_LOCAL_DATA_RETRIEVAL_FINISHED:
                // The task sends this after its data messages, and messages are handled in order,
                // so every data message has been applied by now.
                mLocalDataRetrieved = true;
                performLogin();
                break;

            // Used to notify that credentials retrieve has been finished
            case LoginCredentialsRetrievalTask.HANDLER_MSG_CREDENTIALS_RETRIEVAL_FINISHED:
                mCredentialsRetrieved = true;
                CampusLogger.log(TAG, "credentials retrieved");
                performLogin();
                break;
        }
    }

    private void setupRetryCounter() {
        mRetryAttemptCounter.set(MAX_LOGIN_RETRY_ATTEMPT_NUMBER);
    }

    private void performServerLogin(boolean isGreenLightSession) {
        LoginCallback loginCallback = new LoginCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse result) {
                if (ValidationUtils.isValidSession(result)) {
                    setSession(result);
                    mDataStorage.saveSession(result);
                    // Credentials are stored only in the plain flow and only after a valid
                    // session; the greenlight flow keeps just its greenlight session.
                    if (!mServerConfiguration.isGreenLight()) {
                        mDataStorage.saveCredentials(mCredentials);
                    }
                    performLogin();
                } else {
                    onError(new FailedLoginException());
                }
            }

            @Override
            public void onError(LoginException exception) {
                final int newRetryAttemptCounter = mRetryAttemptCounter.decrementAndGet();
                if (newRetryAttemptCounter <= 0) {
                    // Clearing our login data when we reach max attempt count to avoid new attempts in that session
                    mDataStorage.clearCredentials();
                    clearSession();
                    // The flag is released before notifying, so a listener may start a new login
                    // from its callback. Listeners get a new FailedLoginException, not the network
                    // error.
                    mIsLoginInProgress.set(false);
                    notifyListeners(null, new FailedLoginException());
                } else {
                    // Attempting to login again until we reach max amount of retries
                    performServerLogin(isGreenLightSession);
                }
            }
        };

        if (isGreenLightSession) {
            mNetworkController.login(loginCallback);
        } else {
            if (mCredentials != null && mCredentials.login != null
                    && mCredentials.password != null) {
                mNetworkController.login(mCredentials.login,
                        mCredentials.password, loginCallback);
            }
        }
    }

    /**
     * Exchanges the held credentials for a greenlight session; on success performLogin continues
     * with performServerLogin(true).
     */
    private void performServerGreenLightLogin() {
        LoginCallback loginCallback = new LoginCallback<GreenlightDTO>() {
            @Override
            public void onSuccess(GreenlightDTO result) {
                if (ValidationUtils.isValidGreenLightSession(result)) {
                    setGreenLightSession(result);
                    mDataStorage.saveGreenLightSession(result);
                    performLogin();
                } else {
                    onError(new FailedLoginException());
                }
            }

            @Override
            public void onError(LoginException exception) {
                final int newRetryAttemptCounter = mRetryAttemptCounter.decrementAndGet();
                if (newRetryAttemptCounter <= 0) {
                    // Clearing our login data when we reach max attempt count to avoid new attempts in that session
                    mDataStorage.clearCredentials();
                    clearSession();
                    mIsLoginInProgress.set(false);
                    // Unlike performServerLogin, listeners get the last network error itself.
                    notifyListeners(null, exception);
                } else {
                    // Attempting to login again until we reach max amount of retries
                    performServerGreenLightLogin();
                }
            }
        };

        mNetworkController.loginGreenLight(mCredentials.login, mCredentials.password, loginCallback);
    }

    /**
     * Best-effort refresh: an invalid result or an error is ignored and listeners are not
     * notified.
     */
    private void updateGreenLightSession() {
        mNetworkController.fetchGreenLightSession(new LoginCallback<GreenlightDTO>() {
            @Override
            public void onSuccess(GreenlightDTO result) {
                if (ValidationUtils.isValidGreenLightSession(result)) {
                    setGreenLightSession(result);
                    mDataStorage.saveGreenLightSession(result);
                }
            }

            @Override
            public void onError(LoginException exception) {
            }
        });
    }

}
