// Stand-in for the Emoji library's iOS emoji set (com.vanniktech.emoji.ios): a fixed list of
// common Unicode emoji that the platform draws, written from the app's calls.
package com.vanniktech.emoji.ios;

import com.vanniktech.emoji.EmojiProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class IosEmojiProvider implements EmojiProvider {

    /** Faces, hands and hearts that all have emoji presentation by default. */
    private static final int[] CODE_POINTS = {
            0x1F600, 0x1F602, 0x1F603, 0x1F604, 0x1F609, 0x1F60A, 0x1F60D, 0x1F618,
            0x1F60E, 0x1F914, 0x1F610, 0x1F644, 0x1F62E, 0x1F622, 0x1F62D, 0x1F621,
            0x1F631, 0x1F634, 0x1F637, 0x1F917, 0x1F44D, 0x1F44E, 0x1F44F, 0x1F64F,
            0x1F44B, 0x1F4AA, 0x1F389, 0x1F382, 0x1F381, 0x1F496, 0x1F494, 0x1F525
    };

    private final List<String> emojis;

    public IosEmojiProvider() {
        List<String> list = new ArrayList<>(CODE_POINTS.length);
        for (int codePoint : CODE_POINTS) {
            list.add(new String(Character.toChars(codePoint)));
        }
        emojis = Collections.unmodifiableList(list);
    }

    @Override
    public List<String> getEmojis() {
        return emojis;
    }
}
