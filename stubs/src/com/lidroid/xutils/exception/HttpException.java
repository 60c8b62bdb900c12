// Stand-in for the xUtils 2 library (not served by any registry here): a failed request; the code is the HTTP status, 0 when no answer came.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private int exceptionCode;

	public HttpException() {
	}

	public HttpException(Throwable cause) {
		super(cause);
	}

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
