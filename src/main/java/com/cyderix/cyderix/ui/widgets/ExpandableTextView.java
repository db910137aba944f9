/*
 * Text view that shows at most a set number of lines of a long text, cut at a word boundary and
 * ending in an ellipsis and an expand marker. A tap shows the whole text followed by a collapse
 * marker. updateText does the fitting after each change of text, line limit or measurement. It
 * counts lines with its own word-wrap estimate built from character widths and styles the marker
 * with the spans in expandCollapseSpans. Taps are reserved for toggling, so setOnClickListener
 * throws.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.Locale;

public class ExpandableTextView extends AppCompatTextView {

	private int maxLinesCollapsed = 4;
	private String expandText = "+";
	private String collapseText = "-";
	private String fullText;
	private boolean truncated = true;
	private boolean expanded = false;
	/**
	 * Each span object is set over the marker on every update; the default is a single bold style.
	 */
	private ArrayList<Object> expandCollapseSpans;

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnClickListener((v) -> onToggleClick(v));
		expandCollapseSpans = new ArrayList<Object>(2);
		expandCollapseSpans.add(new StyleSpan(Typeface.BOLD));
	}

	private void onToggleClick(View view){
		toggleExpanded();
	}

	public void setMaxLinesWhenCollapsed(int maxLinesCollapsed) {
		this.maxLinesCollapsed = maxLinesCollapsed;
		updateText();
	}

	public void setExpandText(String expandText) {
		// Only the line limit reruns updateText at once; new marker texts appear at the next
		// update.
		this.expandText = expandText;
	}

	public void setCollapseText(String collapseText) {
		this.collapseText = collapseText;
	}

	public void setExpandCollapseSpans(ArrayList<Object> expandCollapseSpans) {
		this.expandCollapseSpans = expandCollapseSpans;
	}

	public void setText(String fullText){
		this.fullText = fullText;
		// A new text always starts collapsed.
		this.expanded = false;
		updateText();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec){
		super.onMeasure(widthSpec, heightSpec);
		updateText();
	}

	private void toggleExpanded(){
		// Text that fits in full has no marker, so taps on it do nothing.
		if(truncated){
			expanded = !expanded;
			updateText();
		}
	}

	@Override
	public void setOnClickListener(OnClickListener listener){
		throw new IllegalAccessError("cannot set onClickListener since it is used to toggle text expansion");
	}

	private void updateText(){
		if(TextUtils.isEmpty(fullText)){
			return;// no text to show yet
		}
		final int width = getAvailableContentWidth();
		// Before the first measure there is no width; onMeasure calls updateText again once there
		// is.
		if(width == 0){
			return;//not measured yet
		}
		String showText;
		if(expanded){
			// The two no-break spaces keep the marker on the same line as the last word.
			showText = String.format(Locale.US, "%s\u00A0\u00A0%s", fullText, collapseText);
			setSpannableText(applyExpandCollapseSpans(showText, collapseText));
			return;
		}

		float[] charWidths;
		int maxCharCount;

		charWidths = new float[1];
		getPaint().getTextWidths("|", charWidths);
		// assumes all characters are about the same width
		maxCharCount = (int) (getAvailableContentWidth() / charWidths[0]) * maxLinesCollapsed;
		if(fullText.length() > maxCharCount){
			showText = fullText.substring(0, maxCharCount);
		} else {
			showText = fullText;
		}
		// trim to last available space so that there are no partial words
		while(countLines(showText) > maxLinesCollapsed){
			int wordSeparator = showText.lastIndexOf(' ');
			if(wordSeparator != -1){
				showText = showText.substring(0, wordSeparator);
			} else {
				showText = showText.substring(0, showText.length() - 1);
			}
		}
		// Equal length means nothing was cut, so no marker is shown and toggling is disabled.
		if(showText.length() == fullText.length()){
			if(!getText().toString().equals(fullText)){
				// if showText has the entire text, just set it normally without expand/collapse text spans
				super.setText(fullText, BufferType.NORMAL);
			}
			truncated = false;
		} else {
			String ellipsisText = String.format(Locale.US, "\u2026\u00A0\u00A0%s", expandText);
			String truncatedText = String.format("%s%s", showText, ellipsisText);
			// The ellipsis and marker can push the text past the limit again, so characters are
			// removed one at a time until the whole string fits.
			while(countLines(truncatedText) > maxLinesCollapsed){
				showText = showText.substring(0, showText.length() - 1);
				truncatedText = String.format("%s%s", showText, ellipsisText);
			}
			setSpannableText(applyExpandCollapseSpans(truncatedText, expandText));
			truncated = true;
		}

	}

	private void setSpannableText(SpannableString text){
		// Skipping identical text avoids setting it again on every measure pass, since onMeasure
		// calls updateText.
		if (getText().toString().equals(text.toString())) {
			return;
		}
		super.setText(text, BufferType.SPANNABLE);
	}

	private int getAvailableContentWidth(){
		int availableWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		if(availableWidth <= 0){
			return 0;
		}
		return availableWidth;
	}

	private int countLines(String text){
		if(TextUtils.isEmpty(text)){
			return 0;
		}
		String[] lines = text.split("\n");
		int lineCount = lines.length;
		float countWidth;
		float[] charWidths;
		int charCount;
		int lineStart;
		int charEnd;
		// Each newline-separated piece counts as at least one line. Within a piece, charEnd moves
		// back from the end until the span from lineStart to charEnd fits the width. It jumps to
		// the last space after lineStart when there is one, otherwise it drops one character. The
		// span that fits becomes a line and the rest starts the next. Example: aaaa bbbb with 15
		// px characters and 100 px width sums to 135 px and backs up to the space at index 4. The
		// first four characters fit at 60 px, and the remaining space-led span fits at 75 px,
		// giving 2 lines.
		for(String line : lines){
			lineStart = 0;
			charWidths = new float[line.length()];
			getPaint().getTextWidths(line, charWidths);
			charCount = charWidths.length;
			charEnd = charCount;
			while(true){
				countWidth = 0;
				for(int charIndex = lineStart; charIndex < charEnd; charIndex++){
					// Widths are summed as floats: three 5.6 px characters sum to 16.8.
					countWidth += charWidths[charIndex];
				}
				if(countWidth > getAvailableContentWidth()){
					if(line.lastIndexOf(' ', charEnd < charWidths.length ? charEnd - 1 : charEnd) > lineStart){
						if(charEnd < charWidths.length){
							charEnd--;
							charEnd = line.lastIndexOf(' ', charEnd);
						} else {
							charEnd = line.lastIndexOf(' ', charEnd);
						}
					} else {
						charEnd--;
					}
				} else {
					if(charEnd == charWidths.length){
						break;//finished line
					} else {
						lineCount++;
						lineStart = charEnd;
						charEnd = charCount;
					}
				}
			}
		}
		return lineCount;
	}

	private SpannableString applyExpandCollapseSpans(String text, String expandCollapseText){
		SpannableString spannable = new SpannableString(text);
		// lastIndexOf puts the spans on the trailing marker even when the same string also appears
		// earlier in the text.
		int start = text.lastIndexOf(expandCollapseText);
		int end = text.length();
		for(Object span : expandCollapseSpans){
			spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}
}
