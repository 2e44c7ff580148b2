/*
 * Drives table reads from gateway devices and posts one PushRefreshEvent once they finish.
 * beginRefresh loads the type 6 and 7 outlets from WifiDevicesDao and keeps the ones whose
 * reported status is 5 in onLineDeivces. It then starts a MainFrameTablesRead sync for each online
 * uid, with a table set chosen by type. readTable does the same for the single Uid, reading table
 * 15. Each sync reports back through readTables, which strikes its uid from onLineDeivces; once
 * that list is empty, broadcast posts the event matching type. pushMap keeps one reader per uid
 * across calls until mFinish detaches them all and drops them.
 */
package cc.miterio.bywioi.core;

import android.content.Context;

import cc.miterio.base.event.EventHelper;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywl.owl.event.PushRefreshEvent;
import cc.miterio.wioi.sdk.MainFrameTablesRead;
import cc.miterio.wioi.sdk.bo.ReadTableParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IPushManage implements MainFrameTablesRead.onMFrameTablesRead {

    private Context context;
    private String Uid;
    private WifiDevicesDao wifiDevicesDao;
    /**
     * type picks both the tables read in beginRefresh (values 1, 2, 3) and the event kind posted
     * by broadcast (values 1 to 4).
     */
    private int type;
    private List<WifiDevices> allDeivces = new ArrayList<WifiDevices>();
    /**
     * Uids still waiting for a sync reply; it also serves as the completion counter, so the event
     * is posted only when it drains to empty.
     */
    private List<String> onLineDeivces = new ArrayList<String>();
    /**
     * Holds the reader started most recently; each refresh loop overwrites it, so afterwards it
     * does not identify any particular device.
     */
    private MainFrameTablesRead mainFrameTablesRead;

    /**
     * Readers keyed by device uid, so repeated refreshes reuse the reader already bound to a
     * device instead of creating another.
     */
    private Map<String,MainFrameTablesRead> pushMap = new HashMap<String, MainFrameTablesRead>();

    /**
     * beginRefresh needs this constructor, because only it creates the DAO that beginRefresh
     * queries; Uid stays null here.
     */
    public IPushManage(Context context,int type){
        this.context = context;
        this.type = type;
        wifiDevicesDao = new WifiDevicesDao(context);
    }

    /**
     * readTable needs this constructor: it sets the single Uid to sync but creates no DAO.
     */
    public IPushManage(Context context, String Uid, int type){
        this.context = context;
        this.Uid = Uid;
        this.type = type;
    }

    /**
     * Resets the pending list to just Uid, so the one readTables callback for it empties the list
     * and triggers broadcast.
     */
    public void readTable(){
        onLineDeivces.clear();
        onLineDeivces.add(Uid);
        refreshKeyBind();
    }

    public void beginRefresh(){
        String devicetype = "('6','7')";
        List<WifiDevices> wifiDevices = wifiDevicesDao.queryAllOutletsByType(MicroSmartApplication.getInstance().getU_id(), devicetype, MicroSmartApplication.getInstance().getFamilyUid());
        // Runs only when the query returns at least one device; with none, both lists keep their
        // old contents and no event is posted.
        if(wifiDevices.size() != 0){
            allDeivces.clear();
            onLineDeivces.clear();
            allDeivces.addAll(wifiDevices);
            //找到哪些设备是在线的
            Map<String, Integer> map = DeviceStatusManage.getDeviceStatus();
            for(WifiDevices bo : allDeivces) {
                Integer status = map.get(bo.getUid());
                // A device counts as online only when the status map has an entry for its uid
                // equal to 5; uids with no entry are skipped before the Integer is unboxed.
                if(status != null) {
                    if(status == 5) {
                        onLineDeivces.add(bo.getUid());
                    }
                }
            }
            // With no device online there is nothing to wait for, so the event is posted at once
            // rather than after callbacks.
            if(onLineDeivces.size() == 0){
                broadcast();
            }else{
                if(type == 1){
                    //刷新场景信息
                    refreshScene();
                }
                if(type ==2){
                    refreshDevice();
                }
                if(type ==3){
                    refreshSteward();
                }
            }
        }
    }

    /**
     * Reads table 15 from the device Uid with page size 10 and query type 0.
     */
    private void refreshKeyBind(){
        List<ReadTableParam> needReadParmas = new ArrayList<ReadTableParam>();
        ReadTableParam readTableParam = new ReadTableParam();
        readTableParam.setPageSize(10);
        readTableParam.setTableNo(15);
        readTableParam.setQueryType(0);
        needReadParmas.add(readTableParam);
        // Reuses the cached reader for the uid or creates and caches a new one; the refresh
        // methods below repeat this pattern for each online uid.
        if(pushMap.get(Uid) != null){
            mainFrameTablesRead = pushMap.get(Uid);
        }else{
            mainFrameTablesRead = new MainFrameTablesRead(context,Uid);
            pushMap.put(Uid,mainFrameTablesRead);
        }
        // The listener is set before beginDeviceSync so that the completion callback reaches this
        // object.
        mainFrameTablesRead.setReadTables(this);
        mainFrameTablesRead.beginDeviceSync(needReadParmas);
    }

    /**
     * For each online uid, requests tables 9 and 11 in a single sync call.
     */
    private void refreshScene(){
        for (String str : onLineDeivces){

            List<ReadTableParam> needReadParmas = new ArrayList<ReadTableParam>();
            ReadTableParam readTableParam = new ReadTableParam();
            readTableParam.setPageSize(10);
            readTableParam.setTableNo(9);
            readTableParam.setQueryType(0);
            needReadParmas.add(readTableParam);

            ReadTableParam readTableParam1 = new ReadTableParam();
            readTableParam1.setPageSize(10);
            readTableParam1.setTableNo(11);
            readTableParam1.setQueryType(0);
            needReadParmas.add(readTableParam1);

            if(pushMap.get(str) != null){
                mainFrameTablesRead = pushMap.get(str);
            }else{
                mainFrameTablesRead = new MainFrameTablesRead(context,str);
                pushMap.put(str,mainFrameTablesRead);
            }
            mainFrameTablesRead.setReadTables(this);
            mainFrameTablesRead.beginDeviceSync(needReadParmas);
        }
    }

    /**
     * Requests tables 3, 5 and 6 for each online uid; all three params share page size 10 and
     * query type 0.
     */
    private void refreshDevice(){
        for (String str : onLineDeivces) {
            List<ReadTableParam> needReadParmas = new ArrayList<ReadTableParam>();
            ReadTableParam readTableParam = new ReadTableParam();
            readTableParam.setPageSize(10);
            readTableParam.setTableNo(3);
            readTableParam.setQueryType(0);

            ReadTableParam readTableParam2 = new ReadTableParam();
            readTableParam2.setPageSize(10);
            readTableParam2.setTableNo(5);
            readTableParam2.setQueryType(0);

            ReadTableParam readTableParam3 = new ReadTableParam();
            readTableParam3.setPageSize(10);
            readTableParam3.setTableNo(6);
            readTableParam3.setQueryType(0);

            needReadParmas.add(readTableParam);
            needReadParmas.add(readTableParam2);
            needReadParmas.add(readTableParam3);

            if(pushMap.get(str) != null){
                mainFrameTablesRead = pushMap.get(str);
            }else{
                mainFrameTablesRead = new MainFrameTablesRead(context,str);
                pushMap.put(str,mainFrameTablesRead);
            }
            mainFrameTablesRead.setReadTables(this);
            mainFrameTablesRead.beginDeviceSync(needReadParmas);
        }
    }

    /**
     * Requests tables 11, 13, 12 and 10, in that order, for each online uid.
     */
    private void refreshSteward(){
        for (String str : onLineDeivces) {
            List<ReadTableParam> needReadParmas = new ArrayList<ReadTableParam>();

            ReadTableParam readTableParam = new ReadTableParam();
            readTableParam.setPageSize(10);
            readTableParam.setTableNo(11);
            readTableParam.setQueryType(0);
            needReadParmas.add(readTableParam);

            ReadTableParam readTableParam2 = new ReadTableParam();
            readTableParam2.setPageSize(10);
            readTableParam2.setTableNo(13);
            readTableParam2.setQueryType(0);
            needReadParmas.add(readTableParam2);

            ReadTableParam readTableParam3 = new ReadTableParam();
            readTableParam3.setPageSize(10);
            readTableParam3.setTableNo(12);
            readTableParam3.setQueryType(0);
            needReadParmas.add(readTableParam3);

            ReadTableParam readTableParam4 = new ReadTableParam();
            readTableParam4.setPageSize(10);
            readTableParam4.setTableNo(10);
            readTableParam4.setQueryType(0);
            needReadParmas.add(readTableParam4);
            if(pushMap.get(str) != null){
                mainFrameTablesRead = pushMap.get(str);
            }else{
                mainFrameTablesRead = new MainFrameTablesRead(context,str);
                pushMap.put(str,mainFrameTablesRead);
            }
            mainFrameTablesRead.setReadTables(this);
            mainFrameTablesRead.beginDeviceSync(needReadParmas);

        }
    }

    /**
     * Each reply removes its uid, and the size check runs on every callback; with devices A and B
     * online, the event is posted only after both A and B have called back. The event argument is
     * not read.
     */
    @Override
    public void readTables(int event, String uid) {
        if(onLineDeivces.contains(uid)){
            onLineDeivces.remove(uid);
        }
        if(onLineDeivces.size() == 0){
            broadcast();
        }

    }

    /**
     * Maps type to an event kind (1 scene, 2 device, 3 steward, 4 key bind) and posts it through
     * EventHelper.
     */
    private void broadcast(){
        PushRefreshEvent pushRefreshEvent = null;
        if(type == 1){
            pushRefreshEvent = new PushRefreshEvent(PushRefreshEvent.EventType.TYPE_OF_SCENE);
        }
        if(type ==2){
            pushRefreshEvent = new PushRefreshEvent(PushRefreshEvent.EventType.TYPE_OF_DEVICE);
        }
        if(type ==3){
            pushRefreshEvent = new PushRefreshEvent(PushRefreshEvent.EventType.TYPE_OF_STEWARD);
        }
        if(type ==4){
            pushRefreshEvent = new PushRefreshEvent(PushRefreshEvent.EventType.TYPE_OF_KEYBIND);
        }
        EventHelper.post(pushRefreshEvent);
    }

    /**
     * Clears this object as the listener on every cached reader before emptying pushMap, so syncs
     * still running no longer reach readTables and later refreshes build new readers.
     */
    public void mFinish() {
        for(MainFrameTablesRead mainFrameTablesRead : pushMap.values()){
            mainFrameTablesRead.setReadTables(null);
        }
        pushMap.clear();
    }
}
