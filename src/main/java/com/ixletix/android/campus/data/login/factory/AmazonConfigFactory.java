/*
 * Builds AmazonConfig values that locate the server configuration in S3, taking every setting from
 * string resources. Both public methods set the same bucket, platform, path, endpoint, region and
 * app name. They differ only in whether the Cognito credentials provider is created here or passed
 * in by the caller.
 */
package com.ixletix.android.campus.data.login.factory;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.login.AmazonConfig;

public class AmazonConfigFactory {

    private Context context;

    public AmazonConfigFactory(Context context) {
        this.context = context;
    }

    /**
     * Creates a new caching Cognito provider on every call, bound to the application context. Its
     * US_WEST_2 region is used for identity lookup and is independent of the S3 region set below.
     */
    private CognitoCachingCredentialsProvider getCredentialsProvider() {
        return new CognitoCachingCredentialsProvider(
                context.getApplicationContext(),
                "IDENTITY_POOL_ID_PLACEHOLDER", // Identity Pool ID
                Regions.US_WEST_2 // Region
        );
    }

    public AmazonConfig getAmazonConfig() {
        // The s3_region_wrapper resource is a format string, and the s3_region resource is
        // substituted into it to form the endpoint. The region name is round-tripped through
        // Regions.fromName, which throws IllegalArgumentException if the resource names no known
        // region.
        String endPoint = String.format(context.getResources().getString(R.string.s3_region_wrapper), context.getResources().getString(R.string.s3_region));
        String regionName = Regions.fromName(context.getResources().getString(R.string.s3_region)).getName();
        return new AmazonConfig.Builder()
                .setProvider(getCredentialsProvider())
                .setBucket(context.getResources().getString(R.string.s3_bucket))
                .setPlatform(context.getResources().getString(R.string.platform))
                .setPath("lms/mobile/" + context.getResources().getString(R.string.s3_domain) + "-" + context.getResources().getString(R.string.platform) + ".json")
                .setEndPoint(endPoint)
                .setRegionName(regionName)
                .setAppName(context.getResources().getString(R.string.s3_config_app_name))
                .build();
    }

    public AmazonConfig getAmazonConfigWithCustomProvider
            (CognitoCachingCredentialsProvider provider) {
        String endPoint = String.format(context.getResources().getString(R.string.s3_region_wrapper), context.getResources().getString(R.string.s3_region));
        String regionName = Regions.fromName(context.getResources().getString(R.string.s3_region)).getName();
        // Same values as getAmazonConfig except the provider, so a change to either method's
        // settings has to be repeated in the other.
        return new AmazonConfig.Builder()
                .setProvider(provider)
                .setBucket(context.getResources().getString(R.string.s3_bucket))
                .setPlatform(context.getResources().getString(R.string.platform))
                .setPath("lms/mobile/" + context.getResources().getString(R.string.s3_domain) + "-" + context.getResources().getString(R.string.platform) + ".json")
                .setEndPoint(endPoint)
                .setRegionName(regionName)
                .setAppName(context.getResources().getString(R.string.s3_config_app_name))
                .build();
    }
}
