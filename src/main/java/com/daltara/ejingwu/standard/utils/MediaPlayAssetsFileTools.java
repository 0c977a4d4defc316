/*
 * Process-wide singleton that plays one sound from an assets file descriptor at a time. Each play
 * first releases the previous player under the same lock as stop, so calls from different threads
 * never leave two players running.
 */
package com.daltara.ejingwu.standard.utils;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * 播放 assets 中的声音（如来电铃声），同一时间只放一个
 */
public class MediaPlayAssetsFileTools {

    private static final MediaPlayAssetsFileTools INSTANCE = new MediaPlayAssetsFileTools();
    private MediaPlayer player;

    private MediaPlayAssetsFileTools() {
    }

    public static MediaPlayAssetsFileTools getInstance() {
        return INSTANCE;
    }

    public synchronized void playVoice(AssetFileDescriptor afd, boolean loop) {
        // Releasing first keeps at most one player alive.
        stop();
        player = new MediaPlayer();
        try {
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.setLooping(loop);
            player.prepare();
            player.start();
        } catch (IOException e) {
            Log.e("MediaPlayAssetsFileTools", "cannot play", e);
            // A failed prepare leaves no half-built player behind.
            stop();
        } finally {
            try {
                // The descriptor is closed in every case, so callers must not reuse it after this
                // call.
                afd.close();
            } catch (IOException e) {
                Log.e("MediaPlayAssetsFileTools", "cannot close", e);
            }
        }
    }

    public synchronized void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
