package com.dormelin.weeye.receiver;

import android.content.BroadcastReceiver;

/**
 * Receiver of the exit broadcast (FenrofenApplication.exitApp); each screen that registers one
 * says in onReceive how it closes.
 */
public abstract class ExitAppReceiver extends BroadcastReceiver {
}
