// Stand-in for the AWS SDK's Regions enum (com.amazonaws.regions).
package com.amazonaws.regions;

public enum Regions {
    US_EAST_1("us-east-1"),
    US_EAST_2("us-east-2"),
    US_WEST_1("us-west-1"),
    US_WEST_2("us-west-2"),
    CA_CENTRAL_1("ca-central-1"),
    EU_WEST_1("eu-west-1"),
    EU_WEST_2("eu-west-2"),
    EU_CENTRAL_1("eu-central-1"),
    AP_SOUTHEAST_1("ap-southeast-1"),
    AP_SOUTHEAST_2("ap-southeast-2"),
    AP_NORTHEAST_1("ap-northeast-1"),
    AP_SOUTH_1("ap-south-1"),
    SA_EAST_1("sa-east-1");

    private final String mName;

    Regions(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public static Regions fromName(String regionName) {
        for (Regions region : values()) {
            if (region.mName.equals(regionName)) {
                return region;
            }
        }
        // This enum lists fewer regions than the SDK's, so names the SDK accepts, such as
        // us-gov-west-1, throw here.
        throw new IllegalArgumentException("Cannot create enum from " + regionName + " value!");
    }
}
