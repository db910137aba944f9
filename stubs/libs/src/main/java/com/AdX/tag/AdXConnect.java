// Stand-in for the AdX Connect tracking SDK (com.AdX.tag), which no registry serves: only the members the app calls; it sends nothing,
// it only lets the calling code run.

package com.AdX.tag;

import android.content.Context;

public class AdXConnect {

    public static void getAdXConnectEventInstance(Context context, String event, String data, String currency,
            String customData) {
    }
}
