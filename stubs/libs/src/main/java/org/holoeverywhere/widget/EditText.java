// Stand-in for HoloEverywhere 1.6.8's org.holoeverywhere.widget.EditText (served only as an apklib that does
// not build here): the android.widget.EditText it replaced, under its name, so that HoloEverywhere's LayoutInflater and
// the app's casts find it.

package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class EditText extends android.widget.EditText {

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
