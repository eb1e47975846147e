// Stand-in for the Emoji library (com.vanniktech.emoji): the set of emoji the popup offers,
// written from the app's calls.
package com.vanniktech.emoji;

import java.util.List;

/** Supplies the emoji, as Unicode strings, that EmojiPopup shows in its grid. */
public interface EmojiProvider {
    List<String> getEmojis();
}
