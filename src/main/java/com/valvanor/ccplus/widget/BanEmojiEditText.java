/*
 * An EditText that removes emoji-like characters as they are typed or pasted, by adding its own
 * filter after whatever input filters the view already has.
 */
package com.valvanor.ccplus.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/** EditText that drops emoji (surrogate pairs and the BMP emoji/symbol blocks) from input. */
public class BanEmojiEditText extends EditText {
    static final InputFilter EMOJI_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder sb = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (isEmoji(c)) {
                    // The builder is created at the first dropped character and seeded with
                    // everything before it, so input without emoji allocates nothing. Example:
                    // "a😀b" drops both halves of the surrogate pair and yields "ab".
                    if (sb == null) sb = new StringBuilder(source.subSequence(start, i));
                } else if (sb != null) {
                    sb.append(c);
                }
            }
            return sb; // null keeps the source as is
        }
    };

    static boolean isEmoji(char c) {
        // Every surrogate counts, so any character outside the BMP is dropped, not only emoji. The
        // ranges and single values also cover BMP symbol blocks, the variation selector, the
        // zero-width joiner and the keycap mark.
        return (c >= 0xD800 && c <= 0xDFFF) || (c >= 0x2300 && c <= 0x23FF) || (c >= 0x2600 && c <= 0x27BF)
                || (c >= 0x2B00 && c <= 0x2BFF) || c == 0xFE0F || c == 0x200D || c == 0x20E3
                || c == 0x3030 || c == 0x303D || c == 0x3297 || c == 0x3299;
    }

    public BanEmojiEditText(Context context) {
        this(context, null);
    }

    public BanEmojiEditText(Context context, AttributeSet attrs) {
        // Passing the standard editTextStyle keeps the usual EditText look when the view is
        // inflated from XML.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public BanEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Existing filters, such as a maxLength set in XML, are kept, and the emoji filter is
        // added last.
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = EMOJI_FILTER;
        setFilters(filters);
    }
}
