package com.google.zxing.client.android;

import android.app.Activity;
import android.media.MediaPlayer;

/**
 * Replacement of the zxing Android app's BeepManager: plays the given sound resource when a code is
 * read.
 */
public final class BeepManager {
    private final Activity activity;
    private final int resId;
    private MediaPlayer player;

    public BeepManager(Activity activity, int resId) {
        this.activity = activity;
        this.resId = resId;
    }

    /** Prepares the sound (the settings of the zxing app are not kept here). */
    public synchronized void updatePrefs() {
        if (player == null) player = MediaPlayer.create(activity, resId);
    }

    public synchronized void playBeepSound() {
        if (player != null) {
            player.seekTo(0);
            player.start();
        }
    }

    public synchronized void close() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
