/*
 * Records a short video while the shoot button is held and returns the recorded file's name to the
 * caller. A press starts MovieRecorderView.record. A release after a time count above 1, or the
 * recorder finishing on its own, posts message 1 to the handler, which runs finishActivity. isStop
 * makes that message go out once per press even if both events happen. isFinish is true after each
 * resume and false once state is saved, so a finish after that closes the screen without setting a
 * result.
 */
package com.bratetra.mobilenursesystem.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.ui.widget.MovieRecorderView;
import com.bratetra.mobilenursesystem.ui.widget.ToastTools;

@SuppressLint({"HandlerLeak", "ClickableViewAccessibility"})
public class VideoActivity extends BaseActivity {

    private MovieRecorderView mRecorderView;

    private Button mShootBtn;

    private boolean isFinish = true;

    // set once the recording has been handed off for finishing
    private boolean isStop = false;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.short_video);
        mRecorderView = (MovieRecorderView) findViewById(R.id.movieRecorderView);

        mShootBtn = (Button) findViewById(R.id.shoot_button);
        mShootBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Reset on each press so this recording can post its own finish message.
                    isStop = false;
                    mRecorderView.record(new MovieRecorderView.OnRecordFinishListener() {

                        @Override
                        public void onRecordFinish() {
                            if (!isStop) {
                                handler.sendEmptyMessage(1);
                            }
                            isStop = true;
                        }
                    });

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mRecorderView.getTimeCount() > 1) {
                        if (!isStop) {
                            handler.sendEmptyMessage(1);
                        }
                        isStop = true;
                    } else {
                        if (mRecorderView.getmRecordFile() != null)
                            mRecorderView.getmRecordFile().delete();
                        mRecorderView.stop();
                        ToastTools.getToastMessage(
                                VideoActivity.this.getString(R.string.videoToShort),
                                false);
                    }
                }
                return true;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        isFinish = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        isFinish = false;
        // Recording is stopped as soon as state is saved.
        mRecorderView.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    // Any message ends the screen; the what value is never checked.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            finishActivity();
        }
    };

    private void finishActivity() {

        if (isFinish) {
            mRecorderView.stop();
            Intent intent = new Intent();
            // Only the file's name, not its full path, goes back in the name extra.
            intent.putExtra("name", mRecorderView.getmRecordFile().getName());
            setResult(RESULT_OK, intent);
        }
        finish();
    }
}
