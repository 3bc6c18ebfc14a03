/*
 * Lazily created single player for the looping door prompt.
 */
package com.dralero.ctsm.util;

import android.media.MediaPlayer;

import com.dralero.ctsm.R;
import com.dralero.ctsm.app.CTSMApplication;

/**
 * 等待关门时循环播放的关门提示音，关门或离开页面时停止
 */
public class CloseDoorPlayer {
    private static CloseDoorPlayer instance;
    private MediaPlayer player;

    public static CloseDoorPlayer getInstance() {
        if (instance == null) instance = new CloseDoorPlayer();
        return instance;
    }

    public void play() {
        if (player != null) return;
        // Uses the application context, so the sound does not hold on to an Activity. create
        // returns null if the sound cannot be prepared, and play then stays silent.
        player = MediaPlayer.create(CTSMApplication.getInstance(), R.raw.voice_door_has_open);
        if (player == null) return;
        player.setLooping(true);
        player.start();
    }

    public void stop() {
        if (player == null) return;
        player.stop();
        player.release();
        // Cleared so that the next play builds a fresh player after release.
        player = null;
    }
}
