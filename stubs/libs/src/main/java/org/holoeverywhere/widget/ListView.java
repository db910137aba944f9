// Stand-in for HoloEverywhere 1.6.8's org.holoeverywhere.widget.ListView (served only as an apklib that does
// not build here): the android.widget.ListView it replaced, under its name (so that HoloEverywhere's LayoutInflater and
// the app's casts find it), with its getAdapterSource().

package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

public class ListView extends android.widget.ListView {

    public ListView(Context context) {
        super(context);
    }

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The adapter given to setAdapter, without the wrapper the list adds for headers and footers.
     */
    public ListAdapter getAdapterSource() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}
