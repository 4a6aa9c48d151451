/*
 * Shows the image file named by the "path" extra in a clipping view, rotated to match its EXIF
 * orientation. On confirm it saves the clipped bitmap as a PNG under the app's external files
 * directory and uploads it together with the user id. A successful response stores the returned
 * URL in AppConfig.imageUrl and returns it to the caller under CROP_IMAGE_KEY with RESULT_OK. The
 * DataCallback methods handle a separate result path (type 5) that writes the photo id into local
 * database rows, tracking the outcome in uploadSucceeded and canFinish. Cancelling, or an image
 * that cannot be decoded, finishes the screen without setting a result.
 */
package com.bratetra.mobilenursesystem.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;

import com.android.a.p;
import com.android.a.u;
import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.b.ApiConfig;
import com.bratetra.mobilenursesystem.b.HttpRequestSender;
import com.bratetra.mobilenursesystem.bean.UpLoadImageBean;
import com.bratetra.mobilenursesystem.c.DataCallback;
import com.bratetra.mobilenursesystem.d.DataCounter;
import com.bratetra.mobilenursesystem.d.DatabaseHelper;
import com.bratetra.mobilenursesystem.entity.http.ImageEntity;
import com.bratetra.mobilenursesystem.entity.system.LoginSave;
import com.bratetra.mobilenursesystem.entity.system.PhotoSave;
import com.bratetra.mobilenursesystem.fragments.SettingFragment;
import com.bratetra.mobilenursesystem.system_tools.BitmapUtil;
import com.bratetra.mobilenursesystem.system_tools.GsonTools;
import com.bratetra.mobilenursesystem.utils.FormImage;
import com.bratetra.mobilenursesystem.widget.ToastTools;
import com.bratetra.mobilenursesystem.widget.photoview.ClipImageLayout;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ClipImageActivity extends BaseActivity implements View.OnClickListener, DataCallback {
    /**
     * 返回结果中上传后图片地址的键
     */
    public static String CROP_IMAGE_KEY = "crop_image";
    String TAG = "com.bratetra.mobilenursesystem.activity.ClipImageActivity";
    /**
     * Row for the current user, loaded in onCreate; it stays null if the query fails, and
     * onDataBack then shows a different toast.
     */
    private LoginSave loginSave;
    private ClipImageLayout clipImageLayout = null;
    /**
     * 上传请求的状态标记，默认为 true，出错时置为 false
     */
    public boolean canFinish = true;
    /**
     * 请求是否成功
     */
    public boolean uploadSucceeded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_layout);
        try {
            // A database error is only printed, and the screen continues without loginSave.
            loginSave = DatabaseHelper.db.c(LoginSave.class).a("id", "=", AppConfig.userId).f();
        } catch (org.a.e.b dbException) {
            dbException.printStackTrace();
        }
        clipImageLayout = (ClipImageLayout) findViewById(R.id.clipImageLayout);
        String path = getIntent().getStringExtra("path");
        int rotationAngle = readExifRotation(path);
        Bitmap bitmap = decodeBitmapFile(path);
        // finish() only schedules closing, so the click listeners below are still attached when
        // decoding fails.
        if (bitmap != null) {
            // 添加剪切的图片到自定义控件中
            if (rotationAngle == 0) {
                clipImageLayout.setImageBitmap(bitmap);
            } else {
                clipImageLayout.setImageBitmap(rotateBitmap(rotationAngle, bitmap));
            }
        } else {
            finish();
        }
        findViewById(R.id.okBtn).setOnClickListener(this);
        findViewById(R.id.cancleBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.okBtn) {
            // Each confirm overwrites the same temporary file, and the upload URL is built by
            // formatting the server address into the uploadUrl template.
            Bitmap bitmap = clipImageLayout.clip();
            String tmpCutPath = getExternalFilesDir(null) + "/" + SettingFragment.TMP_PATH;
            BitmapUtil.saveBitmap(bitmap, tmpCutPath, Bitmap.CompressFormat.PNG);
            String uploadUrl = HttpRequestSender.getServerAddress(ClipImageActivity.this);
            uploadUrl = String.format(ApiConfig.getInstance(ClipImageActivity.this).uploadUrl, uploadUrl);
            List<FormImage> list = new ArrayList<>();
            list.add(new FormImage("userID", AppConfig.userId));
            list.add(new FormImage("image", tmpCutPath));

            p.b<String> mPostCommentResponse =
                    new p.b<String>() {
                        @Override
                        public void a(String response) {
                            GsonTools<UpLoadImageBean> gsonTools = new GsonTools<>();
                            UpLoadImageBean upLoadImageBean = gsonTools.getDataFromGson(response, UpLoadImageBean.class);
                            try {
                                // A null Data field throws and is caught here. A false imageResult
                                // leaves the screen open with no message.
                                if (upLoadImageBean.Data.imageResult) {
                                    AppConfig.imageUrl = upLoadImageBean.Data.url;
                                    Intent intent = new Intent();
                                    intent.putExtra(CROP_IMAGE_KEY, upLoadImageBean.Data.url);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };

            p.a_2 mPostCommentError =
                    new p.a_2() {
                        @Override
                        public void a(u error) {
                            // The error is shown as a toast and the screen stays open, so the user
                            // can press confirm again.
                            ToastTools.getToastMessage(String.format(getString(R.string.updatedError), error.getMessage()), false);
                        }
                    };
            HttpRequestSender.uploadImage(this, uploadUrl, list, mPostCommentResponse, mPostCommentError);
        } else if (v.getId() == R.id.cancleBtn) {
            finish();
        }
    }

    @Override
    public void onDataBack(int type, String result) {
        // Only result type 5 is handled; the saved photo row uses type 1 and TMP_PATH as its name.
        if (type == 5) {
            GsonTools<ImageEntity> gsonTools = new GsonTools<>();
            ImageEntity imageEntity = gsonTools.getDataFromGson(result, ImageEntity.class);
            if (imageEntity.getData().isImageResult()) {
                PhotoSave photoSave = new PhotoSave();
                photoSave.setPhotoId(imageEntity.getData().getId());
                photoSave.setPhotoType(1);
                photoSave.setPhotoName(SettingFragment.TMP_PATH);
                new DataCounter<PhotoSave>().save(photoSave);
                if (loginSave != null) {
                    loginSave.setPhoto_id(imageEntity.getData().getId());
                    new DataCounter<LoginSave>().save(loginSave);
                    ToastTools.getToastMessage(imageEntity.getData().getNote(), true);
                } else {
                    ToastTools.getToastMessage(getString(R.string.updatOkNoName), false);
                }
                uploadSucceeded = true;
            } else {
                // A rejected upload shows the server's note and keeps the screen open.
                uploadSucceeded = false;
                canFinish = false;
                ToastTools.getToastMessage(imageEntity.getData().getNote(), false);
            }
        }
    }

    @Override
    public void onError(int type, String msg) {
        if (msg != null) {
            ToastTools.getToastMessage(String.format(getString(R.string.updatedError), msg), false);
        }
        uploadSucceeded = false;
        canFinish = false;
    }

    @Override
    public void onCancelled(int type, org.a.b.a_2.c e) {
        ToastTools.getToastMessage(String.format(getString(R.string.updatedError), e.getMessage()), false);
        uploadSucceeded = false;
        canFinish = false;
    }

    @Override
    public void onFinish(int type) {
        // The dialog is closed on every outcome, but the screen finishes only after a successful
        // type 5 result.
        closeProgressDialog();
        if (uploadSucceeded) {
            canFinish = false;
            finish();
        }
    }

    /**
     * 读取图片的旋转信息
     */
    private int readExifRotation(String path) {
        // Flipped and transposed orientations fall to the default and count as 0, and so does a
        // file that cannot be read. Example: ORIENTATION_ROTATE_90 returns 90, and onCreate then
        // rotates the bitmap 90 degrees clockwise.
        try {
            android.media.ExifInterface exifInterface = new android.media.ExifInterface(path);
            int tag = exifInterface.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, android.media.ExifInterface.ORIENTATION_NORMAL);
            switch (tag) {
                case android.media.ExifInterface.ORIENTATION_NORMAL:
                    return 0;
                case android.media.ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case android.media.ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case android.media.ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 旋转图片角度
     */
    private Bitmap rotateBitmap(int rotationAngle, Bitmap bitmap) {
        // createBitmap with the matrix returns a new bitmap, so for 90 or 270 degrees the
        // dimensions swap, e.g. 4000x3000 becomes 3000x4000; no filtering is applied.
        Matrix matrix = new Matrix();
        //旋转图片 动作
        matrix.postRotate(rotationAngle);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, false);
        return resizedBitmap;
    }

    private Bitmap decodeBitmapFile(String path) {
        // Returns null for a null path, for an IOException, or when BitmapFactory cannot decode
        // the data, and onCreate then finishes the screen.
        if (path == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // inSampleSize 1 decodes at full resolution, so large photos take memory in proportion to
        // their full pixel count.
        opts.inSampleSize = 1;
        opts.inJustDecodeBounds = false;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inDither = false;
        opts.inPurgeable = true;
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            return BitmapFactory.decodeFileDescriptor(in.getFD(), null, opts);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on every path, including after a successful decode, because the
            // return value is computed before the finally block runs.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
