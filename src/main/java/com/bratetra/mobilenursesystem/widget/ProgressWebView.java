/*
 * A WebView that shows a thin horizontal progress bar while pages load. The constructor adds the
 * bar as a child and installs the inner WebChromeClient, which sets the progress and, at 100,
 * posts a delayed message that the handler uses to hide the bar. onScrollChanged moves the bar to
 * the scroll offset so it stays at the visible top. If a caller sets a different WebChromeClient,
 * the bar stops updating.
 */
package com.bratetra.mobilenursesystem.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.bratetra.mobilenursesystem.R;

public class ProgressWebView extends WebView {

	private ProgressBar progressbar;

	public ProgressWebView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		progressbar = new ProgressBar(paramContext, null,android.R.attr.progressBarStyleHorizontal);
		progressbar.setProgressDrawable(paramContext.getResources().getDrawable(R.drawable.progressbar_web_bg));
		// Converts 2dp to pixels, for example 6 px at a density of 3.0.
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,paramContext.getResources().getDisplayMetrics());
		// The bar is full width, 2dp tall and placed at 0,0 in the WebView's absolute coordinates.
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px, 0, 0);
		progressbar.setLayoutParams(lp);
		addView(progressbar);
		setWebChromeClient(new WebChromeClient());
	}

	@Override
	protected void onScrollChanged(int paramInt1, int paramInt2, int paramInt3,
			int paramInt4) {
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressbar.getLayoutParams();
		// Moving the bar to the scroll offset keeps it at the top-left of the visible area; for
		// example, after scrolling down 500 px, lp.y becomes 500.
		lp.x = paramInt1;
		lp.y = paramInt2;
		progressbar.setLayoutParams(lp);
		super.onScrollChanged(paramInt1, paramInt2, paramInt3, paramInt4);
	}

	public class WebChromeClient extends android.webkit.WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar shows full progress and hides 200 ms later through MSGGONE.
			if (newProgress == 100) {
				progressbar.setProgress(newProgress);//设置到当前进度，而不是最大值
				mPWebHandler.sendEmptyMessageDelayed(MSGGONE, 200);
			} else {
				// Any progress below 100, such as a new load starting, cancels a pending hide and
				// shows the bar again.
				mPWebHandler.removeMessages(MSGGONE);
				if (progressbar.getVisibility() == GONE)
					progressbar.setVisibility(VISIBLE);
				progressbar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
	/**
	 * The handler is created when the field initializer runs, before the constructor body, on the
	 * thread building the view; it hides the bar for any message it receives.
	 */
	private Handler mPWebHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			if(progressbar!=null&&progressbar.getVisibility()==VISIBLE){
				progressbar.setVisibility(GONE);
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Message code posted at 100 progress and removed when progress drops below 100.
	 */
	private static final int MSGGONE = 1;
	
}
