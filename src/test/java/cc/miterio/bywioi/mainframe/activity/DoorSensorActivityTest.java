package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.R;

/**
 * The door sensor's page disarms an armed sensor, and does not re-arm one that is armed already;
 * it shows the sensor's alarm when the gateway reports one, and none before; the alarm's notification
 * sounds the alarm. A curtain motor opened
 * reads open; a socket that is off stays off when its link is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorSensorActivityTest {

    @Test
    public void armedSensorIsDisarmedAndNotArmedAgain() throws Exception {
        // attribute 1 (armed) true, as the sensor reports it
        cc.miterio.wioi.sdk.bo.BYData armed = new cc.miterio.wioi.sdk.bo.BYData();
        armed.setId(1);
        armed.setType(cc.miterio.wioi.sdk.bo.BYData.BYDataType.BOOLEAN);
        armed.setValue(true);
        StringBuilder payload = new StringBuilder();
        for (byte b : armed.getOContext()) {
            payload.append(String.format("%02X", b));
        }
        GatewayDevices.status(9, payload.toString());
        Activity screen = GatewayDevices.open(DoorSensorActivity.class, GatewayDevices.saved(40, 0, 9));
        GatewayDevices.Sent sent = GatewayDevices.recordSends(screen);
        screen.findViewById(R.id.fortify_control).performClick();
        assertTrue(sent.sent.toString(), sent.sent.isEmpty());
        screen.findViewById(R.id.defend_control).performClick();
        assertEquals(1, sent.sent.size());
        assertTrue(sent.last(), sent.last().startsWith(GatewayDevices.GATEWAY + " p1 p1{"));
        // 0x01 0x00, boolean 0x10, 0 (disarm)
        assertTrue(sent.last(), sent.last().contains("\"I\":{\"a\":\"" + GatewayDevices.MAC + "\",\"b\":9,\"c\":\"01001000\"}"));
    }

    @Test
    public void aSocketThatIsOffStaysOffWhenItsLinkIsReported() throws Exception {
        // attribute 0 (on) false, as the socket reports it
        cc.miterio.wioi.sdk.bo.BYData off = new cc.miterio.wioi.sdk.bo.BYData();
        off.setId(0);
        off.setType(cc.miterio.wioi.sdk.bo.BYData.BYDataType.BOOLEAN);
        off.setValue(false);
        StringBuilder payload = new StringBuilder();
        for (byte b : off.getOContext()) {
            payload.append(String.format("%02X", b));
        }
        GatewayDevices.status(9, payload.toString());
        DoorSensorActivity screen = (DoorSensorActivity) GatewayDevices.open(DoorSensorActivity.class, GatewayDevices.saved(101, 0, 9));
        // the socket's link report: online, its signal and battery
        screen.onAutoDeviceProperty(GatewayDevices.GATEWAY, new JSONObject().put("J",
                new JSONObject().put("a", GatewayDevices.MAC).put("b", 9).put("c", 1).put("d", 3).put("e", 3)));
        GatewayDevices.idle(100);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.alarmrBg).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.onlineBg).getVisibility());
    }

    @Test
    @Config(shadows = ProgramStart.StartClock.class)
    public void aCurtainOpenedReadsOpenOnItsRow() throws Exception {
        String out = GatewayDevices.joinedFromTheStart(
                "{\"mac\":\"00158D0001A2B3EE\",\"type\":34,\"appId\":0,\"endpoints\":1,\"name\":\"Window curtain\"}",
                "see:Window curtain,tap:Window curtain,wait:2,tap:#fortify_control,wait:4,back,see:[Open]");
        // the gateway reports the curtain not closed as the screens read it (id 0, a boolean)
        assertTrue(out.contains("(a person: see:[Open])"));
    }

    @Test
    public void alarmReportShowsTheAlarmAnimationForThreeSeconds() throws Exception {
        Activity screen = GatewayDevices.open(DoorSensorActivity.class, GatewayDevices.saved(41, 0, 9));
        assertEquals(View.GONE, screen.findViewById(R.id.alarmList).getVisibility());
        // an alarm report (type 2) from the sensor's port 1, as the gateway sends it
        JSONObject report = new JSONObject().put("s", GatewayDevices.GATEWAY + "_" + GatewayDevices.MAC + "_1")
                .put("t", "2").put("c", "Door open").put("e", "{\"a\":\"1\"}").put("m", "2024-01-01 10:00:00").put("i", "");
        cc.miterio.bywioi.mainframe.util.DeviceTool.doPtUp(screen, new JSONArray().put(report), GatewayDevices.USER);
        GatewayDevices.idle(100);
        ImageView alarm = screen.findViewById(R.id.alarmList);
        assertEquals(View.VISIBLE, alarm.getVisibility());
        assertTrue(((AnimationDrawable) alarm.getDrawable()).isRunning());
        GatewayDevices.idle(3000);
        assertEquals(View.GONE, alarm.getVisibility());
        assertFalse(((AnimationDrawable) alarm.getDrawable()).isRunning());
    }

    @Test
    public void theSensorsAlarmNotificationSoundsTheAlarm() throws Exception {
        android.content.Context app = GatewayDevices.signedIn();
        new cc.miterio.bywioi.util.AlarmUtil("Door open", app, 1, GatewayDevices.saved(41, 0, 9)).alarm();
        android.app.Notification shown = org.robolectric.Shadows.shadowOf((android.app.NotificationManager)
                app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getNotification(1);
        // the sound the notification names is the app's alarm sound
        assertEquals(app.getPackageName(), shown.sound.getAuthority());
        int sound = Integer.parseInt(shown.sound.getLastPathSegment());
        assertEquals("raw/alarm", app.getResources().getResourceTypeName(sound) + "/" + app.getResources().getResourceEntryName(sound));
    }
}
