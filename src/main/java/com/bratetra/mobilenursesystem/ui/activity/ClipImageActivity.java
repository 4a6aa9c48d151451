/*
 * Shows an image passed in by path, turned upright from its EXIF orientation, in a clipping
 * layout, and uploads the clipped area as the user's photo. On OK the clip is saved as a PNG and
 * sent as a multipart form. If the reply message holds the success text, a JSON request links the
 * new image id to the user, and the url is returned to the caller. The result is set and the
 * activity finishes once that request is issued, not inside its callback. The XutilsListener
 * callbacks handle a type 5 image reply and share the isUpdate and isUpdateImageFirst flags, which
 * onFinish reads to decide whether to close.
 */
package com.bratetra.mobilenursesystem.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.bean.UpLoadBean;
import com.bratetra.mobilenursesystem.model.entity.http.ImageEntity;
import com.bratetra.mobilenursesystem.model.entity.http.LoginEntity;
import com.bratetra.mobilenursesystem.model.entity.system.LoginSave;
import com.bratetra.mobilenursesystem.model.entity.system.PhotoSave;
import com.bratetra.mobilenursesystem.model.listener.UpdateListener;
import com.bratetra.mobilenursesystem.model.listener.XutilsListener;
import com.bratetra.mobilenursesystem.model.sqldb.DbOperation;
import com.bratetra.mobilenursesystem.model.sqldb.XutilsDBtest;
import com.bratetra.mobilenursesystem.services.https.HttpApis;
import com.bratetra.mobilenursesystem.services.https.HttpMethod;
import com.bratetra.mobilenursesystem.ui.widget.ToastTools;
import com.bratetra.mobilenursesystem.ui.widget.photoview.ClipImageLayout;
import com.bratetra.mobilenursesystem.utils.FormImage;
import com.bratetra.mobilenursesystem.utils.system_tools.BitmapUtil;
import com.bratetra.mobilenursesystem.utils.system_tools.GsonTools;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;

public class ClipImageActivity extends BaseActivity implements View.OnClickListener, XutilsListener {
    String tag = ClipImageActivity.class.getName();

    private ClipImageLayout mClipImageLayout = null;
    private LoginSave save;
    /**
     * Intent extra name under which the caller passes the source image path read in onCreate.
     */
    private static String KEY = "path";//输入参数
    /**
     * Extra name under which the uploaded image url is returned to the caller with RESULT_OK.
     */
    public static String RESULT_PATH = "crop_image";//返回参数
    /**
     * Set by the XutilsListener callbacks; onFinish closes the activity only when isUpdate is
     * true.
     */
    public boolean isUpdateImageFirst = true;
    public boolean isUpdate =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_layout);
        try {
            // The logged-in user's local record, found by AppConfig.userId; if the lookup throws
            // or finds nothing, save stays null and the callbacks show the updatOkNoName message
            // instead of storing the photo id.
            save = XutilsDBtest.mydb.selector(LoginSave.class).where("id", "=", AppConfig.userId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        mClipImageLayout = (ClipImageLayout) findViewById(R.id.clipImageLayout);
        //接收需要裁剪的图片路径
        String path = getIntent().getStringExtra(KEY);
        // The orientation is read before decoding so the shown bitmap can be turned upright; an
        // unreadable file or an unhandled EXIF value gives 0 and no rotation.
        int degree=readBitmapDegree(path);
        Bitmap bitmap = createBitmap(path);
        if (bitmap != null) {
            if (degree==0) {
                mClipImageLayout.setImageBitmap(bitmap);
            }else {
                mClipImageLayout.setImageBitmap(rotateBitmap(degree,bitmap));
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
            // Only the area returned by clip() is saved and uploaded, not the whole source image.
            Bitmap bitmap = mClipImageLayout.clip();
            // The clip goes to the file the home screen named (its TMP_PATH, <userId>.png) under the
            // app's external files dir, replacing the previous clip. The upload then reads it from there.
            String imgPath = getExternalFilesDir(null) + "/" + WelComActivity.TMP_PATH;
            BitmapUtil.saveBitmap(bitmap, imgPath, Bitmap.CompressFormat.PNG);
            // postFile is a format template that takes the user id.
            String url = String.format(HttpApis.HttpApis(this).postFile, AppConfig.userId);
            List<FormImage> list = new ArrayList<>();
            list.add(new FormImage("id", AppConfig.userId));
            list.add(new FormImage("file", imgPath));
            list.add(new FormImage("fileType", "image"));
            Response.Listener<String> listener = new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    // A null bean or null message throws inside the try below and is only printed,
                    // so the activity stays open with no toast.
                    final UpLoadBean upLoadBean = new GsonTools<UpLoadBean>().getDataFromGson(s, UpLoadBean.class);


                    try {
                        // Any reply without the success text leaves the activity open and shows
                        // nothing.
                        if (upLoadBean.getMessage().contains("上传成功")) {
                            //持久化用户imgurl
                            AppConfig.userImgUrl = upLoadBean.getUrl();
                            String url_user = String.format(HttpApis.HttpApis(ClipImageActivity.this).updateUser);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("Id", AppConfig.userId);//用户Id
                            map.put("ImageId", upLoadBean.getUrl());//头像图片的id
                            // Sends the user id and new image id as a JSON body, tagged type 1;
                            // the local record and the toasts are updated only in this callback.
                            HttpMethod.postRequestByJson(ClipImageActivity.this, url_user, map, new UpdateListener() {

                                @Override
                                public void onDataBack(int type, String data) {
                                    LoginEntity user = new GsonTools<LoginEntity>().getDataFromGson_user(data, LoginEntity.class);
                                    // The photo id is stored locally only when the server reports
                                    // success and a local user record exists.
                                    if (user != null && user.isSuccess()) {
                                        if (save != null) {
                                            save.setPhoto_id(upLoadBean.getUrl());
                                            new DbOperation<LoginSave>().saveOrUpdate(save);
                                            ToastTools.getToastMessage("上传成功", true);
                                        } else {
                                            ToastTools.getToastMessage(getString(R.string.updatOkNoName), false);
                                        }
                                    } else {
                                        ToastTools.getToastMessage("上传失败", false);
                                    }
                                }

                                @Override
                                public void onError(int type, String error) {

                                }
                            }, 1, "");
                            // The url is returned whatever the updateUser request later reports.
                            Intent intent = new Intent();
                            intent.putExtra(RESULT_PATH, upLoadBean.getUrl());
                            ClipImageActivity.this.setResult(RESULT_OK, intent);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // On a network error the reason is shown and the activity stays open, so the
                    // user can press OK again.
                    ToastTools.getToastMessage(String.format(getString(R.string.updatedError), volleyError.getMessage()), false);
                }
            };
            HttpMethod.uploadImg(this, url, list, listener, errorListener);


        } else if (v.getId() == R.id.cancleBtn) {

            finish();
        }
    }

    /**
     * Encodes the bitmap to a byte array through BitmapUtil.
     */
    private byte[] postImage(Bitmap postBitmap) {

        return BitmapUtil.getImageBytes(postBitmap);
    }

    /**
     * Decodes the file at full size (inSampleSize 1) through its file descriptor. It returns null
     * for a null path, a file that can't be opened or data that can't be decoded. The stream is
     * closed in finally on every path.
     */
    private Bitmap createBitmap(String path) {
        FileInputStream istream = null;
        Bitmap bitmap = null;
        if (path == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        opts.inJustDecodeBounds = false;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inDither = false;
        opts.inPurgeable = true;
        try {
            istream = new FileInputStream(path);
            FileDescriptor fileDescriptor = istream.getFD();
            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, opts);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (istream != null) {
                try {
                    istream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees. Mirrored, transposed and undefined
     * values match no case and leave 0, as does an IOException, so only plain 90, 180 and 270
     * rotations are corrected.
     */
    private int readBitmapDegree(String filePath) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int orientation=exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation){
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                    degree = 0;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Builds a new bitmap from the whole source, rotated by the matrix without filtering. For 90
     * or 270 the sides swap: a 4000x3000 source becomes 3000x4000. The source bitmap is left as it
     * is.
     */
    private Bitmap rotateBitmap(int degrees, Bitmap source) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
       return Bitmap.createBitmap(source, 0, 0,source.getWidth(), source.getHeight(), matrix, false);

    }
    /**
     * Handles only type 5. On a positive image result it stores a PhotoSave record (type 1, named
     * by WelComActivity.TMP_PATH), copies the id into the user record when there is one, and sets
     * isUpdate so onFinish closes the activity. Otherwise both flags are cleared and the server
     * note is shown.
     */
    @Override
    public void onDataBack(int type, String data) {
        if (type == 5) {
            ImageEntity imageEntity = new GsonTools<ImageEntity>().getDataFromGson(data, ImageEntity.class);
            if (imageEntity.getData().isImageResult()) {
                PhotoSave photoSave = new PhotoSave();
                photoSave.setPhotoId(imageEntity.getData().getId());
                photoSave.setPhotoType(1);
                photoSave.setPhotoName(WelComActivity.TMP_PATH);
                new DbOperation<PhotoSave>().saveOrUpdate(photoSave);
                if (save != null) {
                    save.setPhoto_id(imageEntity.getData().getId());
                    new DbOperation<LoginSave>().saveOrUpdate(save);
                    ToastTools.getToastMessage(imageEntity.getData().getNote(), true);
                } else {
                    ToastTools.getToastMessage(getString(R.string.updatOkNoName), false);
                }
                isUpdate = true;
            } else {
                isUpdate = false;
                isUpdateImageFirst = false;
                ToastTools.getToastMessage(imageEntity.getData().getNote(), false);
            }
        }

    }

    /**
     * Clearing the flags keeps onFinish from closing the activity, so the user can retry after the
     * error toast.
     */
    @Override
    public void onError(int type, String error) {
        if (error != null) {
            ToastTools.getToastMessage(String.format(getString(R.string.updatedError), error), false);
        }
        isUpdate=false;
        isUpdateImageFirst = false;
    }

    @Override
    public void onCancelled(int type, Callback.CancelledException cex) {
        ToastTools.getToastMessage(String.format(getString(R.string.updatedError), cex.getMessage()), false);
        isUpdate=false;
        isUpdateImageFirst = false;
    }

    /**
     * Runs after each request ends; it always closes the progress dialog, and it finishes the
     * activity only after a successful image update.
     */
    @Override
    public void onFinish(int type) {
        closeProgressDialog();
        if (isUpdate) {
            isUpdateImageFirst = false;
            finish();
        }
    }
}
