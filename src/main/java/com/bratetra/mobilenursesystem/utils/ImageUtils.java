/*
 * ImageUtils reduces a picked photo and saves it as photo.jpg in the app's external files
 * directory. It also turns a content or file Uri into a file path. getBitmap reads only the bounds
 * first and picks a sample size with calculateInSampleSize. It then decodes, re-encodes at JPEG
 * quality 30 and decodes that result again before BitmapUtil saves it. Every call writes the same
 * file.
 */
package com.bratetra.mobilenursesystem.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.bratetra.mobilenursesystem.utils.system_tools.BitmapUtil;

import java.io.ByteArrayOutputStream;

/**
 * 图片操作工具类
 */
public class ImageUtils {

	private Context context;
	public static String TMP_PATH = ("photo.jpg");

	public ImageUtils(Context context) {
		this.context = context;
	}

	/**
	 * Returns nothing; the output is the saved file.
	 */
	public void getBitmap(String imagePath) {
		Bitmap bm = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inJustDecodeBounds = true; // 该属性为true时，只解析图片大小，不加载图片，可以大大提高效率，节省内存

		BitmapFactory.decodeFile(imagePath, options);
		options.inSampleSize = calculateInSampleSize(options, 480, 800);
		options.inJustDecodeBounds = false;

		bm = BitmapFactory.decodeFile(imagePath, options);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		bm.compress(Bitmap.CompressFormat.JPEG, 30, baos);
		byte[] bb = baos.toByteArray();
		// Decoding the quality-30 bytes again means the saved bitmap carries that compression
		// loss.
		bm = BitmapFactory.decodeByteArray(bb, 0, bb.length);

		String imgPhotoPath = context.getExternalFilesDir(null) + "/"
				+ TMP_PATH;
		if (null != bm) {
			BitmapUtil.saveBitmap(bm, imgPhotoPath, Bitmap.CompressFormat.JPEG);
		}
	}

	/**
	 * 获取通过缩放获得处理bitmap所需要的option信息，主要是缩放参数
	 */
	public int calculateInSampleSize(BitmapFactory.Options options,
									 int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		// Example: 1200 wide and 1600 high against 480x800 gives widthRatio round(2.5)=3 and
		// heightRatio 2, so the result is 2. A side that rounds to 0, such as width 100, yields 0,
		// which BitmapFactory treats like 1.
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
			// 一定都会大于等于目标的宽和高。
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * "file" URIs use their path directly; others are queried through the content resolver; any
	 * exception, including a null cursor or no rows, gives null.
	 */
	public String getFilePath(Uri uri) {
		String filePath = null;
		try {
			if ("file".equals(uri.getScheme())) {
				filePath = uri.getPath();
			} else {
				filePath = getFilePathByUri(uri);
			}
		} catch (Exception e) {
			filePath = null;
		}
		return filePath;
	}

	/**
	 * 获取路径
	 */
	private String getFilePathByUri(Uri uri) {
		android.content.ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		try {
			cursor.moveToFirst();
			// Reads the file path column of the first row.
			return cursor.getString(0);
		} finally {
			cursor.close();
		}
	}
}
