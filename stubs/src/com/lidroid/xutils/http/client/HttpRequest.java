// Stand-in for the xUtils 2 library (not served by any registry here): an Apache HttpClient request of any method, with an optional body.
package com.lidroid.xutils.http.client;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

import java.net.URI;

public class HttpRequest extends HttpEntityEnclosingRequestBase {

	public enum HttpMethod {
		GET, POST, PUT, DELETE
	}

	private final HttpMethod method;

	public HttpRequest(HttpMethod method, String uri) {
		this.method = method;
		setURI(URI.create(uri));
	}

	@Override
	public String getMethod() {
		return method.name();
	}
}
