/*
 * Builds HTTP POST requests that carry a fixed header and timeouts, and sends a request on a fresh
 * client. The whole response body is returned as an in-memory stream. Both timeouts are read once
 * from system properties when the class loads and then applied to each post that is created.
 * Callers create the request with createHttpPost, add a body, then pass it to getResponse.
 */
package com.alipay.config.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

/**
 * HttpClient Utils.
 * 
 */
public class HttpClientUtils {
	/**
	 * Millisecond defaults: 1000 for connecting and 3000 for reading. These are public and
	 * mutable, so an assignment affects only posts created after it.
	 */
	public static int connectTimeout = 1000;
	public static int socketTimeout  = 3000;
	static {
		String connectTimeoutConfig = System.getProperty("com.alipay.confreg.connect.timeout");
		String socketTimeoutConfig = System.getProperty("com.alipay.confreg.socket.timeout");
		// isNumeric accepts digits only, so "2500" sets 2500, while "-1", "1.5" or an unset
		// property keep the default.
		if (StringUtils.isNotBlank(connectTimeoutConfig) && StringUtils.isNumeric(connectTimeoutConfig)) {
			connectTimeout = Integer.parseInt(connectTimeoutConfig);
		}
		if (StringUtils.isNotBlank(socketTimeoutConfig) && StringUtils.isNumeric(socketTimeoutConfig)) {
			socketTimeout = Integer.parseInt(socketTimeoutConfig);
		}
	}
	/**
	 * create HttpPost.
	 *
	 * @param url url.
	 * @return {@link HttpPost}
	 */
	public static HttpPost createHttpPost(String url) {
		HttpPost httpPost = new HttpPost(url);
		httpPost.addHeader("config-sdk", "alipay");
		HttpParams params = new BasicHttpParams();
		params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeout);
		// SO_TIMEOUT limits how long one read may block waiting for data, not the whole exchange.
		params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, socketTimeout);
		params.setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 8 * 1024);
		httpPost.setParams(params);
		return httpPost;
	}

	/**
	 * Send http request. return response stream.
	 * 
	 * @param request
	 * @return InputStream
	 * @throws Exception
	 */
	public static InputStream getResponse(HttpRequestBase request) throws Exception {
		// A new client is created on each call, and its connection manager is shut down in
		// finally, so the connection is released on both success and failure.
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpResponse respose = httpclient.execute(request);
			HttpEntity entity = respose.getEntity();
			InputStream content = entity.getContent();
			// The body is copied fully into memory before finally shuts the connection manager
			// down. The returned stream therefore stays readable after the connection is gone.
			return new ByteArrayInputStream(read(content));
		} catch (Exception e) {
			throw e;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	private static byte[] read(InputStream input) throws IOException {
		ByteArrayOutputStream resp = new ByteArrayOutputStream();
		int b = 0;
		// read() returns -1 at end of stream, so the loop copies every byte one at a time.
		while ((b = input.read()) >= 0) {
			resp.write(b);
		}
		return resp.toByteArray();
	}
}
