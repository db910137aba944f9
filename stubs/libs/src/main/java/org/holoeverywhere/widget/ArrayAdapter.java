// Stand-in for HoloEverywhere 1.6.8's org.holoeverywhere.widget.ArrayAdapter (served only as an apklib
// that does not build here): the framework ArrayAdapter it replaced, with the constructors the app calls.

package org.holoeverywhere.widget;

import android.content.Context;

import java.util.List;

public class ArrayAdapter<T> extends android.widget.ArrayAdapter<T> {

    public ArrayAdapter(Context context, int resource) {
        super(context, resource);
    }

    public ArrayAdapter(Context context, int resource, T[] objects) {
        super(context, resource, objects);
    }

    public ArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }
}
