package com.sybenex.android.mop.api.data.response;

/**
 * A billing server answer; a response without its own rule counts as a success.
 */
public class BaseResponse {

	public boolean isSuccess() {
		return true;
	}
}
