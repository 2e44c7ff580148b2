package cc.miterio.bywioi.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.miterio.bywioi.ProgramStart;

/** Dev tool (not a test): brings up a screen behind the login, prints it. -Ddev.screen=class */
@RunWith(RobolectricTestRunner.class)
public class MainScreenDev {
	static void dump(android.view.View v, java.util.List<String> out) {
		if (!v.isShown()) return;
		if (v instanceof android.widget.TextView && ((android.widget.TextView) v).length() > 0) out.add(((android.widget.TextView) v).getText().toString());
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), out);
	}

	static void tree(android.view.View v, String ind) {
		String name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
		System.out.println("T " + ind + v.getClass().getSimpleName() + " " + name + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight()
				+ (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) tree(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
	}

	@Test
	public void show() throws Exception {
		standin.cloud.CloudServer.start();
		try {
			com.alibaba.fastjson.JSONObject session = SignedIn.account("13800000001", "secret1");
			if (System.getProperty("dev.bind") != null) {
				String[] b = System.getProperty("dev.bind").split(":");
				System.out.println("bind " + standin.cloud.CloudAccounts.call("device/bind?accessToken=" + session.getString("accessToken")
						+ "&deviceId=" + b[0] + "&deviceModel=" + b[1] + "&deviceOtherName=" + b[2] + "&loginName=admin&loginPwd=123456"));
			}
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
			String[] screens = System.getProperty("dev.screen", MainActivity.class.getName()).split(",");
			for (int k = 1; k < screens.length; k++) {
				try {
					Activity a = ProgramStart.bringUp(new Intent().setClassName(RuntimeEnvironment.getApplication(), screens[k]), System.out);
					shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
					Thread.sleep(500);
					shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
					java.util.List<String> texts = new java.util.ArrayList<>();
					dump(a.getWindow().getDecorView(), texts);
					System.out.println("== after idle " + screens[k]);
					for (String t : texts) System.out.println("   " + t);
				} catch (Throwable t) {
					System.out.println("FAILED " + screens[k] + " " + t);
					t.printStackTrace(System.out);
				}
			}
			Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), screens[0]);
			Activity top = ProgramStart.bringUp(intent, System.out);
			for (int i = 0; i < Integer.getInteger("dev.idle", 6); i++) {
				shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				Thread.sleep(200);
				Intent next = shadowOf(top).getNextStartedActivity();
				if (next != null) System.out.println("started " + next);
			}
			System.out.println("devices in dao: " + new cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao(top).queryAllOutlets(cc.miterio.bywioi.application.MicroSmartApplication.getInstance().getU_id()));
			for (String tab : System.getProperty("dev.tabs", "v_device,v_shop,v_user,v_msg").split(",")) {
				if (tab.isEmpty()) continue;
				int id = top.getResources().getIdentifier(tab, "id", top.getPackageName());
				System.out.println("== tab " + tab);
				top.findViewById(id).performClick();
				shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
				java.util.List<String> texts = new java.util.ArrayList<>();
				dump(top.getWindow().getDecorView(), texts);
				for (String t : texts) System.out.println("   " + t);
				if (System.getProperty("dev.tree") != null) tree(top.getWindow().getDecorView(), "");
			}
		} finally {
			standin.cloud.CloudServer.stop();
		}
	}
}
