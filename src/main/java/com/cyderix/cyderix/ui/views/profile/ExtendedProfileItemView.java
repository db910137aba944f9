/*
 * Displays a piece of profile text that collapses to four or five lines, ending in an ellipsis and
 * a More label, and expands on tap to show the rest with a Less label. bind stores the text and
 * user, places the thumbnail and under-review icon, then calls updateText. updateText measures
 * glyph widths against the measured view width and splits the text between textViewPart1 and
 * textViewPart2. Because that split depends on size, onMeasure reruns updateText whenever the
 * measured size changes, and updateText does nothing until the view has a positive width. Taps
 * flip the expanded flag and rerun updateText, and reset clears the shared state for the next
 * bind.
 */
package com.cyderix.cyderix.ui.views.profile;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.objects.builders.ExtendedProfileHiveEventDataBuilder;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.UserImageView;
import com.cyderix.cyderix.util.AnalyticsTracker;

import java.util.Locale;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;

public class ExtendedProfileItemView extends RelativeLayout {

    /**
     * Section label sent with the analytics event on expanding; no event is sent while it is null
     * or empty.
     */
    private String hiveSection;
    private String text;
    private boolean editable;
    private String userGuid;
    /**
     * False when updateText finds that the whole text fits in the collapsed lines, so taps do
     * nothing; set back to true whenever text is truncated or reset runs.
     */
    private boolean toggleEnabled = true;
    /**
     * Chooses between the collapsed layout (prefix, ellipsis and More in textViewPart1) and the
     * expanded one (prefix in textViewPart1, remainder plus Less in textViewPart2).
     */
    private boolean expanded = false;

    /**
     * Gap in pixels, 8dp converted once, between the thumbnail and the text on whichever side the
     * thumbnail sits.
     */
    private static final int imageMargin = ViewUtils.dpToPx(8);

    public ExtendedProfileItemView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // The whole item is the tap target; toggleExpanded decides whether a tap has any effect.
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v);
            }
        });
    }

    private void onItemClick(View view) {
        this.toggleExpanded();
    }

    /**
     * imageWidth is compared against Gravity.LEFT and Gravity.RIGHT to choose the thumbnail's
     * side; any other value adds no layout rules. The inflated layout must contain every view id
     * looked up here.
     */
    public void bind(String userGuid, String photoSetId, String text, int imageWidth, boolean isUnderReview, boolean editable,
                     int contentDescriptionResourceId) {
        this.text = text;
        this.editable = editable;
        this.userGuid = userGuid;

        ImageView underReviewImage = (ImageView) findViewById(R.id.imageViewUnderReview);
        underReviewImage.setVisibility(isUnderReview ? View.VISIBLE : View.GONE);

        UserImageView itemImage = (UserImageView) findViewById(R.id.userImageView);
        if (userGuid != null && photoSetId != null) {
            itemImage.loadUserImage(userGuid, photoSetId);
            itemImage.setVisibility(View.VISIBLE);
        } else {
            itemImage.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) itemImage.getLayoutParams();

        TextView itemText = (TextView) findViewById(R.id.textViewPart1);
        // Relies on userGuid being assigned above, since the collapsed line count depends on whose
        // profile this is.
        itemText.setLines(getMaxLinesWhenCollapsed());
        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) itemText.getLayoutParams();

        // Left: the thumbnail follows the under-review icon when it is shown, otherwise it sits at
        // the parent's left edge, and the text sits to its right.
        if (imageWidth == Gravity.LEFT) {
            if (isUnderReview) {
                imageParams.addRule(RelativeLayout.RIGHT_OF, R.id.imageViewUnderReview);
            } else {
                imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }

            imageParams.rightMargin = imageMargin;
            textParams.addRule(RelativeLayout.RIGHT_OF, R.id.userImageView);
        } else if (imageWidth == Gravity.RIGHT) {
            imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            imageParams.leftMargin = imageMargin;
            textParams.addRule(RelativeLayout.LEFT_OF, R.id.userImageView);

            if (isUnderReview) {
                textParams.addRule(RelativeLayout.RIGHT_OF, R.id.imageViewUnderReview);
            }
        }
        itemImage.setLayoutParams(imageParams);
        itemText.setLayoutParams(textParams);

        Resources resources = this.getResources();
        itemText.setContentDescription(resources.getString(contentDescriptionResourceId));

        // Another user's profile gets the material item style and the user's own profile the plain
        // text style; the expanded second part and styleSuffix follow the same split.
        if (CyderixApplication.getInstance().getUserSession().getUserConfig().isOtherUserProfile(userGuid)) {
            ViewUtils.setTextAppearanceCompat(itemText, R.style.Profile_Material_Item);
        } else {
            ViewUtils.setTextAppearanceCompat(itemText, R.style.Text);
        }

        // On a first bind the view is usually not measured yet, so this returns early and
        // onMeasure finishes the work once a width exists.
        updateText();
    }

    /**
     * Clearing text makes updateText a no-op until the next bind, and hiding textViewPart2 returns
     * the item to its collapsed look.
     */
    public void reset() {
        text = null;
        toggleEnabled = true;
        expanded = false;
        ((UserImageView) findViewById(R.id.userImageView)).setUserGuid(null);
        ((TextView) findViewById(R.id.textViewPart1)).setText(null);
        TextView textViewPart2 = (TextView) findViewById(R.id.textViewPart2);
        textViewPart2.setText(null);
        textViewPart2.setVisibility(View.GONE);
    }

    public void setHiveKey(String hiveKey) {
        this.hiveSection = hiveKey;
    }

    /**
     * The split depends on the measured width, so any size change, including the first measure
     * from zero, recomputes it after the superclass has measured.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int oldWidth = getMeasuredWidth();
        int oldHeight = getMeasuredHeight();

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int newWidth = getMeasuredWidth();
        int newHeight = getMeasuredHeight();

        if (oldWidth != newWidth || oldHeight != newHeight) {
            this.updateText();
        }
    }

    /**
     * Five collapsed lines on another user's profile, four otherwise.
     */
    private int getMaxLinesWhenCollapsed() {
        return CyderixApplication.getInstance().getUserSession().getUserConfig().isOtherUserProfile(userGuid) ? 5 : 4;
    }

    /**
     * The analytics event fires only on a change from collapsed to expanded, with a section set,
     * and when the profile belongs to someone other than the current user.
     */
    private void toggleExpanded() {
        if (!this.toggleEnabled) {
            return;
        }

        if (!expanded && !TextUtils.isEmpty(hiveSection) && !TextUtils.isEmpty(userGuid) && !ViewUtils.isCurrentUser(userGuid)) {
            AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.ProfileExtendedItemClick, new ExtendedProfileHiveEventDataBuilder().setSection(hiveSection));
        }

        this.expanded = !this.expanded;

        this.updateText();
    }

    private void updateText() {
        // Only a gate: nothing is computed until this view has content width, while the fitting
        // below uses textViewPart1's own measured width.
        int textWidth = this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight();
        if (TextUtils.isEmpty(text) || textWidth <= 0) {
            return;
        }

        TextView textViewPart1 = (TextView) findViewById(R.id.textViewPart1);

        // Find out the number of characters that can fit in the textView
        float[] widths = new float[this.text.length()];
        textViewPart1.getPaint().getTextWidths(this.text, widths);
        int widthLeft = textViewPart1.getMeasuredWidth() * this.getMaxLinesWhenCollapsed();
        int chars = 0;
        for (float width : widths) {
            chars += 1;
            widthLeft -= width;
            if (widthLeft <= 0) {
                break;
            }
        }
        String textPart1 = this.text;
        if (this.text.length() > chars) {
            textPart1 = this.text.substring(0, chars);
        }

        // Now we need to make sure that the characters can fit in the number of
        // lines. Let's consider that a word can be broken in half (for simplicity
        // in calculations) and work from there ...
        while (exceedsLines(textPart1, this.getMaxLinesWhenCollapsed(), textViewPart1.getPaint(), textViewPart1.getMeasuredWidth())) {
            // Drops whole trailing words while possible, and single characters once no space or
            // line break is left.
            if (lastWordBreak(textPart1) != -1) {
                // substring(0, index) also drops the space or line break itself, so the next pass
                // finds the break before the previous word.
                textPart1 = textPart1.substring(0, lastWordBreak(textPart1));
            } else {
                textPart1 = textPart1.substring(0, textPart1.length() - 1);
            }
        }

        // Whole text fits: setText only runs when the shown text differs, so repeated measure
        // passes do not keep resetting it, and disabling the toggle makes taps do nothing.
        if (textPart1.length() == this.text.length()) {
            if (!textViewPart1.getText().toString().equals(text)) {
                textViewPart1.setText(this.text);
                textViewPart1.setLineSpacing(0, 1.25f);
            }
            toggleEnabled = false;
            return;
        }

        String textPart2 = "";

        TextView textViewPart2 = (TextView) findViewById(R.id.textViewPart2);

        // Expanded: textViewPart1 keeps the fitted prefix without any suffix, and textViewPart2
        // continues with the remainder followed by the Less label.
        if (expanded) {
            textViewPart1.setText(textPart1);
            String lessText = this.getResources().getString(R.string.Less).toUpperCase();

            if (CyderixApplication.getInstance().getUserSession().getUserConfig().isOtherUserProfile(userGuid)) {
                ViewUtils.setTextAppearanceCompat(textViewPart2, R.style.Profile_Material_Item);
            } else {
                ViewUtils.setTextAppearanceCompat(textViewPart2, R.style.Text);
            }

            // A cut on a space or line break skips it; a cut by characters keeps every character.
            textPart2 = this.text.substring(textPart1.length()).replaceFirst("^[ \\n]", "");
            // Two non-breaking spaces keep the label attached to the last word, so it cannot wrap
            // onto a line by itself.
            String item = String.format(Locale.US, "%s\u00A0\u00A0%s", textPart2, lessText);
            SpannableString str = styleSuffix(item, lessText);
            textViewPart2.setText(str);
            textViewPart2.setVisibility(View.VISIBLE);

        } else {
            // Collapsed: the suffix is an ellipsis, two non-breaking spaces and the uppercased
            // More label, and the prefix is trimmed again until prefix plus suffix fits in the
            // collapsed lines.
            String moreText = this.getResources().getString(R.string.More).toUpperCase();
            String suffix = String.format(Locale.US, "\u2026\u00A0\u00A0%s", moreText);

            while (exceedsLines(String.format("%s%s", textPart1, suffix), this.getMaxLinesWhenCollapsed(), textViewPart1.getPaint(), textViewPart1.getMeasuredWidth())) {
                if (lastWordBreak(textPart1) != -1) {
                    textPart1 = textPart1.substring(0, lastWordBreak(textPart1));
                } else {
                    textPart1 = textPart1.substring(0, textPart1.length() - 1);
                }
                // Stops once the prefix is empty, since trimming one more character from an empty
                // string would throw; the suffix then shows alone.
                if (TextUtils.isEmpty(textPart1)) {
                    break;
                }
            }

            textPart1 = String.format("%s%s", textPart1, suffix);
            SpannableString str = styleSuffix(textPart1, moreText);
            textViewPart1.setText(str);
            // Hidden text remains, so taps may toggle again.
            toggleEnabled = true;
            textViewPart2.setVisibility(View.GONE);

            // Both parts share 1.25 line spacing, and the collapsed first part gets 3dp of bottom
            // padding.
            textViewPart1.setLineSpacing(0, 1.25f);
            textViewPart1.setPadding(0, 0, 0, ViewUtils.dpToPx(3));

            textViewPart2.setLineSpacing(0, 1.25f);
        }
    }

    /** The last space or line break, where a trailing word starts. */
    private static int lastWordBreak(String text) {
        return Math.max(text.lastIndexOf(' '), text.lastIndexOf('\n'));
    }

    /**
     * Colors from the last occurrence of suffix to the end, so an earlier match of the label word
     * inside the user's text stays unstyled; both callers append the label at the end. Another
     * user's profile gets the accent color and a medium sans-serif face, the user's own profile
     * textBlue.
     */
    private SpannableString styleSuffix(String text, String suffix) {
        if (TextUtils.isEmpty(suffix)) {
            return new SpannableString(text);
        }

        SpannableString str = new SpannableString(text);
        int index = text.lastIndexOf(suffix);
        int length = text.length();

        int textColorResource = R.color.textBlue;

        if (CyderixApplication.getInstance().getUserSession().getUserConfig().isOtherUserProfile(userGuid)) {
            textColorResource = R.color.material_theme_accent;
            final TypefaceSpan boldSpan = new TypefaceSpan("sans-serif-medium");
            str.setSpan(boldSpan, index, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        final ForegroundColorSpan colorSpan = new ForegroundColorSpan(this.getResources().getColor(textColorResource));
        str.setSpan(colorSpan, index, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return str;
    }

    /**
     * Simulates word wrapping with the paint's glyph widths and reports whether text needs more
     * than numberOfLines lines. Explicit line breaks are checked first: with four lines allowed,
     * five newline-separated pieces return true at once. String.split drops trailing empty pieces,
     * so trailing line breaks do not count.
     */
    private boolean exceedsLines(String text, int numberOfLines, TextPaint paint,
                                 int width) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // Check line breaks first
        String[] lines = text.split("\n");
        if (lines.length > numberOfLines) {
            return true;
        }
        // Next let's measure line by line
        int lineCount = 0;
        for (String line : lines) {
            // How long the line is
            float[] widths = new float[line.length()];
            paint.getTextWidths(line, widths);
            float textWidth = 0;
            for (int i = 0; i < widths.length; i++) {
                textWidth += widths[i];
                // Still fits on the current line.
                if (textWidth <= width)
                    continue;
                // Need to line break and go to next line.
                // We'll try to not break a word. Let's just try to look back
                // so we don't have a bunch of partial words on a line.
                for (int j = i - 1; j >= 0; j--) {
                    if (line.charAt(j) == ' ') {
                        // Restarts after the space; the loop's i++ lands on j + 1, so the wrapped word
                        // begins the next line.
                        i = j;
                        break;
                    }
                }
                // Starts a new wrapped line; going over the limit in the middle of a line returns
                // at once.
                textWidth = 0;
                lineCount++;
                // If we are more lines than we need now
                if (lineCount > numberOfLines) {
                    return true;
                }
            }
            // Each explicit line takes at least one line, counted after its wrapped lines.
            lineCount++;
            // If we are more lines than we need now
            if (lineCount > numberOfLines) {
                return true;
            }
        }
        return false;
    }
}
