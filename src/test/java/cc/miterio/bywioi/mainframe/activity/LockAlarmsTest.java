package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.invite.CloudSession;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.util.PromptPopUtil;

/**
 * A menu lock's Alarms: an alarm's row, dragged to the left, slides in its Delete (the list moves
 * the row's parts by their place in its layout), which asks first and deletes it on the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class LockAlarmsTest {

    @Test
    public void anAlarmDraggedLeftShowsItsDeleteAndOkDeletesIt() throws Exception {
        standin.cloud.CloudServer.start();
        try {
            CloudSession account = CloudSession.register("13600000047").signIn();
            account.saveHome("Home");
            String lockAt = "dId=" + GatewayDevices.GATEWAY + "&mac=" + GatewayDevices.MAC;
            account.call("camera/alarm/set", lockAt + "&name=Duress&status=0&message=Help"
                    + "&pIds=" + URLEncoder.encode("[\"1000000005\"]", "UTF-8")
                    + "&phoneInfos=" + URLEncoder.encode("[{\"name\":\"Mum\",\"num\":\"13900139000\"}]", "UTF-8"));
            HostSubDevInfo lock = new HostSubDevInfo();
            lock.setDeviceType(104);
            lock.setSubDevNo(7);
            lock.setMacAddr(GatewayDevices.MAC);
            lock.setMasterDevUid(GatewayDevices.GATEWAY);
            lock.setFamilyUid(account.homeId);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockZTEStressListActivity.class);
            intent.putExtra("hostSubDevInfo", lock);
            Activity screen = ProgramStart.bringUp(intent, new PrintStream(new ByteArrayOutputStream()));
            ListView alarms = screen.findViewById(R.id.listView);
            CloudSession.waitFor(() -> alarms.getChildCount() == 1 && alarms.getChildAt(0).getHeight() > 0);
            View row = alarms.getChildAt(0);
            View delete = row.findViewById(R.id.tv_del_bottom);
            int[] at = new int[2];
            delete.getLocationInWindow(at);
            assertTrue("Delete starts off the row's right edge", at[0] >= alarms.getWidth());

            ProgramStart.drag(row.findViewById(R.id.ll_content), 0.9f, 0.5f, 0.1f, 0.5f);
            delete.getLocationInWindow(at);
            assertTrue("Delete slid in", at[0] + delete.getWidth() <= alarms.getWidth());

            delete.performClick();
            ((View) GatewayDevices.field(PromptPopUtil.getInstance(), "promptConfirm")).performClick();
            CloudSession.waitFor(() -> screen.findViewById(R.id.no_Alarm).getVisibility() == View.VISIBLE);
            assertEquals(0, account.call("camera/alarm/get", lockAt).getJSONObject("result").getJSONArray("list").size());
        } finally {
            standin.cloud.CloudServer.stop();
        }
    }
}
