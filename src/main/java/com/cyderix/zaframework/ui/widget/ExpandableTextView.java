package com.cyderix.zaframework.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A text view that collapses its text to a line limit and appends a tappable expand or collapse
 * prompt. Tapping the view toggles between the two states.
 */
public class ExpandableTextView extends AppCompatTextView {

	/**
	 * The full source text; what the superclass displays is derived from it in updateText.
	 */
	private String text;
	private int maxLinesWhenCollapsed = 4;
	private String expandText = "+";
	private String collapseText = "-";
	/**
	 * While false, toggleExpanded does nothing, because the text already fits within the line
	 * limit.
	 */
	private boolean truncated = true;
	private boolean expanded = false;
	private ArrayList<Object> expandCollapseSpans;

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Calls super directly, since this class's own setOnClickListener always throws.
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleExpanded();
			}
		});

		// add a default span to highlight the expand/collapse text
		this.expandCollapseSpans = new ArrayList<Object>(2);
		this.expandCollapseSpans.add(new StyleSpan(Typeface.BOLD));
	}

	/**
	 * Sets the number of lines to show when this view has been "collapsed"
	 *
	 * @param maxLines Number of lines to truncate text to
	 */
	public void setMaxLinesWhenCollapsed(int maxLines) {
		this.maxLinesWhenCollapsed = maxLines;
		this.updateText();
	}

	/**
	 * Sets the text to show for the expand option.
	 *
	 * @param expandText text to show for expand prompt
	 */
	public void setExpandText(String expandText) {
		// Takes effect only on the next updateText, such as on the next measure.
		this.expandText = expandText;
	}

	/**
	 * Sets the text to show for the collapse option.
	 *
	 * @param collapseText text to show for collapse prompt
	 */
	public void setCollapseText(String collapseText) {
		this.collapseText = collapseText;
	}

	/**
	 * Sets the array of spans used to highlight the expand/collapse text options.
	 * 
	 * @param spans spans applied to the expand/collapse text
	 */
	public void setExpandCollapseSpans(ArrayList<Object> spans) {
		this.expandCollapseSpans = spans;
	}

	/**
	 * Sets the full text to show, starting in the collapsed state.
	 */
	public void setText(String text) {
		// New text always starts collapsed.
		this.text = text;
		this.expanded = false;
		this.updateText();
	}

	/**
	 * Evaluates and truncates the text based on measured sizes.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Recomputed on every measure because truncation depends on the measured width.
		this.updateText();
	}
	
	/**
	 * Toggle the expand/collapse state.
	 */
	private void toggleExpanded() {
		if (!this.truncated) {
			return;
		}
		this.expanded = !this.expanded;
		this.updateText();
	}

	/**
	 * Override to prohibit this method from being called.
	 */
	@Override
	public void setOnClickListener(OnClickListener listener) {
		throw new IllegalAccessError("cannot set onClickListener since it is used to toggle text expansion");
	}

	private void updateText() {
		// return if no text to parse
		if (TextUtils.isEmpty(this.text)) {
			return;
		}

		// return if no view width measured yet
		if (this.getAvailableContentWidth() == 0) {
			return;
		}

		// if expanded, try the full text, plus a space, plus the collapse text
		if (this.expanded) {
			// Two non-breaking spaces keep the prompt attached to the last word so it cannot wrap
			// on its own.
			String expandedText = String.format(Locale.US, "%s\u00a0\u00a0%s", this.text,  this.collapseText);
			this.setSpannableText(this.buildSpannableText(expandedText, this.collapseText));
			return;
		}

		// strip to the most characters that could fit in the line limit to speed it up
		float[] widths = new float[1];
		this.getPaint().getTextWidths("|", widths); // "|" is a narrow character, so this over-estimates
		// Example: a 300px content width with a 3px "|" gives 100 chars per line; with 4 lines the
		// text is cut to 400 chars. Each loop below then runs only over this prefix.
		int charsPerLine = (int) (this.getAvailableContentWidth() / widths[0]);
		int length = (charsPerLine * this.maxLinesWhenCollapsed);
		String temp = this.text.length() > length ? this.text.substring(0, length) : this.text;

		// trim off words, then characters until no more lines fit
		while (this.countLines(temp) > this.maxLinesWhenCollapsed) {
			// Whole words are dropped first. Single characters are dropped only when no space
			// remains.
			if (temp.lastIndexOf(' ') != -1) {
				temp = temp.substring(0, temp.lastIndexOf(' '));
			}
			else {
				temp = temp.substring(0, temp.length() - 1);
			}
		}

		// if nothing needs to be truncated, just set and return
		if (temp.length() == this.text.length()) {
			// Skips setText when nothing changed, avoiding a redundant relayout from within
			// onMeasure.
			if (!super.getText().toString().equals(this.text)) {
				super.setText(this.text, BufferType.NORMAL);
			}
			this.truncated = false;
			return;
		}

		// set up the expand text suffix
		String suffix = String.format(Locale.US, "\u2026\u00a0\u00a0%s", this.expandText);
		String truncatedText = String.format("%s%s", temp, suffix);

		// resume character removal to get under line limit
		while (this.countLines(truncatedText) > this.maxLinesWhenCollapsed) {
			// Adding the suffix can push the text back over the limit, so characters are removed
			// one by one until it fits.
			temp = temp.substring(0, temp.length() - 1);
			truncatedText = String.format("%s%s", temp, suffix);
		}

		this.setSpannableText(this.buildSpannableText(truncatedText, this.expandText));
		this.truncated = true;
	}

	private void setSpannableText(SpannableString ss) {
		// Resetting identical text would request another layout from onMeasure.
		if (this.getText().toString().equals(ss.toString())) {
			return;
		}

		super.setText(ss, BufferType.SPANNABLE);
	}

	private int getAvailableContentWidth() {
		int width = this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight();
		return width > 0 ? width : 0;
	}

	/**
	 * Count the number of lines that the string would occupy if it were rendered onto the view's canvas.
	 */
	private int countLines(String text) {
		if (TextUtils.isEmpty(text)) {
			return 0;
		}

		int lineCount = 0;
		// Each explicit newline starts a new line; wrapped lines are added on top of that.
		String[] lines = text.split("\n"); // already respecting existing line breaks
		lineCount += lines.length;

		// count additional lines added for wrapping
		for (String line : lines) {
			float[] widths = new float[line.length()];
			this.getPaint().getTextWidths(line, widths);

			int i = widths.length;
			int start = 0;
			// Shrinks the end index i to the last space, or by one character, until the segment
			// from start to i fits. It then counts a wrapped line and continues from i.
			while (true) {
				float sum = 0;
				for (int x = start; x < i; x++) {
					sum += widths[x];
				}

				// hit the max content width?
				if (sum > this.getAvailableContentWidth()) {
					// see if that takes us to the start of the line yet
					if (line.lastIndexOf(' ', i - 1) <= start) {
						--i;
					}
					else {
						// next word break between start of line and expected break point
						if (i < widths.length) {
							i = line.lastIndexOf(' ', i - 1);
						}
						else {
							// next word break between start of line and end of line
							i = line.lastIndexOf(' ', i);
						}
					}

				}
				else if (i != widths.length) {
					++lineCount;
					start = i;
					i = widths.length;
				}
				else {
					break;
				}
			}
		}

		return lineCount;
	}

	/**
	 * Constructs string with defined highlight ranges
	 *
	 * @param text complete string to include highlights
	 * @param targetSpan string to set highlight bounds to
	 * @return text as string with highlight spans added
	 */
	private SpannableString buildSpannableText(String text, String targetSpan) {
		SpannableString ss = new SpannableString(text);

		// The highlight runs from the last occurrence of the prompt to the end of the text.
		int start = text.lastIndexOf(targetSpan);
		int end = text.length();
		for (Object span : this.expandCollapseSpans) {
			ss.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return ss;
	}
}
