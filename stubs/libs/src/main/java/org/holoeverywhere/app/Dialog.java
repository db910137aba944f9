// Stand-in for HoloEverywhere 1.6.8's org.holoeverywhere.app.Dialog (served only as an apklib that does
// not build here): the framework Dialog it replaced.

package org.holoeverywhere.app;

import android.content.Context;

public class Dialog extends android.app.Dialog {

    public Dialog(Context context) {
        super(context);
    }

    public Dialog(Context context, int theme) {
        super(context, theme);
    }
}
