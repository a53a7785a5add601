/*
 * Blocking HTTP helpers for background threads. getRequest and postRequest build their connection
 * through open, with 10-second connect and read timeouts. read returns the UTF-8 body only for
 * status 200. Any exception or other status gives an empty string, so callers treat empty as
 * failure.
 */
package com.qualator.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网络工具：请求失败时返回空字符串
 */
public class MyNetWorkUtils {

	private static final int TIMEOUT = 10000;

	// 网络是否可用
	public static boolean isOpenNetwork(Context context) {
		return ExampleUtil.isConnected(context);
	}

	/**
	 * GET 请求，params 中的参数追加到 url 的查询串
	 */
	public static String getRequest(String url, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(url);
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Only values are URL-encoded. The first pair gets ? and later ones get &: base
				// "a.aspx" with k="x y" becomes "a.aspx?k=x+y".
				sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(entry.getKey()).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			return read(open(sb.toString()));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * POST 请求，请求体为 UTF-8 编码的 json
	 */
	public static String postRequest(String url, JSONObject json) {
		try {
			HttpURLConnection conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// The body is the JSON's string form encoded as UTF-8, which matches the declared
			// charset.
			out.write(json.toString().getBytes("UTF-8"));
			out.close();
			return read(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws Exception {
		try {
			// getResponseCode sends the request and waits for the reply; a non-200 reply is
			// dropped and its body is never read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			// Runs on every path, including the early return for non-200 replies.
			conn.disconnect();
		}
	}
}
