/*
 * Styles a range of text as a bold, non-underlined link in the app's blue_link color and passes
 * clicks to the listener given at construction.
 */
package com.cyderix.cyderix.ui.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cyderix.cyderix.R;

/**
 * A bold, non-underlined link span that forwards clicks to an optional listener
 */
public final class LinkSpan extends ClickableSpan
{
    private final Context context;

    /**
     * May be null, in which case clicks do nothing.
     */
    private final View.OnClickListener clickListener;

    public LinkSpan(final Context context, final View.OnClickListener clickListener)
    {
        super();
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(final View view)
    {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    @Override
    public void updateDrawState(final TextPaint ds)
    {
        // The base call sets the link color and the underline; the lines after it override both,
        // so this call must come first.
        super.updateDrawState(ds);

        ds.setUnderlineText(false);
        ds.setColor(ContextCompat.getColor(context, R.color.blue_link));
        ds.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
    }
}
