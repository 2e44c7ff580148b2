/*
 * Receives callbacks from the Huawei push agent and reacts to two kinds of event. When a token
 * arrives, it is passed to the static registration callback if one has been set. When a
 * notification is opened or one of its buttons is clicked, that notification is cancelled by its
 * id. Every event is then handed on to the superclass.
 */
package cc.miterio.bywioi.push.huawei.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;

public class HuaweiReceiver extends PushEventReceiver {
	/**
	 * Static, so it is shared by every receiver instance and must be set from outside before a
	 * token arrives; while it is null the token is simply not forwarded.
	 */
	public static HuaweiRegisterCallback huaweiRegisterCallback;
	public interface HuaweiRegisterCallback{
		void onHuaweiRegister(String deviceId);
	}

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        String belongId = extras.getString("belongId");
        if(huaweiRegisterCallback!=null){
        	huaweiRegisterCallback.onHuaweiRegister(token);
        }
        String content = "获取token和belongId成功，token = " + token + ",belongId = " + belongId;
    }
 
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            String content = new String(msg, "UTF-8");
            String cont = "收到一条Push消息： " + content;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
 
    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        if(PushReceiver.Event.NOTIFICATION_OPENED.equals(event) || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            int notifyId = extras.getInt("pushNotifyId", 0);
            // 0 is the default returned when "pushNotifyId" is missing, so cancel runs only when
            // the extras carry a real notification id.
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            String content = "收到通知附加消息： " + extras.getString("pushMsg");
        }
        else if (PushReceiver.Event.PLUGINRSP.equals(event)) {
            int type = extras.getInt("reportType", -1);
            boolean result = extras.getBoolean("isReportSuccess", false);
        }
        // Runs for every event type, including ones not matched above, and only after the local
        // handling is done.
        super.onEvent(context, event, extras);
    }
 
    public void showPushMessage(int resId, String content) {
    }
     
}
