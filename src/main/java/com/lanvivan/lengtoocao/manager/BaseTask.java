/*
 * A Runnable that runs on a pool thread. It POSTs the request's form map to its URL and hands the
 * response body to the request's JSON parser. It always sends exactly one RESULT message to its
 * BaseHandler, carrying the parsed object, or null on any failure. post URL-encodes the map,
 * writes the body with a fixed length and reads the reply through BaseNetworkManager.readBody.
 */
package com.lanvivan.lengtoocao.manager;

import android.content.Context;

import com.lanvivan.lengtoocao.Bean.RequestVo;
import com.lanvivan.lengtoocao.base.manager.BaseNetworkManager;
import com.lanvivan.lengtoocao.base.util.BaseCONST;
import com.lanvivan.lengtoocao.util.Logger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 请求线程：以表单POST请求数据，解析后交给BaseHandler
 */
public class BaseTask implements Runnable {

	private static final String TAG = "BaseTask";
	private Context context;
	private RequestVo reqVo;
	private BaseHandler handler;

	public BaseTask(Context context, RequestVo reqVo, BaseHandler handler) {
		this.context = context;
		this.reqVo = reqVo;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Stays null when no body came back or the request has no parser, so the handler reports
		// failure.
		Object result = null;
		try {
			String json = post(reqVo.requestUrl, reqVo.requestDataMap);
			if (json != null && reqVo.jsonParser != null) {
				result = reqVo.jsonParser.parseJSON(json);
			}
		} catch (Exception e) {
			Logger.e(TAG, "request failed: " + reqVo.requestUrl, e);
			result = null;
		}
		// Sent after an exception as well, so the callback always hears back exactly once.
		handler.sendMessage(handler.obtainMessage(BaseHandler.RESULT, result));
	}

	/** POST表单，返回响应体，失败返回null */
	private String post(String requestUrl, Map<String, String> params) throws Exception {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Separators go only between pairs: {a=1, b="x y"} becomes "a=1&b=x+y", since
				// URLEncoder turns a space into '+'. Pair order follows the map's iteration order.
				if (form.length() > 0) {
					form.append('&');
				}
				// A null value is sent as an empty one, for example "key=".
				form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		}
		// The body is encoded before connecting because setFixedLengthStreamingMode needs its
		// exact byte count; writing a different number of bytes makes the request fail.
		byte[] body = form.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(requestUrl).openConnection();
		try {
			conn.setConnectTimeout(BaseCONST.HTTP.CONNECT_TIMEOUT);
			// The read timeout is fixed at 15000 ms, while the connect timeout comes from
			// BaseCONST.
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
			return BaseNetworkManager.readBody(conn);
		} finally {
			// Runs even when writing or reading throws, so the connection is released on every
			// path.
			conn.disconnect();
		}
	}
}
