// Stand-in for Fabric's Kit base class (io.fabric.sdk.android, not served by any registry).
package io.fabric.sdk.android;

public abstract class Kit {
}
