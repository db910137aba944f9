package com.cyderix.zaframework.text;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TextSpanHelper {

	/**
	 * Result has maxLength + 1 chars, keeping tail chars after the ellipsis; expects 0 <= tail <=
	 * maxLength. E.g. "abcdefghij", 6, 2 gives "abcd…ij".
	 */
	public static String ellipsize(String text, int maxLength, int tail) {
		if (text != null && text.length() > maxLength) {
			StringBuilder sb = new StringBuilder();
			sb.append(text.substring(0, maxLength - tail))
					.append("\u2026")
					.append((tail > 0) ? text.substring(text.length() - tail) : "");
			return sb.toString();
		} else {
			return text;
		}
	}

	public static String bulletize(String text) {
		return String.format("\u2022 %s", text);
	}

	/**
	 * Returns null for a null stream or a failed read; decodes with the platform default charset.
	 */
	public static String readStream(InputStream is) {

		if (is == null) {
			return null;
		}

		//read the inputStream
		InputStreamReader isr = new InputStreamReader(is);
		return readFully(isr);
	}

	private static String readFully(InputStreamReader isr) {

		if (isr == null) {
			return null;
		}

		BufferedReader br = new BufferedReader(isr);
		StringBuilder sb = new StringBuilder();
		char[] b = new char[1024];
		int c;
		try {
			// A read error ends the loop and returns null rather than the text read so far; the
			// reader, and with it the stream, is always closed.
			while ((c = br.read(b)) > -1) {
				try {
					sb.append(b, 0, c);
				} catch (OutOfMemoryError oom) {
					throw oom;
				}

			}
		} catch (IOException e) {
			return null;
		} finally {
			try {
				isr.close();
			} catch (IOException e) {
				//ignore
			}
		}
		return sb.toString();
	}

    public static void applyBoldSpan(SpannableString ss, String match) {
        applyBoldSpan(ss, match, -1);
    }

    public static void applyBoldSpan(SpannableString ss, String match, int matchOffset) {
        if (TextUtils.isEmpty(match)) {
            return;
        }
        String s = ss.toString();
        // -1 searches from the start; only the first match is bolded. E.g. "Hi Bob" with "Bob"
        // spans 3 to 6.
        int index = matchOffset == -1 ? s.indexOf(match) : s.indexOf(match, matchOffset);
        if (index == -1) {
            return; // No match found
        }
        index += match.length(); // End of the match

        ss.setSpan(new StyleSpan(Typeface.BOLD), index - match.length(), index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
