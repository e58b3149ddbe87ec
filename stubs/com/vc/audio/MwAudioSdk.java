/*
 * Stand-in for the vendor's native audio engine (talk-back codec), which no registry serves:
 * it keeps the context and switches the speaker through Android's AudioManager.
 */
package com.vc.audio;

import android.content.Context;
import android.media.AudioManager;

public class MwAudioSdk {
    private static Context context;

    public static void sdkInit(Context ctx) {
        context = ctx;
    }

    public static void setPlayoutSpeaker(boolean on) {
        if (context == null) return;
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        am.setSpeakerphoneOn(on);
    }
}
