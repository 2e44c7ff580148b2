/*
 * Reads table 3 for one device, page by page, through the table-read flow of
 * MainFrameTableReadAction, whose fields carry state between calls. queryStatus builds the first
 * request and calls tableRead, which registers for table-read replies and picks either the family
 * read path or the terminal path. Each reply arrives in onTableRead, which parses it and hands
 * matching pages to JsonTool.analyHostDeviceStatus. It then finishes, reads deleted ids or fetches
 * the next page.
 */
package cc.miterio.wioi.sdk;

import android.content.Context;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesVersionDao;
import cc.miterio.wioi.sdk.bo.ReadTableParam;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取设备状态表
 */
public class DeviceStatusAction extends MainFrameTableReadAction {
    Context mContext;

    public DeviceStatusAction(Context context) {
        super(context);
        mContext = context;
    }

    public void queryStatus(String did) {
        readParam = new ReadTableParam();
        // Page size 10 is also the threshold onTableRead uses to spot the last page.
        readParam.setPageSize(10);
        readParam.setTableNo(3);
        readParam.setServerVersion(0);
        readParam.setQueryType(1);

        readParam.setServerTimeStamp(DateUtil.getTimeStamp());
        tableRead(readParam, did);


    }

    @Override
    public void tableRead(ReadTableParam param, String uid) {
        this.readParam = param;
        this.deviceId = uid;
        CmdListenerManage.getInstance().addTrListener(this);
        wifiDevicesVersionDao = new WifiDevicesVersionDao(context);
        wifiDevicesDao = new WifiDevicesDao(context);
        array = new JSONArray();
        WifiDevices dev = wifiDevicesDao.queryOutletByUid(uid, MicroSmartApplication.getInstance().getU_id());
        // The terminal path is taken when the family uid is null or empty, or when there is no
        // local record for this device and the current user.
        if (dev != null && dev.getFamilyUid() != null && !"".equals(dev.getFamilyUid())) {
            familyId = dev.getFamilyUid();
            doReadTable();
        } else {
            teminalReadTable();
        }
    }

    @Override
    public void onTableRead(String uid, String jsonVal) {

        try {
            // Cleared first so that ids from an earlier reply cannot steer this one.
            obj = null;
            ids = null;
            obj = new JSONObject(jsonVal);
            int tableNo = obj.getInt("N");
            String tm = obj.getString("Timestamp");
            if (obj.has("ids"))
                ids = obj.getJSONArray("ids");
            // Replies with another timestamp or another table number are ignored, with no
            // callback.
            if (tm.equals(timeStamp) && tableNo == 3) {

                JSONArray ja = obj.getJSONArray("Data");
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject itemObj = ja.getJSONObject(i);
                    String model = itemObj.getString("1");
                }

                JsonTool.analyHostDeviceStatus(context, obj, deviceId);
                if (ids != null) {
                    doReadTableFinish();
                } else {
                    array = obj.getJSONArray("Data");
                    // With page size 10, a reply of 7 rows ends paging and moves on to deleted
                    // ids, while exactly 10 rows asks for another page.
                    if (array.length() < readParam.getPageSize()) {
                        doReadDeletedIds();
                    } else {
                        handler.sendEmptyMessage(readNextPage);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse error, such as a missing N, Timestamp or Data key, ends the read through
            // the terminal path.
            teminalReadTable();
        }

    }
}
