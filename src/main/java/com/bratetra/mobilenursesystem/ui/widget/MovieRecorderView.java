/*
 * The view holds one Camera and at most one MediaRecorder at a time. The camera is opened when the
 * surface is created, or by record if it is still missing. While recording, the camera is handed
 * to the recorder through unlock and setCamera; releaseRecorder takes it back and restarts the
 * preview. A main-looper Handler runs timeTask once a second to count seconds and end the take at
 * MAX_TIME. stop() is the shared shutdown path for record, the timer, the error callback, surface
 * destruction and detaching, so it must tolerate repeated calls. Only surface destruction and
 * detaching also release the camera.
 */
package com.bratetra.mobilenursesystem.ui.widget;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 短视频录制：预览后置摄像头，record() 开始录制到
 * getExternalFilesDir(null)/video/video_&lt;时间&gt;.mp4，stop() 结束。
 * The recording stops by itself after MAX_TIME seconds and then calls OnRecordFinishListener.
 * getTimeCount() gives the whole seconds recorded. When the camera cannot be opened the recorder
 * is still tried (it then opens the camera itself); a failure is logged and leaves the time
 * count at 0.
 */
public class MovieRecorderView extends SurfaceView implements SurfaceHolder.Callback, MediaRecorder.OnErrorListener {

    private static final String TAG = "MovieRecorderView";
    /** 最长录制时间（秒） */
    private static final int MAX_TIME = 10;
    private static final int VIDEO_WIDTH = 640;
    private static final int VIDEO_HEIGHT = 480;

    /**
     * Bound to the main looper, so timeTask and the finish listener run on the UI thread, the same
     * thread that calls record and stop.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Camera mCamera;
    private MediaRecorder mMediaRecorder;
    private File mRecordFile;
    /**
     * Whole seconds counted by timeTask. Reset to 0 at the start of each record and left unchanged
     * by stop, so getTimeCount still reports the last take afterwards.
     */
    private int mTimeCount;
    /**
     * True only between a successful start() and the next stop(). timeTask and stop both check it,
     * so a late tick or a second stop does not touch the recorder.
     */
    private boolean recording = false;
    private OnRecordFinishListener mOnRecordFinishListener;

    private final Runnable timeTask = new Runnable() {
        @Override
        public void run() {
            // A tick that arrives after recording has ended returns without rescheduling, so the
            // loop dies out.
            if (!recording) {
                return;
            }
            mTimeCount++;
            // With MAX_TIME 10, the tenth tick, about ten seconds after start, stops the recording
            // and notifies the listener; ticks one to nine each post the next one a second later.
            if (mTimeCount >= MAX_TIME) {
                // 达到最长时间，停止录制并通知
                stop();
                if (mOnRecordFinishListener != null) {
                    mOnRecordFinishListener.onRecordFinish();
                }
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public MovieRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * 开始录制
     */
    public void record(OnRecordFinishListener onRecordFinishListener) {
        // Any earlier recording is ended and its recorder released first, so two record calls
        // never leave two recorders competing for the camera.
        stop();
        mOnRecordFinishListener = onRecordFinishListener;
        mTimeCount = 0;
        try {
            mRecordFile = createRecordFile();
        } catch (IOException e) {
            Log.e(TAG, "cannot create the record file", e);
            mRecordFile = null;
            return;
        }
        if (mCamera == null) {
            openCamera();
        }
        mMediaRecorder = new MediaRecorder();
        try {
            // unlock lets the recorder use this process's camera. When mCamera is null, setCamera
            // is skipped and the recorder opens the camera itself for VideoSource.CAMERA.
            if (mCamera != null) {
                mCamera.unlock();
                mMediaRecorder.setCamera(mCamera);
            }
            mMediaRecorder.setOnErrorListener(this);
            if (getHolder().getSurface() != null) {
                mMediaRecorder.setPreviewDisplay(getHolder().getSurface());
            }
            // MediaRecorder requires sources before the output format, the format before size and
            // encoders, and the output file before prepare. A different order throws
            // IllegalStateException, which ends up in the catch below.
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setVideoSize(VIDEO_WIDTH, VIDEO_HEIGHT);
            mMediaRecorder.setVideoEncodingBitRate(1024 * 1024);
            // Matches the 90-degree display orientation given to the preview, so players show the
            // portrait video upright.
            mMediaRecorder.setOrientationHint(90);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // The recorder's own limit is half a second past MAX_TIME (10 s gives 10500 ms), so
            // the one-second timer normally ends the take first.
            mMediaRecorder.setMaxDuration(MAX_TIME * 1000 + 500);
            mMediaRecorder.setOutputFile(mRecordFile.getAbsolutePath());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (Exception e) {
            Log.e(TAG, "cannot start recording", e);
            // After a failure, releaseRecorder relocks the camera, recording stays false and no
            // tick is posted, so getTimeCount stays 0. mRecordFile still refers to the empty file
            // created above.
            releaseRecorder();
            return;
        }
        recording = true;
        handler.postDelayed(timeTask, 1000);
    }

    /**
     * 停止录制；未在录制时只释放资源。可重复调用。
     */
    public void stop() {
        // Removing the pending tick first keeps timeTask from firing during shutdown.
        handler.removeCallbacks(timeTask);
        if (recording && mMediaRecorder != null) {
            try {
                // The error listener is cleared before stopping, so an error raised while stopping
                // does not re-enter stop through onError.
                mMediaRecorder.setOnErrorListener(null);
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                // 录制时间过短时 stop() 会抛异常，文件不可用
                Log.e(TAG, "stop failed", e);
            }
        }
        recording = false;
        releaseRecorder();
    }

    /** 已录制的秒数 */
    public int getTimeCount() {
        return mTimeCount;
    }

    /** 本次（或上次）录制的文件；从未录制时为 null */
    public File getmRecordFile() {
        return mRecordFile;
    }

    /**
     * getExternalFilesDir returns null when external storage is unavailable, and internal storage
     * is used then. The millisecond timestamp gives each take its own file name.
     */
    private File createRecordFile() throws IOException {
        File base = getContext().getExternalFilesDir(null);
        if (base == null) {
            base = getContext().getFilesDir();
        }
        File dir = new File(base, "video");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, "video_" + System.currentTimeMillis() + ".mp4");
        file.createNewFile();
        return file;
    }

    /**
     * Opens the default camera. If it is in use or access is refused, mCamera stays null and
     * record still tries to proceed without it.
     */
    private void openCamera() {
        try {
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, "cannot open the camera", e);
            mCamera = null;
        }
        if (mCamera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            mCamera.setParameters(parameters);
            // Rotates the preview 90 degrees for a portrait screen, in step with the orientation
            // hint given to the recorder.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(getHolder());
            mCamera.startPreview();
        } catch (Exception e) {
            // 预览失败不影响录制尝试
            Log.e(TAG, "cannot start the preview", e);
        }
    }

    /** 与录制尺寸最接近的预览尺寸 */
    private static Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        // Scores each size as the sum of its width and height differences from 640x480. For
        // example, 720x480 scores 80 and 640x360 scores 120, so 720x480 wins. On a tie the strict
        // comparison keeps the earlier size. Returns null for a null or empty list.
        if (sizes == null) {
            return null;
        }
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int diff = Math.abs(size.width - VIDEO_WIDTH) + Math.abs(size.height - VIDEO_HEIGHT);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    private void releaseRecorder() {
        if (mMediaRecorder == null) {
            return;
        }
        try {
            mMediaRecorder.reset();
            mMediaRecorder.release();
        } catch (RuntimeException e) {
            Log.e(TAG, "release failed", e);
        }
        mMediaRecorder = null;
        if (mCamera != null) {
            try {
                // 录制时相机交给了 MediaRecorder，收回后继续预览
                mCamera.lock();
                mCamera.startPreview();
            } catch (RuntimeException e) {
                Log.e(TAG, "cannot relock the camera", e);
            }
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                mCamera.release();
            } catch (RuntimeException e) {
                Log.e(TAG, "camera release failed", e);
            }
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Skipped when record already opened the camera before the surface existed, so the camera
        // is never opened twice.
        if (mCamera == null) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With the preview surface gone, any recording is ended and the camera is given back to
        // the system; a new surface reopens it in surfaceCreated.
        stop();
        releaseCamera();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Covers removal from the window without a surfaceDestroyed call, so the camera is not
        // left held; a second stop and release here does nothing.
        stop();
        releaseCamera();
        super.onDetachedFromWindow();
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        // Any recorder error ends the take through stop, and the finish listener is not called in
        // this case.
        Log.e(TAG, "recorder error " + what + "/" + extra);
        stop();
    }

    /**
     * 录制达到最长时间时回调
     */
    public interface OnRecordFinishListener {
        /**
         * Called only when the time limit ends a recording, on the UI thread; stop() and recorder
         * errors do not call it.
         */
        void onRecordFinish();
    }
}
