// Stand-in for the xUtils 2 library (not served by any registry here): query-string and body parameters and headers of one request.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {

	private List<NameValuePair> queryStringParams;
	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();
	private final List<Header> headers = new ArrayList<Header>();

	public void addHeader(String name, String value) {
		headers.add(new BasicHeader(name, value));
	}

	/** Goes into the URL's query string, whatever the method. */
	public void addQueryStringParameter(String name, String value) {
		if (queryStringParams == null) {
			queryStringParams = new ArrayList<NameValuePair>();
		}
		queryStringParams.add(new BasicNameValuePair(name, value));
	}

	/** Goes into the body of a POST or PUT: a form, or multipart/form-data once there is a file. */
	public void addBodyParameter(String name, String value) {
		bodyParams.add(new BasicNameValuePair(name, value));
	}

	public void addBodyParameter(String name, File file) {
		fileParams.put(name, file);
	}

	/** null until a parameter is added; the list itself, so callers may change it. */
	public List<NameValuePair> getQueryStringParams() {
		return queryStringParams;
	}

	public List<Header> getHeaders() {
		return headers;
	}

	/** The body, or null when there are no body parameters. */
	public HttpEntity getEntity() {
		if (fileParams.isEmpty()) {
			return bodyParams.isEmpty() ? null : new UrlEncodedFormEntity(bodyParams, StandardCharsets.UTF_8);
		}
		MultipartEntity entity = new MultipartEntity();
		for (NameValuePair pair : bodyParams) {
			entity.addPart(pair.getName(), new StringBody(pair.getValue()));
		}
		for (Map.Entry<String, File> file : fileParams.entrySet()) {
			entity.addPart(file.getKey(), new FileBody(file.getValue()));
		}
		return entity;
	}
}
