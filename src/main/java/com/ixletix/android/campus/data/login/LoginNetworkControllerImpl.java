/*
 * Sends the app's login requests and loads its server configuration from S3. Each of the four
 * asynchronous methods starts a CampusConfig request, with or without credentials, and passes the
 * payload to the caller's LoginCallback. Volley errors reach the callback wrapped in a login
 * exception instead. getServerConfiguration runs synchronously: it builds an S3 client from an
 * AmazonConfig, reads the configured object as text, picks the object nested under the app name
 * and then the platform, and maps it to ServerConfiguration. The only state is the CampusConfig
 * given at construction.
 */
package com.ixletix.android.campus.data.login;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.domain.login.LoginCallback;
import com.ixletix.android.campus.domain.login.LoginNetworkController;
import com.ixletix.android.campus.model.login.AmazonConfig;
import com.ixletix.android.campus.model.login.ServerConfiguration;
import com.ixletix.android.campus.model.login.exception.ConfigurationRetrieveException;
import com.ixletix.android.campus.model.login.exception.FailedLoginException;
import com.ixletix.android.campus.model.login.exception.LoginException;
import com.ixletix.android.campus.model.login.exception.SessionRetrieveLoginException;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.CredentialsDTO;
import com.ixletix.android.campus.network.dto.GreenlightDTO;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.util.CampusLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LoginNetworkControllerImpl implements LoginNetworkController {

    private static final String TAG = LoginNetworkControllerImpl.class.getSimpleName();
    /**
     * Every login-related HTTP request goes through this object; it is set once and never
     * replaced.
     */
    private final CampusConfig mCampusConfig;


    public LoginNetworkControllerImpl(@NonNull CampusConfig campusConfig) {
        mCampusConfig = campusConfig;
    }

    @Override
    public void login(final LoginCallback<LoginResponse> callback) {
        // Login without credentials; on success only the first element of the response body is
        // delivered to the caller.
        mCampusConfig.doEmptyLoginRequest(new HandledDataRequestCallback<BaseResponse<LoginResponse>>() {

            @Override
            public void onSuccess(BaseResponse<LoginResponse> response) {
                callback.onSuccess(response.body[0]);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The superclass handling runs first. The caller then gets the error as a
                // FailedLoginException, a login-domain type rather than a Volley one.
                super.onErrorResponse(error);
                callback.onError(new FailedLoginException(error));
            }
        });
    }

    @Override
    public void login(String username, String password, final LoginCallback<LoginResponse> callback) {
        // Unlike the empty login, this request carries the username and password, bundled as a
        // DTO.
        CredentialsDTO credentialsDTO = new CredentialsDTO(username, password);
        mCampusConfig.doLoginRequest(credentialsDTO, new HandledDataRequestCallback<BaseResponse<LoginResponse>>() {
            @Override
            public void onSuccess(BaseResponse<LoginResponse> response) {
                callback.onSuccess(response.body[0]);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                callback.onError(new FailedLoginException(error));
            }
        });
    }

    @Override
    public void loginGreenLight(String username, String password, final LoginCallback<GreenlightDTO> callback) {
        CredentialsDTO credentialsDTO = new CredentialsDTO(username, password);
        // Green-light login delivers its DTO directly, without the BaseResponse wrapper or body
        // indexing used by the other two logins.
        mCampusConfig.doGreenLightLogin(credentialsDTO, new HandledDataRequestCallback<GreenlightDTO>() {

            @Override
            public void onSuccess(GreenlightDTO loginResponse) {
                callback.onSuccess(loginResponse);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                callback.onError(new FailedLoginException(error));
            }
        });
    }

    @Override
    public void fetchGreenLightSession(final LoginCallback<GreenlightDTO> callback) {
        // A failure here is reported as SessionRetrieveLoginException rather than
        // FailedLoginException, which separates a failed session fetch from a failed credential
        // login.
        mCampusConfig.getUUIDRequest(new HandledDataRequestCallback<GreenlightDTO>() {

            @Override
            public void onSuccess(GreenlightDTO greenlightDTO) {
                callback.onSuccess(greenlightDTO);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                callback.onError(new SessionRetrieveLoginException(error));
            }
        });
    }

    /**
     * Blocks on S3 network I/O, so it has to be called off the main thread.
     */
    @WorkerThread
    @Override
    public ServerConfiguration getServerConfiguration(@NonNull AmazonConfig config) throws LoginException {
        return getServerConfigurationSync(config);
    }

    @WorkerThread
    private static ServerConfiguration getServerConfigurationSync(AmazonConfig amazonConfig) throws LoginException {
        // Endpoint and region both come from the AmazonConfig. Regions.fromName throws
        // IllegalArgumentException for an unknown region name, and because that happens before the
        // try block it reaches the caller unwrapped.
        AmazonS3Client amazonS3Client = new AmazonS3Client(amazonConfig.getProvider());
        amazonS3Client.setEndpoint(amazonConfig.getEndPoint());

        Region r = Region.getRegion(Regions.fromName(amazonConfig.getRegionName()));
        amazonS3Client.setRegion(r);

        try {
            // Any exception from fetching, reading or parsing is caught by the outer handler,
            // logged and rethrown as a new ConfigurationRetrieveException. This includes a
            // ConfigurationRetrieveException thrown further down.
            S3Object object = amazonS3Client.getObject(
                    new GetObjectRequest(amazonConfig.getBucket(), amazonConfig.getPath()));
            InputStream inputStream = object.getObjectContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder out = new StringBuilder();
            String line;
            try {
                // Lines are joined without separators; whitespace between JSON tokens is
                // insignificant, so this does not change how the document parses.
                while ((line = reader.readLine()) != null) {
                    out.append(line);
                }
            } catch (IOException e) {
                CampusLogger.logE(TAG, e.getMessage());
                throw new ConfigurationRetrieveException(e);
            } finally {
                // The reader, stream and S3 object are closed in that order. A failure while
                // closing is only logged, so a configuration that was fully read is still
                // returned.
                try {
                    reader.close();
                    inputStream.close();
                    object.close();
                } catch (IOException e) {
                    CampusLogger.logE(TAG, e.getMessage());
                }
            }
            String fileString = out.toString();
            // Logs the configuration's size, not its content, which holds tokens.
            CampusLogger.log(TAG, "configuration: " + fileString.length() + " characters");
            return parseServerConfiguration(amazonConfig, fileString);
        } catch (Exception e) {
            CampusLogger.logE(TAG, e.getMessage());
            throw new ConfigurationRetrieveException(e);
        }
    }

    /**
     * Expects JSON shaped like {appName: {platform: {...}}}. For example, with app name "campus"
     * and platform "android", only the object at campus.android is mapped. A top level that is not
     * an object, or a non-object value under either key, throws from getAsJsonObject, and the
     * caller's outer catch wraps that.
     */
    private static ServerConfiguration parseServerConfiguration(@NonNull AmazonConfig amazonConfig,
                                                                @NonNull String json)
            throws LoginException {
        JsonParser parser = new JsonParser();
        JsonObject jsonObject = parser.parse(json).getAsJsonObject();
        JsonObject jsonConfig = jsonObject.getAsJsonObject(amazonConfig.getAppName());

        if (jsonConfig != null) {
            jsonConfig = jsonConfig.getAsJsonObject(amazonConfig.getPlatform());
        }

        if (jsonConfig != null) {
            try {
                // A mapping IOException is ignored here, so control falls through to the single
                // throw below.
                return JsonMapper.objectOrThrow(jsonConfig.toString(), ServerConfiguration.class);
            } catch (IOException e) {
                // ignore
            }
        }

        // Reached when either key is missing or mapping failed.
        throw new ConfigurationRetrieveException();
    }
}
