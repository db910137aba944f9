// Stand-in for HoloEverywhere 1.6.8's org.holoeverywhere.widget.Button (served only as an apklib that does
// not build here): the android.widget.Button it replaced, under its name, so that HoloEverywhere's LayoutInflater and
// the app's casts find it.

package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Button extends android.widget.Button {

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
