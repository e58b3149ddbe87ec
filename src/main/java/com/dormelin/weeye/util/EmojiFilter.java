package com.dormelin.weeye.util;

/**
 * Finds emoji in user input, which names may not hold.
 */
public class EmojiFilter {

    public static boolean containsEmoji(String text) {
        for (int i = 0; i < text.length(); ) {
            int c = text.codePointAt(i);
            // Emoji live above the basic plane, or among the symbol, dingbat and joiner code points.
            if (c > 0xFFFF || (c >= 0x2300 && c <= 0x23FF) || (c >= 0x2600 && c <= 0x27BF)
                    || (c >= 0x2B00 && c <= 0x2BFF) || c == 0x200D || c == 0xFE0F || c == 0x3030
                    || c == 0x303D || c == 0x00A9 || c == 0x00AE) {
                return true;
            }
            i += Character.charCount(c);
        }
        return false;
    }
}
