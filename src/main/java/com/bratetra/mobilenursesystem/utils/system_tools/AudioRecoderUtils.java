/*
 * Records microphone audio to an AAC file in a fixed folder and reports loudness while recording.
 * startRecord configures and starts a MediaRecorder, then begins a loop that reads the peak
 * amplitude every 100 ms and passes it, as decibels with elapsed time, to the listener. stopRecord
 * ends the recording, tells the listener the file name and returns its length in milliseconds;
 * cancelRecord ends it and deletes the file. The recorder field doubles as the running flag: the
 * polling loop and both stop methods do nothing once it is null.
 */
package com.bratetra.mobilenursesystem.utils.system_tools;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import com.bratetra.mobilenursesystem.utils.LogUtils;

import java.io.File;
import java.io.IOException;

public class AudioRecoderUtils {
    /**
     * @description mediaRecorder
     */
    private MediaRecorder mMediaRecorder;
    private long startTime;
    private long endTime;
    private String FileName;
    private String filePath;
    private String FolderPath;

    /**
     * Bound to the Looper of the constructing thread; the mic polling runs there.
     */
    private final Handler mHandler = new Handler();
    /**
     * @description 监听接口
     */
    private OnAudioStatusUpdateListener audioStatusUpdateListener;
    /**
     * 最大录制时长（ms）
     */
    public static final int MAX_LENGTH = 1000 * 60 * 10;

    private Runnable mUpdateMicStatusTimer = new Runnable() {
        public void run() {
            updateMicStatus();
        }
    };

    /**
     * 音量基准变量
     */
    private int BASE = 1;
    /**
     * 音频更新间隔
     */
    private int SPACE = 100;

    public AudioRecoderUtils(Context mContext) {
        // The folder string ends with a slash, which startRecord relies on when appending the file
        // name.
        this(mContext.getExternalFilesDir(null)+"/voice/");
    }

    /**
     * @param filePath 录音文件所在文件夹
     */
    public AudioRecoderUtils(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Must end with a separator, since startRecord concatenates the file name straight onto
        // it.
        this.FolderPath = filePath;
    }

    /**
     * 开始录音，输出aac文件
     */
    public void startRecord(final String fname) {
        this.FileName = fname;
        // stopRecord, cancelRecord and the failure path all null the field, so a fresh recorder is
        // normally built here.
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
        }
        // MediaRecorder needs the audio source before the output format, the encoder and output
        // file after the format, all of these before prepare, and prepare before start; breaking
        // this order throws IllegalStateException.
        try {
            //1.Set audio source
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //2.Set audio format output default
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            //3.Set audio encoder type
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            //6.Set output file
            this.filePath = FolderPath + fname + ".aac";
            // e.g. fname "n1" in folder ".../voice/" writes ".../voice/n1.aac".
            mMediaRecorder.setOutputFile(this.filePath);
            //7.设置限制录制长度
            mMediaRecorder.setMaxDuration(MAX_LENGTH);
            //8.prepare and start
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            startTime = System.currentTimeMillis();
            // Dropping any pending tick keeps a single polling loop, which updateMicStatus then
            // starts again.
            mHandler.removeCallbacks(mUpdateMicStatusTimer);
            updateMicStatus();
        } catch (IllegalStateException e) {
            LogUtils.i("TAG", "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
            // The broken recorder is discarded so the next startRecord begins with a new one; no
            // polling has started on this path.
            releaseFailedRecorder();
        } catch (IOException e) {
            LogUtils.i("TAG", "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
            releaseFailedRecorder();
        }
    }

    /**
     * Called only from startRecord's catch blocks, where mMediaRecorder is not null.
     */
    private void releaseFailedRecorder() {
        mMediaRecorder.reset();
        mMediaRecorder.release();
        mMediaRecorder = null;
    }

    /**
     * 停止录音
     */
    public long stopRecord() {
        if (mMediaRecorder == null)
            return 0L;
        // Taken before stop so the length excludes teardown; it is measured from the startTime set
        // in startRecord.
        endTime = System.currentTimeMillis();
        try {
            //Set null avoid exception
            mMediaRecorder.setOnErrorListener(null);
            mMediaRecorder.setOnInfoListener(null);
            mMediaRecorder.setPreviewDisplay(null);
            // stop throws a RuntimeException when no valid audio was captured, e.g. right after
            // start; it is logged and cleanup still runs.
            mMediaRecorder.stop();
        } catch (IllegalStateException e) {
            LogUtils.i("Exception", Log.getStackTraceString(e));
        } catch (RuntimeException e) {
            LogUtils.i("Exception", Log.getStackTraceString(e));
        } catch (Exception e) {
            LogUtils.i("Exception", Log.getStackTraceString(e));
        }
        mMediaRecorder.reset();
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
        }
        mMediaRecorder = null;
        // setOnAudioStatusUpdateListener must have been called first, since onStop is invoked
        // directly with the bare name, without folder or extension.
        audioStatusUpdateListener.onStop(FileName);
        filePath = "";
        FileName = "";
        // e.g. started at 1,000 ms and stopped at 6,500 ms gives 5500.
        return endTime - startTime;
    }

    /**
     * 取消录音
     */
    public void cancelRecord() {
        if (mMediaRecorder == null)
            return;
        try {
            mMediaRecorder.setOnErrorListener(null);
            mMediaRecorder.setOnInfoListener(null);
            mMediaRecorder.setPreviewDisplay(null);
            mMediaRecorder.stop();
        } catch (IllegalStateException e) {
            LogUtils.i("Exception", Log.getStackTraceString(e));
        } catch (RuntimeException e) {
            LogUtils.i("Exception", Log.getStackTraceString(e));
        } catch (Exception e) {
            LogUtils.i("Exception", Log.getStackTraceString(e));
        }
        mMediaRecorder.reset();
        mMediaRecorder.release();
        mMediaRecorder = null;
        // filePath still holds the path set by startRecord, so the partial file is removed,
        // whereas stopRecord keeps its file.
        File target = new File(filePath);
        if (target.exists())
            target.delete();
        filePath = "";
        FileName = "";
    }

    /**
     * 设置音频更新监听
     */
    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener audioStatusUpdateListener) {
        this.audioStatusUpdateListener = audioStatusUpdateListener;
    }

    /**
     * @description 更新麦克风状态
     */
    private void updateMicStatus() {
        if (mMediaRecorder != null) {
            // getMaxAmplitude gives the peak since the previous call; with BASE 1, amplitude 1000
            // gives 20 × log10(1000) = 60 dB.
            double ratio = (double) mMediaRecorder.getMaxAmplitude() / BASE;
            // Amplitudes of 0 or 1 are skipped, so silence sends no update and the log of zero is
            // never taken.
            if (ratio > 1) {
                double db = 20 * Math.log10(ratio);// 分贝
                if (audioStatusUpdateListener != null)
                    audioStatusUpdateListener.onUpdate(db, System.currentTimeMillis() - startTime);
            }
            // Re-posts itself every SPACE (100) ms; the chain ends at the first tick after the
            // recorder field becomes null.
            mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
        }
    }

    /**
     * @description 录音监听接口
     */
    public interface OnAudioStatusUpdateListener {
        /**
         * time is milliseconds since recording started.
         */
        public void onUpdate(double db, long time);

        public void onStop(String fname);
    }

}
