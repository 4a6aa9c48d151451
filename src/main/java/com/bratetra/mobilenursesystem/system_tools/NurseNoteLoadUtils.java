/*
 * Downloads the body at a URL into savePath + filename and returns that path. Nothing is fetched
 * if the file already exists. A failed write deletes the partial file, and every exception is
 * printed and swallowed, so the returned path does not show whether the file exists.
 */
package com.bratetra.mobilenursesystem.system_tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class NurseNoteLoadUtils
{

	public static String download(String urlString, String savePath, String filename)
	{

		// 保存路径
		String realPath = savePath + filename;

		try
		{
			URL url = new URL(urlString);
			// 打开连接
			URLConnection con = url.openConnection();
			// 输入流
			InputStream is = con.getInputStream();
			con.getContentLength();
			// 1K的数据缓冲
			byte[] bs = new byte[1024];
			// 读取到的数据长度
			int len;
			// 保存目录
			File sf = new File(savePath);
			if (!sf.exists())
			{
				// mkdir creates only the last directory level.
				sf.mkdir();
			}
			File f = new File(savePath + filename);
			if (f.exists())
			{
				is.close();
			} else
			{
				try
				{
					OutputStream os = new FileOutputStream(savePath + filename);
					try
					{
						// 开始读取
						while ((len = is.read(bs)) != -1)
						{
							os.write(bs, 0, len);
						}
					} finally
					{
						// 完毕，关闭所有链接
						os.close();
					}
				} catch (Exception e)
				{
					// 未下载完的文件删除
					f.delete();
					throw e;
				} finally
				{
					is.close();
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return realPath;
	}
}
