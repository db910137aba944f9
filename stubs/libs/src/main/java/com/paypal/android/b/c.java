// Stand-in for the container view base class com.paypal.android.b.c of the PayPal Mobile Payments Library
// (PayPal_MPL.jar), which no registry serves: only the members its subclass k uses.

package com.paypal.android.b;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class c extends LinearLayout {

    protected LinearLayout c;
    protected LinearLayout d;
    protected View e;

    public c(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        c = new LinearLayout(context);
        c.setOrientation(LinearLayout.VERTICAL);
        d = new LinearLayout(context);
        e = new View(context);
        e.setVisibility(View.GONE);
        c.addView(d);
        c.addView(e);
        addView(c);
    }
}
