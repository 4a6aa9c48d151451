package com.bratetra.mobilenursesystem.utils.system_tools;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.entity.system.PhotoSave;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * 位图加工、转换、本地加载工具类
 */
public class BitmapUtil {
    /**
     * 启动图库请求参数
     */
    public final static int START_ALBUM_REQUESTCODE = 141;
    /**
     * Request codes that let the activity's onActivityResult tell which screen started the camera.
     */
    public static final int CAMERA_FROM_PATIENTLISTFRAGMENT = 11;
    public static final int CAMERA_FROM_PATIENTFRAGMENT = 22;
    public static final int CAMERA_FROM_NURSENOTESACTIVITY= 24;
    public static final int CAMERA_FROM_SETTINGFRAGMENT= 142;
    /**
     * Six built-in images in a fixed order; getPhotoId maps names onto these indexes, and index 0
     * is the fallback image in every loader below.
     */
    public static int[] ids = { R.mipmap.photoone, R.mipmap.phototwo, R.mipmap.photothree, R.mipmap.photofour, R.mipmap.photofive, R.mipmap.photosix };
    /**
     * Drawable 转 Bitmap
     *
     * @param drawable
     * @return 转换得到的Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Intrinsic size must be positive, because createBitmap rejects a zero or negative width
        // or height.
        int width = drawable.getIntrinsicWidth(); // 取 drawable 的长宽
        int height = drawable.getIntrinsicHeight();
        // 根据 drawable 是否不透明选择颜色格式
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable paints into whatever bounds it already
        // had rather than filling the new bitmap.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);// 把 drawable 内容画到画布中
        return bitmap;
    }

    /**
     * 获取圆角位图
     *
     * @param bitmap 原图
     * @param pixels 圆角弧度
     * @return 更改成圆角的原图
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float pixels) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, width, height);
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // Clears the output to fully transparent, so pixels outside the rounded shape stay
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);
        // SRC_IN keeps source pixels only where the destination is already opaque, so the original
        // bitmap survives only inside the rounded rectangle just drawn; the paint colour itself
        // never shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }


    /**
     * Finds the first record whose photo id equals key, loads its image synchronously and crops it
     * to the default thumbnail size. A null key or no match falls back to ids[0]. Type 0 means a
     * built-in image looked up by name; any other type is a file in the external files directory,
     * which also falls back to ids[0] if it does not decode.
     */
    public static Bitmap getPropThumnail(String key, Context context, List<PhotoSave> photoSaveList) {
        Bitmap bitmap = null;
        ImageLoader imageLoader = ImageLoader.getInstance();
        PhotoSave photoSave = null;
        if (null != key) {
            Iterator<PhotoSave> iterator = photoSaveList.iterator();
            while (iterator.hasNext()) {
                PhotoSave currentPhotoSave = iterator.next();
                if (currentPhotoSave.getPhotoId() != null
                        && currentPhotoSave.getPhotoId().equals(key)) {
                    photoSave = currentPhotoSave;
                    break;
                }
            }
        }
        if (null != photoSave) {
            if (photoSave.getPhotoType() == 0) {
                bitmap = imageLoader.loadImageSync("drawable://"
                        + getPhotoId(photoSave.getPhotoName()));
            } else {
                bitmap = imageLoader.loadImageSync("file://" + context.getExternalFilesDir(null) + "/" + photoSave.getPhotoName());
                if (null == bitmap) {
                    bitmap = imageLoader.loadImageSync("drawable://" + ids[0]);
                }
            }
        } else {
            bitmap = imageLoader.loadImageSync("drawable://" + ids[0]);
        }
        // extractThumbnail scales and centre-crops to the target size; the width is truncated to
        // whole pixels while the height is rounded and kept at least 1 pixel.
        return ThumbnailUtils.extractThumbnail(
                bitmap,
                context.getResources().getDimensionPixelOffset(
                        R.dimen.thumnail_default_width),
                context.getResources().getDimensionPixelSize(
                        R.dimen.thumnail_default_height));
    }

    /**
     * Uses the same lookup as getPropThumnail but displays into imageView. For file photos it
     * first decodes synchronously, on the calling thread, and calls displayImage only when that
     * decode succeeds, so a missing file leaves imageView showing what it had before.
     */
    public static void setImage(String key, Context context, List<PhotoSave> photoSaveList,ImageView imageView) {
        Bitmap bitmap = null;
        ImageLoader imageLoader = ImageLoader.getInstance();
        PhotoSave photoSave = null;
        if (null != key) {
            Iterator<PhotoSave> iterator = photoSaveList.iterator();
            while (iterator.hasNext()) {
                PhotoSave currentPhotoSave = iterator.next();
                if (currentPhotoSave.getPhotoId() != null
                        && currentPhotoSave.getPhotoId().equals(key)) {
                    photoSave = currentPhotoSave;
                    break;
                }
            }
        }
        if (null != photoSave) {
            if (photoSave.getPhotoType() == 0) {
                imageLoader.displayImage("drawable://"
                        + getPhotoId(photoSave.getPhotoName()),imageView);
            } else {
                bitmap = imageLoader.loadImageSync("file://" + context.getExternalFilesDir(null) + "/" + photoSave.getPhotoName());
                if (null != bitmap) {
                    imageLoader.displayImage("file://" + context.getExternalFilesDir(null) + "/" + photoSave.getPhotoName(),imageView);
                }
            }
        } else {
            imageLoader.displayImage("drawable://" + ids[0], imageView);
        }
    }

    /**
     * Maps a built-in image name to its resource id; for example "photothree" returns ids[2], and
     * null or an unknown name returns ids[0].
     */
    public static int getPhotoId(String strPhotoName) {
        if ("photoone".equals(strPhotoName)) {
            return ids[0];
        } else if ("phototwo".equals(strPhotoName)) {
            return ids[1];
        } else if ("photothree".equals(strPhotoName)) {
            return ids[2];
        } else if ("photofour".equals(strPhotoName)) {
            return ids[3];
        } else if ("photofive".equals(strPhotoName)) {
            return ids[4];
        } else if ("photosix".equals(strPhotoName)) {
            return ids[5];
        } else {
            return ids[0];
        }
    }

    public static Bitmap loadPhoto(Context context, String name) {
        File picFile = new File(context.getExternalFilesDir(null), name);
        String filePath = picFile.getAbsolutePath();
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first decode only fills opt.outWidth and opt.outHeight
        // without allocating pixels.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opt);
        opt.inJustDecodeBounds = false;

        // No sample size is set between the two passes, so this decodes the full-size image; it
        // returns null if the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(filePath, opt);
    }

    /**
     * Returns lossless PNG bytes, where the quality value 100 has no effect, or null for a null
     * bitmap.
     */
    public static byte[] getImageBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        } else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            return baos.toByteArray();
        }
    }

    //startActivityForResult的requestCode，拍照
    public static void startCapture(Activity activity, String name, int requestfrom,int PERMISSION) {
        Intent i = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        /**
         * 启动相机执行的动作
         */
        if (Build.VERSION.SDK_INT < 24) {//7.0以下系统
            i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getFiles(), name)));
        } else {
            if (Accessibility(activity,PERMISSION)) {//权限判断
                // The authority string must match the FileProvider declared in the manifest, or
                // getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(activity, "com.bratetra.mobilenursesystem.fileprovider", new File(getFiles(), name));

                i.putExtra(MediaStore.EXTRA_OUTPUT, uri);

            } else {
                return;
            }
        }
        // requestfrom comes back in onActivityResult, so callers should pass one of the
        // CAMERA_FROM_* codes.
        activity.startActivityForResult(i, requestfrom);
    }

    /**
     * 获取文件
     *
     * @return
     */
    public static File getFiles() {
        // mkdir's result is ignored: it is false when the folder already exists, and the File is
        // returned either way.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + "MobileNurseSystem");
        file.mkdir();
        return file;
    }

    /**
     * 权限判断
     *
     * @return
     */
    public static boolean Accessibility(Activity activity,int PERMISSION) {
        // Starting at 0, which is PERMISSION_GRANTED, makes devices below API 23 skip the check
        // and count as granted.
        int hasCameraPermission = 0;
        int hasReadPermission = 0;
        int hasRecordPermission = 0;
        if (Build.VERSION.SDK_INT >= 23) {
            //判断是否开启相机权限
            hasCameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
            hasReadPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            hasRecordPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the OR is 0 only if all
            // three are granted; for example, 0 | -1 | 0 = -1 triggers a request for all three at
            // once.
            if ((hasCameraPermission | hasReadPermission | hasRecordPermission) != PackageManager.PERMISSION_GRANTED) {
                //申请权限
                ActivityCompat.requestPermissions(activity, new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO
                }, PERMISSION);
                // The request is asynchronous, so false means the answer arrives later in the
                // activity's onRequestPermissionsResult.
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike the other overload, this one does no permission check, writes to a caller-given
     * folder and always reports CAMERA_FROM_SETTINGFRAGMENT.
     */
    public static void startCapture(Activity activity, String path, String name) {
        Intent i = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        /**
         * 启动相机执行的动作
         */
        if (Build.VERSION.SDK_INT < 24) {//7.0以下系统
            i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
                    path, name)));
        } else {
            i.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity,
                    "com.bratetra.mobilenursesystem.fileprovider", new File(path, name)));
        }
        activity.startActivityForResult(i, CAMERA_FROM_SETTINGFRAGMENT);
    }


    /**
     * 启动图库
     *
     * @param activity
     */
    public static void startAlbum(Activity activity) {
        try {
            Intent intent = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            activity.startActivityForResult(intent, START_ALBUM_REQUESTCODE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                activity.startActivityForResult(intent, START_ALBUM_REQUESTCODE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 将位图按指定格式保存到指定路径
     */
    public static void saveBitmap(Bitmap bm, String picName, Bitmap.CompressFormat compressFormat) {
        // picName is a full file path; an existing file is deleted first so that the new image
        // replaces it.
        File f = new File(picName);
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream out = null;
        try {
            try {
                f.createNewFile();
                out = new FileOutputStream(f);
                // Quality 100 applies to JPEG and WEBP; PNG ignores it.
                bm.compress(compressFormat, 100, out);

                out.flush();

            } catch (IOException e) {
                // Write errors are printed rather than thrown, so callers cannot tell whether the
                // save worked.
                e.printStackTrace();
            }
        } finally {
            // Closing in finally releases the stream even when compression or flush fails.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads url asynchronously and, only on success, saves the bitmap as JPEG to SavePath; failure
     * and cancellation do nothing, and the method returns before the save happens.
     */
    public static void loadAndsaveBitmap(String url, final Context context, final String SavePath) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                saveBitmap(loadedImage, SavePath,
                        Bitmap.CompressFormat.JPEG);

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

    }
}
