/*
 * Tests the rule screens. A rule is stored with updateSteward, which takes a list of the rule
 * followed by its triggers, limits and tasks, and an array of gateway numbers in the same order.
 * StewardAddRuleActivity is opened in edit mode on rule 5. Its writes are recorded before a save,
 * and the gateway's acceptance is fed in by calling tableWrite. The list tests host
 * StewardListFragment in a plain FragmentActivity, then find rows by their text or take the last
 * row.
 */
package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.miterio.bywioi.mainframe.dao.HostSceneInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostStewardInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostTriggerInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;
import cc.miterio.bywioi.mainframe.model.HostStewardInfo;
import cc.miterio.bywioi.mainframe.model.HostTriggerInfo;
import cc.miterio.bywioi.mainframe.model.mission.MissionInfo;

/**
 * The rule list opens the rule whose row is tapped. A saved rule is edited: its sensor trigger is swapped for a time trigger. A rule left with no
 * trigger is refused; the edit goes to the gateway in one write and is kept once it is accepted. A saved temperature
 * limit is shown with its own degrees when the rule is opened.
 */
@RunWith(RobolectricTestRunner.class)
public class StewardEditRuleTest {

    /** A rule of the given name, switched on (status 1), its conditions related as "1". */
    static HostStewardInfo rule(String name) {
        // The returned rule has no number; updateSteward gives it the first number of its array.
        HostStewardInfo steward = new HostStewardInfo();
        steward.setStewardName(name);
        steward.setConditRelate("1");
        steward.setStewardStatus(1);
        return steward;
    }

    /** The gateway's saved rule 5, opened as the rule list opens a rule. */
    static Activity opened(HostStewardInfoDao stewards, String name) throws Exception {
        // stewardNo 5 is fixed, and the hostStewardInfo extra is the gateway's first stored rule,
        // so callers must have stored exactly one rule numbered 5.
        Intent intent = new Intent(GatewayDevices.signedIn(), StewardAddRuleActivity.class)
                .putExtra("stewardNo", 5).putExtra("name", name).putExtra("onoff", 1).putExtra("editType", 1)
                .putExtra("masterDevUid", GatewayDevices.GATEWAY).putExtra("conditRelate", "1")
                .putExtra("hostStewardInfo", stewards.selHostStewardInfo(GatewayDevices.GATEWAY).get(0));
        return cc.miterio.bywioi.ProgramStart.bringUp(intent, System.out);
    }

    @Test
    public void sensorTriggerIsSwappedForATimeTrigger() throws Exception {
        // The gateway is saved before any of its devices or rules.
        GatewayDevices.gatewaySaved();
        HostTriggerInfo door = new HostTriggerInfo(GatewayDevices.saved(40, 0, 9));
        HostSceneInfo scene = new HostSceneInfo();
        scene.setSceneNo(12);
        scene.setSceneName("Evening");
        scene.setPicFlag("2");
        scene.setMasterDevUid(GatewayDevices.GATEWAY);
        scene.setFamilyUid(GatewayDevices.FAMILY);
        scene.setUsername(GatewayDevices.USER);
        new HostSceneInfoDao(GatewayDevices.signedIn()).insSceneInfo(scene);
        HostStewardInfo steward = rule("Night");
        // the rule as the gateway numbered it: rule 5, trigger 21, task 22
        HostStewardInfoDao stewards = new HostStewardInfoDao(GatewayDevices.signedIn());
        // The three objects line up with 5, 21 and 22: the rule gets 5, the door trigger 21 and
        // the scene task 22.
        stewards.updateSteward(Arrays.<Object>asList(steward, door, new MissionInfo(scene)), GatewayDevices.GATEWAY,
                new JSONArray().put(5).put(21).put(22), GatewayDevices.FAMILY);

        Activity rule = opened(stewards, "Night");
        // Recording starts before the first save, so the refused save can be seen to send nothing.
        GatewayDevices.Written written = GatewayDevices.recordWrites(rule, "writeAction");
        // The save control is BaseSceneActivity's title_more field, read by name.
        android.view.View save = (android.view.View) GatewayDevices.field(rule, BaseSceneActivity.class, "title_more");

        // the sensor trigger's "delete"
        ((cc.miterio.bywioi.view.slidemenulistview.SwipeMenuListView.OnMenuItemClickListener) GatewayDevices.field(rule,
                "onTriggerMenuItemClickListener")).onMenuItemClick(0, null, 0);
        // With the only trigger deleted, a save must send nothing.
        save.performClick();
        assertTrue("a rule needs a trigger", written.written.isEmpty());

        // what the time picker hands back: 07:00 on weekdays
        HostTriggerInfo time = new HostTriggerInfo();
        // The time trigger is type "2" with week mask "31" and edit type 0, as the picker hands it
        // back.
        time.setTriggerType("2");
        time.setTriggerTime("20240101 07:00:00");
        time.setTriggerWeek("31");
        time.setEditType(0);
        // onActivityResult is protected, so it is called through reflection. Method.invoke
        // dispatches to the activity's override, here with request code 0 and "type" 2.
        java.lang.reflect.Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(rule, 0, Activity.RESULT_OK, new Intent().putExtra("type", 2).putExtra("result", time));
        save.performClick();
        // The whole edit, a deletion and an addition, goes out as one write.
        assertEquals(1, written.written.size());
        String sent = written.written.get(0);
        // The JSON body starts at the first '{' of the written text, after its prefix.
        JSONArray data = new JSONObject(sent.substring(sent.indexOf('{'))).getJSONArray("Data");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject row = data.getJSONObject(i);
            // Each row is flattened to N:o:1, where optString gives "" for a missing key, so a row
            // without an id ends in a colon.
            rows.add(row.getString("N") + ":" + row.optString("o") + ":" + row.optString("1"));
        }
        // The check ignores order. It expects a row for rule 5, one naming trigger 21 (the deleted
        // sensor trigger) and one with no id.
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("10:M:5", "13:A:", "13:D:21")));

        ((StewardAddRuleActivity) rule).tableWrite(0, GatewayDevices.GATEWAY, new JSONObject().put("S", 0)
                .put("IDs", new JSONArray().put(5).put(23).put(21)));
        // The accepting reply carries IDs 5, 23 and 21, and the idle lets its handling reach the
        // database.
        GatewayDevices.idle(100);
        // Only one trigger is left under rule 5, the time trigger of type "2", and the screen has
        // closed.
        List<HostTriggerInfo> triggers = new HostTriggerInfoDao(rule).selHostTriggerInfoById("5", GatewayDevices.GATEWAY);
        assertEquals(1, triggers.size());
        assertEquals("2", triggers.get(0).getTriggerType());
        assertTrue(rule.isFinishing());
    }

    @Test
    public void ruleTappedInTheListIsTheOneOpened() throws Exception {
        GatewayDevices.gatewaySaved();
        HostStewardInfoDao stewards = new HostStewardInfoDao(GatewayDevices.signedIn());
        // Each rule's number is its name's length, so "Night" is rule 5 and "Morning" rule 7, the
        // number asserted below.
        for (String name : new String[] {"Night", "Morning"}) {
            HostStewardInfo steward = rule(name);
            stewards.updateSteward(Arrays.<Object>asList(steward), GatewayDevices.GATEWAY,
                    new JSONArray().put(name.length()), GatewayDevices.FAMILY);
        }
        android.support.v4.app.FragmentActivity host = org.robolectric.Robolectric
                .buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, and the idle lets its list load from the
        // database.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new cc.miterio.bywioi.fragment.StewardListFragment()).commitNow();
        GatewayDevices.idle(100);
        android.widget.ListView list = host.findViewById(android.R.id.list);
        // The row is found by its text, so the test does not depend on the order the rules are
        // listed in; it is clicked with its own adapter position.
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<android.view.View> named = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(named, "Morning", android.view.View.FIND_VIEWS_WITH_TEXT);
            if (!named.isEmpty()) {
                list.performItemClick(list.getChildAt(i), list.getPositionForView(list.getChildAt(i)), 0);
            }
        }
        Intent opened = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals("Morning", opened.getStringExtra("name"));
        // 7 is "Morning".length(), so the intent opened the tapped rule and not the first one
        // stored.
        assertEquals(7, opened.getIntExtra("stewardNo", -1));
    }

    @Test
    public void aFiveDegreeLimitIsShownAsFiveDegreesWhenTheRuleIsOpened() throws Exception {
        GatewayDevices.gatewaySaved();
        HostStewardInfo steward = rule("Warm");
        // a thermometer's limit "greater than 5℃", as the gateway keeps it: times 100
        cc.miterio.bywioi.mainframe.model.HostLimitInfo limit = new cc.miterio.bywioi.mainframe.model.HostLimitInfo(
                GatewayDevices.saved(37, 0, 9));
        // The gateway keeps 5℃ as 500, which the screen must divide by 100 back to 5.
        limit.setObjectValue("500");
        HostStewardInfoDao stewards = new HostStewardInfoDao(GatewayDevices.signedIn());
        // The rule gets number 5 and the limit 31.
        stewards.updateSteward(Arrays.<Object>asList(steward, limit), GatewayDevices.GATEWAY,
                new JSONArray().put(5).put(31), GatewayDevices.FAMILY);

        Activity rule = opened(stewards, "Warm");
        GatewayDevices.idle(100);
        ArrayList<android.view.View> shown = new ArrayList<>();
        // The whole window is searched, so a duplicate shown anywhere would fail the count of one.
        rule.getWindow().getDecorView().findViewsWithText(shown, "Greater than", android.view.View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
        // The expected text has no space between the label and "5℃".
        assertEquals("Greater than5℃", ((android.widget.TextView) shown.get(0)).getText().toString());
    }

    @Test
    public void aRulesLimitStaysWithItsGatewayWhenTheRuleIsSavedAgain() throws Exception {
        GatewayDevices.gatewaySaved();
        HostStewardInfo steward = rule("Night");
        // a time limit as the rule screen keeps it: 22:00 to 06:00 every day
        cc.miterio.bywioi.mainframe.model.HostLimitInfo limit = new cc.miterio.bywioi.mainframe.model.HostLimitInfo();
        limit.setLimitType("1");
        limit.setBeginTime("22:00");
        limit.setEndTime("06:00");
        // The limit runs from 22:00 to 06:00, crossing midnight, with week mask "127".
        limit.setTimeWeek("127");
        HostStewardInfoDao stewards = new HostStewardInfoDao(GatewayDevices.signedIn());
        // the rule saved, then saved again after an edit: the gateway numbers it 5 and its limit 31
        for (int i = 0; i < 2; i++) {
            // Both saves give the same numbers, 5 and 31, so the second must replace the limit,
            // not add another one.
            stewards.updateSteward(Arrays.<Object>asList(steward, limit), GatewayDevices.GATEWAY,
                    new JSONArray().put(5).put(31), GatewayDevices.FAMILY);
        }
        // One limit row under rule 5 after two saves means the limit was not duplicated.
        assertEquals(1, new cc.miterio.bywioi.mainframe.dao.HostLimitInfoDao(GatewayDevices.signedIn())
                .selHostLimitInfoById("5", GatewayDevices.GATEWAY).size());
    }

    @Test
    public void aRulesRowFollowsTheFingerAsItIsSlidLeft() throws Exception {
        GatewayDevices.gatewaySaved();
        new HostStewardInfoDao(GatewayDevices.signedIn()).updateSteward(Arrays.<Object>asList(rule("Night")),
                GatewayDevices.GATEWAY, new JSONArray().put(5), GatewayDevices.FAMILY);
        android.support.v4.app.FragmentActivity host = org.robolectric.Robolectric
                .buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new cc.miterio.bywioi.fragment.StewardListFragment()).commitNow();
        GatewayDevices.idle(100);
        android.widget.ListView list = host.findViewById(android.R.id.list);
        // The last child is the row of the one stored rule.
        android.view.View row = list.getChildAt(list.getChildCount() - 1);
        // The finger is placed in the middle of the list's width, at the row's vertical centre.
        float x = list.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        // a finger down on the closed row, moved left 20 pixels, then 10 more
        for (float[] at : new float[][] {{android.view.MotionEvent.ACTION_DOWN, 0}, {android.view.MotionEvent.ACTION_MOVE, -20},
                {android.view.MotionEvent.ACTION_MOVE, -30}}) {
            // All events share the down time and are sent to the list. x moves by 0, then -20,
            // then -30 from the starting point.
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, (int) at[0], x + at[1], y, 0));
        }
        // The content has moved by the full 30 pixels from the down point, with nothing held back,
        // and the match is exact.
        assertEquals(-30f, ((cc.miterio.bywioi.view.slidemenulistview.SwipeMenuLayout) row).getContentView()
                .getTranslationX(), 0f);
    }
}
