/*
 * Service that does nothing beyond logging its lifecycle events. It refuses binding, and onDestroy
 * requests a garbage collection.
 */
package cc.miterio.wioi.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import org.xutils.common.util.LogUtil;

public class UpdateTokenService extends Service {

	public Context context = this;
	public static final String TAG = "MinaService";

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means clients cannot bind, so the service can only be started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.d("onCreate()-start");
		LogUtil.d("onCreate()-end");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		LogUtil.d("onStart()");
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.d("onDestroy()");
		// System.gc is only a request, and the runtime may ignore it.
		System.gc();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogUtil.d("onUnbind()");
		return super.onUnbind(intent);
	}

}
