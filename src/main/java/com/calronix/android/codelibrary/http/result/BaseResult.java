/*
 * Holds the common reply fields that Gson maps from the code, errorCode, message and status keys;
 * getCode turns the string code into a number and isSuccess tests that number.
 */
package com.calronix.android.codelibrary.http.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 接口返回结果的基类：{"code":..., "message":..., ...}
 */
public class BaseResult implements Serializable {

	/** 结果码：200（旧接口）或 0（新接口）表示成功 */
	@SerializedName("code")
	public String code;

	/** 错误码；回复中没有时与 code 相同 */
	@SerializedName("errorCode")
	public String errorCode;

	@SerializedName("message")
	public String message;

	@SerializedName("status")
	public int status;

	public int getCode() {
		try {
			// A null, blank or non-numeric code gives -1, which isSuccess never accepts; trim lets
			// " 200 " parse as 200.
			return code == null ? -1 : Integer.parseInt(code.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		int value = getCode();
		return value == 200 || value == 0;
	}
}
