/*
 * FormImage holds one part of a multipart upload: a name plus either a text value or a file path,
 * chosen by the name in the constructor. PostUploadRequest.getBody reads getParamName,
 * getFilePath, getMime and getValue to write each part. getValue returns voice and video files
 * byte for byte. Any other file goes through getBitmap and then compressImage, which scales it and
 * lowers JPEG quality until the bytes fit a size limit. The type field decides the MIME type, the
 * filename rewrite, the scale and the size limit.
 */
package com.bratetra.mobilenursesystem.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.bratetra.mobilenursesystem.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FormImage {
	/**
	 * Type codes compared by getFilePath, getMime, getValue and compressImage; the two-argument
	 * constructor leaves type at 0, which none of these constants match.
	 */
	public static final int type_image = 2;
	public final static int type_voice = 3;
	public final static int type_video = 4;
	public final static int type_video_url = 41;

	/**
	 * 参数
	 */
	private String paramName;
	/**
	 * 参数值
	 */
	private String paramValue;
	private String path;

	private int type;
	/**
	 * Names that mark a part as a file: the constructors store the value as a path for these, and
	 * PostUploadRequest.getBody writes filename and Content-Type headers for "file", "Data" and
	 * "Data2".
	 */
	public static String UPLOADING_IMG = "file";
	public static String UPLOADING_Data = "Data"; // 手机上传图片
	public static String UPLOADING_DataImg = "Data2"; // 手机上传图片
	public static String UPLOADING_DataType = "DataType"; // 手机上传图片 类型
	public static String UPLOADING_PATIENTID = "PatientId"; // 手机上传图片 编号
	public static String UPLOADING_UserId = "UserId";
	public static String UPLOADING_USERID = "userID";

	/**
	 * Only "file" and "Data" are stored as a path here. Type stays 0, so compressImage will scale
	 * the picture to a square of a quarter screen width.
	 */
	public FormImage(String paramName, String paramValue) {
		this.paramName = paramName;
		if (TextUtils.equals(paramName, UPLOADING_IMG)
				|| TextUtils.equals(paramName, UPLOADING_Data)) {
			this.path = paramValue;
		} else {
			this.paramValue = paramValue;
		}
	}

	public FormImage(String paramName, String paramValue, int type) {
		this.type = type;
		this.paramName = paramName;
		// Unlike the two-argument constructor, "Data2" is also stored as a path here.
		if (TextUtils.equals(paramName, UPLOADING_IMG)
				|| TextUtils.equals(paramName, UPLOADING_Data)
				|| TextUtils.equals(paramName, UPLOADING_DataImg)) {
			this.path = paramValue;
		} else {
			this.paramValue = paramValue;
		}
	}

	public String getParamName() {
		return paramName;
	}

	public String getParamValue() {
		return paramValue;
	}

	public String getFilePath() {
		// Replaces only the last "mp4" in the path. For example, "v/clip.mp4"
		// becomes "v/clip.png".
		if (type != type_video_url) {
			return path;
		}
		int end = path.lastIndexOf("mp4");
		return end < 0 ? path : path.substring(0, end) + "png" + path.substring(end + 3);
	}

	public String getMime() {
		// A type that is none of the three media codes is named from the text after the last dot,
		// so "a/b.jpg" gives "image/jpg"; a path with no dot gives "image/" plus the whole path.
		if (type == type_voice) {
			return "application/octet-stream";
		} else if (type == type_video) {
			return "video/mp4";
		} else if (type == type_video_url) {
			return "video/png";
		}
		return "image/" + path.substring(path.lastIndexOf(".") + 1);
	}

	/**
	 * Shared between calls. getVoiceValue returns null when reading fails.
	 */
	byte[] buffer;
	/**
	 * Set by compressImage right after the first full-quality JPEG pass and not read in this
	 * class.
	 */
	long compressTime = 0;

	// 获取音频文件数据,
	public byte[] getVoiceValue() {
		// Copies the whole file into memory in 1024-byte chunks, then replaces buffer with the
		// full contents.
		File file = new File(path);
		try {
			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			buffer = new byte[1024];
			int len = 0;
			while ((len = fis.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			buffer = bos.toByteArray();
			bos.close();
			fis.close();
		} catch (IOException e) {
			buffer = null;
			e.printStackTrace();
		}
		return buffer;
	}

	public byte[] getValue() {
		// Voice and video are sent byte for byte. Anything else is decoded, scaled, and sent as
		// the JPEG that compressImage shrank to its size limit.
		if (type == type_voice || type == type_video) {
			return getVoiceValue();
		}
		// 获取压缩后的图片数据
		Bitmap bps = getBitmap(path);
		return compressImage(bps);
	}

	/**
	 * Tries a full-size decode first; on OutOfMemoryError it retries through
	 * decodeHalfSizeRotated, which reads the field path, not this argument. Any exception in the
	 * retry gives null.
	 */
	public Bitmap getBitmap(String path) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError e) {
			try {
				bitmap = decodeHalfSizeRotated();
			} catch (Exception e2) {
				bitmap = null;
				e2.printStackTrace();
			}
		}
		return bitmap;
	}

	public byte[] compressImage(Bitmap image) {

		// The limit is 300 KB for type_image and 50 KB for every other type.
		int properKB = type == type_image ? 300 : 50;

		Bitmap finalbp = null;
		// Both branches stretch the image to a fixed size and ignore its aspect ratio.
		if (type == 0) {
			int temp = AppConfig.ScreenWidth / 4;
			finalbp = Bitmap.createScaledBitmap(image, temp, temp, true);
		} else {
			finalbp = Bitmap.createScaledBitmap(image, AppConfig.ScreenWidth,
					AppConfig.ScreenHeight, true);
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		finalbp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		compressTime = System.currentTimeMillis();

		// After a pass at 100, quality steps 90, 80 … 20 by tens, then 17, 14, 11, 8, 5, 2 by
		// threes. Once it falls below 1, a last pass at 1 ends the loop whatever its size. Size is
		// counted in whole KB, so 308,000 bytes is 300 KB and meets a 300 KB limit.
		int quality = 90;
		while (baos.toByteArray().length / 1024 > properKB) {
			if (quality < 1) {
				baos.reset();
				finalbp.compress(Bitmap.CompressFormat.JPEG, 1, baos);
				break;
			}
			baos.reset();
			finalbp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			if (quality > 20) {
				quality -= 10;
			} else
				quality -= 3;
		}
		return baos.toByteArray();
	}

	/**
	 * 根据url路径获取视频缩略图
	 */
	public Bitmap getVideoThumbnail(String path) {
		Bitmap bitmap = null;
		MediaMetadataRetriever media = new MediaMetadataRetriever();
		try {
			media.setDataSource(path);
			bitmap = media.getFrameAtTime();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		} finally {
			try {
				media.release();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return bitmap;
	}

	Bitmap decodeHalfSizeRotated() {
		// inSampleSize 2 halves each side, e.g. 4000x3000 decodes as 2000x1500, before the EXIF
		// angle is applied. A null decode makes rotaingImageView throw, which getBitmap catches.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		return rotaingImageView(readPictureDegree(new File(path)
				.getAbsolutePath()), BitmapFactory.decodeFile(path, options));
	}

	/**
	 * 旋转图片
	 *
	 * @param angle
	 *            角度
	 * @param bitmap
	 *            要旋转的bitmap对象
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// A 0-degree angle still goes through createBitmap with an identity matrix.
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		return Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 读取图片属性：旋转的角度
	 *
	 * @param path
	 *            图片绝对路径
	 * @return degree旋转的角度
	 */
	public static int readPictureDegree(String path) {
		// Only the 90, 180 and 270 orientation tags map to an angle; any other tag, a missing tag
		// or a read failure gives 0.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

}
