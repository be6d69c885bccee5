// Stand-in for the AWS SDK's Region (com.amazonaws.regions).
package com.amazonaws.regions;

public final class Region {

    private final Regions mRegions;

    private Region(Regions regions) {
        mRegions = regions;
    }

    /**
     * Makes a new Region on each call, where the SDK hands back its shared instance for that
     * region.
     */
    public static Region getRegion(Regions regions) {
        return new Region(regions);
    }

    public String getName() {
        return mRegions.getName();
    }
}
