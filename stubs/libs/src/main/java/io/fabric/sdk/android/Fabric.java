// Stand-in for Fabric (io.fabric.sdk.android:fabric), which no registry serves: only the members the app calls; it sends nothing,
// it only lets the calling code run.

package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
