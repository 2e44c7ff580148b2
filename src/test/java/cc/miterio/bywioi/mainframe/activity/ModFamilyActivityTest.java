/*
 * Renames a family end to end against a local cloud server. An account and a home are made on the
 * cloud, and the home is handed to the family screen. The name field is then edited and submitted,
 * and the result is checked on the screen, in the phone database and on the cloud.
 */
package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.HomeMainActivity;
import cc.miterio.bywioi.invite.CloudSession;
import cc.miterio.bywioi.mainframe.dao.FamilyInfoDao;
import cc.miterio.bywioi.mainframe.model.FamilyInfo;

/** A family is renamed: the cloud takes the new name, the phone keeps it, and the family list is told. */
@RunWith(RobolectricTestRunner.class)
public class ModFamilyActivityTest {

    @Before
    public void cloudUp() throws Exception {
        // Started before and stopped after every test; the stop sits in @After so it runs even
        // when the test fails.
        standin.cloud.CloudServer.start();
    }

    @After
    public void cloudDown() {
        standin.cloud.CloudServer.stop();
    }

    @Test
    public void familyIsRenamedOnTheCloudAndOnThePhone() throws Exception {
        android.content.Context app = GatewayDevices.signedIn();
        CloudSession session = CloudSession.register("13800000041").signIn();
        FamilyInfo family = session.saveHome("Home");
        FamilyInfoDao dao = new FamilyInfoDao(app);
        List<FamilyInfo> families = new ArrayList<>();
        families.add(family);

        // as the family manager opens the first family of its list
        Intent intent = new Intent(app, HomeMainActivity.class)
                .putExtra("FamilyInfos", (Serializable) families).putExtra("SELECTUM", 0).putExtra("SIGN", 1);
        Activity screen = cc.miterio.bywioi.ProgramStart.bringUp(intent, System.out);
        EditText name = (EditText) screen.findViewById(R.id.addnewhome_edit);
        assertEquals("Home", name.getText().toString());
        name.setText("Beach");
        // The view with id delete is what submits the new name here, as the checks below show.
        screen.findViewById(R.id.delete).performClick();
        // Waits until the screen is finishing, which the checks below treat as the end of the
        // rename.
        CloudSession.waitFor(screen::isFinishing);

        assertEquals(1104, shadowOf(screen).getResultCode());
        assertEquals("Beach", dao.queryFamilyInfo(session.homeId).getFamilyName());
        // The cloud's home list is read as raw text and must hold the new name in quotes.
        String homes = session.call("home/list", "").toString();
        assertTrue(homes, homes.contains("\"Beach\""));
    }
}
