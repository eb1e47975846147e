// Stand-in for the Emoji library's EmojiEditText (com.vanniktech.emoji): an edit text whose
// Unicode emoji the platform draws as plain text, written from the app's calls.
package com.vanniktech.emoji;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The field EmojiPopup inserts into; emoji are ordinary characters in its text. */
public class EmojiEditText extends AppCompatEditText {

    public EmojiEditText(Context context) {
        super(context);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
