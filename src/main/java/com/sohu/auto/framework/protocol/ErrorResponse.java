/*
 * Immutable pair of a numeric error code and its message. Server codes taken from errorCode and
 * the framework's constants below share the one errorType field, so callers tell them apart only
 * by value.
 */
package com.sohu.auto.framework.protocol;

/**
 * A failed request: a server status (see BaseJSONRsponse) or one of the framework's own codes.
 */
public class ErrorResponse {
	/** Connection or I/O failure. */
	public static final int ERROR_NET = 100001;
	/** Connect or read timeout. */
	public static final int ERROR_TIMEOUT = 100002;
	/** HTTP status other than 200, or a body that cannot be parsed. */
	public static final int ERROR_SERVER = 100004;

	private int errorType;
	private String errorDesc;

	public ErrorResponse(int errorType, String errorDesc) {
		this.errorType = errorType;
		this.errorDesc = errorDesc;
	}

	public int getErrorType() {
		return errorType;
	}

	public String getErrorDesc() {
		return errorDesc;
	}
}
