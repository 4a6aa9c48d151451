/*
 * Plays voice clips through one MediaPlayer held in a static field, so all instances share it. It
 * also animates a speaker icon on whichever ImageView the latest instance was given. load
 * downloads the clip on a worker thread, then posts to the main looper, which calls playSound on
 * the local copy. Passing the path that is already playing stops it instead, and pause, reset and
 * release control the shared player from anywhere.
 */
package com.bratetra.mobilenursesystem.system_tools;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.bratetra.mobilenursesystem.R;

import java.io.IOException;

public class AudioPlayUtils {

    /**
     * Values for LeftOrRight and the id passed to load; any other value selects the speakleft1
     * image.
     */
    public static final int LEFT = 1;
    public static final int RIGHT = 2;

    /**
     * Static, so starting a clip from any instance resets a clip started by another.
     */
    private static MediaPlayer mMediaPlayer;// 音频播放器
    public static String fileString;// 当前播放的文件路径，再次传入相同路径时停止播放
    private static boolean isPause;// 界面停止时暂停播放
    /**
     * 1 左边动画图片，2 右边动画图片
     */
    public static int LeftOrRight;
    /**
     * 播放动画的图片控件
     */
    private static ImageView animationDrawable;
    private Context context;

    public AudioPlayUtils(ImageView anim, Context ctx) {
        // stopani runs before the view is replaced, so the previously animated view is returned to
        // its still frame first.
        stopani();
        animationDrawable = anim;
        context = ctx;
    }

    /**
     * One worker per instance, started by load.
     */
    MyThread thread = new MyThread();
    String url_net = "",// 音频的网络地址
            path = "",// 音频的本地地址
            dirname = "";// 音频的文件名
    String patientName = "";// 病人姓名

    /**
     * @param name 病人姓名
     * @param url  网上地址
     * @param id   播放图标动画：左图或右图
     */
    public void load(String name, String url, int id) {
        patientName = name;
        url_net = url;
        // Text after the last '/', e.g. "a/b/c.amr" gives "c.amr"; without any '/' the index is -1
        // + 1 = 0 and the whole string is kept.
        dirname = url.substring(url.lastIndexOf("/") + 1);
        // Clips are stored per patient under the app's external files dir in voice/<name>/.
        path = ((Context) context).getExternalFilesDir(null) + "/voice/" + name + "/";
        animatType = id;
        if (thread == null) {
            thread = new MyThread();
        }
        thread.start();
    }

    int animatType;

    private class MyThread extends Thread {
        @Override
        public void run() {
            // Runs synchronously on the worker thread, so playback is only posted after download
            // returns.
            NurseNoteLoadUtils.download(url_net, path, dirname);

            // 下载完成后回到主线程播放
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        // path ends with "/", so plain concatenation gives the full file path.
                        String fullName = path + dirname;//文件路径：名称
                        playSound(fullName, animatType);
                    }
                }
            };
            // message类，可以传递消息
            android.os.Message msg = handler.obtainMessage();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }

    /**
     * isPause is only set when a player exists, so reset resumes only after a real pause.
     */
    public static void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            isPause = true;
        }
        /**
         * 动画停止泼照片
         */
        stopani();
    }

    public static void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Clearing fileString makes the next playSound of the same path start playing rather than
        // toggle off.
        fileString = null;
        /**
         * 动画停止泼照片
         */
        stopani();
    }

    /**
     * 在动画停止播放时，替换成最后一张图
     */
    public static void stopani() {
        // Shows the last still frame for the side stored in LeftOrRight; the initial 0 falls to
        // speakleft1.
        if (animationDrawable != null) {
            if (LeftOrRight == LEFT) {
                animationDrawable.setImageResource(R.mipmap.speakleft3);
            } else if (LeftOrRight == RIGHT)
                animationDrawable.setImageResource(R.mipmap.speakright3);
            else {
                animationDrawable.setImageResource(R.mipmap.speakleft1);
            }
        }
    }

    public static void reset() {
        // Resumes only a player that pause stopped; a player stopped by release is null and is
        // skipped.
        if (mMediaPlayer != null && isPause) {
            mMediaPlayer.start();
            isPause = false;
        }
    }

    public void playSound(String url, int leftorright) {
        LeftOrRight = leftorright;
        // Toggle: calling playSound twice with "/x/a.aac" plays on the first call and releases on
        // the second.
        if (null != fileString && fileString.equals(url)) {// 同一文件再次传入则停止播放
            release();
            return;
        }
        fileString = url;

        // Created lazily; the error listener returns false, which per MediaPlayer makes it call
        // the completion listener, and that releases the player.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();// 创建
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer player, int argl, int arg2) {
                    mMediaPlayer.reset();
                    stopani();
                    return false;
                }
            });
        } else {
            // A reused player must be reset to the idle state before setDataSource can be called
            // again.
            mMediaPlayer.reset();
            stopani();
        }
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// 指定音频类型【媒体声音】
            mMediaPlayer.setDataSource(url);// 指定音频文件的本地路径或网络路径
            // prepare blocks the calling thread, which is the main thread when coming from load.
            mMediaPlayer.prepare();// 准备
            mMediaPlayer.start();
            /**
             * 动画播放图片
             */
            if (animationDrawable != null) {
                if (leftorright == LEFT) {
                    animationDrawable.setImageResource(R.drawable.speakleft);
                } else if (leftorright == RIGHT) {
                    animationDrawable.setImageResource(R.drawable.speakright);
                } else {
                    animationDrawable.setImageResource(R.mipmap.speakleft1);
                }
                // The drawable set above is cast to AnimationDrawable and started so the speaker
                // icon moves while the clip plays.
                AnimationDrawable animation = (AnimationDrawable) animationDrawable.getDrawable();
                animation.start();
            }
        } catch (IllegalArgumentException e) {
            // Each failure clears fileString so retrying the same path plays it instead of
            // toggling off, and stops the animation.
            fileString = null;
            stopani();
            e.printStackTrace();
        } catch (SecurityException e) {
            fileString = null;
            stopani();
            e.printStackTrace();
        } catch (IllegalStateException e) {
            fileString = null;
            stopani();
            e.printStackTrace();
        } catch (IOException e) {
            fileString = null;
            stopani();
            e.printStackTrace();
        }
        // Set after the try block, even on failure; when a clip ends, release frees the player and
        // clears fileString.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                release();
            }
        });
    }
}
