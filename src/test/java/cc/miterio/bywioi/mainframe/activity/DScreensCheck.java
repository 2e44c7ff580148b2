package cc.miterio.bywioi.mainframe.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;
import cc.miterio.bywioi.mainframe.model.HostStewardInfo;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.MessageInfo;
import cc.miterio.bywioi.mainframe.model.RoomInfo;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Scratch checker (dev tool, not a test): brings up area D's screens with their callers' extras. */
@RunWith(RobolectricTestRunner.class)
public class DScreensCheck {
    static final Map<String, Integer> TYPES = new HashMap<>();
    static {
        String[] t = {"DoorSensor:18", "LightControl:0", "NormalControl:1", "SocketControl:4", "RgbControl:32",
            "Dampness:38", "LockMain:103", "ZxLockMain:104", "Temperature:37", "PMCheck:43", "LightIntensity:27",
            "WaterSensor:46", "Relay:39", "CurtainPanel:91", "ScenePanel:92", "Smell:45", "HopeMusic:16711937",
            "SmartScenePanel:105", "AirInControl:304", "AirOutControl:306", "WindowControl:7", "HangersMain:44",
            "TemperatureControl:36"};
        for (String s : t) TYPES.put(s.split(":")[0] + "Activity", Integer.valueOf(s.split(":")[1]));
    }

    public static HostSubDevInfo device(int type) {
        HostSubDevInfo d = new HostSubDevInfo();
        d.setDeviceType(type);
        d.setMacAddr("00124B0001020304");
        d.setMasterDevUid("GW0001");
        d.setFamilyUid("F1");
        d.setSubDevNo(1);
        d.setDevPoint(1);
        d.setDevAppId(1);
        d.setDeviceName("Dev");
        return d;
    }

    @Test
    public void all() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES);
        int ok = 0, bad = 0;
        String only = System.getProperty("smoke.only", "cc.miterio.bywioi.mainframe.activity");
        for (ActivityInfo a : info.activities) {
            if (!a.name.startsWith(only)) continue;
            String simple = a.name.substring(a.name.lastIndexOf('.') + 1);
            Intent i = new Intent().setClassName(app, a.name);
            Integer type = TYPES.get(simple);
            i.putExtra("hostSubDevInfo", GatewayDevices.saved(type == null ? 0 : type, 2, 1));
            i.putExtra("flag", 1);
            HostSceneInfo scene = new HostSceneInfo();
            scene.setSceneName("S1"); scene.setMasterDevUid("GW0001"); scene.setFamilyUid("F1"); scene.setSceneNo(1); scene.setPicFlag("1");
            i.putExtra("HostScene", scene); i.putExtra("mHostInfo", scene); i.putExtra("HostSceneInfo", scene);
            HostStewardInfo st = new HostStewardInfo();
            st.setStewardName("R1"); st.setMasterDevUid("GW0001");
            i.putExtra("hostStewardInfo", st);
            WifiDevices w = new WifiDevices(); w.setUid("GW0001");
            i.putExtra("wifiDevice", w); i.putExtra("wifiDevices", w);
            RoomInfo r = new RoomInfo(); r.setRoomUid("R1"); r.setRoomName("Room"); r.setFamilyUid("F1");
            i.putExtra("roomInfo", r); i.putExtra("RoomInfo", r);
            MessageInfo m = new MessageInfo(); m.setDevUid("GW0001"); m.setDevType("0"); m.setDevMac("00124B0001020304");
            i.putExtra("MessageInfo", m);
            i.putExtra("familyUid", "F1"); i.putExtra("familyId", "F1"); i.putExtra("masterUid", "GW0001");
            i.putExtra("sceneName", "S1"); i.putExtra("picFlag", "0"); i.putExtra("action", "phone");
            i.putExtra("activity", "LightControlActivity"); i.putExtra("Uid", "GW0001"); i.putExtra("RoomUid", "R1");
            i.putExtra("NewName", "Home"); i.putExtra("NewfamilyUid", "F1"); i.putExtra("SELECTUM", 0); i.putExtra("SIGN", 0);
            i.putExtra("flg", 0); i.putExtra("intent_uid", "GW0001"); i.putExtra("name", "N");
            i.putExtra("masterDevUid", "GW0001"); i.putExtra("type", "0"); i.putExtra("delaytime", "0");
            java.util.ArrayList<cc.miterio.bywioi.mainframe.model.FamilyInfo> fams = new java.util.ArrayList<>();
            cc.miterio.bywioi.mainframe.model.FamilyInfo fam = new cc.miterio.bywioi.mainframe.model.FamilyInfo(); fam.setFamilyUid("F1"); fam.setFamilyName("Home"); fams.add(fam);
            i.putExtra("FamilyInfos", fams);
            try {
                java.io.ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream();
                ProgramStart.bringUp(i, new java.io.PrintStream(bo));
                ok++;
                if (Boolean.getBoolean("smoke.texts")) System.out.println(bo);
            } catch (Throwable t) {
                bad++;
                Throwable c = t; while (c.getCause() != null && c.getCause() != c) c = c.getCause();
                StackTraceElement where = null;
                for (StackTraceElement e : c.getStackTrace()) if (e.getClassName().startsWith("cc.")) { where = e; break; }
                System.out.println("SMOKE FAIL " + simple + " :: " + c.getClass().getSimpleName() + ": " + String.valueOf(c.getMessage()).replace('\n', ' ') + " @ " + where);
            }
        }
        System.out.println("SMOKE ok=" + ok + " bad=" + bad);
    }
}
