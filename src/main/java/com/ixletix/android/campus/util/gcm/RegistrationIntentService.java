/*
 * Registers this device for push delivery through Amazon SNS and Iterable, or removes that
 * registration. Each intent is handled on the IntentService worker thread: onHandleIntent fetches
 * the GCM token, then either unsubscribes or, after dropping any earlier subscription, subscribes
 * the token to a per-user SNS topic. The SNS subscription ARN is kept in SecurePreferences under
 * SUBSCRIBE_ARN. subscribeTopics writes it, and unsubscribe reads and removes it, which is how a
 * later run finds the subscription to cancel. The Iterable calls run only when the placement
 * portal is enabled.
 */
package com.ixletix.android.campus.util.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.amazonaws.services.sns.model.CreateTopicRequest;
import com.amazonaws.services.sns.model.CreateTopicResult;
import com.amazonaws.services.sns.model.SubscribeRequest;
import com.amazonaws.services.sns.model.SubscribeResult;
import com.amazonaws.services.sns.model.UnsubscribeRequest;
import com.google.android.gms.iid.InstanceID;
import com.iterable.iterableapi.IterableApi;
import com.securepreferences.SecurePreferences;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.data.login.factory.AmazonConfigFactory;
import com.ixletix.android.campus.data.login.factory.SecurePreferencesFactory;
import com.ixletix.android.campus.model.login.AmazonConfig;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.Utils;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = RegistrationIntentService.class.getSimpleName();

    private static final String GCM_PROJECT_NUMBER = "YOUR_GCM_SENDER_ID";

    /**
     * Boolean extra key; a caller sets it to true to ask for the push subscription to be removed
     * instead of renewed.
     */
    public static final String UNSUBSCRIBE = "unsubscribe";

    private static final String USER_EMAIL = "user_email";

    private static final String SUBSCRIBE_ARN = "sns_subscribe_arn";

    private SecurePreferences mSecurePreferences;

    /**
     * Set on the main thread in onStartCommand and read later on the worker thread in
     * onHandleIntent. It lives on the service instance, so an intent without the extra leaves the
     * earlier value in place.
     */
    private boolean needToUnsubscribe = false;

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(UNSUBSCRIBE)) {
            needToUnsubscribe = intent.getBooleanExtra(UNSUBSCRIBE, false);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // Fetching the token can block and throw IOException; the outer catch then logs it,
            // and neither subscribe nor unsubscribe runs.
            String token = instanceID.getToken(GCM_PROJECT_NUMBER, "GCM", null);
            CampusLogger.log(TAG, "GCM Registration Token: " + token);

            if (needToUnsubscribe) {
                unsubscribe();

            } else {
                //check if user has previously subscribed or not. If true unsubscribe and then subscribe topics
                String subscribe_arn = getSecurePreferences().getString(SUBSCRIBE_ARN, "-1");

                // "-1" is the default meaning no stored subscription. Any stored ARN is cancelled
                // first, so the device does not keep the old subscription alongside the new one.
                if (!subscribe_arn.equalsIgnoreCase("-1")) {
                    unsubscribe();
                }
                subscribeTopics(token);
            }
        } catch (Exception e) {
            CampusLogger.log(TAG, "Failed to complete token refresh" + e);
        }
    }


    private void subscribeTopics(String token) throws IOException {
        // When offline it returns at once: there is no SNS subscription, no Iterable registration
        // and no ARN stored.
        if (!Utils.isOnline(this)) {
            return;
        }

        try {
            AmazonConfig amazonConfig = new AmazonConfigFactory(getApplicationContext()).getAmazonConfig();

            //Create new instance of SNS client
            AmazonSNSClient snsClient = new AmazonSNSClient(amazonConfig.getProvider());
            snsClient.setRegion(Region.getRegion(Regions.US_WEST_2));

            CreatePlatformEndpointRequest request = new CreatePlatformEndpointRequest();
            request.setPlatformApplicationArn(getApplicationContext().getResources().getString(R.string.sns_application_arn));
            request.setToken(token);

            // The endpoint binds this token to the platform application named in
            // R.string.sns_application_arn, and its ARN is the subscriber used below.
            CreatePlatformEndpointResult result = snsClient.createPlatformEndpoint(request);

            // SNS CreateTopic returns the existing topic's ARN when the name is already taken, so
            // repeated runs reuse the per-user topic from getTopic.
            CreateTopicResult topicResult = snsClient.createTopic(new CreateTopicRequest(getTopic()));
            CampusLogger.log(TAG, topicResult.toString());
            // Protocol "application" delivers the topic's messages to the mobile endpoint created
            // above.
            SubscribeResult subscribeResult = snsClient.subscribe(new SubscribeRequest(topicResult.getTopicArn(), "application", result.getEndpointArn()));

            String subscription_arn = subscribeResult.getSubscriptionArn();

            //Store the subscription_arn for future use
            getSecurePreferences().edit().putString(SUBSCRIBE_ARN, subscription_arn).apply();

            CampusLogger.log(TAG, subscription_arn);

        }catch (Exception e){
            // SNS failures are only logged: SUBSCRIBE_ARN is not written, and the Iterable step
            // below still runs.
            CampusLogger.logE(TAG, e.getMessage());
        }

        if(CampusConfig.getInstance(getApplicationContext()).shouldShowPlacementPortal()) {
            try {
                // Registers the token under a name built as s3_domain-platform-gcm from string
                // resources, for the user email held by SecurePreferencesFactory.
                IterableApi.sharedInstanceWithApiKey(this,
                        getString(R.string.iterable_api_key),
                        SecurePreferencesFactory.getInstance(this).getUserEmail(), false)
                        .registerDeviceToken(getString(R.string.s3_domain) + "-" + getString(R.string.platform) + "-gcm", token);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void unsubscribe() {
        try {
            AmazonConfig amazonConfig = new AmazonConfigFactory(getApplicationContext()).getAmazonConfig();
            //Create new instance of SNS client
            AmazonSNSClient snsClient = new AmazonSNSClient(amazonConfig.getProvider());
            snsClient.setRegion(Region.getRegion(Regions.US_WEST_2));
            // This is the subscription ARN saved by subscribeTopics, or "-1" when nothing was
            // saved.
            String endpointArn = getSecurePreferences().getString(SUBSCRIBE_ARN, "-1");
            UnsubscribeRequest request = new UnsubscribeRequest();
            request.setSubscriptionArn(endpointArn);

            snsClient.unsubscribe(request);

            //Remove the arn from local store
            getSecurePreferences().edit().remove(SUBSCRIBE_ARN).apply();

            CampusLogger.log(TAG, "Unsubscribed from: " + endpointArn);
        }catch (Exception e){
            CampusLogger.logE(TAG, e.getMessage());
        }

        if(CampusConfig.getInstance(getApplicationContext()).shouldShowPlacementPortal()) {
            try {
                IterableApi.sharedInstanceWithApiKey(this, getString(R.string.iterable_api_key), SecurePreferencesFactory
                        .getInstance(this).getUserEmail(), false)
                        .disablePush("", GCM_PROJECT_NUMBER);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private String getTopic() {
        CampusConfig campusConfig = CampusConfig.getInstance(getApplicationContext());
        String snsPrefix = campusConfig.getSNSPrefix();
        String userId = String.valueOf(campusConfig.getUserId());
        // Example: SNS prefix "abc" and user id 42 give "mobileapp_abc_P_42", so there is one
        // topic per user and prefix.
        String topic = "mobileapp" + "_" + snsPrefix + "_P" + "_" + userId;
        CampusLogger.log(TAG, "Topic name: " + topic);
        return topic;
    }

    private SecurePreferences getSecurePreferences() {
        // Created lazily on first use; all callers run from onHandleIntent on the single worker
        // thread.
        if (mSecurePreferences == null) {
            mSecurePreferences = new SecurePreferencesFactory(getApplicationContext()).getSecurePreferences();
        }
        return mSecurePreferences;
    }
}
