/*
 * Stand-in for the xUtils 2 request parameters: query-string parameters go into the URL, body
 * parameters (text or files) into the request body, in the given charset. HttpUtils hands them
 * on to xUtils 3.
 */
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {

	private final String charset;
	private final List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();
	private final Map<String, List<Object>> bodyParams = new LinkedHashMap<String, List<Object>>();

	public RequestParams(String charset) {
		this.charset = charset;
	}

	public void addQueryStringParameter(String name, String value) {
		queryStringParams.add(new BasicNameValuePair(name, value));
	}

	/** A text field of the body. */
	public void addBodyParameter(String name, String value) {
		addBody(name, value);
	}

	/** A file sent as a part of a multipart body; several files may share one name. */
	public void addBodyParameter(String name, File file) {
		addBody(name, file);
	}

	private void addBody(String name, Object value) {
		List<Object> values = bodyParams.get(name);
		if (values == null) {
			values = new ArrayList<Object>();
			bodyParams.put(name, values);
		}
		values.add(value);
	}

	public List<NameValuePair> getQueryStringParams() {
		return queryStringParams;
	}

	public String getCharset() {
		return charset;
	}

	/** Body parameters by name, in the order they were added. */
	public Map<String, List<Object>> getBodyParams() {
		return bodyParams;
	}
}
