package cc.miterio.bywioi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Scratch probe (not committed): brings up area C screens as their callers do and follows them. */
@RunWith(RobolectricTestRunner.class)
public class C2Probe {

	static Intent intent(String cls) {
		return new Intent().setClassName(RuntimeEnvironment.getApplication(), cls);
	}

	static cc.miterio.bywioi.wifioutlet.bo.WifiDevices dev(String uid, String name) {
		cc.miterio.bywioi.wifioutlet.bo.WifiDevices d = new cc.miterio.bywioi.wifioutlet.bo.WifiDevices();
		d.setUid(uid);
		d.setName(name);
		d.setType("6");
		cc.miterio.bywioi.core.DeviceStatusManage.getDeviceStatus().put(uid, 5);
		d.setFamilyUid(cc.miterio.bywioi.application.MicroSmartApplication.getInstance().getFamilyUid());
		return d;
	}

	void follow(Intent start, String... steps) {
		System.out.println("######## " + start.getComponent().getShortClassName() + " " + start.getExtras());
		try {
			Application app = RuntimeEnvironment.getApplication();
			java.util.Deque<String> todo = new java.util.ArrayDeque<>(java.util.Arrays.asList(steps));
			Activity top = ProgramStart.bringUp(start, System.out);
			for (int waited = 0; waited < Integer.getInteger("probe.ms", 6000); waited += 500) {
				shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				Thread.sleep(50);
				Intent next = shadowOf(top).getNextStartedActivity();
				if (next == null) {
					next = shadowOf(app).getNextStartedActivity();
				}
				if (next != null && next.getComponent() != null) {
					System.out.println("   -> starts " + next.getComponent().getShortClassName() + " " + next.getExtras());
					top = ProgramStart.bringUp(next, System.out);
				} else if (next != null) {
					System.out.println("   -> intent " + next);
				} else if (!todo.isEmpty()) {
					String step = todo.poll().trim();
					System.out.println("   (a person: " + step + ")");
					act(top, step);
				}
			}
			System.out.println("   toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		} catch (Throwable t) {
			System.out.println("   !! " + t);
			Throwable c = t;
			while (c.getCause() != null && c.getCause() != c) c = c.getCause();
			for (StackTraceElement e : c.getStackTrace()) {
				if (e.getClassName().startsWith("cc.")) {
					System.out.println("      at " + e);
				}
			}
		}
	}

	static void act(Activity screen, String step) {
		View root = screen.getWindow().getDecorView();
		if (step.startsWith("tap:")) {
			for (View view : views(root)) {
				if (view instanceof TextView && view.isShown() && step.substring(4).contentEquals(((TextView) view).getText())) {
					view.performClick();
					return;
				}
			}
		} else if (step.startsWith("id:")) {
			int id = screen.getResources().getIdentifier(step.substring(3), "id", screen.getPackageName());
			View v = screen.findViewById(id);
			System.out.println("      click " + v);
			if (v != null) v.performClick();
		} else if (step.startsWith("item:")) {
			for (View view : views(root)) {
				if (view instanceof android.widget.AbsListView) {
					android.widget.AbsListView l = (android.widget.AbsListView) view;
					int p = Integer.parseInt(step.substring(5));
					l.performItemClick(l.getAdapter().getView(p, null, l), p, p);
					return;
				}
			}
		} else if (step.startsWith("type:")) {
			String name = step.substring(5, step.indexOf('='));
			for (View view : views(root)) {
				if (view instanceof EditText && view.getId() > 0 && name.equals(screen.getResources().getResourceEntryName(view.getId()))) {
					((EditText) view).setText(step.substring(step.indexOf('=') + 1));
					return;
				}
			}
		}
	}

	static List<View> views(View view) {
		List<View> all = new ArrayList<>();
		all.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.addAll(views(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all;
	}

	@Test
	public void probe() throws Exception {
		standin.cloud.CloudServer.start();
		cc.miterio.bywioi.application.MicroSmartApplication.getInstance().setU_id("U1");
		cc.miterio.bywioi.application.MicroSmartApplication.getInstance().setAccessToken("T1");
		cc.miterio.bywioi.application.MicroSmartApplication.getInstance().setFamilyUid("F1");
		cc.miterio.bywioi.wifioutlet.bo.User user = new cc.miterio.bywioi.wifioutlet.bo.User();
		user.setU_id("U1");
		user.setLoginname("13800000009");
		cc.miterio.bywioi.application.MicroSmartApplication.getInstance().setCurrentUser(user);
		String only = System.getProperty("probe", "");
		ArrayList<cc.miterio.bywioi.wifioutlet.bo.WifiDevices> two = new ArrayList<>();
		two.add(dev("00F1000000000001", "Gateway one"));
		two.add(dev("00F1000000000002", "Gateway two"));
		if (only.contains("add")) {
			follow(intent("cc.miterio.bywioi.adddevice.activity.AddDevicesStartActivity")
					.putExtra("wifi_devices_info_serializable", (Serializable) two).putExtra("devices_type", 41)
					.putExtra("familyId", "F1"), "item:0");
			follow(intent("cc.miterio.bywioi.adddevice.activity.AddDevicesStartActivity")
					.putExtra("wifi_devices_info_serializable", (Serializable) two).putExtra("devices_type", 0x00FF0101)
					.putExtra("familyId", "F1"), "item:0");
			follow(intent("cc.miterio.bywioi.adddevice.activity.AddDeviceGroupActivity")
					.putExtra("wifi_devices_info_serializable", (Serializable) two).putExtra("familyId", "F1"));
			follow(intent("cc.miterio.bywioi.adddevice.activity.NoSearchDevicesActivity")
					.putExtra("devices_type", 41).putExtra("familyId", "F1"));
		}
		android.net.wifi.WifiManager wm = (android.net.wifi.WifiManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WIFI_SERVICE);
		wm.setWifiEnabled(true);
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		android.net.wifi.WifiInfo winfo = org.robolectric.shadows.ShadowWifiInfo.newInstance();
		shadowOf(winfo).setSSID("home");
		shadowOf(wm).setConnectionInfo(winfo);
		shadowOf(wm).setScanResults(java.util.Collections.singletonList(org.robolectric.shadows.ShadowScanResult.newInstance("home", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -50, 2412)));
		if (only.contains("more")) {
			follow(intent("cc.miterio.bywioi.adddevice.activity.SearchBgMusicActivity")
					.putExtra("wifi_devices_info_serializable", two.get(0)).putExtra("devices_type", 0x00FF0101));
			follow(intent("cc.miterio.bywioi.cameraGateway.activity.CameraGatewayChooseRoomActivity")
					.putExtra("wifiDevice", two.get(0)));
			cc.miterio.bywioi.invite.model.FamilyMemberInfo info = new cc.miterio.bywioi.invite.model.FamilyMemberInfo();
			info.setServerId("M1"); info.setMemberName("Lin"); info.setMemberUid("U2"); info.setFamilyUid("F1"); info.setUserName("U1");
			follow(intent("cc.miterio.bywioi.invite.activity.ModFamilyMemberActivity").putExtra("memberInfo", info));
			follow(intent("cc.miterio.bywioi.invite.activity.FamilyMemberActivity"));
			follow(intent("cc.miterio.bywioi.invite.activity.InviteMainActivity"));
			follow(intent("cc.miterio.bywioi.invite.activity.FamilySendEMailActivity"));
			follow(intent("cc.miterio.bywioi.camera.activity.CameraSettingsActivity").putExtra("intent_uid", "00F2000000000009"));
		}
		if (only.contains("cam")) {
			follow(intent("cc.miterio.bywioi.cameraGateway.activity.CameraGatewayConfigureStepOneActivity")
					.putExtra("familyId", "F1"), "id:camera_gateway_configure_choose_wifi", "type:clearEditTextWiFi=home", "type:clearEditTextPwd=12345678", "id:choose_wifi_bt");
			follow(intent("cc.miterio.bywioi.cameraGateway.activity.CameraBindDevicesChooseListActivity")
					.putExtra("deviceId", "00F2000000000009").putExtra("familyId", "F1").putExtra("groupId", "G1"));
			follow(intent("cc.miterio.bywioi.cameraGateway.activity.CameraGatewayConfigureBindSuccessActivity")
					.putExtra("deviceId", "00F2000000000009").putExtra("model", "F2").putExtra("familyId", "F1"));
			follow(intent("cc.miterio.bywioi.cameraGateway.activity.CameraGamewaySettingsActivity")
					.putExtra("intent_uid", "00F2000000000009").putExtra("familyId", "F1"));
			follow(intent("cc.miterio.bywioi.cameraGateway.activity.CameraSceneChooseListActivity")
					.putExtra("deviceId", "00F2000000000009").putExtra("familyId", "F1").putExtra("groupId", "7").putExtra("sequence", 1));
		}
	}
}
