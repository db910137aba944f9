// Stand-in for the container view base class com.paypal.android.b.c of the PayPal Mobile Payments Library
// (PayPal_MPL.jar), which no registry serves: only the members its subclass k uses.

package com.paypal.android.b;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class c_2 extends LinearLayout {

    protected LinearLayout c;
    protected LinearLayout d_3;
    protected View e_3;

    public c_2(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        c = new LinearLayout(context);
        c.setOrientation(LinearLayout.VERTICAL);
        d_3 = new LinearLayout(context);
        e_3 = new View(context);
        e_3.setVisibility(View.GONE);
        c.addView(d_3);
        c.addView(e_3);
        addView(c);
    }
}
