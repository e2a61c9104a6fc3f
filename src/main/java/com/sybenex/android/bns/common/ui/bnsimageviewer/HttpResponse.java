package com.sybenex.android.bns.common.ui.bnsimageviewer;

import java.util.List;
import java.util.Map;

/**
 * An HTTP answer, of which its readers take the headers; a failed one has none.
 */
public class HttpResponse {
	private final Map<String, List<String>> headers;

	public HttpResponse(int statusCode, byte[] body, Map<String, List<String>> headers) {
		this.headers = headers;
	}

	public HttpResponse(int statusCode, String message) {
		this.headers = null;
	}

	public Map<String, List<String>> getHeaders() {
		return headers;
	}

	/**
	 * The first value of the header, matched without case, or null when absent.
	 */
	public String getHeader(String name) {
		if (headers != null) {
			for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
				if (name.equalsIgnoreCase(entry.getKey()) && entry.getValue() != null && !entry.getValue().isEmpty()) {
					return entry.getValue().get(0);
				}
			}
		}
		return null;
	}
}
