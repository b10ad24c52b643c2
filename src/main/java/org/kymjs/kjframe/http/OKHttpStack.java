/*
 * Opens connections exactly as HttpConnectStack does; openConnection passes url and request
 * straight to the superclass unchanged.
 */
package org.kymjs.kjframe.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 沿用HttpConnectStack的连接方式
 */
public class OKHttpStack extends HttpConnectStack {

	@Override
	public HttpURLConnection openConnection(URL url, Request<?> request)
			throws IOException {
		return super.openConnection(url, request);
	}
}
