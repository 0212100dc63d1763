/*
 * All requests go through post(), which escapes the URL, sends the given body and reads the whole
 * reply as text in the given encoding. sendPostMessage builds a form body from a map, and
 * uploadFile2 builds a multipart body holding one file. Each catches its own I/O errors and post
 * catches everything, so callers compare the result against VISITERROR instead of handling
 * exceptions.
 */
package com.valtavio.shaxian.cenbar.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求工具类：以 POST 方式访问服务器，返回服务器的应答文本；
 * 服务器无法访问或返回错误状态时返回 "VISITERROR"，从不返回 null
 */
public class HttpUtils {

	private static final String VISIT_ERROR = "VISITERROR";

	/**
	 * POST 请求，参数都在 url 里，没有请求体
	 */
	public static String sendPostMessage(String url, String encoding) {
		// With no body and no Content-Type, the request is a POST carrying an empty body.
		return post(url, null, null, encoding);
	}

	/**
	 * POST 请求，data 以表单（application/x-www-form-urlencoded）发送；null 值发送为空串，日期为 yyyy-MM-dd HH:mm:ss
	 */
	public static String sendPostMessage(String url, HashMap<String, Object> data, String encoding) {
		try {
			StringBuilder body = new StringBuilder();
			// Pairs follow HashMap order, so field order is not fixed. Keys and values are
			// URL-encoded; for example, the value "x y" is sent as x+y.
			for (Map.Entry<String, Object> entry : data.entrySet()) {
				Object value = entry.getValue();
				if (value instanceof Date) {
					value = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
				}
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), encoding)).append('=')
						.append(URLEncoder.encode(value == null ? "" : value.toString(), encoding));
			}
			return post(url, "application/x-www-form-urlencoded; charset=" + encoding,
					body.toString().getBytes(encoding), encoding);
		} catch (IOException e) {
			return VISIT_ERROR;
		}
	}

	/**
	 * 以 multipart/form-data 上传一个文件
	 */
	public static String uploadFile2(String url, String filePath, String encoding) {
		// The current time in milliseconds makes the boundary unlikely to occur inside the file
		// bytes.
		String boundary = "----CenbarBoundary" + System.currentTimeMillis();
		try {
			// The file name sent is the part after the last '/', or the whole path if there is no
			// '/'.
			String fileName = filePath.substring(filePath.lastIndexOf('/') + 1);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(encoding));
			// The whole file is read into memory before sending. A missing file raises an
			// IOException, which returns VISITERROR.
			InputStream in = new FileInputStream(filePath);
			try {
				copy(in, body);
			} finally {
				in.close();
			}
			body.write(("\r\n--" + boundary + "--\r\n").getBytes(encoding));
			return post(url, "multipart/form-data; boundary=" + boundary, body.toByteArray(), encoding);
		} catch (IOException e) {
			return VISIT_ERROR;
		}
	}

	private static String post(String url, String contentType, byte[] body, String encoding) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(escape(url, encoding)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			if (contentType != null) {
				conn.setRequestProperty("Content-Type", contentType);
			}
			OutputStream out = conn.getOutputStream();
			if (body != null) {
				out.write(body);
			}
			out.close();
			// A status of 400 or above counts as an error, and the reply body is not read.
			if (conn.getResponseCode() >= 400) {
				return VISIT_ERROR;
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			try {
				copy(in, reply);
			} finally {
				in.close();
			}
			return new String(reply.toByteArray(), encoding);
		} catch (Exception e) {
			return VISIT_ERROR;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 只转义 HTTP 不能携带的字符（中文、空格等，以及 '#'：这些 URL 不带片段）；'&'、'='、','、'%' 保持原样
	 */
	private static String escape(String url, String encoding) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			// Printable ASCII is kept, except for the listed characters. For example, a space
			// becomes %20, and a Chinese character in UTF-8 becomes three %XX groups.
			if (c > ' ' && c < 0x7f && "\"#<>\\^`{|}".indexOf(c) < 0) {
				sb.append(c);
			} else {
				// A surrogate pair is encoded as one character, so its bytes form a valid
				// sequence.
				int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
				for (byte b : url.substring(i, end).getBytes(encoding)) {
					sb.append('%').append(String.format("%02X", b & 0xff));
				}
				i = end - 1;
			}
		}
		return sb.toString();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}
}
