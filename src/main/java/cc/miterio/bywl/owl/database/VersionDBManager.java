/*
 * Keeps one Version record per user id through xUtils, where saveOrUpdateDevice and updateVersion
 * call each other: an existing record is deleted by user id and the save is retried.
 * saveUserDevice applies a server device list inside one database transaction. It upserts each
 * device, deletes the listed ids, and saves the server version, committing only if every step
 * returns. Each device call catches its own errors, so a failing device does not roll back the
 * batch.
 */
package cc.miterio.bywl.owl.database;

import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.bean.Version;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.x;

public class VersionDBManager extends BaseDBManager {


    /**
     * 保存数据
     *
     * @param version
     */
    public static void saveOrUpdateDevice(Version version) {
        try {

            // The user id is the primary key, so each user id holds at most one version row.
            if (findById(version.getUserId()) == null) {
                x.getDb(getDaoConfig()).save(version);
            } else {
                updateVersion(version);
            }
        } catch (DbException e) {
            LogUtil.e(e.getMessage(), e);
        }
    }


    /**
     * 根据当前版本删除数据
     *
     * @param version
     */
    public static void deleteVersion(Version version) {
        try {
            // Only the user id is used; the other fields of version are ignored.
            x.getDb(getDaoConfig()).deleteById(Version.class, version.getUserId());
        } catch (DbException e) {
            LogUtil.e(e.getMessage(), e);
        }
    }


    /**
     * 更新版本
     *
     * @param version
     */
    public static void updateVersion(Version version) {
        deleteVersion(version);
        saveOrUpdateDevice(version);
    }


    /**
     * 查看所有版本
     *
     * @return
     */
    public static List<Version> findVersionList() {
        List<Version> versionList = new ArrayList<Version>();
        try {
            versionList.addAll(x.getDb(getDaoConfig()).findAll(Version.class));
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
        return versionList;
    }


    /**
     * 查看版本
     *
     * @param uid
     * @return
     */
    public static Version findById(String uid) {
        Version version = null;
        try {

            version = x.getDb(getDaoConfig()).findById(Version.class, uid);

        } catch (DbException e) {
            LogUtil.e(e.getMessage(), e);
        }
        return version;
    }

    public static void saveUserDevice(List<Device> cameras,List<String> deleteIds,Version serverVersion){
        try {
            DbManager.DaoConfig daoConfig = BaseDBManager.getDaoConfig();
            // Each begin, mark and end call fetches the database again from x.getDb with the same
            // config. A null cameras or deleteIds list throws and lands in the catch.
            x.getDb(daoConfig).getDatabase().beginTransaction();
            for (Device device : cameras) {
                DeviceDBManager.saveOrUpdateDevice(device);
            }
            for(String delId : deleteIds){
                Device device = new Device();
                device.setUid(delId);
                DeviceDBManager.deleteDevice(device);
            }


            x.getDb(daoConfig).saveOrUpdate(serverVersion);

            // On Android SQLite, ending after setTransactionSuccessful commits. Reaching the catch
            // skips this line, so the end call there rolls the work back.
            x.getDb(daoConfig).getDatabase().setTransactionSuccessful();
            x.getDb(daoConfig).getDatabase().endTransaction();
        }catch (Exception e){
            // Uses the static daoConfig field, which getDaoConfig at the start of the try normally
            // sets.
            x.getDb(BaseDBManager.daoConfig).getDatabase().endTransaction();
            LogUtil.e(e.getMessage());
        }
    }

}
