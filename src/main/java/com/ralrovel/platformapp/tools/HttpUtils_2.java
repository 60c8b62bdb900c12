/*
 * Wraps Apache HttpClient for blocking form POST, GET and multipart calls. getHttpClient builds
 * the client and stores it, and every request goes through execute, which builds a default client
 * if none exists yet. Any exception or non-200 status becomes "", which the tasks treat as a
 * connection error.
 */
package com.ralrovel.platformapp.tools;

import com.lidroid.xutils.http.client.multipart.MultipartEntity;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/** Blocking HTTP calls for the tasks; each answers the response body, or "" when there is none. */
public class HttpUtils_2 {
	/**
	 * 15 seconds, applied to both connecting and waiting for data.
	 */
	private static final int DEFAULT_TIMEOUT = 15000;
	private HttpClient httpClient;

	public HttpClient getHttpClient() {
		return getHttpClient(DEFAULT_TIMEOUT);
	}

	/** A new client whose connect and read timeouts are timeout ms. */
	public HttpClient getHttpClient(int timeout) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
		// Replaces any earlier client on every call.
		httpClient = new DefaultHttpClient(params);
		return httpClient;
	}

	/** A form POST, UTF-8. */
	public String doPost(String url, List<NameValuePair> params) {
		try {
			HttpPost post = new HttpPost(url);
			// Encoded as UTF-8 so that non-ASCII text reaches the server unchanged.
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			return execute(post);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** A GET with the parameters in the query string. */
	public String doGet(String url, Map<String, ?> params) {
		try {
			StringBuilder sb = new StringBuilder(url);
			// Uses '&' when the url already has a query, e.g. "a?x=1" with y=2 gives "a?x=1&y=2".
			char separator = url.contains("?") ? '&' : '?';
			for (Map.Entry<String, ?> entry : params.entrySet()) {
				sb.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
				separator = '&';
			}
			return execute(new HttpGet(sb.toString()));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** A multipart POST (file uploads). */
	public String doPostImage(String url, MultipartEntity entity) {
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(entity);
			return execute(post);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private String execute(HttpUriRequest request) throws Exception {
		if (httpClient == null) {
			getHttpClient();
		}
		HttpResponse response = httpClient.execute(request);
		HttpEntity entity = response.getEntity();
		// The body is read even for a non-200 status, which then answers "" anyway.
		String body = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			return "";
		}
		return body;
	}
}
