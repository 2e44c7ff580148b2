/*
 * Sends a payload to the cloud for one device uid and reports the result to an onModifyTable
 * listener. modifyTable registers this action with CmdListenerManage, then sends from a new
 * thread. The result comes back through onModifyTable, matched by uid, or as -1 when handleMsg
 * receives 268. mFinish drops the listener and unregisters.
 */
package cc.miterio.wioi.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 云端修改表交互
 */
public class ModifyTableAction extends BaseAction implements ICmdListener.MTListener{
    @SuppressWarnings("unused")
    private static final String TAG = "ModifyTableAction";
    private Context context;
    private String uid;
    public void setModifyTableListener(onModifyTable modifyTableListener) {
        this.modifyTableListener = modifyTableListener;
    }
    private onModifyTable modifyTableListener;

    public ModifyTableAction(Context context) {
        this.context=context;
    }

    /**
     * @param payload String
     */
    public void modifyTable(final String payload,final String uid) {
        CmdListenerManage.getInstance().addMtListener(this);
        // Only the latest call's uid is kept, so a result for an earlier uid is ignored by
        // onModifyTable.
        this.uid=uid;
        new Thread() {
            @Override
            public void run() {
                Map<String, Object> searchMap = new HashMap<String, Object>();
                searchMap.put("payload", payload);
                sendMsg(searchMap, "mt");
                send(payload,uid,0);
            }
        }.start();
    }



    @Override
    public void handleMsg(Map<String, Object> searchMap,int msg){
        if(msg==267
                &&hasWhat("mt")) {
            if(searchMap!=null){
                String uid= (String)searchMap.get("payload");
            }
        }else if(msg==268){
            if(modifyTableListener!=null)
                modifyTableListener.modifyTable(-1,uid);
        }
    }

    @Override
    public void mFinish() {
        modifyTableListener =null;
        CmdListenerManage.getInstance().removeMtListener(this);
    }

    /**
     * @param result int
     */
    @Override
    public void onModifyTable(String uid, int result) {
        // The incoming uid must not be null, since equals is called on it.
        if(uid.equals(this.uid)){
            removeMsg("mt");
            if(modifyTableListener!=null)
                modifyTableListener.modifyTable(result,uid);
        }
    }

    public interface onModifyTable {
        /**
         * @param result int
         */
        public void modifyTable(int result,String uid);
    }
}
