// Stand-in for HoloEverywhere 1.6.8's org.holoeverywhere.widget.ProgressBar (served only as an apklib that does
// not build here): the android.widget.ProgressBar it replaced, under its name, so that HoloEverywhere's LayoutInflater and
// the app's casts find it.

package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ProgressBar extends android.widget.ProgressBar {

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
