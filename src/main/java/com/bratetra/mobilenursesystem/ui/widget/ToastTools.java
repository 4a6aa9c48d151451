/*
 * Shows short toasts with custom layouts, inflated with the context held in SystemTools.mContext.
 * Both methods share one static Toast, created on first use. Each call sets its gravity, duration
 * and view again before showing it. The int-style method places text at the top, bottom or center.
 * The boolean-style method reuses one inflated view and adds an ok or no icon, placed a third of
 * the way down the screen.
 */
package com.bratetra.mobilenursesystem.ui.widget;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.utils.system_tools.SystemTools;

/**
 * 自定义带图片居中toast
 */
public class ToastTools {
	private static Toast toast;
	
	public static Toast getToast() {
		if (null == toast) {
			toast = new Toast(SystemTools.mContext);
		}
		return toast;
	}
	
	
	
	
	/**
	 * 自定义显示
	 * 
	 * @param str
	 *            传入的字符串
	 * @param style
	 *            小于0显示在顶部，大于0显示在底部，等于0居中
	 */
	public static void getToastMessage(int style,String str) {
		LayoutInflater inflate = LayoutInflater.from(SystemTools.mContext);
		// A new view is inflated on every call, unlike the cached view used by the other method.
		View view = inflate.inflate(R.layout.toastcust, null);
		TextView tv = (TextView) view.findViewById(R.id.tvTextToast);
		tv.setText(str);
		toast = getToast();
		if(style <0){
			toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, -36);
		}else if(style>0){
			toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 36);
		}else{
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}
	
	
	
	
	private static View view;
	private static ImageView imageView;
	private static TextView textView;
	public static void getToastMessage( String str,boolean style) {
		// The view is inflated once and kept, so each call only swaps its text and image.
		if (view==null) {
			LayoutInflater inflate = LayoutInflater.from(SystemTools.mContext);
			view = inflate.inflate(R.layout.custom_toast, null);
		}
		imageView=(ImageView) view.findViewById(R.id.imageView2);
		textView=(TextView) view.findViewById(R.id.dialog_tips2);
		textView.setText(str);
		if(style){
			imageView.setImageResource(R.mipmap.ok);
		}else{
			imageView.setImageResource(R.mipmap.no1);
		}
	    // The toast is shared with the other method, so its gravity and view are set on every call.
	    if(toast==null){
	    	toast=new Toast(SystemTools.mContext);
	    }
		WindowManager wm = (WindowManager) SystemTools.mContext.getSystemService(SystemTools.mContext.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();
		// The y offset is a third of the screen height, so a 1920-pixel display places the toast
		// 640 pixels below the top.
		toast.setGravity(Gravity.TOP,0,height/3);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
	    toast.show();
	}
	
	
	
	
}
