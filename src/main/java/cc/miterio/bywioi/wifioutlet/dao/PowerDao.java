/*
 * Writes and deletes per-outlet power history rows in the power table, each scoped to the
 * application's current family uid. insPowers adds a batch of rows inside one transaction.
 * delPowerByUid deletes every row for one uid in the current family and reports 0 or 1.
 */
package cc.miterio.bywioi.wifioutlet.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.wifioutlet.bo.Power;

import java.util.List;

import org.xutils.common.util.LogUtil;

public class PowerDao {
    private final String TAG = "PowerDao";
    private DBHelper helper;

    public PowerDao(Context context) {
        helper = DBHelper.getInstance(context);
    }

    /**
     * 添加多个历史账单
     */

    public void insPowers(List<Power> powers) {
        LogUtil.d("PowerDaoinsPowers()-powers=" + powers);
        SQLiteDatabase db = helper.getWritableDatabase();
        // All inserts share one transaction and are committed together; setTransactionSuccessful
        // must run before endTransaction, or the whole batch is rolled back.
        db.beginTransaction();
        // One ContentValues is reused for every row. Each pass overwrites the same keys: uid, w,
        // time and familyUid.
        ContentValues cv = new ContentValues();
        // An empty list still opens and commits an empty transaction.
        for (Power power : powers) {
            cv.put("uid", power.getUid());
            cv.put("w", power.getW());
            cv.put("time", power.getTime());
            cv.put("familyUid", MicroSmartApplication.getInstance().getFamilyUid());
            db.insert("power", null, cv);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 根据uid删除插座账单数据，成功返回0，失败返回1
     */
    public int delPowerByUid(String uid) {
        LogUtil.d("PowerDaodelPowerByUid()-uid=" + uid);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            int result = 1;
            try {
                // Binding uid and familyUid as arguments limits the delete to the current family,
                // so rows with the same uid in other families stay.
                db.execSQL("delete from power where uid = ? and familyUid = ?", new Object[]{uid, MicroSmartApplication.getInstance().getFamilyUid()});
                // This line is reached only when execSQL throws nothing, so a delete that matches
                // zero rows still returns 0.
                result = 0;
            } catch (SQLException e) {
                result = 1;
                e.printStackTrace();
            }
            return result;
        } finally {
        }
    }


}
