/*
 * Maps app-level Device beans onto two stores: the local camera table reached through NewCameraDao
 * and the gateway device table reached through WifiDevicesDao. Snapshot paths are kept in a
 * separate first-picture table reached through FirstPicDao. Writes go only to the camera table.
 * Reads merge both sources, letting a gateway entry replace a local camera with the same uid, and
 * then attach each device's snapshot path. Most queries pass the current user id from
 * MicroSmartApplication. Updates are done as a delete followed by a save, with saveOrUpdateDevice
 * and updateDevice calling each other.
 */
package cc.miterio.bywl.owl.database;

import android.text.TextUtils;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.camera.bo.Firstpic;
import cc.miterio.bywioi.camera.bo.OCamera;
import cc.miterio.bywioi.camera.dao.FirstPicDao;
import cc.miterio.bywioi.camera.dao.NewCameraDao;
import cc.miterio.bywioi.wifioutlet.bo.AllDevice;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.bean.Device;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class DeviceDBManager extends BaseDBManager {


    /**
     * 保存数据
     *
     * @param device
     */
    public static void saveOrUpdateDevice(Device device) {
        try {
            // Uids starting with 00F1, 00F2 or 00F3 are skipped entirely, with nothing stored and
            // nothing logged. A null uid throws here, and the catch below logs it.
            if (device.getUid().startsWith("00F1") || device.getUid().startsWith("00F2") || device.getUid().startsWith("00F3")) {
                return;
            }
            // With no current user this throws, the catch logs it, and nothing is saved. The
            // device's userId comes from getCurrentUser(), while the row's username below comes
            // from getU_id().
            device.setUserId(MicroSmartApplication.getInstance().getCurrentUser().getU_id());
            // An existing record is replaced by updateDevice. That method deletes it and then
            // re-enters this method, and the recursion ends once no local camera row has the uid.
            NewCameraDao dao = new NewCameraDao(MicroSmartApplication.getInstance());
            if (dao.queryAllCameraByDid(MicroSmartApplication.getInstance().getU_id(), device.getUid()) == null) {

                OCamera ocamera = new OCamera();
                ocamera.setUsername(MicroSmartApplication.getInstance().getU_id());
                ocamera.setFamilyUid(device.getFamily());
                ocamera.setName(device.getName());
                ocamera.setDid(device.getUid());
                ocamera.setPwd(device.getPassword());
                ocamera.setBindStatus(device.getBindStatus());
                ocamera.setCamModel(device.getCameraModel());
                // The snapshot path is stored in the camera's expand field. findDeviceList reads
                // it back, but then replaces it with the path from the first-picture table.
                ocamera.setExpand(device.getSnapShot());
                dao.insCamera(ocamera);
            } else {
                updateDevice(device);
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);

        }
    }


    /**
     * 根据 摇头机 设备 删除数据
     *
     * @param device
     */
    public static void deleteDevice(Device device) {
        try {
            // Only the uid is read, so a Device carrying just a uid is enough; saveUserDevice
            // builds such Devices. A null device throws here and is logged.
            deleteDeviceById(device.getUid());
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
    }


    /**
     * 更新数据
     *
     * @param device
     */
    public static void updateDevice(Device device) {
        // Deleting first makes the camera lookup in saveOrUpdateDevice return null, so the second
        // call inserts a fresh row built only from the fields copied there.
        deleteDevice(device);
        saveOrUpdateDevice(device);
    }


    /**
     * Returns the first match of queryAllCameras(name) with only name and uid filled in, or null
     * when the list is null or empty. Unlike the other lookups, no user id is passed.
     */
    public static Device findDeviceByName(String name) {
        NewCameraDao cameraDao = new NewCameraDao(MicroSmartApplication.getInstance());
        Device device = null;

        List<AllDevice> allDevices = cameraDao.queryAllCameras(name);

        if (allDevices != null && allDevices.size() > 0) {
            AllDevice d = allDevices.get(0);
            device = new Device();
            device.setName(d.getName());
            device.setUid(d.getId());
        }
        return device;
    }


    public static List<Device> findDeviceList() {
        // read the locally bound cameras first, then merge in the gateway cameras
        List<Device> deviceList = new ArrayList<Device>();

        NewCameraDao newCameraDao = new NewCameraDao(MicroSmartApplication.getInstance());
        List<OCamera> cameras = newCameraDao.queryAllCamera(MicroSmartApplication.getInstance().getU_id());
        if (cameras != null && cameras.size() > 0) {
            for (int i = 0; i < cameras.size(); i++) {
                OCamera ocamera = cameras.get(i);
                Device d = new Device();

                d.setUid(ocamera.getDid());
                d.setPassword(ocamera.getPwd());
                d.setUserId(ocamera.getUser());
                d.setName(ocamera.getName());
                d.setBindStatus(ocamera.getBindStatus());
                d.setCameraModel(ocamera.getCamModel());
                d.setSnapShot(ocamera.getExpand());
                deviceList.add(d);
            }
        }


        //网关摄像头
        WifiDevicesDao wifiDevicesDao = new WifiDevicesDao(MicroSmartApplication.getInstance());
        // An SQL-style value list used as the type filter, selecting the gateway entries whose
        // type is '7' or '8'.
        String type = "('7','8')";
        List<WifiDevices> gatewayCamera = wifiDevicesDao.queryAllOutletsByType(MicroSmartApplication.getInstance().getU_id(),type,"");
        if (gatewayCamera != null && gatewayCamera.size() > 0){
            for (int k = 0;k < gatewayCamera.size();k++){
                WifiDevices wifiDevice = gatewayCamera.get(k);
                Device d = new Device();

                d.setUid(wifiDevice.getUid());
                // A null or empty local password falls back to the fixed default, the same rule
                // findById applies.
                if (wifiDevice.getLocalPassword() == null || "".equals(wifiDevice.getLocalPassword())){
                    d.setPassword("123456");
                }else{
                    d.setPassword(wifiDevice.getLocalPassword());
                }
                // Gateway devices always get the user id "admin", while local cameras take it from
                // the camera row.
                d.setUserId("admin");
                d.setName(wifiDevice.getName() == null ? "" : wifiDevice.getName());
                d.setBindStatus(wifiDevice.getBindStatus());
                d.setCameraModel(wifiDevice.getModel());
                d.setFamily(wifiDevice.getFamilyUid());
                // A duplicate uid resolves in favour of the gateway entry. The local camera is
                // removed, its snapshot is kept, and the gateway device is appended at the end.
                // For example, cameras [A, B] with gateway [A] give [B, A(gateway)].
                Device dev = getExistDevice(deviceList,d.getUid());
                if (dev != null) {
                    d.setSnapShot(dev.getSnapShot());
                    deviceList.remove(dev);
                }
                deviceList.add(d);
            }
        }
        // Every device's snapshot, including one just carried over, is replaced with the
        // first-picture path, or with an empty string when none is stored. This costs one query
        // per device.
        for (Device device : deviceList) {
            device.setSnapShot(getSnapshot(device.getUid()));
        }

        return deviceList;
    }

    /**
     * A linear search that returns the first device with an equal uid, or null. A null uid throws,
     * because equals is called on it.
     */
    private static Device getExistDevice(List<Device> deviceList,String uid){
        Device device = null;
        for (Device d : deviceList) {
            if (uid.equals(d.getUid())) {
                device = d;
                return device;
            }
        }
        return device;
    }

    /**
     * 查看  摇头机  设备 根据id
     *
     * @param uid
     * @return
     */
    public static Device findById(String uid) {

        Device d = null;
        //摇头机摄像头
        NewCameraDao cameraDao = new NewCameraDao(MicroSmartApplication.getInstance());
        // The local camera is checked first, and the gateway table is read only when none exists.
        // So here a local camera takes precedence, the opposite of findDeviceList.
        OCamera ocamera = cameraDao.queryAllCameraByDid(MicroSmartApplication.getInstance().getU_id(), uid);
        if (ocamera != null) {
            d = new Device();
            d.setUid(ocamera.getDid());
            d.setName(ocamera.getName());
            d.setPassword(ocamera.getPwd());
             d.setUserId(ocamera.getUser());
            d.setBindStatus(ocamera.getBindStatus());
            d.setSnapShot(getSnapshot(uid));
        }else {
            //网关摄像头
            WifiDevicesDao wifiDevicesDao = new WifiDevicesDao(MicroSmartApplication.getInstance());
            WifiDevices wifiDevice = wifiDevicesDao.queryOutletByUid(uid,MicroSmartApplication.getInstance().getU_id());
            // A gateway row with a null uid counts as missing, so null is returned.
            if (wifiDevice != null && wifiDevice.getUid() != null) {
                d = new Device();
                d.setUid(wifiDevice.getUid());
                if (wifiDevice.getLocalPassword() == null || "".equals(wifiDevice.getLocalPassword())){
                    d.setPassword("123456");
                }else{
                    d.setPassword(wifiDevice.getLocalPassword());
                }
                d.setUserId("admin");
                d.setName(wifiDevice.getName() == null ? "" : wifiDevice.getName());
                d.setBindStatus(wifiDevice.getBindStatus());
                d.setCameraModel(wifiDevice.getModel());
                d.setSnapShot(getSnapshot(wifiDevice.getUid()));
            }

        }
        return d;
    }

    private static String getSnapshot(String uid) {
        FirstPicDao firstPicDao = new FirstPicDao(MicroSmartApplication.getInstance());
        Firstpic pic = firstPicDao.queryAllCameraByDid(MicroSmartApplication.getInstance().getU_id(), uid);
        // Never returns null: an empty string means no picture is stored for this user and uid.
        return pic != null ? pic.getFilepath() : "";
    }

    /**
     * 根据id删除  摇头机  设备
     *
     * @param uid
     */
    public static void deleteDeviceById(String uid) {
        try {
            NewCameraDao dao = new NewCameraDao(MicroSmartApplication.getInstance());

            // Exceptions are dropped without logging, so callers get no signal about whether a row
            // was removed.
            dao.delCameraById(uid, MicroSmartApplication.getInstance().getU_id());
        } catch (Exception ex) {
        }
    }


    public static List<String> findAllSnapshotPath() {
        List<String> pathList = new ArrayList<String>();
        try {
            // Builds on findDeviceList, so both local and gateway cameras are covered and only
            // non-empty paths are kept. An exception returns the paths collected so far.
            List<Device> deviceList = DeviceDBManager.findDeviceList();
            for (int i = 0; i < deviceList.size(); i++) {
                Device device = deviceList.get(i);
                String snapShot = device.getSnapShot();
                if (!TextUtils.isEmpty(snapShot)) {
                    pathList.add(snapShot);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pathList;
    }

    public static void updateDeviceName(String uid, String name) {
        NewCameraDao dao = new NewCameraDao(MicroSmartApplication.getInstance());
        // The device is resolved through findById, so a gateway uid also yields a device, but the
        // new name is written only to the camera table. The App cache entry is replaced only when
        // updCameraName returns a positive count.
        Device device = DeviceDBManager.findById(uid);
        if (device != null) {
            device.setName(name);
            int i = dao.updCameraName(uid, device.getName(), MicroSmartApplication.getInstance().getU_id());
            if (i > 0) {
                App.getInstance().putDevice(uid, device);
            }
        }

    }

    public static void saveSnapshot(Device device, String snapShopPath) {
        if (device != null){
            FirstPicDao firstPicDao = new FirstPicDao(MicroSmartApplication.getInstance());
            Firstpic pic = new Firstpic();
            pic.setName(device.getName());
            pic.setBindStatus(device.getBindStatus());
            pic.setDid(device.getUid());
            pic.setFilepath(snapShopPath);
            // The family id comes from the application, not from the device. A null device is
            // ignored.
            pic.setFamilyUid(MicroSmartApplication.getInstance().getFamilyUid());
            pic.setUsername(MicroSmartApplication.getInstance().getU_id());
            firstPicDao.insFirstPic(pic);
        }
    }
}
