// Stand-in for the Emoji library's EmojiTextView (com.vanniktech.emoji): a text view whose
// Unicode emoji the platform draws as plain text, at the size set by setEmojiSize, written from
// the app's calls.
package com.vanniktech.emoji;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows its text as given. Once setEmojiSize has been called, every run of emoji in the text is
 * drawn at that size in pixels while the other characters keep the view's text size.
 */
public class EmojiTextView extends AppCompatTextView {

    /** Emoji size in pixels; 0 means emoji keep the text size. */
    private int emojiSize;

    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the emoji size in pixels and applies it to the current text and all later text. */
    public void setEmojiSize(int pixels) {
        emojiSize = Math.max(pixels, 0);
        CharSequence text = getText();
        if (text != null) {
            setText(text);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The superclass constructor calls this before emojiSize is set; it is 0 then.
        super.setText(text == null ? null : sizeEmoji(text), type);
    }

    /** Returns the text with a size span over each emoji run, replacing earlier ones. */
    private CharSequence sizeEmoji(CharSequence text) {
        boolean hadSpans = text instanceof Spanned
                && ((Spanned) text).getSpans(0, text.length(), EmojiSizeSpan.class).length > 0;
        if (emojiSize == 0 && !hadSpans) {
            return text;
        }
        SpannableStringBuilder sized = new SpannableStringBuilder(text);
        for (EmojiSizeSpan old : sized.getSpans(0, sized.length(), EmojiSizeSpan.class)) {
            sized.removeSpan(old);
        }
        boolean found = false;
        int i = 0;
        while (emojiSize > 0 && i < sized.length()) {
            int codePoint = Character.codePointAt(sized, i);
            if (!isEmoji(codePoint)) {
                i += Character.charCount(codePoint);
                continue;
            }
            int start = i;
            while (i < sized.length()) {
                codePoint = Character.codePointAt(sized, i);
                if (!isEmoji(codePoint) && !isEmojiJoiner(codePoint)) {
                    break;
                }
                i += Character.charCount(codePoint);
            }
            sized.setSpan(new EmojiSizeSpan(emojiSize), start, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            found = true;
        }
        return found || hadSpans ? sized : text;
    }

    /** Pictographs, dingbats and the other symbol blocks that hold emoji. */
    private static boolean isEmoji(int codePoint) {
        if (codePoint >= 0x1F000 && codePoint <= 0x1FAFF) {
            return true;
        }
        if (codePoint >= 0x2190 && codePoint <= 0x2BFF) {
            return Character.getType(codePoint) == Character.OTHER_SYMBOL;
        }
        return codePoint == 0x00A9 || codePoint == 0x00AE || codePoint == 0x203C
                || codePoint == 0x2049 || codePoint == 0x2122 || codePoint == 0x2139;
    }

    /** Zero-width joiner, variation selector, keycap and tag characters inside an emoji. */
    private static boolean isEmojiJoiner(int codePoint) {
        return codePoint == 0x200D || codePoint == 0xFE0F || codePoint == 0x20E3
                || (codePoint >= 0xE0020 && codePoint <= 0xE007F);
    }

    /** Marks the size spans this view added, so they can be replaced. */
    private static final class EmojiSizeSpan extends AbsoluteSizeSpan {
        EmojiSizeSpan(int pixels) {
            super(pixels);
        }
    }
}
