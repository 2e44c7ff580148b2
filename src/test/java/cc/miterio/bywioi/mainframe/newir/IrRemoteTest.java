package cc.miterio.bywioi.mainframe.newir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.newir.air.IrAirControlActivity;
import cc.miterio.bywioi.mainframe.newir.air.IrOldAirControlActivity;
import cc.miterio.bywioi.mainframe.newir.box.IrBoxControlActivity;
import cc.miterio.bywioi.mainframe.newir.custom.IrCustomControlActivity;
import cc.miterio.bywioi.mainframe.newir.custom.IrCustomLearnCodeActivity;
import cc.miterio.bywioi.mainframe.newir.dao.IrCodeDao;
import cc.miterio.bywioi.mainframe.newir.dao.IrInfoDao;
import cc.miterio.bywioi.mainframe.newir.dvd.IrDvdControlActivity;
import cc.miterio.bywioi.mainframe.newir.model.IrCode;
import cc.miterio.bywioi.mainframe.newir.model.IrInfo;
import cc.miterio.bywioi.mainframe.newir.stb.IrStbControlActivity;
import cc.miterio.bywioi.mainframe.newir.tv.IrTVControlActivity;
import cc.miterio.wioi.sdk.DevicePropertyAction;

/**
 * The IR remote screens, opened from the home list for a saved remote, send the code learned for
 * the key tapped through the gateway to its IR sub-device.
 */
@RunWith(RobolectricTestRunner.class)
public class IrRemoteTest {

    static final String USER = "u1", FAMILY = "f1", GATEWAY = "gw01", IR_MAC = "00158d0001", IR_ID = "ir-1";
    static final int IR_SUB_NO = 7;

    /** What a screen hands the device SDK: gateway, head and the payload's text. */
    static class Sent extends DevicePropertyAction {
        final List<String> sent = new ArrayList<>();

        Sent(android.content.Context context) {
            super(context);
        }

        @Override
        public void deviceProperty(String uid, String head, String timeStmap, String payload, String type) {
            sent.add(uid + " " + new String(new BigInteger(payload, 16).toByteArray()));
        }
    }

    MicroSmartApplication app;

    @Before
    public void signedIn() {
        app = (MicroSmartApplication) RuntimeEnvironment.getApplication();
        app.setU_id(USER);
        app.setFamilyUid(FAMILY);
        // The app keeps one database helper for the process, so rows of earlier tests are cleared.
        android.database.sqlite.SQLiteDatabase db = cc.miterio.bywioi.db.DBHelper.getInstance(app).getWritableDatabase();
        for (String table : new String[] {"hostSubDevInfo", "irInfo", "irCode"}) {
            db.delete(table, null, null);
        }
    }

    /** The gateway's IR sub-device and a saved remote of the type, as the home list opens it. */
    void savedRemote(int irDevType, int appId) {
        HostSubDevInfo ir = new HostSubDevInfo();
        ir.setSubDevNo(IR_SUB_NO);
        ir.setMacAddr(IR_MAC);
        ir.setDeviceType(26);
        ir.setDevAppId(appId);
        ir.setMasterDevUid(GATEWAY);
        ir.setFamilyUid(FAMILY);
        ir.setUsername(USER);
        new HostSubDevInfoDao(app).insHostSubDevInfo(ir);
        IrInfo info = new IrInfo();
        info.setIrDevID(IR_ID);
        info.setIrDevName("Living room");
        info.setIrDevType(irDevType);
        info.setMacAddr(IR_MAC);
        info.setMasterDevUid(GATEWAY);
        info.setUsername(USER);
        info.setIsShake("1");
        new IrInfoDao(app).saveOrUpdateIrInfo(info, IR_ID);
        app.subDevInfo = ir;
        app.info = new IrInfoDao(app).queryIrInfo(IR_ID, USER);
    }

    static Sent recordSends(Activity screen) throws Exception {
        Sent sent = new Sent(screen);
        java.lang.reflect.Field field = screen.getClass().getDeclaredField("devicePropertyAction");
        field.setAccessible(true);
        field.set(screen, sent);
        return sent;
    }

    /**
     * Opens the saved remote's screen, has the power key (fid 1) learned as the learning screen
     * saves it, taps the key and returns what went to the gateway.
     */
    List<String> learnAndTapPower(Class<? extends Activity> remote, int irDevType, int powerKey) throws Exception {
        savedRemote(irDevType, 10);
        Activity screen = ProgramStart.bringUp(new Intent(app, remote).putExtra("flag", "HomePage"),
                new PrintStream(new ByteArrayOutputStream()));
        new IrCodeDao(app).updateIrCodeByFName("0123456789ABCDEF", 38000, 1, IR_ID, USER);
        Sent sent = recordSends(screen);
        screen.findViewById(powerKey).performClick();
        return sent.sent;
    }

    static void assertSentPower(List<String> sent) {
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).startsWith(GATEWAY + " p4{"));
        assertTrue(sent.get(0), sent.get(0).contains("\"a\":\"" + IR_MAC + "\",\"b\":" + IR_SUB_NO
                + ",\"d\":\"0123456789ABCDEF\""));
    }

    @Test
    public void tvRemoteSendsTheLearnedPowerCode() throws Exception {
        assertSentPower(learnAndTapPower(IrTVControlActivity.class, 2, R.id.power));
    }

    @Test
    public void setTopBoxRemoteSendsTheLearnedPowerCode() throws Exception {
        assertSentPower(learnAndTapPower(IrBoxControlActivity.class, 3, R.id.boxaa));
    }

    @Test
    public void dvdRemoteSendsTheLearnedPowerCode() throws Exception {
        assertSentPower(learnAndTapPower(IrDvdControlActivity.class, 4, R.id.dvdaa));
    }

    @Test
    public void iptvRemoteSendsTheLearnedPowerCode() throws Exception {
        assertSentPower(learnAndTapPower(IrStbControlActivity.class, 1, R.id.aa));
    }

    @Test
    public void airConditionerRemoteSendsTheLearnedPowerCode() throws Exception {
        assertSentPower(learnAndTapPower(IrOldAirControlActivity.class, 5, R.id.acpower));
    }

    /**
     * A saved DVD remote of the code library with two keys beyond its standard ones: the grid of
     * More keys lists each once, also after the app was in the background and came back.
     */
    @Test
    public void aDvdRemotesExtraKeysAreListedOnceAfterTheAppComesBack() throws Exception {
        savedRemote(4, 208);
        List<IrCode> codes = new ArrayList<>();
        // keys 1 to 16 in their places on the remote, keys 0 and 17 (place 0) under More keys
        for (int i = 0; i <= 17; i++) {
            IrCode code = new IrCode();
            code.setIrCodeID("k" + i);
            code.setIrDevID(IR_ID);
            code.setLocalFlag(i % 17);
            code.setfID(i + 1);
            code.setfKey("key" + i);
            code.setfName("Key " + i);
            code.setUsername(USER);
            codes.add(code);
        }
        new IrCodeDao(app).insIrCodes(codes);
        Intent open = new Intent(app, IrDvdControlActivity.class).putExtra("flag", "HomePage");
        // the app's own task on top, as ProgramStart has it
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = open.getComponent();
        org.robolectric.Shadows.shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
        org.robolectric.android.controller.ActivityController<IrDvdControlActivity> dvd =
                org.robolectric.Robolectric.buildActivity(IrDvdControlActivity.class, open).setup();
        dvd.pause().stop().restart().start().resume();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        android.widget.GridView keys = dvd.get().findViewById(R.id.otherkey);
        assertEquals(2, keys.getAdapter().getCount());
    }

    /** A custom remote's key, added and learned, is sent when its cell is tapped. */
    @Test
    public void customRemoteSendsTheLearnedKey() throws Exception {
        savedRemote(0, 10);
        IrCode key = new IrCode();
        key.setIrCodeID("k1");
        key.setIrDevID(IR_ID);
        key.setfID(1);
        key.setfKey("1");
        key.setfName("Fan");
        key.setUsername(USER);
        new IrCodeDao(app).insIrCode(key);
        new IrCodeDao(app).updateIrCodeByIrCodeID("0123456789ABCDEF", 38000, "k1", IR_ID, USER);
        Activity screen = ProgramStart.bringUp(new Intent(app, IrCustomControlActivity.class).putExtra("flag", "HomePage"),
                new PrintStream(new ByteArrayOutputStream()));
        android.widget.GridView keys = screen.findViewById(R.id.customControl);
        for (int i = 0; i < 50 && keys.getAdapter() == null; i++) {
            Thread.sleep(20);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(2, keys.getAdapter().getCount());
        Sent sent = recordSends(screen);
        keys.performItemClick(null, 0, 0);
        assertSentPower(sent.sent);
    }

    /**
     * An air conditioner of the code library (app id 208) whose codes the library did not give:
     * a key tells the person the codes could not be had, and nothing is sent.
     */
    @Test
    public void codeLibraryAirConditionerWithoutCodesSendsNothing() throws Exception {
        savedRemote(5, 208);
        Activity screen = ProgramStart.bringUp(new Intent(app, IrAirControlActivity.class).putExtra("flag", "HomePage"),
                new PrintStream(new ByteArrayOutputStream()));
        Sent sent = recordSends(screen);
        screen.findViewById(R.id.acpower).performClick();
        assertEquals(0, sent.sent.size());
        assertEquals(screen.getString(R.string.getCodeFail), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /**
     * An air conditioner of the code library, saved with its remote (combined state): power, a
     * change of mode and a degree up each send the pattern of the state then set.
     */
    @Test
    public void codeLibraryAirConditionerSendsThePatternOfItsState() throws Exception {
        Activity screen = openCodeLibraryAirConditioner(50101);
        Sent sent = recordSends(screen);
        screen.findViewById(R.id.acpower).performClick();
        screen.findViewById(R.id.acmode).performClick();
        screen.findViewById(R.id.ac_command_heat_up).performClick();

        com.hzy.tvmao.KKACManagerV2 heat27 = new com.hzy.tvmao.KKACManagerV2();
        heat27.initIRData(50101, null, null);
        heat27.changePowerState();
        heat27.changeACTargetModel(1);
        heat27.setTargetTemp(27);
        String pattern = java.util.Arrays.toString(heat27.getACIRPatternIntArray()).replaceAll("[\\[\\]]", "");
        assertEquals(3, sent.sent.size());
        assertEquals(3, new java.util.HashSet<>(sent.sent).size());
        assertTrue(sent.sent.get(2), sent.sent.get(2).contains("\"d\":\"" + pattern + "&38000\""));
    }

    /** The code library's air conditioner with this remote, saved with it (combined state), opened. */
    private Activity openCodeLibraryAirConditioner(int remoteControlId) throws Exception {
        savedRemote(5, 208);
        app.info.setRemoteControlID(remoteControlId);
        app.info.setCombinedCode(2);
        Activity screen = ProgramStart.bringUp(new Intent(app, IrAirControlActivity.class).putExtra("flag", "HomePage"),
                new PrintStream(new ByteArrayOutputStream()));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return screen;
    }

    /** An air conditioner of the code library whose remote only swings (Breeze's): switched on, it swings. */
    @Test
    public void aSwingOnlyAirConditionerSwings() throws Exception {
        Activity screen = openCodeLibraryAirConditioner(50201);
        Sent sent = recordSends(screen);
        screen.findViewById(R.id.acpower).performClick();
        screen.findViewById(R.id.acsweepgust).performClick();
        assertEquals(2, new java.util.HashSet<>(sent.sent).size());
    }

    /**
     * A long press on a key opens learning; the code the transmitter reports is stored for the
     * key, and the key sends it from then on, also when the remote is opened again.
     */
    @Test
    public void aKeyLearnedFromTheTransmitterIsSentByTheRemote() throws Exception {
        savedRemote(2, 10);
        Activity tv = ProgramStart.bringUp(new Intent(app, IrTVControlActivity.class).putExtra("flag", "HomePage"),
                new PrintStream(new ByteArrayOutputStream()));
        tv.findViewById(R.id.power).performLongClick();
        Intent learning = org.robolectric.Shadows.shadowOf(tv).getNextStartedActivity();
        assertEquals(IrCustomLearnCodeActivity.class.getName(), learning.getComponent().getClassName());
        IrCustomLearnCodeActivity learn = (IrCustomLearnCodeActivity) ProgramStart.bringUp(learning,
                new PrintStream(new ByteArrayOutputStream()));
        learn.onAutoDeviceProperty(GATEWAY, new org.json.JSONObject("{\"V\":{\"b\":0,\"e\":\"0123456789ABCDEF\"}}"));

        // Opened again from the home list: the screen writes its keys' rows anew, keeping what was learned.
        tv = ProgramStart.bringUp(new Intent(app, IrTVControlActivity.class).putExtra("flag", "HomePage"),
                new PrintStream(new ByteArrayOutputStream()));
        Sent sent = recordSends(tv);
        tv.findViewById(R.id.power).performClick();
        assertSentPower(sent.sent);
    }

    /**
     * The learning screen left as soon as the code is learned, before the IR web service answers
     * its upload: the answer still keeps the code's id, and no failure is shown.
     */
    @Test
    public void aKeyLearnedJustBeforeTheScreenIsLeftShowsNoFailure() throws Exception {
        standin.cloud.CloudServer.start();
        try {
            cc.miterio.bywioi.invite.CloudSession.register("13800000075").signIn();
            app.setU_id(USER);
            savedRemote(2, 10);
            Activity tv = ProgramStart.bringUp(new Intent(app, IrTVControlActivity.class).putExtra("flag", "HomePage"),
                    new PrintStream(new ByteArrayOutputStream()));
            tv.findViewById(R.id.power).performLongClick();
            org.robolectric.android.controller.ActivityController<IrCustomLearnCodeActivity> learning = org.robolectric.Robolectric
                    .buildActivity(IrCustomLearnCodeActivity.class, org.robolectric.Shadows.shadowOf(tv).getNextStartedActivity()).setup();
            int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
            learning.get().onAutoDeviceProperty(GATEWAY, new org.json.JSONObject("{\"V\":{\"b\":0,\"e\":\"0123456789ABCDEF\"}}"));
            learning.pause().stop().destroy();

            final android.database.sqlite.SQLiteDatabase db = cc.miterio.bywioi.db.DBHelper.getInstance(app).getReadableDatabase();
            cc.miterio.bywioi.invite.CloudSession.waitFor(() -> {
                try (android.database.Cursor code = db.rawQuery("select irCodeID from irCode where irDevID = ? and fID = 1", new String[] {IR_ID})) {
                    return code.moveToFirst() && !android.text.TextUtils.isEmpty(code.getString(0));
                }
            });
            assertEquals(toasts, org.robolectric.shadows.ShadowToast.shownToastCount());
        } finally {
            standin.cloud.CloudServer.stop();
        }
    }
}
