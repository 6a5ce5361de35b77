/*
 * Stores, reads and deletes UTF-8 text files in the app's private internal files directory.
 * saveContent and getContent go through Context file streams and report failure by returning false
 * or an empty string instead of throwing. clearContent deletes the file by building the same path
 * under getFilesDir.
 */
package com.callaren.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class AppFileHelper {
	
	public static boolean saveContent(Context context, String saveFileName, String content) {
		boolean result = false;
		if(null == content) {
			return result;
		}
		// A null or empty name or content returns false without touching any existing file.
		if(TextUtils.isEmpty(saveFileName) || TextUtils.isEmpty(content)) {
			return result;
		}
		FileOutputStream fos = null;
		try {
			// MODE_PRIVATE replaces earlier file content rather than appending to it.
			fos = context.openFileOutput(saveFileName, Context.MODE_PRIVATE);
			fos.write(content.getBytes("utf-8"));
			fos.flush();
			result = true;
		}catch(Exception e) {
			e.printStackTrace();
		}finally {
			IoUtil.closeStream(fos);
		}
		return result;
	}
	
	public static String getContent(Context context, String saveFileName) {
		String content = "";
		if(null == context || TextUtils.isEmpty(saveFileName)) {
			return content;
		}
		FileInputStream fis = null;
		try {
			fis = context.openFileInput(saveFileName);
			// Reads in 512-byte chunks until read returns -1. Decoding only after all chunks are
			// collected keeps a multi-byte character split across two reads intact.
			byte []buf = new byte [512];
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			while(true) {
				int len = fis.read(buf);
				if(len <= -1) {
					break;
				}
				bytes.write(buf, 0, len);
			}
			content = bytes.toString("utf-8");
		}catch(Exception e) {
			// A missing file also lands here and gives "", the same result as an empty file.
			content = "";
			e.printStackTrace();
		}finally {
			IoUtil.closeStream(fis);
		}

		return content;
	}

	/**
	 * 清除本地文件中的数据
	 */
	public static void clearContent(Context context, String saveFileName) {
		MrLogger.e("clear token from app file called");
		// This is the same location that openFileOutput writes to in saveContent.
		String filePath = context.getFilesDir().getAbsolutePath() + File.separator + saveFileName;
		if(!TextUtils.isEmpty(filePath)) {
			try {
				File file = new File(filePath);
				if(file.exists()) {
					boolean result = file.delete();
					MrLogger.e("clear token from app file path = " + filePath + ", result :" + result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
