/*
 * A mutable value object with a public no-argument constructor and setters. The private
 * constructor is used only by getErrorList, which builds the four known errors with a code and a
 * title and leaves the description null.
 */
package com.dorvero.android.ads.exception;

import java.util.HashMap;

/**
 * An ad error: a code, a title and a description.
 */
public class VmaxAdError {

	private String errorCode;
	private String errorTitle;
	private String errorDescription;

	/**
	 * Leaves every field null until a setter runs.
	 */
	public VmaxAdError() {
	}

	private VmaxAdError(String errorCode, String errorTitle) {
		this.errorCode = errorCode;
		this.errorTitle = errorTitle;
	}

	/**
	 * The known errors keyed by code: 1001 no ad, 1002 ad request failed, 1008 SPC request
	 * failed, 1010 rendering error. Each call gives new instances, so a caller may change them.
	 */
	public static HashMap<String, VmaxAdError> getErrorList() {
		HashMap<String, VmaxAdError> errors = new HashMap<String, VmaxAdError>();
		// Each map key repeats the error code, so getErrorList().get("1001").getErrorCode()
		// returns "1001".
		errors.put("1001", new VmaxAdError("1001", "No Fill"));
		errors.put("1002", new VmaxAdError("1002", "Ad Request Error"));
		errors.put("1008", new VmaxAdError("1008", "SPC Request Error"));
		errors.put("1010", new VmaxAdError("1010", "Ad Rendering Error"));
		return errors;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorTitle() {
		return errorTitle;
	}

	public void setErrorTitle(String errorTitle) {
		this.errorTitle = errorTitle;
	}

	public String getErrorDescription() {
		return errorDescription;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}
}
