/*
 * Shows one image full screen. The URI or path arrives in the photoName extra, the image view is
 * sized to the display, and the image is loaded into it. A tip is shown while loading and hidden
 * when loading completes. Tapping the image or pressing back closes the screen with the push-up
 * animation, and an empty or missing extra closes it at once.
 */
package com.bratetra.mobilenursesystem.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetra.mobilenursesystem.R;

import org.a.d_2;
import org.a.g.a.a_2;
import org.a.g.a.c;

/**
 * 全屏显示图片
 */
@a_2(a = R.layout.showimage_activity)
public class ShowImageViewActivity extends BaseActivity {

	@c(a = R.id.iv_tips)
	TextView tips;
	@c(a = R.id.ivShowImage)
	ImageView ivShowImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		d_2.e().a(this);

		String path = getIntent().getStringExtra("photoName");
		// Sets the view size and its maximum dimensions to the display's pixel width and height; a
		// 1080 by 1920 display gives a 1080 by 1920 view.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ViewGroup.LayoutParams params = ivShowImage
				.getLayoutParams();
		params.width = dm.widthPixels;
		params.height = dm.heightPixels;
		ivShowImage.setLayoutParams(params);
		ivShowImage.setMaxHeight(dm.heightPixels);
		ivShowImage.setMaxWidth(dm.widthPixels);
		// TextUtils.isEmpty covers both null and empty, so either case closes the screen without
		// loading.
		if (!TextUtils.isEmpty(path)) {
			com.c.a.b.d_2.a().a(path, ivShowImage, new com.c.a.b.f.a_2() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					tips.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, com.c.a.b.a.b failReason) {

				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
											  Bitmap loadedImage) {
					// The tip is hidden only on completion; the failed and cancelled callbacks
					// leave it as it is.
					tips.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});

			ivShowImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					overridePendingTransition(R.anim.push_up_in,
							R.anim.push_up_out);
				}
			});
		} else {
			finish();
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// After finishing with the animation, the key event is still passed to super, and
			// super's return value is returned.
			this.finish();
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		}
		return super.onKeyDown(keyCode, event);
	}

}
