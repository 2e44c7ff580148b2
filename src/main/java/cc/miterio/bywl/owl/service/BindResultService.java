package cc.miterio.bywl.owl.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cc.miterio.bywl.owl.event.BindEvent;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.ICmdListener;

import de.greenrobot.event.EventBus;

/**
 * While started, listens for the bind results that devices report and posts each one as a
 * BindEvent on the event bus.
 */
public class BindResultService extends Service implements ICmdListener.BDListener {

    @Override
    public void onCreate() {
        super.onCreate();
        // Added for the service's whole life and removed in onDestroy, so the listener manager
        // holds no reference to a stopped service.
        CmdListenerManage.getInstance().addBdListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so it gives out no binder.
        return null;
    }

    @Override
    public void onBdDevice(String uid, int result, String model, String phoneNumber) {
        // Each result goes to every bus subscriber, on the thread that reported it.
        EventBus.getDefault().post(new BindEvent(uid, result, model, phoneNumber));
    }

    @Override
    public void onDestroy() {
        CmdListenerManage.getInstance().removeBdListener(this);
        super.onDestroy();
    }
}
