/*
 * Plays the VIDEO_URL extra, parsed into a URI, in the layout's VideoView, and hands a
 * VideoPreparedListener both that view and the progress bar so the prepared callback can act on
 * them.
 */
package com.telronor.link;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.VideoView;

import app.ui.VideoPreparedListener;

/** Plays one video over the whole screen; the progress bar shows until it is prepared. */
public class FullVideoActivity extends Activity {
    public static int state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_video);
        VideoView videoView = findViewById(R.id.full_video);
        ProgressBar progressBar = findViewById(R.id.full_video_progress);
        // Set before setVideoURI, which starts loading the video, so the listener is already
        // attached when preparation begins.
        videoView.setOnPreparedListener(new VideoPreparedListener(progressBar, videoView));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("VIDEO_URL")));
    }
}
