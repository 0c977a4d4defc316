/*
 * Plays the alarm report video named by the "url" extra in a VideoView with standard media
 * controls. readIntentData must run before initViews, which picks between a path found by
 * CommonUtils.getPathFromLocal and streaming the URL itself. Playback starts as soon as the view
 * is set up.
 */
package com.daltara.ejingwu.standard.activities;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class AlertInfoVideoActivity extends BaseActivity {

    /**
     * Value of the "url" extra, used both to look up a local file and as the stream address.
     */
    private String videoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_info_video);

        readIntentData();
        initViews();
    }

    private void readIntentData() {
        videoUrl = getIntent().getStringExtra("url");
    }

    private void initViews() {
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.callpolice_play_video);
        titleLayout.setTitle(getString(R.string.report_video), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        VideoView videoView = (VideoView) findViewById(R.id.alert_info_video);
        // Prefer a locally cached copy, fall back to streaming the URL
        String localPath = CommonUtils.getPathFromLocal(this, videoUrl);
        // Only a non-null, non-empty path is played as a file. Anything else falls through to
        // Uri.parse on the original URL.
        if (localPath != null && !TextUtils.isEmpty(localPath)) {
            videoView.setVideoPath(localPath);
        } else {
            videoView.setVideoURI(Uri.parse(videoUrl));
        }
        // The MediaController gives the user play, pause and seek controls over the VideoView.
        videoView.setMediaController(new MediaController(this));
        videoView.start();
        // Focus is requested after start so the view can take key events for the controller.
        videoView.requestFocus();
    }
}
