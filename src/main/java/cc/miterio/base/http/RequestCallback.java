/*
 * Callback base class that leaves only onSuccess to subclasses. It logs the messages of errors and
 * cancellations, and it turns byte progress into a percentage passed to the two-argument onLoading
 * hook.
 */
package cc.miterio.base.http;

import android.text.TextUtils;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;

/**
 * 简易网络请求回调类
 */
public abstract class RequestCallback<T> implements Callback.ProgressCallback<T> {

	@Override
	public abstract void onSuccess(T result);

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		// Nothing is logged when the exception or its message is null or empty.
		if (ex != null && !TextUtils.isEmpty(ex.getMessage()))
			LogUtil.e(ex.getMessage());
	}

	@Override
	public void onCancelled(Callback.CancelledException cex) {
		if (cex != null && !TextUtils.isEmpty(cex.getMessage()))
			LogUtil.e(cex.getMessage());
	}

	@Override
	public void onFinished() {
	}

	@Override
	public void onWaiting() {
	}

	@Override
	public void onStarted() {
	}

	@Override
	public void onLoading(long total, long current, boolean isDownloading) {
		// Gives the progress as a whole percent, truncated. For example, 512 of 2048 bytes gives
		// 0.25 * 100 = 25.
		int percentage = (int) (((float) current / (float) total) * 100);
		onLoading(percentage, isDownloading);
	}

	public void onLoading(int percent, boolean isLoading) {

	}

}
