/*
 * Uploads one file plus text fields as a multipart/form-data POST in a single blocking call. Each
 * text field becomes its own part, then the file part follows with its bytes streamed in 8 KB
 * chunks, and a closing boundary ends the body. A non-200 status returns false; otherwise the
 * reply is read as UTF-8 JSON and its result.success field decides the outcome.
 */
package com.android.images;

import net.sf.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * multipart/form-data 方式上传文件
 */
public class HttpRequestUtil {

	/**
	 * One boundary per process, built from the class-load time in hex. Per multipart rules it must
	 * not occur inside any field value or file content, or the server would split the body there.
	 */
	private static final String BOUNDARY = "---------------------------" + Long.toHexString(System.currentTimeMillis());
	private static final String LINE_END = "\r\n";

	/**
	 * 上传一个文件和若干表单字段，服务器答复 result.success 为 1 时返回 true
	 */
	public static boolean uploadFile(String path, Map<String, String> params, FormFile file) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		// 表单字段
		for (Map.Entry<String, String> entry : params.entrySet()) {
			StringBuilder sb = new StringBuilder();
			sb.append("--").append(BOUNDARY).append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINE_END);
			// A blank line separates a part's headers from its value, as multipart requires.
			sb.append(LINE_END);
			sb.append(entry.getValue()).append(LINE_END);
			out.write(sb.toString().getBytes("UTF-8"));
		}
		// 文件
		StringBuilder sb = new StringBuilder();
		sb.append("--").append(BOUNDARY).append(LINE_END);
		sb.append("Content-Disposition: form-data; name=\"").append(file.getParameterName())
				.append("\"; filename=\"").append(file.getFilname()).append("\"").append(LINE_END);
		sb.append("Content-Type: ").append(file.getContentType()).append(LINE_END);
		sb.append(LINE_END);
		out.write(sb.toString().getBytes("UTF-8"));
		InputStream in = new FileInputStream(file.getFile());
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		// CRLF ends the file bytes before the closing delimiter, which is the boundary with two
		// trailing dashes.
		out.write(LINE_END.getBytes("UTF-8"));
		out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
		out.flush();
		out.close();

		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			return false;
		}
		InputStream is = conn.getInputStream();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		// Reuses the upload buffer and len to collect the response body.
		while ((len = is.read(buffer)) != -1) {
			answer.write(buffer, 0, len);
		}
		is.close();
		conn.disconnect();
		// Throws if the reply has no result object or success field; the exception propagates to
		// the caller, as the method signature allows.
		JSONObject result = JSONObject.fromObject(answer.toString("UTF-8")).getJSONObject("result");
		return result.getInt("success") == 1;
	}
}
