/*
 * Pulls resultStatus out of an Alipay result string by splitting on semicolons;
 * resultStatus={9000};memo={};result={} gives 9000.
 */
package com.privirix.jishi.ui;

/**
 * An Alipay result string: resultStatus={...};memo={...};result={...}.
 */
public class PayResult {
	private String resultStatus;

	public PayResult(String rawResult) {
		for (String field : rawResult.split(";")) {
			if (field.startsWith("resultStatus={") && field.endsWith("}")) {
				resultStatus = field.substring("resultStatus={".length(), field.length() - 1);
			}
		}
	}

	/** The resultStatus, or null when the string has none. */
	public String getResult() {
		return resultStatus;
	}
}
