/*
 * Checks that a lock's record list shows only records of the asked type, newest first. The setup
 * clears the device and record tables and stores one lock and three records under the signed-in
 * user and family. The first test attaches the fragment to a bare activity and reads its rows. The
 * other tests open the full record screen with the CloudServer running: they store the same
 * records under an uppercase gateway, report older records to the server, click the list's
 * load-more footer and return the contents the list then shows.
 */
package cc.miterio.bywioi.mainframe.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.invite.CloudSession;
import cc.miterio.bywioi.mainframe.activity.LockRecordActivity;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.MesgRecordDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.MesgRecord;
import cc.miterio.bywioi.zlistview.ZListView;

/** A lock's page shows the lock's stored records of the kind asked, newest first. */
@RunWith(RobolectricTestRunner.class)
public class LockRecordFragmentTest {

    /**
     * Records below are stored with the same gateway and MAC as the lock, and with endpoint 1 like
     * the lock's.
     */
    static final String USER = "u1", FAMILY = "f1", GATEWAY = "gw01", LOCK_MAC = "00158d00aa";

    HostSubDevInfo lock;

    @Before
    public void lockWithRecords() {
        // The Robolectric application is cast to the app's class, so the test setup must use
        // MicroSmartApplication; the user and family set here are the ones the lock row is stored
        // under.
        MicroSmartApplication app = (MicroSmartApplication) RuntimeEnvironment.getApplication();
        app.setU_id(USER);
        app.setFamilyUid(FAMILY);
        SQLiteDatabase db = DBHelper.getInstance(app).getWritableDatabase();
        // Rows that other tests stored in these tables are removed first; otherwise the row count
        // asserted later could be higher.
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
        // Two openings (type 1) and one alarm (type 2) are inserted out of time order: the card
        // opening, added second, is the newest at 1700000600000. So the list's order must come
        // from the times, not from the insertion order.
        record(app, 1, "Opened by fingerprint", "1700000000000");
        record(app, 1, "Opened by card", "1700000600000");
        record(app, 2, "Tamper alarm", "1700000300000");
    }

    /**
     * Stores one record for the lock's gateway, MAC and endpoint 1; its type decides which list
     * shows it, and its time decides its place in that list.
     */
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
        // The fragment is handed the lock and the record type under these two argument keys; type
        // "1" asks for openings only.
        arguments.putSerializable("hostSubDevInfo", lock);
        arguments.putString("type", "1");
        page.setArguments(arguments);
        // commitNow attaches the fragment at once, so its view exists for the checks that follow.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        // The empty-list notice stays hidden because the lock has matching records.
        assertEquals(View.GONE, page.getView().findViewById(R.id.noMess).getVisibility());
        ListView records = page.getView().findViewById(R.id.listview);
        // The list's adapter wraps the header and footer views; the wrapped adapter counts only
        // the record rows.
        android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) records.getAdapter()).getWrappedAdapter();
        // Two rows: both type-1 records, while the type-2 tamper alarm is left out.
        assertEquals(2, rows.getCount());
        String[] shown = new String[2];
        for (int i = 0; i < 2; i++) {
            View row = rows.getView(i, null, records);
            shown[i] = ((TextView) row.findViewById(R.id.locker_content_tv)).getText().toString();
        }
        // 1700000600000 is later than 1700000000000, so the card opening is listed first.
        assertEquals("Opened by card", shown[0]);
        assertEquals("Opened by fingerprint", shown[1]);
    }

    /**
     * The lock's full record screen, opened on its openings: once those stored here are all shown,
     * loading more asks the cloud for older ones, also when alarms are stored here too.
     */
    @Test
    public void loadingMoreOpeningsFetchesOlderOnesFromTheCloudWhenAnAlarmIsStoredToo() throws Exception {
        assertEquals("[Opened by card, Opened by fingerprint, Opened by code]",
                openingsAfterLoadingMore(new String[] {"1", "Opened by code", "1699990000000"}));
    }

    /**
     * The openings come from the cloud with an older alarm of the lock's: the openings' list shows
     * the older opening and not the alarm.
     */
    @Test
    public void olderRecordsFromTheCloudAddOnlyOpeningsToTheOpeningsList() throws Exception {
        assertEquals("[Opened by card, Opened by fingerprint, Opened by code]",
                openingsAfterLoadingMore(new String[] {"1", "Opened by code", "1699990000000"},
                        new String[] {"2", "Low battery alarm", "1699980000000"}));
    }

    /**
     * The lock's records (type, content, time) are the cloud's; the signed-in account's phone holds
     * two openings and an alarm of it; its openings' screen loads more once: what its list shows.
     */
    static String openingsAfterLoadingMore(String[]... cloud) throws Exception {
        // The server runs only for this call and is stopped in the finally block, even when an
        // assertion fails.
        standin.cloud.CloudServer.start();
        try {
            MicroSmartApplication app = (MicroSmartApplication) RuntimeEnvironment.getApplication();
            // A new account is registered and signed in; the lock below is stored under the user
            // id the app holds afterwards.
            CloudSession.register("13600000062").signIn();
            app.setFamilyUid(FAMILY);
            HostSubDevInfo lock = new HostSubDevInfo();
            lock.setSubDevNo(3);
            lock.setMacAddr(LOCK_MAC);
            lock.setDevPoint(1);
            lock.setDeviceType(103);
            lock.setMasterDevUid("GW01"); // as the app reads the cloud's records' gateway
            lock.setFamilyUid(FAMILY);
            lock.setUsername(app.getU_id());
            new HostSubDevInfoDao(app).insHostSubDevInfo(lock);
            // These are the same three records the setup stores, and all are newer than the
            // records the tests report to the cloud, so cloud records can only land after them.
            String[][] stored = {{"1", "Opened by fingerprint", "1700000000000"}, {"1", "Opened by card", "1700000600000"},
                    {"2", "Tamper alarm", "1700000300000"}};
            for (String[] row : stored) {
                MesgRecord record = new MesgRecord();
                record.setMasterDevUid("GW01");
                record.setMacAddr(LOCK_MAC);
                record.setDevPoint(1);
                record.setMesgType(Integer.parseInt(row[0]));
                record.setMesgCotent(row[1]);
                record.setMesgTime(row[2]);
                new MesgRecordDao(app).insMesgRecord(record);
            }
            int id = 0;
            for (String[] row : cloud) {
                // The true argument makes the fastjson object ordered, so its keys go out in the
                // order they are put.
                JSONObject report = new JSONObject(true);
                // Each report gets its own id: r1, r2 and so on.
                report.put("i", "r" + ++id);
                // Joins gateway, lock MAC and endpoint 1 with underscores to match the lock row,
                // e.g. GW01_00158d00aa_1.
                report.put("s", "GW01_" + LOCK_MAC + "_1");
                report.put("t", row[0]);
                report.put("c", row[1]);
                report.put("e", "{\"a\":\"1\"}");
                report.put("m", row[2]);
                standin.cloud.CloudServer.deviceReported(report);
            }
            Intent intent = new Intent(app, LockRecordActivity.class).putExtra("hostSubDevInfo", lock).putExtra("type", "1");
            Activity screen = ProgramStart.bringUp(intent, new PrintStream(new ByteArrayOutputStream()));
            ZListView records = screen.findViewById(R.id.listview);
            android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) records.getAdapter()).getWrappedAdapter();
            // Before loading more, only the two stored openings are listed.
            assertEquals(2, rows.getCount());
            // The load-more footer is a private field of ZListView, so it is read by reflection in
            // order to click it.
            java.lang.reflect.Field footer = ZListView.class.getDeclaredField("footerView");
            footer.setAccessible(true);
            ((View) footer.get(records)).performClick(); // the person taps "load more"
            try {
                // An AssertionError here means the list did not grow in time. It is caught so the
                // returned contents show what the list held, and the caller's comparison reports
                // the difference.
                CloudSession.waitFor(() -> rows.getCount() > 2);
            } catch (AssertionError nothingMore) {
                // the list shows what it shows
            }
            java.util.List<String> shown = new java.util.ArrayList<>();
            for (int i = 0; i < rows.getCount(); i++) {
                shown.add(((TextView) rows.getView(i, null, records).findViewById(R.id.locker_content_tv)).getText().toString());
            }
            return shown.toString();
        } finally {
            // Stopping the server here keeps it from running into later tests.
            standin.cloud.CloudServer.stop();
        }
    }
}
