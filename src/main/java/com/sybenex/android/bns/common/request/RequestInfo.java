/*
 * Describes one network request: a code, a path or full URL, parameters, a method number, a flag
 * for array responses, a host choice and the class to parse the result into, looked up by request
 * code. Instances come from Builder, which fills a private RequestData and copies it into a fresh
 * RequestInfo in build(), so the fields have no setters once built.
 */
package com.sybenex.android.bns.common.request;

import android.text.TextUtils;
import android.util.SparseArray;

import com.sybenex.android.bns.App;
import com.sybenex.android.bns.model.BaseResult;
import com.sybenex.android.mop.api.NcJSONObject;

public class RequestInfo {

	private int requestCode;
	private String url;
	private NcJSONObject params;
	private SparseArray<Class> classes;
	private int method;
	private boolean arrayResponse;
	private boolean useBnsHost;

	public int getRequestCode() {
		return requestCode;
	}

	/**
	 * Empty text and text starting with "null" give ""; text starting with "http" is returned as
	 * is; anything else is appended to App.host, whose argument depends on useBnsHost, e.g.
	 * "/list" becomes App.host(...) + "/list".
	 */
	public String getFullUrl(){
		if(!TextUtils.isEmpty(url) && !url.startsWith("null")){
			if(url.startsWith("http")){
				return url;
			}else{
				if(useBnsHost){
					return App.host("http://web.example") + url;
				}else{
					return App.host("https://service.example") + url;
				}
			}
		}else{
			return "";
		}
	}

	public NcJSONObject getParams() {
		return params;
	}

	public SparseArray<Class> getClasses() {
		return classes;
	}

	/**
	 * Looks the class up under this request's own code; after build() the map is never null, but
	 * the lookup gives null if putClass ran under a different code.
	 */
	public Class getTargetClass(){
		return classes.get(getRequestCode());
	}

	public int getMethod() {
		return method;
	}

	public boolean isArrayResponse() {
		return arrayResponse;
	}

	public boolean isUseBnsHost() {
		return useBnsHost;
	}

	public static class Builder {

		private RequestData data = new RequestData();

		public Builder() {
		}

		public Builder setRequestCode(final int requestCode) {
			this.data.requestCode = requestCode;
			return this;
		}

		public Builder setUrl(final String url) {
			this.data.url = url;
			return this;
		}

		public Builder setParams(final NcJSONObject params) {
			this.data.params = params;
			return this;
		}

		/**
		 * Stores the class under the request code set so far, so setRequestCode must come first or
		 * the key is -1.
		 */
		public Builder putClass(final Class clazz) {
			if(this.data.classes == null){
				this.data.classes = new SparseArray<>();
			}

			this.data.classes.put(this.data.requestCode, clazz);
			return this;
		}

		public Builder setMethod(final int method) {
			this.data.method = method;
			return this;
		}

		public Builder setArrayResponse(final boolean arrayResponse) {
			this.data.arrayResponse = arrayResponse;
			return this;
		}

		public Builder setUseBnsHost(final boolean useBnsHost){
			this.data.useBnsHost = useBnsHost;
			return this;
		}

		public RequestInfo build() {
			return this.data.applyTo(new RequestInfo());
		}
	}

	private static class RequestData {

		public int requestCode;
		public String url;
		public NcJSONObject params;
		public SparseArray<Class> classes;
		public int method;
		public boolean arrayResponse;
		public boolean useBnsHost;

		{
			this.requestCode = -1;
			this.method = 0;
			this.arrayResponse = false;
			this.useBnsHost = false;
		}

		public RequestData() {
		}

		/**
		 * Copies only set values: a code of -1 leaves the target's 0 and an empty url leaves it
		 * null. With no putClass call the map gets BaseResult.class under the copied code.
		 */
		public RequestInfo applyTo(RequestInfo info) {
			if (this.requestCode != -1) {
				info.requestCode = this.requestCode;
			}
			if (!TextUtils.isEmpty(this.url)) {
				info.url = this.url;
			}
			if (this.params != null) {
				info.params = this.params;
			}
			if(this.classes == null){
				info.classes = new SparseArray<>();
				info.classes.put(info.requestCode, BaseResult.class);
			}else{
				info.classes = this.classes;
			}

			info.method = this.method;
			info.arrayResponse = this.arrayResponse;
			info.useBnsHost = this.useBnsHost;

			return info;
		}
	}
}
