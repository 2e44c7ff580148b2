/*
 * A DAO whose constructor takes a context but assigns no DBHelper, so helper stays null.
 */
package cc.miterio.bywioi.wifioutlet.dao;

import android.content.Context;

import cc.miterio.bywioi.db.DBHelper;

public class TimingDao {
    private final String TAG = "TimmingDao";
    private DBHelper helper;

    public TimingDao(Context context) {
    }





}
