// Stand-in for Fabric's Kit (io.fabric.sdk.android:fabric), which no registry serves: only the members the app calls; it sends nothing,
// it only lets the calling code run.

package io.fabric.sdk.android;

public abstract class Kit {
}
