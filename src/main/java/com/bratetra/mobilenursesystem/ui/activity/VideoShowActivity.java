/*
 * Plays the video whose path arrives in the videoName extra, with a media controller, and closes
 * itself when playback completes. onCreate hides the thumbnail, name and play button and shows a
 * progress bar, which the prepared callback hides as playback starts. A missing path only shows a
 * toast and leaves mVideoView null, which is why each lifecycle method checks it before pausing,
 * stopping or releasing playback.
 */
package com.bratetra.mobilenursesystem.ui.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.ui.widget.ToastTools;

public class VideoShowActivity extends Activity {

    private VideoView mVideoView;

    ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_show_layout);
        String path = getIntent().getStringExtra("videoName");

        // Returns without finishing, so the bare layout stays on screen after the toast.
        if (path == null) {
            ToastTools.getToastMessage("无法播放请重试", false);
            return;
        }
        ImageView imageView= (ImageView) findViewById(R.id.video_image);
        TextView textView= (TextView) findViewById(R.id.video_name_text);
        ImageButton playbtn= (ImageButton) findViewById(R.id.video_play_btn);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);

        imageView.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        playbtn.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mVideoView= (VideoView) findViewById(R.id.videoview);
        mVideoView.setVisibility(View.VISIBLE);
        palyVideo(path);
    }

    private void palyVideo(String videoPath) {

        mVideoView.setVideoPath(videoPath);

        //设置视频控制器
        MediaController mediaController = new MediaController(this, false);
        mediaController.setAnchorView(mVideoView);
        mediaController.setMediaPlayer(mVideoView);
        mVideoView.setMediaController(mediaController);

        //开始播放视频
        mVideoView.requestFocus();
        // Playback begins only once the media is prepared, which is also when the progress bar is
        // hidden.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mProgressBar.setVisibility(View.GONE);
                mVideoView.start();
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mVideoView != null) {
                    // After one full play the position is rewound and the player released before
                    // the screen closes.
                    mVideoView.seekTo(0);
                    mVideoView.stopPlayback();
                    mProgressBar.setVisibility(View.GONE);
                    finish();
                }
            }
        });

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                // Returning false leaves the error to VideoView's default handling.
                return false;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            // Pausing keeps the current position while the screen is in the background.
            mVideoView.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }

    @Override
    protected void onDestroy() {
        if (mVideoView != null) {
            // Clearing the URI and the controller on destroy drops the view's hold on the media
            // before the activity goes.
            mVideoView.setVideoURI(null);
            mVideoView.setMediaController(null);
        }
        super.onDestroy();
    }
}
