// Stand-in for Fabric (io.fabric.sdk.android, not served by any registry): remembers the kits it was started with.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static volatile Fabric sInstance;

    private final List<Kit> mKits;

    private Fabric(List<Kit> kits) {
        mKits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        if (sInstance == null) {
            sInstance = new Fabric(Arrays.asList(kits));
        }
        return sInstance;
    }

    public static boolean isInitialized() {
        return sInstance != null;
    }
}
