// Stand-in for HoloEverywhere 1.6.8's org.holoeverywhere.widget.LinearLayout (served only as an apklib that does
// not build here): the android.widget.LinearLayout it replaced, under its name, so that HoloEverywhere's LayoutInflater and
// the app's casts find it.

package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LinearLayout extends android.widget.LinearLayout {

    public LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
