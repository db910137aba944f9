/*
 * Builds tappable spans that open a URL and attaches one to each occurrence of a term in a
 * SpannableStringBuilder, using forwarding wrappers after the first occurrence.
 */
package com.cyderix.cyderix.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cyderix.cyderix.R;

public class LinkSpans {
    /**
     * Attaches the span object to the first occurrence of term and a span that forwards to it to
     * every later non-overlapping occurrence. Matching is
     * case-sensitive, and the search resumes just after each match.
     */
    public static void applySpanToAll(final ClickableSpan linkSpan, final SpannableStringBuilder builder, String term) {
        final String sequence = builder.toString();
        int i = sequence.indexOf(term, 0);
        final int l = term.length();
        boolean first = true;
        while (i >= 0) {
            // Only the first match gets linkSpan itself, because setting the same object again
            // would move it to the new range. Later matches get a wrapper that forwards clicks and
            // drawing to it. The term must be non-empty for i to advance.
            builder.setSpan(first ? linkSpan : delegateTo(linkSpan), i, i + l, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            first = false;
            i = sequence.indexOf(term, i + l);
        }
    }

    private static ClickableSpan delegateTo(final ClickableSpan span) {
        return new ClickableSpan() {
            @Override
            public void onClick(View view) {
                span.onClick(view);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                span.updateDrawState(ds);
            }
        };
    }


    /**
     * Each tap fires ACTION_VIEW with the URL parsed as a Uri, so the system chooses an app to
     * open it; drawing keeps the default link styling except the underline, in textBlue.
     */
    public static ClickableSpan createLinkSpan(final Activity activity, final String url){
        return new ClickableSpan() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(activity, R.color.textBlue));
            }
        };
    }
}
