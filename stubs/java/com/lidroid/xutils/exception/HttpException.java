// Stand-in for xUtils' HTTP error: the failure a download reports, with the HTTP status when there is one.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private final int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
		this.exceptionCode = 0;
	}

	/** The HTTP status code, or 0 when the request failed before one arrived. */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
