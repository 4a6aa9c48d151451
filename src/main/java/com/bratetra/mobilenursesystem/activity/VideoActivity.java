/*
 * Records a short video for as long as the shoot button is held. A long enough recording returns
 * the file name to the caller. When the finger lifts, a recording that counts 1 or less is deleted
 * and a toast says it is too short. When the recorder's own finish callback fires, or a long
 * enough press is released, a message is posted to finishHandler. That handler sets the result and
 * closes the screen on the main thread. recordFinished makes sure only one of those two paths
 * posts. resultEnabled stops a result from being set after onSaveInstanceState.
 */
package com.bratetra.mobilenursesystem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.widget.MovieRecorderView;
import com.bratetra.mobilenursesystem.widget.ToastTools;

public class VideoActivity extends BaseActivity {
    private MovieRecorderView recorderView;
    private Button shootButton;
    /**
     * Cleared in onSaveInstanceState and set again in onResume; while false, the screen closes
     * without setting a result.
     */
    private boolean resultEnabled = true;
    /**
     * Shared by the record-finish callback and ACTION_UP, so the finish message is sent at most
     * once per press.
     */
    private boolean recordFinished = false;

    /**
     * Created on the main thread, so handleMessage runs there even when the recorder callback
     * comes from elsewhere; the message code is ignored.
     */
    private Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            //在结果为可提交时提交结果
            returnResultAndFinish();
        }
    };

    private void returnResultAndFinish() {
        if (resultEnabled) {
            recorderView.stop();
            Intent intent = new Intent();
            intent.putExtra("name", recorderView.getmRecordFile().getName());
            this.setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.short_video);
        recorderView = (MovieRecorderView) findViewById(R.id.movieRecorderView);
        shootButton = (Button) findViewById(R.id.shoot_button);
        shootButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent e) {
                // Each press resets the flag and starts a new recording.
                if (e.getAction() == MotionEvent.ACTION_DOWN) { // 按下按钮

                    recordFinished = false;
                    recorderView.record(new MovieRecorderView.OnRecordFinishListener() {
                        @Override
                        public void onRecordFinish() {
                            //在View中停止录制
                            if(!recordFinished) {
                                finishHandler.sendEmptyMessage(1);
                            }
                            recordFinished = true;
                        }
                    });
                    return true;
                } else if (e.getAction() == MotionEvent.ACTION_UP) { // 松开按钮
                    // Only a time count above 1 counts as complete; 1 or less is treated as too
                    // short.
                    if (recorderView.getTimeCount() > 1) {
                        //完成录制
                        if(!recordFinished) {
                            finishHandler.sendEmptyMessage(1);
                        }
                        recordFinished = true;
                    } else { // 否则算录制失败
                        //取消录制
                        if (recorderView.getmRecordFile() != null) {
                            recorderView.getmRecordFile().delete(); //删除录制的视频
                        }
                        recorderView.stop();
                        ToastTools.getToastMessage(VideoActivity.this.getString(R.string.videoToShort),false);
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        resultEnabled = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stops recording once the state is being saved, and blocks a result from being set
        // afterwards.
        resultEnabled = false;
        recorderView.stop();
    }
}
