/*
 * Supplies the one xUtils DaoConfig that every manager in this package hands to x.getDb. It is
 * built on first use with schema version 6, transactions enabled and an upgrade listener. When an
 * existing database reports a lower version, the listener applies each migration step whose
 * threshold the stored version is below, in ascending order.
 */
package cc.miterio.bywl.owl.database;

import cc.miterio.bywl.owl.login.bo.User;

import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;

public class BaseDBManager<T> {


    /**
     * The library passes the stored version to onUpgrade as oldVersion, and each step below is
     * gated on oldVersion alone.
     */
    public static final int DB_VERSION = 6;
    public static DbManager.DaoConfig daoConfig;
    public static OnUpdateListener dbUpdateListener = new OnUpdateListener();

    public static DbManager.DaoConfig getDaoConfig() {


        // The config is built once and then reused, so all subclasses share this one object.
        if (daoConfig == null) {
            daoConfig = new DbManager.DaoConfig();
            daoConfig.setDbVersion(DB_VERSION);
            daoConfig.setAllowTransaction(true);
            daoConfig.setDbUpgradeListener(dbUpdateListener);
        }

        return daoConfig;
    }

    static class OnUpdateListener implements DbManager.DbUpgradeListener {

        @Override
        public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
            // One try covers all the steps. The first statement that fails, such as adding a
            // column that already exists, skips every statement after it, and the error is only
            // logged.
            try {
                // Each step runs in order when the stored version is below its threshold. For
                // example, version 3 runs the t_user ALTERs, the t_user drop and the c_uid
                // ALTERs.
                if (oldVersion < 4) {
                    String sql = "alter table t_user add column user_id varchar(30)";
                    db.execNonQuery(sql);
                    sql = "alter table t_user add column nick_name varchar(30)";
                    db.execNonQuery(sql);
                    sql = "alter table t_user add column avatar varchar(30)";
                    db.execNonQuery(sql);
                    sql = "alter table t_user add column access_token varchar(30)";
                    db.execNonQuery(sql);
                    sql = "alter table t_user add column refresh_token varchar(30)";
                    db.execNonQuery(sql);
                    sql = "alter table t_user add column head_icon_url varchar(30)";
                    db.execNonQuery(sql);
                }
                if (oldVersion < 5) {
                    db.dropTable(User.class);
                }
                if(oldVersion < 6){
                    String sql = "alter table t_video add column c_uid varchar(30)";
                    db.execNonQuery(sql);
                    sql = "alter table t_photo add column c_uid varchar(30)";
                    db.execNonQuery(sql);
                }
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }
    }
}
