/*
 * Shows one image full-screen, loaded by ImageLoader from the "photoName" extra. A tip stays
 * visible while the image loads. Tapping the image or pressing Back closes the screen with the
 * push-up animation. An empty or missing extra closes it at once.
 */
package com.bratetra.mobilenursesystem.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetra.mobilenursesystem.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description: 查看图片详情
 */

@ContentView(R.layout.showimage_activity)
public class ShowImageViewActivity extends BaseActivity {

    @ViewInject(R.id.ivShowImage)
    ImageView imageView;
    @ViewInject(R.id.iv_tips)
    TextView tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        Intent intent = getIntent();
        String photoName = intent.getStringExtra("photoName");
        // The image view is sized to the screen's pixel width and height, and its maximum size is
        // capped to the same values.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);//获取手机屏幕的宽高
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = metrics.widthPixels;
        params.height = metrics.heightPixels;
        imageView.setLayoutParams(params);
        imageView.setMaxHeight(metrics.heightPixels);
        imageView.setMaxWidth(metrics.widthPixels);
        if (!TextUtils.isEmpty(photoName)) {
            ImageLoader.getInstance().displayImage(photoName, imageView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    // The tip appears when loading starts and is hidden only on completion. After
                    // a failed or cancelled load it stays visible.
                    tips.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    tips.setVisibility(View.INVISIBLE);

                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                }
            });
        } else {
            // With no image name there is nothing to show, so the screen closes straight away.
            finish();
            overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back closes the screen with the same animation. super.onKeyDown is still called
                // for every key, including Back.
                finish();
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
