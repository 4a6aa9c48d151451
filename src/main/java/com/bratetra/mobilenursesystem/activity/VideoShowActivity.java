/*
 * Plays a video from a path passed as the videoName extra and closes when playback ends. onCreate
 * hides the thumbnail, title and play button, shows the progress bar, then calls playVideo. The
 * prepared listener hides the bar and starts playback; the completion listener rewinds, stops and
 * finishes. The lifecycle methods pause, stop and clear the VideoView as the screen goes away.
 * With no extra, only a toast is shown and playback is never set up.
 */
package com.bratetra.mobilenursesystem.activity;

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
import com.bratetra.mobilenursesystem.widget.ToastTools;

public class VideoShowActivity extends Activity {
	private VideoView videoView;
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_show_layout);
		String videoName = getIntent().getStringExtra("videoName");
		// Returns early, so videoView stays null and the null checks in the lifecycle methods skip
		// it.
		if(videoName == null){
			ToastTools.getToastMessage("无法播放请重试",false);return;
		}
		ImageView imgV = (ImageView) findViewById(R.id.video_image);
		TextView tV = (TextView) findViewById(R.id.video_name_text);
		ImageButton btn = (ImageButton) findViewById(R.id.video_play_btn);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		imgV.setVisibility(View.GONE);
		tV.setVisibility(View.GONE);
		btn.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		videoView = (VideoView) findViewById(R.id.videoview);
		videoView.setVisibility(View.VISIBLE);
		playVideo(videoName);
	}

	private void playVideo(String videoName){
		videoView.setVideoPath(videoName);
		// The false argument creates the controller without fast-forward and rewind buttons.
		MediaController controller = new MediaController(this, false);
		controller.setAnchorView(videoView);
		controller.setMediaPlayer(videoView);
		videoView.setMediaController(controller);
		videoView.requestFocus();
		// Start is deferred until the player is prepared; the progress bar covers the load time.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				progressBar.setVisibility(View.GONE);
				videoView.start();

			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Guards against a null view; when present, it rewinds, stops, hides the bar and
				// closes the screen.
				if (videoView != null) {
					videoView.seekTo(0);
					videoView.stopPlayback();
					progressBar.setVisibility(View.GONE);
					finish();
				}
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning false leaves the error to VideoView's own default handling.
				return false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Clears the video source and controller when the activity is destroyed.
		if (videoView != null) {
			videoView.setVideoURI(null);
			videoView.setMediaController(null);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (videoView != null) {
			// Pauses rather than stops, so onStop still performs the full stop.
			videoView.pause();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (videoView != null) {
			videoView.stopPlayback();
		}
	}

}
