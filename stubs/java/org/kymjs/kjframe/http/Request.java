// Stand-in for the KJFrame library class Request, written from this project's callers.
package org.kymjs.kjframe.http;

/**
 * 一次请求的方法与请求体，交给 HttpConnectStack 打开连接。
 *
 * @param <T> 请求结果的类型（KJHttp 里总是 byte[]）
 */
public class Request<T> {
	public final String method;
	/** 表单编码后的请求体；GET 时为 null */
	public final byte[] body;

	public Request(String method, byte[] body) {
		this.method = method;
		this.body = body;
	}
}
