// Stand-in for the KJFrame library class HttpConnectStack, written from this project's callers.
package org.kymjs.kjframe.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 用 HttpURLConnection 打开连接：设好方法与超时，有请求体时按表单发出，返回可读应答的连接。
 */
public class HttpConnectStack {

	public HttpURLConnection openConnection(URL url, Request<?> request) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		conn.setUseCaches(false);
		conn.setRequestMethod(request.method);
		if (request.body != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			try {
				out.write(request.body);
			} finally {
				out.close();
			}
		}
		return conn;
	}
}
