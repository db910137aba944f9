/*
 * Reformats an EditText's digits against a mask as the user types: each '#' in the mask takes the
 * next digit, and every other character is copied in as it is. onTextChanged rebuilds the text and
 * writes it back with setText, which calls the watcher again. suppressNextChange makes that nested
 * call only record the digits in previousDigits. The next edit compares against previousDigits to
 * tell typing from deleting.
 */
package com.cyderix.cyderix.ui.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.cyderix.cyderix.util.CreditCardUtils;

public class PhoneNumberFormatter implements TextWatcher
{

    private String previousDigits = "";

    private EditText editText;

    private String pattern;

    private PhoneNumberFormatter(EditText editText, String pattern)
    {
        this.editText = editText;
        this.pattern = pattern;
    }

    /**
     * The two factories differ only in which CreditCardUtils mask they pass.
     */
    public static PhoneNumberFormatter createWithDefaultPattern(EditText editText)
    {
        return new PhoneNumberFormatter(editText, CreditCardUtils.getTaxIdMask());
    }

    public static PhoneNumberFormatter createWithAlternatePattern(EditText editText)
    {
        return new PhoneNumberFormatter(editText, CreditCardUtils.getPostalCodeMask());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        // Do nothing
    }

    // Set before our own setText call so the change it triggers is skipped
    private boolean suppressNextChange;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String digits = s.toString();
        // Only digits survive here; the mask's own characters are added back below.
        digits = digits.replaceAll("[^\\d]", "");

        int digitIndex = 0;

        StringBuilder result = new StringBuilder();

        if (suppressNextChange)
        {
            previousDigits = digits;
            suppressNextChange = false;
            return;
        }

        for (char c : pattern.toCharArray())
        {
            // Literals are added only when the digit count grew; otherwise every mask character,
            // '#' or not, takes a digit, so deleting removes the formatting. Example with "(###)
            // ###": going from 12 to 123 gives "(123)", while deleting ')' from "(123)" leaves 123
            // and gives "123".
            if (c != '#' && digits.length() > previousDigits.length())
            {
                result.append(c);
            }
            else
            {
                try
                {
                    result.append(digits.charAt(digitIndex));
                    digitIndex++;
                }
                catch (Exception e)
                {
                    // We ran out of digits
                    int lastIndex = result.length() - 1;

                    // Only the last character is checked, and it is dropped when it is not a
                    // digit, as with the trailing space in the example above.
                    if (lastIndex >= 0 && !Character.isDigit(result.charAt(lastIndex)))
                    {
                        result.deleteCharAt(lastIndex);
                    }
                    break;
                }
            }
        }

        suppressNextChange = true;

        editText.setText(result.toString());
        // The cursor always moves to the end of the rebuilt text.
        editText.setSelection(result.length());
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Do nothing
    }
}
