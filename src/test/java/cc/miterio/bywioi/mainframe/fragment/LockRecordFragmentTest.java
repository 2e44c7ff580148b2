package cc.miterio.bywioi.mainframe.fragment;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.MesgRecordDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.MesgRecord;

/** A lock's page shows the lock's stored records of the kind asked, newest first. */
@RunWith(RobolectricTestRunner.class)
public class LockRecordFragmentTest {

    static final String USER = "u1", FAMILY = "f1", GATEWAY = "gw01", LOCK_MAC = "00158d00aa";

    HostSubDevInfo lock;

    @Before
    public void lockWithRecords() {
        MicroSmartApplication app = (MicroSmartApplication) RuntimeEnvironment.getApplication();
        app.setU_id(USER);
        app.setFamilyUid(FAMILY);
        SQLiteDatabase db = DBHelper.getInstance(app).getWritableDatabase();
        // The tables are emptied first so that only the lock and records inserted below are
        // counted.
        for (String table : new String[] {"hostSubDevInfo", "mesgRecord"}) {
            db.delete(table, null, null);
        }
        lock = new HostSubDevInfo();
        lock.setSubDevNo(3);
        lock.setMacAddr(LOCK_MAC);
        lock.setDevPoint(1);
        lock.setDeviceType(103);
        lock.setMasterDevUid(GATEWAY);
        lock.setFamilyUid(FAMILY);
        lock.setUsername(USER);
        new HostSubDevInfoDao(app).insHostSubDevInfo(lock);
        // Records are inserted oldest first (card is 600000 ms after fingerprint), so newest-first
        // order must come from the page, not from insertion order.
        record(app, 1, "Opened by fingerprint", "1700000000000");
        record(app, 1, "Opened by card", "1700000600000");
        // The type-2 alarm falls between the two openings in time and must not appear on a type-1
        // page.
        record(app, 2, "Tamper alarm", "1700000300000");
    }

    static void record(MicroSmartApplication app, int type, String content, String time) {
        MesgRecord record = new MesgRecord();
        record.setMasterDevUid(GATEWAY);
        record.setMacAddr(LOCK_MAC);
        record.setDevPoint(1);
        record.setMesgType(type);
        record.setMesgCotent(content);
        record.setMesgTime(time);
        new MesgRecordDao(app).insMesgRecord(record);
    }

    @Test
    public void theLocksOpeningRecordsAreListedNewestFirst() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LockRecordFragment page = new LockRecordFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("hostSubDevInfo", lock);
        // The type goes in as the string "1" and picks the two type-1 records; the type-2 alarm is
        // left out.
        arguments.putString("type", "1");
        page.setArguments(arguments);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        // The empty-list message stays hidden when records exist.
        assertEquals(View.GONE, page.getView().findViewById(R.id.noMess).getVisibility());
        ListView records = page.getView().findViewById(R.id.listview);
        // The list's adapter is a HeaderViewListAdapter, so rows are counted on the wrapped
        // adapter, whose count has no header or footer in it.
        android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) records.getAdapter()).getWrappedAdapter();
        assertEquals(2, rows.getCount());
        String[] shown = new String[2];
        for (int i = 0; i < 2; i++) {
            View row = rows.getView(i, null, records);
            shown[i] = ((TextView) row.findViewById(R.id.locker_content_tv)).getText().toString();
        }
        assertEquals("Opened by card", shown[0]);
        assertEquals("Opened by fingerprint", shown[1]);
    }
}
