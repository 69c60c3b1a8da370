// Small replacement for the emojicon library (com.rockerhieu.emojicon) written for this app (not the real library).
package com.rockerhieu.emojicon.emoji;

/**
 * Seven pages of 20 emoji each, taken from consecutive Unicode code points (faces, body parts,
 * people).
 */
public class People {
    public static final Emojicon[] DATA1 = range(0x1F600, 20);
    public static final Emojicon[] DATA2 = range(0x1F614, 20);
    public static final Emojicon[] DATA3 = range(0x1F628, 20);
    public static final Emojicon[] DATA4 = range(0x1F63C, 20);
    public static final Emojicon[] DATA5 = range(0x1F440, 20);
    public static final Emojicon[] DATA6 = range(0x1F466, 20);
    public static final Emojicon[] DATA7 = range(0x1F47A, 20);

    private static Emojicon[] range(int firstCodePoint, int count) {
        Emojicon[] data = new Emojicon[count];
        for (int i = 0; i < count; i++) {
            data[i] = Emojicon.fromCodePoint(firstCodePoint + i);
        }
        return data;
    }
}
