/*
 * Failure response that takes a JSON object but reads and stores none of it.
 */
package com.sybenex.android.mop.api.data.response;

import com.sybenex.android.mop.api.NcJSONObject;

public class PayFailResponse extends BaseResponse {

	public PayFailResponse(NcJSONObject jsonObject) {
	}
}
