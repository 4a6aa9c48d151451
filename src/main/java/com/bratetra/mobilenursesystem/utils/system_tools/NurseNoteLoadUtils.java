/*
 * Downloads a URL into dirPath + fileName unless that file already exists, and returns that path
 * in every case.
 */
package com.bratetra.mobilenursesystem.utils.system_tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 *
 * @desc 文件下载
 */
public class NurseNoteLoadUtils {
    public static String download(String urlString, String dirPath, String fileName ) {
        // Plain concatenation, so dirPath must end with a separator.
        String savePath = dirPath + fileName;
        try {
            // 构造URL
            URL url = new URL(urlString);
            // 打开连接
            URLConnection con = url.openConnection();
            // 输入流
            InputStream is = con.getInputStream();
            //获得文件的长度
            con.getContentLength();
            File sf = new File(dirPath);
            // mkdir creates only the last directory level.
            if(!sf.exists()){
                sf.mkdir();
            }
            // 文件已存在则直接返回
            File file = new File(dirPath+fileName);
            // An existing file is returned as is, without being compared to the remote content;
            // the connection has already been opened by this point.
            if(file.exists()){
                is.close();
                return savePath;
            }

            // 缓存
            byte[] bs = new byte[1024];
            // 读取到的数据长度
            int len;
            //创建写入的字节输出流对象
            try (OutputStream os = new FileOutputStream(dirPath + fileName)) {
                // 开始读取
                while ((len = is.read(bs)) != -1) {
                    os.write(bs, 0, len);
                }
            } catch (Exception e) {
                // A partly written file is removed so a later call does not take it for a finished
                // download.
                file.delete();
                throw e;
            } finally {
                // 完毕，关闭所有链接
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned even after an exception is caught, so the path alone does not show that the
        // file exists.
        return savePath;
    }
}
