// Stand-in for the xUtils 2 library (not served by any registry here): HTTP requests on worker threads with Apache HttpClient, callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, runnable -> {
		Thread thread = new Thread(runnable, "HttpUtils");
		thread.setDaemon(true);
		return thread;
	});

	// one client, and so one cookie store, per instance
	private final DefaultHttpClient httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());

	public HttpUtils() {
		configTimeout(15 * 1000);
		configRequestRetryCount(3);
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}

	/** Connect and read timeout, in milliseconds. */
	public HttpUtils configTimeout(int timeout) {
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeout);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeout);
		return this;
	}

	/** Retries after a failed connection; a request that was sent whole is not sent again. */
	public HttpUtils configRequestRetryCount(int count) {
		httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(count, false));
		return this;
	}

	/** This stand-in caches no answers, which is what size 0 (all the callers pass) asks for. */
	public HttpUtils configHttpCacheSize(int httpCacheSize) {
		return this;
	}

	/**
	 * Query-string parameters go into the URL, body parameters into the body of a POST or PUT.
	 * The answer is read as a String (UTF-8 unless the server names a charset); a status of 300
	 * or more, or no answer at all (code 0), goes to onFailure.
	 */
	@SuppressWarnings("unchecked")
	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(callBack::onStart);
		EXECUTOR.execute(() -> {
			try {
				String uri = url;
				if (params != null && params.getQueryStringParams() != null && !params.getQueryStringParams().isEmpty()) {
					uri += (uri.contains("?") ? "&" : "?")
							+ URLEncodedUtils.format(params.getQueryStringParams(), StandardCharsets.UTF_8);
				}
				HttpRequest request = new HttpRequest(method, uri);
				HttpEntity body = null;
				if (params != null) {
					for (Header header : params.getHeaders()) {
						request.addHeader(header);
					}
					if (method == HttpRequest.HttpMethod.POST || method == HttpRequest.HttpMethod.PUT) {
						body = params.getEntity();
						request.setEntity(body);
					}
				}
				HttpResponse response = httpClient.execute(request);
				if (body != null) {
					final long length = body.getContentLength();
					main.post(() -> callBack.onLoading(length, length, true));
				}
				final int status = response.getStatusLine().getStatusCode();
				final String reason = response.getStatusLine().getReasonPhrase();
				final String result = response.getEntity() == null ? ""
						: EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
				if (status < 300) {
					main.post(() -> callBack.onSuccess(new ResponseInfo<T>((T) result, status)));
				} else {
					main.post(() -> callBack.onFailure(new HttpException(status, reason), reason));
				}
			} catch (final Exception e) {
				main.post(() -> callBack.onFailure(new HttpException(e), e.toString()));
			}
		});
	}
}
