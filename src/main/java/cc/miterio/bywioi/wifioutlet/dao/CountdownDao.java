/*
 * Saves countdown entries as rows in the local SQLite countdown table through the shared DBHelper.
 * insCountdown copies the countdown's fields into one row, stamps it with the application's
 * current family uid, and turns the insert outcome into a status code.
 */
package cc.miterio.bywioi.wifioutlet.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.wifioutlet.bo.Countdown;

import org.xutils.common.util.LogUtil;

public class CountdownDao {
    private final String TAG = "CountdownDao";
    private DBHelper helper;

    public CountdownDao(Context context) {
        helper = DBHelper.getInstance(context);
    }

    public int insCountdown(Countdown countdown) {
        LogUtil.d("insCountdown()-countdown=" + countdown);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            // Starting at 1 means an exception thrown inside insert still makes the method report
            // failure.
            int result = 1;
            ContentValues cv = new ContentValues();
            cv.put("uid", countdown.getUid());
            cv.put("operation", countdown.getOperation());
            cv.put("command", countdown.getCommand());
            cv.put("second", countdown.getSecond());
            cv.put("startTime", countdown.getStartTime());
            cv.put("username", countdown.getUsername());
            //XXX 添加成功返回0，失败返回1
            cv.put("familyUid", MicroSmartApplication.getInstance().getFamilyUid());
            try {
                // insert gives the new row id, or -1 on failure, and the long is narrowed to int
                // before the sign test; for example, row id 7 becomes 0 and -1 becomes 1.
                result = (int) db.insert("countdown", null, cv);
                if (result < 0) {
                    result = 1;
                    LogUtil.e("添加失败");
                } else {
                    result = 0;
                    LogUtil.i("添加成功");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;

        } finally {
        }
    }
}
