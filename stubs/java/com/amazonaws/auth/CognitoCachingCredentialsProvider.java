// Stand-in for the AWS SDK's CognitoCachingCredentialsProvider (com.amazonaws.auth; the served SDK only
// talks to Amazon's hosts): a plain sign-in that keeps the identity pool it was given.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {

    private final String mIdentityPoolId;

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
        mIdentityPoolId = identityPoolId;
    }

    /** The 12-digit account derived from the pool, used in the ARNs the SNS stand-in computes. */
    public String getAccountId() {
        return String.format("%012d", (mIdentityPoolId.hashCode() & 0xffffffffL) % 1000000000000L);
    }
}
