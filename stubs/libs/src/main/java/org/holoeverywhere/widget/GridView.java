// Stand-in for HoloEverywhere 1.6.8's org.holoeverywhere.widget.GridView (served only as an apklib that does
// not build here): the android.widget.GridView it replaced, under its name, so that HoloEverywhere's LayoutInflater and
// the app's casts find it.

package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class GridView extends android.widget.GridView {

    public GridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
