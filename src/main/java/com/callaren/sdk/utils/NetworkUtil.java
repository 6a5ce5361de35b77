/*
 * Sends the parameters of a RequestData by HTTP POST and returns the response body as text.
 * Failures are turned into empty results rather than thrown. doRequest dispatches on the request
 * method. The retrying doPostRequest repeats single attempts until one yields a non-empty body.
 * Each attempt opens a connection, writes either a multipart body or a url-encoded body depending
 * on the URL, and hands the connection to getResponse, which reads it only on HTTP 200.
 */
package com.callaren.sdk.utils;

import android.text.TextUtils;

import com.callaren.sdk.entity.request.RequestData;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtil {

	/**
	 * These three strings build the multipart delimiter lines: "--" plus the boundary opens each
	 * part, and the same with a trailing "--" closes the body.
	 */
	private static String end = "\r\n";
	private static String twoHyphens = "--";
	private static String boundary = "******";

	public static String doRequest(RequestData requestData) {
		return doRequest(requestData, 1);
	}

	/**
	 * requestTimes is the maximum number of attempts. A method other than "POST" or "GET" returns
	 * "" without any network call.
	 */
	public static String doRequest(RequestData requestData, int requestTimes) {
		String result = "";
		String requestMethod = requestData.getRequestMethod();
		if ("POST".equals(requestMethod)) {
			result = doPostRequest(requestData, requestTimes);
		} else if("GET".equals(requestMethod)) {
			result = doGetRequest(requestData, requestTimes);
		}
		return result;
	}

	/**
	 * Stops at the first non-empty body. For example, with requestTimes 3, an empty first result
	 * and a filled second one, exactly two attempts are made. A value of 0 or less makes no
	 * request and returns "". An HTTP 200 response with an empty body also counts as a failure and
	 * is retried.
	 */
	private static String doPostRequest(RequestData requestData, int requestTimes) {
		String result = "";
		for (int i = 0; i < requestTimes; i++) {
			result = doPostRequest(requestData);
			if (!TextUtils.isEmpty(result)) {
				break;
			}
		}
		return result;
	}

	private static String doGetRequest(RequestData requestData, int requestTimes) {
		return null;
	}

	/**
	 * Makes one attempt. Any exception is printed and leaves the result as "", which the retry
	 * loop treats as failure.
	 */
	private static String doPostRequest(RequestData requestData) {
		String result = "";
		HttpURLConnection conn = null;
		OutputStream out = null;
		DataOutputStream dataOut = null;

		try {
			String url = requestData.getRequestUrl();
			String requestParams = requestData.getRequestParams();

			MrLogger.d("requestUrl : " + url);
			MrLogger.d("requestParams : " + requestParams);

			URL urlObj = new URL(url);
			conn = (HttpURLConnection) urlObj.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");

			// URLs with this prefix get a multipart/form-data body. All other URLs receive
			// requestParams as is, with a url-encoded form content type.
			if (url.startsWith("https://api.253.com")) {
				conn.setUseCaches(false);
				conn.setRequestProperty("Connection", "Keep-alive");
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				out = conn.getOutputStream();
				dataOut = new DataOutputStream(out);

				StringBuilder content = new StringBuilder();
				String name;
				String value;
				// Each "&"-separated pair is split only at its first "=", so "a=1&b=x=y" gives the
				// parts a:"1" and b:"x=y". Values are not url-decoded. A pair without "=" throws
				// inside the try and ends the attempt with "".
				for (String str : requestParams.split("&")) {
					String[] keyValue = str.split("=", 2);
					name = keyValue[0];
					value = keyValue[1];
					content.append(twoHyphens + boundary + end);
					content.append("Content-Disposition: form-data; name=\"" + name + "\"" + end);
					content.append("Content-Type: text/plain; charset=" + "UTF-8" + end);
					content.append(end);
					content.append(value + end);
				}
				content.append(twoHyphens + boundary + twoHyphens + end);
				// String.getBytes() with no argument encodes using the platform default charset.
				dataOut.write(content.toString().getBytes());
			} else {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				out = conn.getOutputStream();
				dataOut = new DataOutputStream(out);
				dataOut.write(requestParams.getBytes());
			}

			// The body must be fully written before getResponse asks for the response code, which
			// sends the request.
			dataOut.flush();

			result = getResponse(conn);

			MrLogger.d("response : " + result);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IoUtil.closeStream(out);
			IoUtil.closeStream(dataOut);
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	/**
	 * Only a 200 status has its body read. Any other code, or any exception, yields "". The bytes
	 * are gathered in 1 KB chunks until read returns -1, then decoded as UTF-8.
	 */
	private static String getResponse(HttpURLConnection conn) {
		String result = "";
		InputStream in = null;
		ByteArrayOutputStream out = null;
		try {
			int code = conn.getResponseCode();
			MrLogger.d("HttpURLConnection responseCode : " + code);
			if (HttpURLConnection.HTTP_OK == code) {
				in = conn.getInputStream();
				out = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				result = new String(out.toByteArray(), "utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IoUtil.closeStream(in);
			IoUtil.closeStream(out);
		}
		return result;
	}
}
