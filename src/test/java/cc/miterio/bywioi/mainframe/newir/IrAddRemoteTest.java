/*
 * Drives the adding of IR remotes end to end under Robolectric, with the CloudServer started
 * before each test and stopped after it. Each test stores an IR transmitter row as a sub-device of
 * the gateway and sets it on the application as the current transmitter. It then brings up the
 * transmitter's home screen and follows each started intent with next(), so every screen is
 * reached from the one before it, as a tap would reach it. Results are checked in the views, in
 * the IrInfoDao rows and, for sends, in the text that IrRemoteTest.recordSends captures. brands()
 * and shown() reuse that chain and the DVD page container for the tests that need them.
 */
package cc.miterio.bywioi.mainframe.newir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.invite.CloudSession;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.newir.activity.IrChooseDeviceActivity;
import cc.miterio.bywioi.mainframe.newir.custom.IrCustomControlActivity;
import cc.miterio.bywioi.mainframe.newir.custom.IrCustomControlAddActivity;
import cc.miterio.bywioi.mainframe.newir.model.IrCode;
import cc.miterio.bywioi.mainframe.newir.activity.IrDeviceHomeActivity;
import cc.miterio.bywioi.mainframe.newir.activity.IrEditNameActivity;
import cc.miterio.bywioi.mainframe.newir.dao.IrInfoDao;
import cc.miterio.bywioi.mainframe.newir.model.IrInfo;
import cc.miterio.bywioi.mainframe.newir.tv.IrTVControlActivity;

/**
 * A remote is added to an IR transmitter that learns codes: from the transmitter's home, through
 * the kind and the name, registered with the IR web service, stored, listed and opened.
 */
@RunWith(RobolectricTestRunner.class)
public class IrAddRemoteTest {

    /** The gateway's uid in upper case, as the app keeps it (the startup sync stores the cloud's so). */
    static final String GATEWAY = "GW01", IR_MAC = "00158d0001";

    /**
     * Every test gets the CloudServer running before it starts, because registering, signing in,
     * naming and saving all wait on answers from it.
     */
    @Before
    public void cloud() throws Exception {
        standin.cloud.CloudServer.start();
    }

    /**
     * Stops the server after every test, passed or failed, so the next test's start() does not
     * meet a running one.
     */
    @After
    public void stop() {
        standin.cloud.CloudServer.stop();
    }

    static Activity next(Activity from) throws Exception {
        // Robolectric records intents instead of launching them, and this call takes the oldest
        // one not yet taken, so consecutive calls on the same activity return successive screens.
        Intent next = shadowOf(from).getNextStartedActivity();
        // A null intent means the tap started nothing; this fails with the sender's class name
        // instead of a NullPointerException further on.
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        // The started screen is brought up with its printed output written into a throwaway
        // buffer.
        return ProgramStart.bringUp(next, new PrintStream(new ByteArrayOutputStream()));
    }

    /** The signed-in user as the login screen keeps it (the screens read its token). */
    static void loggedIn(CloudSession session) {
        // Only the access token is set on the user; the screens read nothing else from it here.
        cc.miterio.bywioi.wifioutlet.bo.User user = new cc.miterio.bywioi.wifioutlet.bo.User();
        user.setAccessToken(session.accessToken);
        MicroSmartApplication.getInstance().setCurrentUser(user);
    }

    /** The IR transmitter (sub-device 7 of the gateway) of that app id, stored as the family's and opened. */
    static void transmitter(MicroSmartApplication app, CloudSession session, int appId) {
        // Every row carries the gateway uid, the session's home as family and the session's uId as
        // username. Later queries filter on IR_MAC, the uId and GATEWAY, so those three must match
        // for the stored remotes to be found.
        HostSubDevInfo ir = new HostSubDevInfo();
        ir.setSubDevNo(7);
        ir.setMacAddr(IR_MAC);
        ir.setDeviceType(26);
        ir.setDevAppId(appId);
        ir.setMasterDevUid(GATEWAY);
        ir.setFamilyUid(session.homeId);
        ir.setUsername(session.uId);
        new HostSubDevInfoDao(app).insHostSubDevInfo(ir);
        // Setting subDevInfo makes this row the transmitter the IR screens open for; storing it
        // alone does not.
        app.subDevInfo = ir;
    }

    @Test
    public void aNamedTvRemoteIsRegisteredStoredListedAndOpenedForLearning() throws Exception {
        // Each test registers its own number, so the accounts and homes of different tests never
        // collide on the server.
        CloudSession session = CloudSession.register("13800000071").signIn();
        MicroSmartApplication app = (MicroSmartApplication) RuntimeEnvironment.getApplication();
        // Builds the transmitter inline, with a device name and app id 10, rather than through
        // transmitter(); no user is set with loggedIn here.
        HostSubDevInfo ir = new HostSubDevInfo();
        ir.setSubDevNo(7);
        ir.setMacAddr(IR_MAC);
        ir.setDeviceName("IR hub");
        ir.setDeviceType(26);
        ir.setDevAppId(10);
        ir.setMasterDevUid(GATEWAY);
        ir.setFamilyUid(session.homeId);
        ir.setUsername(session.uId);
        new HostSubDevInfoDao(app).insHostSubDevInfo(ir);
        app.subDevInfo = ir;

        Activity home = ProgramStart.bringUp(new Intent(app, IrDeviceHomeActivity.class).putExtra("flag", 1),
                new PrintStream(new ByteArrayOutputStream()));
        // tvEmpty shows because no remote is stored for this transmitter yet.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvEmpty).getVisibility());
        home.findViewById(R.id.addIrDevice).performClick();
        Activity kinds = next(home);
        assertEquals(IrChooseDeviceActivity.class, kinds.getClass());
        kinds.findViewById(R.id.tv).performClick();
        final Activity naming = next(kinds);
        assertEquals(IrEditNameActivity.class, naming.getClass());
        ((EditText) naming.findViewById(R.id.editName)).setText("Bedroom_TV");
        naming.findViewById(R.id.commit).performClick();
        // The naming screen finishes only once it is done, so the wait keeps the asserts below
        // from running before the row is written.
        CloudSession.waitFor(() -> naming.isFinishing());

        List<IrInfo> stored = new IrInfoDao(app).queryIrDevicesByMacAddr(IR_MAC, session.uId, GATEWAY);
        assertEquals(1, stored.size());
        assertEquals("Bedroom_TV", stored.get(0).getIrDevName());
        // Choosing the TV kind stores the remote with type 2, the same type IrRemoteTest uses to
        // open IrTVControlActivity.
        assertEquals(2, stored.get(0).getIrDevType());
        // The id is assigned during registration, so a null here means the remote was stored
        // without the service's answer.
        assertNotNull(stored.get(0).getIrDevID());
        // The naming screen starts the remote right after saving, so the remote screen is the next
        // intent it started.
        Activity remote = next(naming);
        assertEquals(IrTVControlActivity.class, remote.getClass());
        assertEquals("Bedroom_TV", ((TextView) remote.findViewById(R.id.title_content)).getText().toString());

        // A second bring-up of the home screen rebuilds the list from the database, which proves
        // the remote was persisted and not only held in memory.
        home = ProgramStart.bringUp(new Intent(app, IrDeviceHomeActivity.class).putExtra("flag", 1),
                new PrintStream(new ByteArrayOutputStream()));
        ListView remotes = home.findViewById(R.id.irList);
        assertEquals(1, remotes.getAdapter().getCount());
        // Asks the adapter for the row view directly, because a ListView under Robolectric is not
        // laid out and has no child rows to find.
        View row = remotes.getAdapter().getView(0, null, remotes);
        assertEquals("Bedroom_TV", ((TextView) row.findViewById(R.id.deviceName)).getText().toString());
    }

    /**
     * On a transmitter of the IR code library (app id 208) a TV remote is added by brand: the
     * library's brands, a name, the remote's keys tried (power sends the catalogue's pulse for it),
     * the remote saved with its keys, then opened from the home list, where power sends it again.
     */
    @Test
    public void aTvRemoteAddedByBrandSendsTheCataloguePulseForPower() throws Exception {
        final CloudSession session = CloudSession.register("13800000073").signIn();
        final MicroSmartApplication app = (MicroSmartApplication) RuntimeEnvironment.getApplication();
        loggedIn(session);
        // App id 208 makes the transmitter take its remotes from the code library, so choosing a
        // kind leads to a brand list instead of straight to naming.
        transmitter(app, session, 208);
        // the catalogue's pulse of the brand's first remote for power (NEC, address 0x04, command 0x08)
        String power = "9000,4500,560,560,560,560,560,1690,560,560,560,560,560,560,560,560,560,560,560,1690,560,1690,560,560,560,1690,560,1690,560,1690,560,1690,560"
                + ",1690,560,560,560,560,560,560,560,1690,560,560,560,560,560,560,560,560,560,1690,560,1690,560,1690,560,560,560,1690,560,1690,560,1690,560,1690,560";

        // Waits until exactly two TV brands are listed, the count the CloudServer gives for this
        // kind.
        Activity brands = brands(app, R.id.tv, 2);
        ListView brandList = brands.findViewById(R.id.ir_box);
        assertEquals("Aurora", ((cc.miterio.bywioi.yun.bo.BroadcastModel) brandList.getAdapter().getItem(0)).getBroadcast());
        // With a null view, only the position given to performItemClick matters to the list's
        // click listener.
        brandList.performItemClick(null, 0, 0);
        Activity naming = next(brands);
        ((EditText) naming.findViewById(R.id.editName)).setText("Hall_TV");
        naming.findViewById(R.id.commit).performClick();
        Activity remote = next(naming);
        assertEquals(IrTVControlActivity.class, remote.getClass());
        CloudSession.waitFor(() -> true);
        // Replaces the screen's device action after the screen is up, so the power tap is recorded
        // instead of being sent.
        IrRemoteTest.Sent sent = IrRemoteTest.recordSends(remote);
        remote.findViewById(R.id.power).performClick();
        assertEquals(1, sent.sent.size());
        // The payload must address the transmitter by mac and sub-device 7, with the catalogue
        // pulse followed by "&38000" in field d.
        assertTrue(sent.sent.get(0), sent.sent.get(0).contains("\"a\":\"" + IR_MAC + "\",\"b\":7,\"d\":\"" + power + "&38000\""));

        // the choice bar (its Use this is #second) shows from the second tap on, not before
        assertEquals(View.INVISIBLE, remote.findViewById(R.id.chooseCodeButtom).getVisibility());
        // The second tap on power is the one that brings up the choice bar; its second button
        // keeps the remote that was just tried.
        remote.findViewById(R.id.power).performClick();
        assertTrue(remote.findViewById(R.id.second).isShown());
        remote.findViewById(R.id.second).performClick();
        // Keeping the remote saves it in the background, so this polls until one row exists for
        // the transmitter.
        CloudSession.waitFor(() -> new IrInfoDao(app).queryIrDevicesByMacAddr(IR_MAC, session.uId, GATEWAY).size() == 1);
        IrInfo stored = new IrInfoDao(app).queryIrDevicesByMacAddr(IR_MAC, session.uId, GATEWAY).get(0);
        assertEquals("Hall_TV", stored.getIrDevName());
        // The saved row keeps the library remote's id, 20101, which is what lets the home list
        // reopen it with the same codes.
        assertEquals(20101, stored.getRemoteControlID());

        // Opened without the flag extra; the list row at position 0 is the only remote, Hall_TV.
        Activity home = ProgramStart.bringUp(new Intent(app, IrDeviceHomeActivity.class), new PrintStream(new ByteArrayOutputStream()));
        ((ListView) home.findViewById(R.id.irList)).performItemClick(null, 0, 0);
        remote = next(home);
        // This is a new screen instance, so its device action has to be replaced again.
        sent = IrRemoteTest.recordSends(remote);
        remote.findViewById(R.id.power).performClick();
        assertEquals(1, sent.sent.size());
        assertTrue(sent.sent.get(0), sent.sent.get(0).contains("\"d\":\"" + power + "&38000\""));
    }

    /**
     * A DVD remote added by brand and kept with Use this: Change keys, its play key and the
     * remote's Subtitle put Subtitle in play's place on the remote.
     */
    @Test
    public void aDvdRemoteJustAddedTakesAnotherKeyInPlaysPlace() throws Exception {
        final CloudSession session = CloudSession.register("13800000074").signIn();
        final MicroSmartApplication app = (MicroSmartApplication) RuntimeEnvironment.getApplication();
        loggedIn(session);
        transmitter(app, session, 208);

        // Only one DVD brand is expected, so the item at position 0 is the one chosen.
        Activity brands = brands(app, R.id.dvd, 1);
        ((ListView) brands.findViewById(R.id.ir_box)).performItemClick(null, 0, 0);
        Activity naming = next(brands);
        ((EditText) naming.findViewById(R.id.editName)).setText("Study_DVD");
        naming.findViewById(R.id.commit).performClick();
        final Activity remote = next(naming);
        CloudSession.waitFor(() -> true);
        // The first tap on dvdaa tries the key; the second brings up the choice bar, whose second
        // button keeps the remote.
        remote.findViewById(R.id.dvdaa).performClick();
        remote.findViewById(R.id.dvdaa).performClick();
        remote.findViewById(R.id.second).performClick();
        CloudSession.waitFor(() -> new IrInfoDao(app).queryIrDevicesByMacAddr(IR_MAC, session.uId, GATEWAY).size() == 1);

        remote.findViewById(R.id.title_more).performClick();
        // The More menu's view is read from the screen's private customView field, because the
        // menu is not in the activity's view tree.
        java.lang.reflect.Field menu = remote.getClass().getDeclaredField("customView");
        menu.setAccessible(true);
        ((View) menu.get(remote)).findViewById(R.id.changekey).performClick();
        // Idling the main looper runs the pending fragment transaction, so shown() finds the
        // Change keys page in dvd_content.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shown(remote).findViewById(R.id.dvdplay).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.widget.GridView keys = shown(remote).findViewById(R.id.keys);
        // Subtitle is the only key the grid offers in play's place.
        assertEquals(1, keys.getAdapter().getCount());
        keys.performItemClick(null, 0, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Subtitle", ((TextView) remote.findViewById(R.id.play_txt)).getText().toString());
        // After the swap, play's label reads Subtitle and the play icon view is gone.
        assertEquals(View.GONE, remote.findViewById(R.id.play).getVisibility());
    }

    /**
     * The brand list of a new remote of the kind, reached from the transmitter's screen as a person
     * adds one, once it shows its count of brands.
     */
    static Activity brands(MicroSmartApplication app, int kind, int count) throws Exception {
        // Opened without the flag extra; the kind's button id picks the kind on
        // IrChooseDeviceActivity.
        Activity home = ProgramStart.bringUp(new Intent(app, IrDeviceHomeActivity.class), new PrintStream(new ByteArrayOutputStream()));
        home.findViewById(R.id.addIrDevice).performClick();
        Activity kinds = next(home);
        kinds.findViewById(kind).performClick();
        Activity brands = next(kinds);
        final ListView brandList = brands.findViewById(R.id.ir_box);
        // The brand list fills in from the service asynchronously, so the wait returns once the
        // adapter holds exactly count brands; a different count keeps it waiting.
        CloudSession.waitFor(() -> brandList.getAdapter().getCount() == count);
        return brands;
    }

    /** The view of the page shown over a DVD remote (Change keys, Select key). */
    static View shown(Activity remote) {
        // Throws a NullPointerException when no fragment sits in dvd_content, for example before
        // the looper has been idled.
        return ((android.support.v4.app.FragmentActivity) remote).getSupportFragmentManager()
                .findFragmentById(R.id.dvd_content).getView();
    }

    /**
     * A custom remote added as the transmitter's first remote: a key added to it is registered
     * with the IR web service, stored and shown.
     */
    @Test
    public void aKeyAddedToACustomRemoteIsStoredAndShown() throws Exception {
        final CloudSession session = CloudSession.register("13800000072").signIn();
        final MicroSmartApplication app = (MicroSmartApplication) RuntimeEnvironment.getApplication();
        transmitter(app, session, 10);
        // Clearing info means no remote is open, which is the first-remote case this test covers.
        app.info = null;
        loggedIn(session);

        // added as the transmitter's first remote: no remote was opened before
        Activity home = ProgramStart.bringUp(new Intent(app, IrDeviceHomeActivity.class), new PrintStream(new ByteArrayOutputStream()));
        home.findViewById(R.id.addIrDevice).performClick();
        Activity kinds = next(home);
        // The custom kind opens a naming screen that has a customName field in place of editName.
        kinds.findViewById(R.id.custom).performClick();
        final Activity naming = next(kinds);
        ((EditText) naming.findViewById(R.id.customName)).setText("Fans");
        naming.findViewById(R.id.commit).performClick();
        CloudSession.waitFor(() -> naming.isFinishing());
        // The new remote's id is read from the database before going on, because the custom codes
        // are queried by that id.
        final String irId = new IrInfoDao(app).queryIrDevicesByMacAddr(IR_MAC, session.uId, GATEWAY).get(0).getIrDevID();
        Activity remote = next(naming);
        final android.widget.GridView keys = remote.findViewById(R.id.customControl);
        // The key grid's adapter is set only after loading, so the test waits for it before
        // counting.
        CloudSession.waitFor(() -> keys.getAdapter() != null);
        // An empty custom remote shows a single cell, and tapping it opens
        // IrCustomControlAddActivity.
        assertEquals(1, keys.getAdapter().getCount());
        keys.performItemClick(null, 0, 0);
        Activity adding = next(remote);
        assertEquals(IrCustomControlAddActivity.class, adding.getClass());
        ((EditText) adding.findViewById(R.id.controlName)).setText("Speed");
        adding.findViewById(R.id.save).performClick();
        // Saving registers the key and stores it in the background, so this polls until one code
        // exists for the remote.
        CloudSession.waitFor(() -> new IrInfoDao(app).queryCustomCodes(irId, session.uId).size() == 1);
        IrCode key = new IrInfoDao(app).queryCustomCodes(irId, session.uId).get(0);
        assertEquals("Speed", key.getfName());
        // The first key added to a custom remote gets fID 1.
        assertEquals(1, key.getfID());
        assertNotNull(key.getIrCodeID());
    }
}
