package com.cyderix.cyderix.ui.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.widget.TextView;

/**
 * Formats display text: strings with the bold/span markers of {@link SpannableUtils}, and text
 * with a span over all or part of it.
 */
public final class TextFormatter {

    private TextFormatter() {
    }

    /**
     * @return the string styled by its markers, the markers removed.
     */
    public static CharSequence format(String text) {
        return SpannableUtils.decorate(text);
    }

    /**
     * @return the string resource styled by its markers, the markers removed.
     */
    public static CharSequence format(int stringResId) {
        return SpannableUtils.decorateResourceDefault(stringResId);
    }

    /**
     * @return the text with the span over all of it.
     */
    public static CharSequence applySpan(CharSequence text, Object span) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(span, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Shows the text in the view with the span over the first occurrence of part; without part
     * in the text, the text shows plain.
     */
    public static void applySpan(TextView textView, String text, String part, Object span) {
        SpannableString spannable = new SpannableString(text);
        int start = part != null ? text.indexOf(part) : -1;
        if (start >= 0) {
            spannable.setSpan(span, start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
    }
}
