package com.cyderix.cyderix.ui.util;

import android.graphics.Typeface;
import android.text.ParcelableSpan;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.cyderix.cyderix.CyderixApplication;

import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * Utilities for styling text and creating spannable strings.
 */
public final class SpannableUtils
{

    /**
     * Declaration order sets the pass order: every SPAN pair is handled before any BOLD pair.
     */
    enum DecorationType {
        SPAN,
        BOLD
    }
    /**
     * Decorates a string resource without any extra spans
     */
    static public final SpannableStringBuilder decorateResourceDefault(int decoratableStringResId) {
        // A null span list strips SPAN markers without styling their text.
        return decorateResource(decoratableStringResId, null);
    }

    static public final SpannableStringBuilder decorate(String decoratableString) {
        return decorate(decoratableString, null);
    }

    /**
     * This styles the passed decoratable string using markers and the optional passed spans.
     *
     * BOLD markers apply a bold style; SPAN markers apply every span produced by the passed factories.
     *
     * To construct a decoratableString, use something like this:
     *
     * "${START_BOLD}person${END_BOLD}"
     * "${START_SPAN}link word${END_SPAN}"
     *
     * with matching START_ and END_ markers.
     *
     * Each span factory should create a new span per call; spans are applied with flags 33.
     */
    static public final SpannableStringBuilder decorate(String decoratableString, List<? extends Function0<? extends ParcelableSpan>> spans) {

        SpannableStringBuilder decoratedString = new SpannableStringBuilder(decoratableString);

        return decorateBuilder(decoratedString, spans);
    }

    /**
     * Decorates the string resource with the given id
     */
    static public final SpannableStringBuilder decorateResource(int decoratableStringResId, List<? extends Function0<? extends ParcelableSpan>> spans) {
        String decoratableString = CyderixApplication.getInstance().getString(decoratableStringResId);
        return decorate(decoratableString, spans);
    }

    /**
     * This fills in our given markups in place against an existing builder
     */
    static public final SpannableStringBuilder decorateBuilder(SpannableStringBuilder decoratedString, List<? extends Function0<? extends ParcelableSpan>> spans) {

        for (DecorationType decoration: DecorationType.values()) {

            int start = 0;
            int end = 0;

            // The pass for a type ends once a start or end marker is missing. A start without an
            // end is removed, and any later markers of that type stay in the text.
            while (start != -1 && end != -1)
            {
                // For example, BOLD yields "${START_BOLD}".
                String startTag = "${START_" + decoration + "}";
                String markedText = decoratedString.toString();
                // The search always restarts from 0. This works because each found marker is
                // removed before the next search.
                start = kotlin.text.StringsKt.indexOf((CharSequence) markedText, startTag, 0, false);
                if (start != -1)
                {
                    // The start marker is removed before searching for the end, so start..end
                    // covers exactly the marked text. In "Hi ${START_BOLD}Al${END_BOLD}", start is
                    // 3, end is 5, and the span covers "Al".
                    decoratedString.replace(start, start + startTag.length(), "");
                    String endTag = "${END_" + decoration + "}";
                    markedText = decoratedString.toString();
                    end = kotlin.text.StringsKt.indexOf((CharSequence) markedText, endTag, 0, false);
                    if (end != -1)
                    {
                        decoratedString.replace(end, end + endTag.length(), "");
                        switch (decoration) {
                            case SPAN:
                                if (spans != null) {
                                    for (Function0<? extends ParcelableSpan> spanner : spans) {
                                        // Each factory is invoked per marked range, because
                                        // setting the same span object again would move it rather
                                        // than add a second copy.
                                        decoratedString.setSpan(spanner.invoke(), start, end, 33);
                                    }
                                }
                                break;
                            case BOLD:
                                int boldFlag = Typeface.BOLD;
                                decoratedString.setSpan(new StyleSpan(boldFlag), start, end, 33);
                                break;
                        }
                    }
                }
            }
        }

        return decoratedString;
    }

    /**
     * Helper to set a textView's text, styling the first occurrence of the given text in that string.
     *
     * @param textView the text view
     * @param wholeText - the text to search for characters to style
     * @param boldedText - the text to search for and style; only the first match is styled
     * @param style - the style to apply to the found text.
     */
    static public final void setStyledText(TextView textView, String wholeText, String boldedText, StyleSpan style) {

        SpannableStringBuilder cue = new SpannableStringBuilder(wholeText);
        int boldStart = kotlin.text.StringsKt.indexOf((CharSequence) wholeText, boldedText, 0, false);
        if (boldStart != -1) {
            cue.setSpan(style, boldStart, boldStart + boldedText.length(), 18);
        }
        textView.setText(cue);
    }

    private SpannableUtils()  {
    }

    /**
     * Held as a singleton, though every method here is static.
     */
    static public final SpannableUtils instance = new SpannableUtils();
}
