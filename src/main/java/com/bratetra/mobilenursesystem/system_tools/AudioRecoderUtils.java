/*
 * Records microphone audio to "<folder><name>.aac" with one MediaRecorder that is created lazily
 * and released after each recording. While recording, a Handler polls the peak amplitude every 100
 * ms and reports it as decibels to the listener. stopRecord ends the recording, notifies onStop
 * and returns the elapsed milliseconds; cancelRecord ends it and deletes the file. Either one
 * nulls the recorder, which also ends the polling loop.
 */
package com.bratetra.mobilenursesystem.system_tools;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import com.bratetra.mobilenursesystem.utils.LogUtils;

import java.io.File;
import java.io.IOException;

public class AudioRecoderUtils {
    //文件路径
    private String FolderPath;
    private String FileName;

    private MediaRecorder mMediaRecorder;

    /**
     * 1000 × 60 × 10 = 600000 ms, i.e. 10 minutes, passed to setMaxDuration.
     */
    public static final int MAX_LENGTH = 1000 * 60 * 10;//最大录音时长1000*60*10;
    private OnAudioStatusUpdateListener audioStatusUpdateListener;

    /**
     * 文件地址
     */
    private String filePath;

    /**
     * 录音计时
     */
    private long startTime;
    private long endTime;

    public AudioRecoderUtils(Context context) {
        // Records into the voice/ folder under the app's external files dir.
        this(context.getExternalFilesDir(null) + "/voice/");
    }

    /**
     * 　　* 　　* 文件存储
     */
    public AudioRecoderUtils(String filePath) {
        // The folder is created up front; the mkdirs result is not checked.
        File path = new File(filePath);
        if (!path.exists()) {
            path.mkdirs();
        }
        // Must end with a separator, because file names are appended directly.
        this.FolderPath = filePath;
    }

    public interface OnAudioStatusUpdateListener {
        //录音中音量更新
        void onUpdate(double db, long time);

        //录音停止
        void onStop(String fileName);
    }

    /**
     * 　　* 　　* 开始录音 使用aac格式 　　* 录音文件
     */
    public void startRecord(String fileName) {
        //开始录音
        /* ①Initial：实例化MediaRecorder对象 */
        this.FileName = fileName;
        // Kept from an earlier call if still set, otherwise created fresh.
        if (mMediaRecorder == null)
            mMediaRecorder = new MediaRecorder();
        try {
            // MediaRecorder requires this order: source, format, encoder, output file, prepare,
            // start.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // e.g. folder ".../voice/" and name "n1" give ".../voice/n1.aac".
            filePath = FolderPath + fileName + ".aac";
            mMediaRecorder.setOutputFile(filePath);
            mMediaRecorder.setMaxDuration(MAX_LENGTH);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            /* 获取开始时间* */
            startTime = System.currentTimeMillis();
            // Removing pending callbacks first keeps a single polling loop even if startRecord is
            // called again.
            mHandler.removeCallbacks(mUpdateMicStatusTimer);
            updateMicStatus();
        } catch (IllegalStateException e) {
            LogUtils.e("TAG",
                    "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
            // On failure the recorder is dropped, so a later stopRecord returns 0 and cancelRecord
            // does nothing.
            mMediaRecorder.release();
            mMediaRecorder = null;
        } catch (IOException e) {
            LogUtils.e("TAG",
                    "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /**
     * 　　* 　　* 停止录音
     */
    public long stopRecord() {
        // Returns 0 when no recording is active.
        if (mMediaRecorder == null)
            return 0L;
        endTime = System.currentTimeMillis();

        try {
            mMediaRecorder.setOnErrorListener(null);
            mMediaRecorder.setOnInfoListener(null);
            mMediaRecorder.setPreviewDisplay(null);
            // stop can throw, for example right after start; it is caught so the recorder is still
            // reset and released.
            mMediaRecorder.stop();
        } catch (Exception e) {
            LogUtils.e("Exception", Log.getStackTraceString(e));
        }

        mMediaRecorder.reset();
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
        }
        mMediaRecorder = null;
        // onStop is called without a null check, so setOnAudioStatusUpdateListener must have been
        // called first.
        audioStatusUpdateListener.onStop(FileName);
        filePath = "";
        FileName = "";
        // Length in wall-clock milliseconds from start to stop.
        return endTime - startTime;
    }

    /**
     * 　　* 　　* 取消录音
     */
    public void cancelRecord() {
        // Does nothing when no recording is active.
        if (mMediaRecorder == null) {
            return;
        }
        try {
            mMediaRecorder.setOnErrorListener(null);
            mMediaRecorder.setOnInfoListener(null);
            mMediaRecorder.setPreviewDisplay(null);
            mMediaRecorder.stop();
        } catch (Exception e) {
            LogUtils.e("Exception", Log.getStackTraceString(e));
        }

        mMediaRecorder.reset();
        mMediaRecorder.release();
        mMediaRecorder = null;
        // The partial file is deleted only after the recorder is released.
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        filePath = "";
        FileName = "";
    }

    /**
     * Created with the constructing thread's looper, so the object must be built on a thread that
     * has one.
     */
    private final Handler mHandler = new Handler();
    private Runnable mUpdateMicStatusTimer = new Runnable() {
        public void run() {
            updateMicStatus();
        }
    };

    /**
     * Reference amplitude; with 1, the ratio equals the raw peak amplitude.
     */
    private int BASE = 1;
    /**
     * Polling interval in milliseconds.
     */
    private int SPACE = 100;// 间隔取样时间

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener audioStatusUpdateListener) {
        this.audioStatusUpdateListener = audioStatusUpdateListener;
    }

    /**
     * 　　* 　　* 更新麦克状态
     */
    //分贝
    private void updateMicStatus() {
        if (mMediaRecorder != null) {
            //振幅
            double ratio = (double) mMediaRecorder.getMaxAmplitude() / BASE;

            double db = 0;
            // A ratio of at most 1, such as the 0 from the first call, sends no update but the
            // loop still continues.
            if (ratio > 1) {
                //20*log
                db = 20 * Math.log10(ratio);
                if (null != audioStatusUpdateListener) {
                    audioStatusUpdateListener.onUpdate(db, System.currentTimeMillis() - startTime);
                }
            }
            // Re-posts itself every 100 ms while a recorder exists; once stop or cancel nulls it,
            // the next tick ends the loop.
            mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
        }
    }
}
