// Small replacement for the emojicon library (com.rockerhieu.emojicon) written for this app (not the real library).
package com.rockerhieu.emojicon.emoji;

import java.io.Serializable;

/** One emoji, held as its text. */
public class Emojicon implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String mEmoji;

    private Emojicon(String emoji) {
        mEmoji = emoji;
    }

    public static Emojicon fromCodePoint(int codePoint) {
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    public String getEmoji() {
        return mEmoji;
    }
}
