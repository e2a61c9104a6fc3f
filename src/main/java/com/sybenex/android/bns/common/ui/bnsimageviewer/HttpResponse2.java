package com.sybenex.android.bns.common.ui.bnsimageviewer;

import java.util.List;
import java.util.Map;

/**
 * The status, body and headers of an HTTP answer, or the status and message of a failed one.
 */
public class HttpResponse2 {
	private final int statusCode;
	private final byte[] body;
	private final String message;
	private final Map<String, List<String>> headers;

	public HttpResponse2(int statusCode, byte[] body, Map<String, List<String>> headers) {
		this.statusCode = statusCode;
		this.body = body;
		this.message = null;
		this.headers = headers;
	}

	public HttpResponse2(int statusCode, String message) {
		this.statusCode = statusCode;
		this.body = null;
		this.message = message;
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
