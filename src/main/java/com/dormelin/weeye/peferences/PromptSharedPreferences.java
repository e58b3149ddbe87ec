package com.dormelin.weeye.peferences;

import android.content.Context;

/**
 * Remembers which one-time prompts (guides) the user has seen.
 */
public class PromptSharedPreferences {

    public void saveSharedPreferences(Context context, String key, String value) {
        context.getSharedPreferences("prompt", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
