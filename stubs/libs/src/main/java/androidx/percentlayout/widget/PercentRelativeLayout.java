// Stand-in for androidx.percentlayout (AndroidX percent layouts; the support library's percent 28.0.0 is served
// under the old package name only), which no registry serves: only the members the app calls.

// Lays its children out as a RelativeLayout, without the percent sizes.
package androidx.percentlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
