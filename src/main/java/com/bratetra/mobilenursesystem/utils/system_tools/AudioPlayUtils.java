/*
 * Downloads a voice note into a per-patient folder and plays it on one MediaPlayer shared by all
 * instances, animating a speaker ImageView while it plays. load starts a worker thread that
 * downloads the file and then posts a message to the Handler, which calls playSound on the thread
 * that created the object. playSound toggles: asking again for the file now playing stops it.
 * Static fields hold the player, the current path, the animated view and its side, so a new clip
 * started through any instance stops the previous one and resets its view.
 */
package com.bratetra.mobilenursesystem.utils.system_tools;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.bratetra.mobilenursesystem.R;

import java.io.IOException;

public class AudioPlayUtils {

	private static MediaPlayer mMediaPlayer;
	// 记录文件路径
	public static String fileString;
	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	public static int LeftOrRight;
	private static boolean isPause;


	MyThread thread = new MyThread();
	private Message msg;
	private Context context;
	private static ImageView playingView;
	private ImageView imageView;

	public AudioPlayUtils(ImageView view, Context context) {
		stopani();
		this.playingView = view;
		this.imageView = view;
		this.context= context;
	}

	String url_net = "";
	String path = "";
	String fileName = "";
	String patientName = "";
	int animatType;

	public void load(String patientName, String url_net, int animatType) {
		this.patientName = patientName;
		this.url_net=url_net;
		// The file name is the URL's last path segment, e.g. a URL ending "/a1.aac" gives
		// "a1.aac", saved under <app external files>/voice/<patientName>/.
		this.fileName=url_net.substring(url_net.lastIndexOf("/") + 1);
		path=context.getExternalFilesDir(null)+"/voice/"+patientName+"/";
		this.animatType = animatType;
		if (thread == null)
			thread = new MyThread();
		thread.start();

	}
	/**
	 * 播放音频文件，再次传入正在播放的文件时停止播放
	 */
	public  void playSound(String fileString, int leftOrRight) {
		// Kept static so stopani and the static release choose the still frame for the side that
		// was last played.
		LeftOrRight = leftOrRight; // 控制图片位置 左居中右
		// 如果没播放过或者两次播放文件不同
		if (AudioPlayUtils.fileString == null
				|| !AudioPlayUtils.fileString.equals(fileString)) {
			AudioPlayUtils.fileString = fileString;
			// 如果没播放实例，新建，播放
			if (mMediaPlayer == null) {
				mMediaPlayer = new MediaPlayer();

				mMediaPlayer
						.setOnErrorListener(new MediaPlayer.OnErrorListener() {
							@Override
							public boolean onError(MediaPlayer mp, int what,
												   int extra) {

								// Returning false makes MediaPlayer call the completion listener,
								// which then releases the player.
								mMediaPlayer.reset();
								stopani();
								return false;
							}
						});// 异常，停止
			} else {// 如果存在播放器，停止播放
				// reset returns the player to idle, which setDataSource needs before it takes a
				// new file; stopani runs first so the old view gets its still frame before
				// playingView is switched.
				mMediaPlayer.reset();
				stopani();
			}
			AudioPlayUtils.playingView = imageView;

			try {
				// 设置文件类型
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                /* 播放 */
				// 设置文件源
				mMediaPlayer.setDataSource(fileString);
				// prepare blocks until the file is ready; start must follow it, or it throws
				// IllegalStateException.
				mMediaPlayer.prepare();
				mMediaPlayer.start();
				if (playingView != null) {
					if (leftOrRight == LEFT) {
						playingView.setImageResource(R.drawable.speakleft);
					} else if (leftOrRight == RIGHT) {
						playingView.setImageResource(R.drawable.speakright);
					} else {
						playingView.setImageResource(R.mipmap.speakleft1);
					}
					((AnimationDrawable) playingView.getDrawable()).start();
				}

			} catch (IllegalArgumentException e) {
				stopani();
				// Clearing fileString makes a later call with the same path try again instead of
				// counting as a stop request.
				AudioPlayUtils.fileString = null;
				e.printStackTrace();
			} catch (SecurityException e) {
				stopani();
				AudioPlayUtils.fileString = null;
				e.printStackTrace();
			} catch (IllegalStateException e) {
				stopani();
				AudioPlayUtils.fileString = null;
				e.printStackTrace();
			} catch (IOException e) {
				stopani();
				AudioPlayUtils.fileString = null;
				e.printStackTrace();
			}
		} else {// 此文件已播放过，停止播放

			 // A second request for the same path stops the clip: the player is released and the
			 // view reset, so the next call plays from the start.
			 release();
			 return;

		}

		// Set after every start attempt; a clip that plays to its end is released just as a stop
		// would.
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				release();

			}
		});

	}

	public static void pause() {

		if (mMediaPlayer!=null){
			mMediaPlayer.pause();
			isPause=true;
		}
		stopani();

	}

	public static void reset() {
		// Resumes only a clip that was paused through pause(); otherwise nothing happens.
		if (mMediaPlayer!=null&&isPause){
			mMediaPlayer.start();
			isPause=false;
		}

	}

	public static void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		fileString = null;
		stopani();
		// Cleared only after stopani so that it can still reset the image.
		playingView = null;
	}

	public static void stopani() {
		if (playingView != null) {
			if (LeftOrRight == LEFT) {
				playingView.setImageResource(R.mipmap.speakleft3);
			} else if (LeftOrRight == RIGHT) {
				playingView.setImageResource(R.mipmap.speakright3);
			} else {
				playingView.setImageResource(R.mipmap.speakleft1);
			}
		}
	}
	/**
	 * The default constructor binds this Handler to the Looper of the thread that builds the
	 * object, so playback and view changes run there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// animatType is passed as leftOrRight, so callers give LEFT, RIGHT or another
				// value for the default image.
				String filePath = path + fileName;
				// 播放
				playSound(filePath, animatType);
			}
		}
	};

	// 下载完成后通过handler发送消息，在handleMessage中播放
	private class MyThread extends Thread {
		@Override
		public void run() {
			// Playback is posted only after download returns.
			NurseNoteLoadUtils.download(url_net,path,fileName);
			msg = handler.obtainMessage();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}


}
