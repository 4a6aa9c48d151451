/*
 * Static helpers that write and read boolean, String and long values in a named private
 * SharedPreferences file, build and measure folders on external storage, delete file trees, and
 * download a URL into a byte array. Every write goes through commit(), so it blocks until the
 * value is saved. getImage hands the open HTTP stream to readInputStream, then closes both the
 * stream and the connection. The storage-size methods are instance methods, unlike the rest, so
 * they need an object of this class.
 */
package com.bratetra.mobilenursesystem.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * SharedPreferences读写工具，调用时传入每个文件的名字
 */
public class SharedPreferencesUtils {

    // boolean数据存入SharedPreferences
    public static void inputSP(Context context, String SPName, String key, Boolean values) {
        // There is no null check in this overload: a null context throws, and putBoolean unboxes
        // the Boolean, so a null value throws too.
        SharedPreferences sp = context.getSharedPreferences(SPName, context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(key, values);
        // commit() writes synchronously and its success flag is ignored, so a failed write goes
        // unnoticed here.
        edit.commit();
    }

    // String数据存入SharedPreferences
    public static void inputSP(Context context, String SPName, String key, String values) {
        // A null context or an empty file name makes the call a silent no-op instead of an
        // exception.
        if (context == null || TextUtils.isEmpty(SPName)) return;
        SharedPreferences sp = context.getSharedPreferences(SPName, context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, values);
        edit.commit();

    }

    // long数据存入SharedPreferences
    public static void inputSP(Context context, String SPName, String key, long values) {
        SharedPreferences sp = context.getSharedPreferences(SPName, context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong(key, values);
        edit.commit();
    }


    // 将boolean数据从SP取出
    public static boolean getSP(Context context, String SPName, String key, Boolean values) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(SPName, context.MODE_PRIVATE);
            // The Boolean default is unboxed for getBoolean, so a null default throws even when
            // the key exists.
            return sp.getBoolean(key, values);
        }
        // With no context the answer is true, whatever default was passed.
        return true;
    }

    // 将String数据从SP取出
    public static String getSP(Context context, String SPName, String key, String values) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(SPName, context.MODE_PRIVATE);
            return sp.getString(key, values);
        }
        // With no context this gives null rather than the passed default.
        return null;
    }

    // 将long数据从SP取出
    public static long getSP(Context context, String SPName, String key, long values) {

        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(SPName, context.MODE_PRIVATE);
            return sp.getLong(key, values);
        }
        // Only this overload falls back to the caller's default when the context is null.
        return values;
    }


    /**
     * 创建文件夹
     *
     * @param fileName
     * @return
     */
    public static File createFileInSdCard(String fileName) {
        try {
            // If external storage is not mounted, nothing is created and the result is null.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                String photo = "photo";
                // 文件路径
                File path = getLifeFilePath(Environment.getExternalStorageDirectory().getPath(), "Life移动护理");
                path = getLifeFilePath(path.getPath(), photo);
                path = getLifeFilePath(path.getPath(), fileName);
                if (!path.exists()) {
                    path.mkdirs();
                }
                return path;
            }
        } catch (Exception exception) {
            // Any failure ends here, including a null from getLifeFilePath if storage is unmounted
            // midway, and the method returns null.
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * 根据文件夹名称获取子文件夹完整路径名称
     *
     * @param parentPath 父路径
     * @param dirName 需要新建的文件夹名称
     * @return
     */
    public static File getLifeFilePath(String parentPath, String dirName) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // The File is returned even when mkdirs fails, so callers cannot tell from the result
            // whether the folder exists.
            File LifeFile = new File(parentPath + "/" + dirName);
            if (!LifeFile.exists()) {
                LifeFile.mkdirs();
            }
            return LifeFile;
        }
        return null;
    }

    /**
     * 获取SD卡的剩余空间大小,单位byte
     *
     * @return
     */
    public long getSdAvaliableSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        // Free bytes are available blocks times block size, e.g. 1,000,000 blocks of 4096 bytes
        // give 4,096,000,000; long arithmetic keeps this from overflowing int.
        long size = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return (availableBlocks * size);
    }

    /**
     * 获取Rom的完整空间大小,单位byte
     * @return
     */
    public long getRomTotalSize() {
        File path = Environment.getDataDirectory();

        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        return totalBlocks * blockSize;
    }

    /**
     * 获取Rom的剩余空间大小,单位byte
     *
     * @return
     */
    private long getRomAvailableSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return blockSize * availableBlocks;
    }


    /**
     * 获取SD卡的完整空间大小,单位byte
     *
     * @return
     */
    public long getSDTotalSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        return blockSize * totalBlocks;


    }


    /**
     * 删除文件或文件夹
     *
     * @param file
     */
    public static void deleteFile(File file) {
        try {
            // A null file makes exists() throw, which the empty catch swallows, so the call does
            // nothing.
            if (!file.exists()) {
                LogUtils.d("zzs", "文件可能不存在");
                return;
            }
            if (file.isFile()) {
                // 表示该文件不是文件夹
                file.delete();
                return;
            }
            if (file.isDirectory()) {
                // 获取子文件
                File[] childFiles = file.listFiles();
                // listFiles gives null on an I/O error; the folder is then deleted directly, which
                // fails if it still holds entries.
                if (childFiles == null || childFiles.length == 0) {
                    file.delete();
                    return;
                }
                // 递归删除子文件
                for (File childFile : childFiles) {
                    deleteFile(childFile);
                }
                file.delete();
            }

        } catch (Exception e) {
        }
    }


    /**
     * 从URL中获取数据
     *
     * @param path
     * @return
     * @throws IOException
     */
    public static byte[] getImage(String path) throws IOException {
        URL url = new URL(path);
        // This is a blocking network call, so it has to run off the Android main thread.
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        // A read that stalls for 5000 ms throws SocketTimeoutException to the caller.
        conn.setReadTimeout(5000);

        InputStream inStream = null;
        try {
            // An error status makes getInputStream throw IOException, which still passes through
            // finally to the caller.
            inStream = conn.getInputStream();//通过输入流获取图片数据
            return readInputStream(inStream);//得到图片的二进制数据
        } finally {
            if (inStream != null) {
                inStream.close();
            }
            conn.disconnect();
        }

    }

    /**
     * 从输入流中读取数据
     *
     * @param inStream
     * @return
     * @throws IOException
     */
    public static byte[] readInputStream(InputStream inStream) throws IOException {
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // read returns -1 only at end of stream; each pass copies just len bytes because the last
        // chunk may be shorter than 1024.
        while ((len = inStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        // The input stream is left for the caller to close; closing a ByteArrayOutputStream has no
        // effect.
        bos.close();
        return bos.toByteArray();
    }


}
