/*
 * A tappable label for one voice clip that streams from a URL. The MediaPlayer and the view now
 * playing are static and shared by every instance, so starting one clip releases whichever clip
 * was playing. release does not reset another view's label. The start listener fires before that
 * release, while the old view is still marked as playing.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.View;

/**
 * 一段报警语音：显示时长，点击播放，再点停止。所有语音共用一个播放器，同时只播一段
 */
public class AlertVoiceView extends AppCompatTextView implements View.OnClickListener {

    public interface OnVoiceStartListener {
        void onVoiceStart();
    }

    /**
     * Static, so at most one clip plays across all instances; playingView marks which view owns
     * this player.
     */
    private static MediaPlayer player;
    private static AlertVoiceView playingView;

    private String url;
    private int seconds;
    private OnVoiceStartListener onVoiceStartListener;

    public AlertVoiceView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFFE3F2FD);
        setTextColor(0xFF1E6FD9);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        setOnClickListener(this);
    }

    /**
     * Only resets the label to the play state; a clip already playing in this view keeps playing.
     */
    public void setUrl(String url, int seconds) {
        this.url = url;
        this.seconds = seconds;
        stopPlayPic();
    }

    public void setOnVoiceStartListener(OnVoiceStartListener listener) {
        this.onVoiceStartListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Tapping the view that is playing stops it instead of restarting it.
        if (playingView == this) {
            stopPlaying();
            return;
        }
        if (onVoiceStartListener != null) {
            // Called while any earlier clip is still playing and still owned by its view.
            onVoiceStartListener.onVoiceStart();
        }
        release();
        playingView = this;
        setText("■ " + seconds + "″");
        try {
            player = new MediaPlayer();
            player.setDataSource(url);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlaying();
                }
            });
            // Prepares asynchronously so the main thread is not blocked; playback begins in
            // onPrepared.
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A bad URL or a failed setDataSource releases the player and restores the play label.
            stopPlaying();
        }
    }

    /**
     * 恢复为未播放的样子
     */
    public void stopPlayPic() {
        setText("▶ " + seconds + "″");
    }

    /**
     * 停止本段语音的播放
     */
    public void stopPlaying() {
        // Only the owning view releases the shared player, so stopping an idle view never cuts off
        // another view's clip.
        if (playingView == this) {
            release();
        }
        stopPlayPic();
    }

    /**
     * Also clears playingView, so afterwards no view counts as playing.
     */
    private static void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        playingView = null;
    }
}
