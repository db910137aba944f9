package com.paypal.android.b;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class k extends c
{

	private LinearLayout a; 

    public k(Context context)
    {
        super(context);

        // The same params object is given to d and to the inner layout, so a later change to it
        // affects both.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);        
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        d.setLayoutParams(layoutParams);
        d.setOrientation(LinearLayout.VERTICAL);
        d.setGravity(Gravity.CENTER);
        d.setPadding(10, 0, 10, 0);
        
        // Inner container. a(View), c(Drawable) and e() act only on this layout, never on d.
        a = new LinearLayout(context);
        a.setLayoutParams(layoutParams);
        a.setOrientation(LinearLayout.VERTICAL);
        a.setGravity(Gravity.CENTER);
        a.setPadding(5, 0, 5, 5);
        d.addView(a);
        e.setVisibility(View.VISIBLE);
    }
    

    public final void a(View view)
    {
        a.addView(view);
    }
    
    /// <summary>
    /// Override in subclass as needed.
    /// </summary>
    public void c()
    {
        
    }
    

    public final void c(Drawable background)
    {
    	a.setBackgroundDrawable(background);
    }
    
    /// <summary>
    /// Clear content from container
    /// </summary>
    public final void e()
    {
    	a.removeAllViews();
    }
    
    /**
     * Passes the drawable to c instead of setting this view's own background.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void setBackgroundDrawable(Drawable d) 
    {
        c.setBackgroundDrawable(d);
    }
}
