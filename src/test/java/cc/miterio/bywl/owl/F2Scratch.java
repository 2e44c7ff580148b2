package cc.miterio.bywl.owl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.database.DeviceDBManager;

/** Scratch (f2): not a test. */
@RunWith(RobolectricTestRunner.class)
public class F2Scratch {
    public static class Probe extends cc.miterio.bywl.owl.activity.camera.CameraMonitorActivityEx {
        @Override
        public void finish() {
            new Throwable("F2 finish").printStackTrace(System.out);
            super.finish();
        }
    }
    @Test
    public void run() throws Exception {
        String what = System.getProperty("f2.what", "list");
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        cc.miterio.bywioi.application.MicroSmartApplication app = cc.miterio.bywioi.application.MicroSmartApplication.getInstance();
        app.setU_id("U1");
        cc.miterio.bywioi.wifioutlet.bo.User user = new cc.miterio.bywioi.wifioutlet.bo.User();
        user.setU_id("U1");
        new cc.miterio.bywioi.wifioutlet.dao.UserDao(app).insert(user);
        app.setCurrentUser(user);
        app.setAccessToken("T1");
        Device d = new Device();
        d.setUid("00F2ABCDEFGHIJKLMNOP");
        d.setName("Hall cam");
        d.setPassword("123456");
        DeviceDBManager.saveOrUpdateDevice(d);
        if (what.contains("list")) {
            Activity a = ProgramStart.bringUp(new Intent(ctx, cc.miterio.bywl.owl.activity.camera.CameraListActivity.class), System.out);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        if (what.contains("live")) {
            App.getInstance().putDevice(d.getUid(), d);
            cc.miterio.bywl.owl.utils.CameraUtils.connect(d.getUid(), "123456", null, null);
            for (int k = 0; k < 100 && App.getInstance().getCamera(d.getUid()) == null; k++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("F2 camera " + App.getInstance().getCamera(d.getUid()));
            Intent i = new Intent(ctx, cc.miterio.bywl.owl.activity.camera.CameraMonitorActivityEx.class);
            i.putExtra("intent_uid", d.getUid());
            i.setClass(ctx, Probe.class);
            android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
            task.topActivity = i.getComponent();
            shadowOf((android.app.ActivityManager) ctx.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(task));
            Activity a = org.robolectric.Robolectric.buildActivity(Probe.class, i).setup().get();
            System.out.println("F2 right after finishing=" + a.isFinishing() + " name " + App.getInstance().getDevice(d.getUid()).getName());
            for (int k = 0; k < 40 && a.findViewById(cc.miterio.byzj.R.id.rl_refresh).getVisibility() != 0; k++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle(); }
            System.out.println("F2 refresh " + a.findViewById(cc.miterio.byzj.R.id.rl_refresh).getVisibility() + " " + ((android.widget.TextView) a.findViewById(cc.miterio.byzj.R.id.tv_refresh)).getText() + " status " + App.getInstance().getDevice(d.getUid()).getStatus());
            for (int k = 0; k < 1; k++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(300);
                System.out.println("F2 tick finishing=" + a.isFinishing());
            }
            System.out.println("F2 after wait finishing=" + a.isFinishing());
            ProgramStart.bringUp(new Intent(ctx, a.getClass()).putExtra("intent_uid", d.getUid()), System.out);
        }
        if (what.contains("album")) {
            cc.miterio.bywl.owl.bean.Photo ph = new cc.miterio.bywl.owl.bean.Photo();
            ph.setUid(d.getUid());
            java.io.File f = new java.io.File(ctx.getFilesDir(), "snap1.jpg");
            new java.io.FileOutputStream(f).close();
            ph.setPath(f.getPath());
            cc.miterio.bywl.owl.database.PhotoDBManager.saveOrUpdatePhoto(ph);
            Intent i = new Intent(ctx, cc.miterio.bywl.owl.activity.wioi.WioiAlbumActivity.class);
            i.putExtra("intent_uid", d.getUid());
            ProgramStart.bringUp(i, System.out);
            for (int k = 0; k < 10; k++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle(); }
            ProgramStart.bringUp(i, System.out);
        }
    }
}
