/*
 * Sends an ao payload to a device and reports the outcome to one onAlarmAndOper callback. The
 * constructor and every alarmAndOper call register the instance with CmdListenerManage.
 * alarmAndOper stores the request fields, then on a new thread queues an ao message through
 * BaseAction and sends the payload. A reply arriving through onAlarmAndOperUp is reported with
 * what 0, and an AO_TIMEOUT_WHAT message is reported with what -1. mFinish clears queued messages,
 * unregisters the instance and drops the callback, context and DAO.
 */
package cc.miterio.wioi.sdk;

import android.content.Context;

import cc.miterio.bywioi.constants.What;
import cc.miterio.bywioi.mainframe.dao.MesgRecordDao;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AlarmAndOperUpAction extends BaseAction implements ICmdListener.AlarmAndOperUpListener {
    private static final String TAG = AlarmAndOperUpAction.class.getSimpleName();
    private String uid;
    /**
     * timeStamp, type and isMessage are static, so each call overwrites them for every instance, not
     * just this one.
     */
    private static String timeStamp;
    private String head;
    private static int type;
    private int style;
    private boolean isSend;
    private onAlarmAndOper onAlarmAndOper;
    public void setOnAlarmAndOper(AlarmAndOperUpAction.onAlarmAndOper onAlarmAndOper) {
        this.onAlarmAndOper = onAlarmAndOper;
    }

    private Context context;

    private MesgRecordDao mesgRecordDao;

    public AlarmAndOperUpAction(Context context) {
        this.context = context;
        mesgRecordDao = new MesgRecordDao(context);
        CmdListenerManage.getInstance().addAlarmAndOper(this);
    }

    private static int isMessage;

    /**
     * uid is kept for the timeout report, and style doubles as the send way that send passes to
     * Native.wioiSendPayload.
     */
    public void alarmAndOper(final String uid, final String head,final String timeStmap, final String payload, final int type,final int style,final int isMessage) {
        CmdListenerManage.getInstance().addAlarmAndOper(this);
        this.uid=uid;
        this.timeStamp=timeStmap;
        this.head=head;
        this.type=type;
        this.style=style;
        this.isMessage=isMessage;
        new Thread() {
            @Override
            public void run() {
                Map<String, Object> searchMap=new HashMap<>();
                searchMap.put("payload",payload);
                // The ao message is queued before the payload goes out, and it carries the payload
                // under the key payload.
                sendMsg(searchMap,"ao");
                send(payload, uid, style);
            }
        }.start();
    }

    @Override
    public void onAlarmAndOperUp(String Uid, JSONObject json) {
        if (onAlarmAndOper!=null){
            onAlarmAndOper.alarmAndOper(0,Uid,json);
        }
    }

    @Override
    public void handleMsg(Map<String, Object> searchMap, int what) {
        switch (what){
            case What.AO_RESEND_WHAT:
                if (hasWhat("ao")){

                }
                break;
            case What.AO_TIMEOUT_WHAT:
                if (onAlarmAndOper!=null){
                    // A timeout reports the uid of the most recent request with a null JSON,
                    // because no reply arrived.
                    onAlarmAndOper.alarmAndOper(-1,uid,null);
                }
                break;
        }
    }

    @Override
    public void mFinish() {
        removeAllMsg();
        CmdListenerManage.getInstance().removeAlarmAndOper(this);
        onAlarmAndOper = null;
        context = null;
        mesgRecordDao = null;
    }


    public interface onAlarmAndOper{
        void alarmAndOper(int what, String uid, JSONObject json);
    }

}
