/*
 * Request parameters that give each request a five-second connect timeout and set the name of the
 * system download-cache directory as the cache directory name.
 */
package cc.miterio.base.http;

import android.os.Environment;

import org.xutils.http.RequestParams;

/**
 * 简单封装的请求参数类
 */
public class BaseParams extends RequestParams {
	private static final String URL = "http://";
	private String cacheDirName = Environment.getDownloadCacheDirectory().getName();

	public BaseParams(String url) {
		super(url);
		setConnectTimeout(5 * 1000);
		setCacheDirName(cacheDirName);
	}

	public BaseParams() {
		this(URL);
	}

}
