/*
 * Reads the whole stream before decoding it once as UTF-8, so characters split across buffer reads
 * stay intact. An I/O error yields an empty string.
 */
package com.valtavio.shaxian.cenbar.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取文本文件（UTF-8）
 */
public class TxtReader {

	public static String getString(InputStream inputStream) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		try {
			int n;
			while ((n = inputStream.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			inputStream.close();
			return new String(out.toByteArray(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
