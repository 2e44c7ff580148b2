/*
 * Forwards device alarm-up events to one onAlarmUp callback. alarmUp registers the instance with
 * CmdListenerManage and stores uid and mac, and mFinish unregisters it.
 */
package cc.miterio.wioi.sdk;

import android.content.Context;

import java.util.Map;

public class AlarmUpAction extends BaseAction implements ICmdListener.AlarmUpListener {
    private static final String TAG = AlarmUpAction.class.getSimpleName();
    private String Uid;
    private onAlarmUp alarmUp;
    private String mac;
    public void setAlarmUp(AlarmUpAction.onAlarmUp alarmUp) {
        this.alarmUp = alarmUp;
    }

    private Context context;


    public AlarmUpAction(Context context) {
        this.context = context;
    }

    public void alarmUp(final String uid,String mac) {
        CmdListenerManage.getInstance().addAupListener(this);
        Uid=uid;
        this.mac=mac;
    }

    @Override
    public void onAlarmUp(String Uid, int event,String mac) {
        // Passes the incoming uid and mac with a fixed what of 0 and ignores event. With no
        // callback set, the call throws inside the try, so the exception is printed and swallowed.
        try {
            alarmUp.alarmUp(Uid,0,mac);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void handleMsg(Map<String, Object> searchMap, int what) {
    }

    @Override
    public void mFinish() {
        removeAllMsg();
        CmdListenerManage.getInstance().removeAupListener(this);
        alarmUp = null;
        context = null;
    }


    public interface onAlarmUp{
        void alarmUp(String uid, int what,String mac);
    }

}
