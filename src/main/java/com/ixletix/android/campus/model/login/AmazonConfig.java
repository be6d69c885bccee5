/*
 * Immutable holder for a Cognito credentials provider and six strings, assembled through the
 * nested Builder. Each Builder setter stores one value and returns the same builder for chaining.
 * build copies the builder's current values into a new AmazonConfig. Nothing is validated, so any
 * value that was never set arrives as null.
 */
package com.ixletix.android.campus.model.login;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;

public class AmazonConfig {

  private final CognitoCachingCredentialsProvider provider;
  private final String regionName;
  private final String bucket;
  private final String platform;
  private final String path;
  private final String endPoint;
  private final String appName;

  /**
   * Private, so only code inside this class, such as Builder.build, can create instances.
   */
  private AmazonConfig(CognitoCachingCredentialsProvider provider, String regionName, String bucket, String platform, String path, String endPoint,
                       String appName) {
    this.provider = provider;
    this.regionName = regionName;
    this.bucket = bucket;
    this.platform = platform;
    this.path = path;
    this.endPoint = endPoint;
    this.appName = appName;
  }

  public CognitoCachingCredentialsProvider getProvider() {
    return provider;
  }

  public String getRegionName() {
    return regionName;
  }

  public String getBucket() {
    return bucket;
  }

  public String getPlatform() {
    return platform;
  }

  public String getPath() {
    return path;
  }

  public String getEndPoint() {
    return endPoint;
  }

  public String getAppName() {
    return appName;
  }

  public static class Builder {
    private CognitoCachingCredentialsProvider provider;
    private String regionName;
    private String bucket;
    private String platform;
    private String path;
    private String endPoint;
    private String appName;

    public Builder setRegionName(String regionName) {
      this.regionName = regionName;
      return this;
    }

    public Builder setBucket(String bucket) {
      this.bucket = bucket;
      return this;
    }

    public Builder setPlatform(String platform) {
      this.platform = platform;
      return this;
    }

    public Builder setPath(String path) {
      this.path = path;
      return this;
    }

    public Builder setEndPoint(String endPoint) {
      this.endPoint = endPoint;
      return this;
    }

    public Builder setAppName(String appName) {
      this.appName = appName;
      return this;
    }

    public Builder setProvider(CognitoCachingCredentialsProvider provider) {
      this.provider = provider;
      return this;
    }

    /**
     * A builder can be reused: each call makes a fresh instance from whatever values are set at
     * that moment, and calling a setter twice keeps the later value.
     */
    public AmazonConfig build() {
      return new AmazonConfig(provider, regionName, bucket, platform, path, endPoint, appName);
    }
  }
}
