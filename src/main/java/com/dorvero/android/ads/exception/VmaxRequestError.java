/*
 * Describes a request error by a fixed code and title, plus a description that callers may set
 * later. Instances come only from getErrorList, which builds a fresh map on each call, so a
 * description set on one returned error never shows up in another call's result.
 */
package com.dorvero.android.ads.exception;

import java.util.HashMap;

/**
 * An error of a VmaxRequest (VMAP): a code, a title and a description.
 */
public class VmaxRequestError {

	private final String errorCode;
	private final String errorTitle;
	/**
	 * Not final, and null until setErrorDescription is called.
	 */
	private String errorDescription;

	private VmaxRequestError(String errorCode, String errorTitle) {
		this.errorCode = errorCode;
		this.errorTitle = errorTitle;
	}

	/** The known errors keyed by code: 2001 VMAP request failed. Each call gives new instances. */
	public static HashMap<String, VmaxRequestError> getErrorList() {
		HashMap<String, VmaxRequestError> errors = new HashMap<String, VmaxRequestError>();
		errors.put("2001", new VmaxRequestError("2001", "VMAP Request Error"));
		return errors;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorTitle() {
		return errorTitle;
	}

	public String getErrorDescription() {
		return errorDescription;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}
}
