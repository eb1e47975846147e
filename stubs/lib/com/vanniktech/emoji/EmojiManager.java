// Stand-in for the Emoji library's EmojiManager (com.vanniktech.emoji): holds the installed emoji
// provider, written from the app's calls.
package com.vanniktech.emoji;

import com.vanniktech.emoji.ios.IosEmojiProvider;

import java.util.List;

/**
 * Keeps the provider whose emoji the popup offers. The app installs one again before every
 * layout that holds emoji views; installing replaces the previous one.
 */
public final class EmojiManager {

    private static EmojiProvider provider;

    private EmojiManager() {
    }

    public static void install(EmojiProvider emojiProvider) {
        if (emojiProvider == null) {
            throw new NullPointerException("emojiProvider == null");
        }
        provider = emojiProvider;
    }

    /** The installed provider's emoji, or the iOS set when nothing was installed yet. */
    static List<String> emojis() {
        EmojiProvider current = provider;
        // The library throws here; this stub uses iOS emoji.
        return (current != null ? current : new IosEmojiProvider()).getEmojis();
    }
}
