/*
 * A WebView with a thin horizontal progress bar across its top while a page loads. The constructor
 * adds the bar as a child and installs a chrome client that feeds load progress into the bar. A
 * handler hides the bar 200 ms after progress reaches 100, and scrolling moves the bar by the
 * scroll offset so it stays at the visible top.
 */
package com.bratetra.mobilenursesystem.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.bratetra.mobilenursesystem.R;

public class ProgressWebView extends WebView {

  private ProgressBar progressbar;


  public ProgressWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    progressbar = new ProgressBar(context, null,
        android.R.attr.progressBarStyleHorizontal);
    progressbar.setProgressDrawable(
        context.getResources().getDrawable(R.drawable.progressbar_web_bg));
    // Converts 2 dp to pixels, e.g. 6 px at density 3.
    int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
        2, context.getResources().getDisplayMetrics());
    AbsoluteLayout.LayoutParams ll = new AbsoluteLayout.LayoutParams(
        AbsoluteLayout.LayoutParams.MATCH_PARENT,
        height, 0, 0);
    progressbar.setLayoutParams(ll);
    addView(progressbar);
    // A later setWebChromeClient call would replace this client and stop the bar from updating.
    setWebChromeClient(new ProgressWebView.WebChromeClient());
  }

  public class WebChromeClient extends android.webkit.WebChromeClient {

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      if (newProgress == 100) {
        progressbar.setProgress(newProgress);
        mPWebHandler.sendEmptyMessageDelayed(1, 200);
      } else {
        // Cancels a pending hide, so a load that restarts within the 200 ms delay keeps the bar
        // shown.
        mPWebHandler.removeMessages(1);
        if (progressbar.getVisibility() == View.GONE) {
          progressbar.setVisibility(View.VISIBLE);
        }
        progressbar.setProgress(newProgress);
      }
      super.onProgressChanged(view, newProgress);
    }
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    AbsoluteLayout.LayoutParams ll =
        (AbsoluteLayout.LayoutParams) progressbar.getLayoutParams();
    // Children of a WebView are placed in content coordinates, so the bar is shifted by the scroll
    // offsets to stay in view.
    ll.x=l;
    ll.y=t;
    progressbar.setLayoutParams(ll);
    super.onScrollChanged(l, t, oldl, oldt);
  }

  private Handler mPWebHandler=new Handler(){
    @Override public void handleMessage(Message msg) {
      if(progressbar!=null&&progressbar.getVisibility()==View.VISIBLE) {
        progressbar.setVisibility(View.GONE);
      }
      super.handleMessage(msg);
    }
  };
}
