/*
 * Intercepts failed Volley requests. A LoginRequiredException on any request other than the login
 * call parks that request and triggers one re-login. When the login succeeds, every parked request
 * is queued again; when it fails, each receives a LoginRequiredException. Other errors go straight
 * to the request's own error listener. The parked set and this handler's listener registration on
 * LoginController are the shared state, and handleError registers the handler before starting
 * login so the result is never missed.
 */
package com.ixletix.android.campus.data.network;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.ixletix.android.campus.domain.login.LoginCallback;
import com.ixletix.android.campus.domain.login.LoginController;
import com.ixletix.android.campus.domain.network.ErrorResponseHandler;
import com.ixletix.android.campus.model.login.exception.LoginException;
import com.ixletix.android.campus.model.login.exception.LoginRequiredException;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.network.json.JsonObjectRequest;
import com.ixletix.android.campus.util.CampusLogger;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Error response handler. Relogins user if session is expired and runs failed requests again.
 */
public class ErrorResponseHandlerImpl implements ErrorResponseHandler, LoginCallback<LoginResponse> {
    private static final String TAG = ErrorResponseHandler.class.getSimpleName();

    private final LoginController mLoginController;
    private final RequestQueue mRequestQueue;
    /**
     * Requests waiting for re-login. The copy-on-write set lets requests be added while it is
     * being iterated, and adding the same request twice keeps only one copy.
     */
    private final Set<JsonObjectRequest> mRequestSet;

    public ErrorResponseHandlerImpl(LoginController loginController, RequestQueue requestQueue) {
        if (loginController == null) {
            throw new IllegalArgumentException("Login controller cannot be null");
        } else if (requestQueue == null) {
            throw new IllegalArgumentException("Request queue cannot be null");
        }

        mLoginController = loginController;
        mRequestQueue = requestQueue;
        mRequestSet = new CopyOnWriteArraySet<>();
    }


    @Override
    public void handleError(VolleyError error, JsonObjectRequest<?> request) {
        verifyParameters(error, request);

        // The login URL is excluded so that a login call which fails with an auth error is passed
        // to its listener rather than parked and retried again.
        if (error instanceof LoginRequiredException && !isLoginRequestUrl(request.getUrl())) {
            CampusLogger.log(TAG, "Auth error will be handled by error response handler");
            mRequestSet.add(request);
            mLoginController.addListener(this);
            // Only the first auth failure starts a login; later failures that arrive while it runs
            // just join the set and wait for the same result.
            if (!mLoginController.isLoginInProgress()) {
                mLoginController.clearSession();
                mLoginController.login();
            }
        } else {
            // call original listener if there is one
            if (request.getErrorListener() != null) {
                CampusLogger.log(TAG, "passing an error to the original handler explicitly");
                request.getErrorListener().onErrorResponse(error);
            }
        }
    }

    private void verifyParameters(VolleyError error, JsonObjectRequest<?> request) {
        if (error == null) {
            throw new IllegalArgumentException("Error cannot be null");
        } else if (request == null) {
            throw new IllegalArgumentException("Request cannot be null");
        }
    }

    @Override
    public void onSuccess(LoginResponse loginResponse) {
        mLoginController.removeListener(this);

        // re-run all requests
        repeatRequests();
    }

    /**
     * Whatever the login failure, parked requests receive a fresh LoginRequiredException rather
     * than the login exception itself.
     */
    @Override
    public void onError(LoginException exception) {
        mLoginController.removeListener(this);

        // deliver error to all requests
        deliverError(new LoginRequiredException());
    }

    private void repeatRequests() {
        for (JsonObjectRequest request : mRequestSet) {
            mRequestQueue.add(request);
        }
        // Clearing after re-queueing means each parked request is resent once for this login.
        mRequestSet.clear();
    }

    private void deliverError(VolleyError error) {
        CampusLogger.log(TAG, "delivering an error (" + error + ") to all requests in the queue: " + mRequestSet.size());
        for (JsonObjectRequest request : mRequestSet) {
            if (request.getErrorListener() != null) {
                request.getErrorListener().onErrorResponse(error);
            }
        }
        mRequestSet.clear();
    }

    private boolean isLoginRequestUrl(String url) {
        // Matches by substring, so any URL containing twotor_user_login counts as the login call.
        return url != null && url.contains("twotor_user_login");
    }
}
