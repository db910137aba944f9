// Stand-in for HoloEverywhere 1.6.8's org.holoeverywhere.widget.ViewPager (served only as an apklib that does
// not build here): the android.support.v4.view.ViewPager it replaced, under its name, so that HoloEverywhere's LayoutInflater and
// the app's casts find it.

package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
