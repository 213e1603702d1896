/*
 * Adds an input filter that keeps only letters and digits in an EditText.
 */
package me.zalverel.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

public class EditUtil {

    /**
     * Lets the field take only letters, digits and CJK characters: typed or pasted spaces and
     * symbols are dropped.
     */
    public static void setEditTextInputSpeChatAndSpace(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    // Character.isLetterOrDigit counts CJK ideographs as letters, so they pass;
                    // spaces and punctuation do not.
                    if (Character.isLetterOrDigit(c)) {
                        kept.append(c);
                    }
                }
                // Null accepts the input unchanged; otherwise the kept characters replace it, so
                // pasting "a b!" inserts "ab".
                return kept.length() == end - start ? null : kept;
            }
        };
        // Existing filters, such as a length limit, stay in front of the new one.
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = filter;
        editText.setFilters(filters);
    }
}
