/*
 * Performs blocking HTTP GETs through HttpURLConnection on the calling thread. httpGET opens the
 * connection, sets the timeouts and passes it to readBody, which reads the body only when the
 * status is 200 and decodes it as UTF-8. Every error collapses to a null result.
 */
package com.lanvivan.lengtoocao.base.manager;

import android.content.Context;

import com.lanvivan.lengtoocao.base.util.BaseCONST;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络访问
 */
public class BaseNetworkManager {

	private static BaseNetworkManager instance = null;

	public static BaseNetworkManager getInstance() {
		if (instance == null) {
			synchronized (BaseNetworkManager.class) {
				if (instance == null) {
					instance = new BaseNetworkManager();
				}
			}
		}
		return instance;
	}

	private BaseNetworkManager() {
	}

	/**
	 * GET请求，返回响应体，失败返回null
	 */
	public String httpGET(Context context, String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(BaseCONST.HTTP.CONNECT_TIMEOUT);
			// The connect timeout comes from BaseCONST, but the read timeout is fixed at 15
			// seconds.
			conn.setReadTimeout(15000);
			return readBody(conn);
		} catch (Exception e) {
			// Any exception, such as a malformed URL, a timeout or an I/O error, returns null, the
			// same result as a non-200 status.
			return null;
		} finally {
			if (conn != null) {
				// The connection is released whether the read succeeded or not.
				conn.disconnect();
			}
		}
	}

	/**
	 * 读取响应体，非200返回null
	 */
	public static String readBody(HttpURLConnection conn) throws IOException {
		// Only status 200 counts as success, so 201, 204 and redirects that were not followed all
		// return null.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		InputStream is = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = is.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		is.close();
		// The bytes are decoded as UTF-8 whatever charset the response declares.
		return out.toString("UTF-8");
	}
}
