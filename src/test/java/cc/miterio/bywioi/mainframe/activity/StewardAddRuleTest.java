/*
 * Builds a new rule on StewardAddRuleActivity by feeding its onActivityResult what the pickers
 * would return, then checks the commands it writes. Saving sends one write holding only the rule
 * row (N "10"). A tableWrite reply with an IDs array numbers that row. The next write then carries
 * the trigger (N "13") and the task (N "11") under that number. A second reply that numbers those
 * parts makes the screen keep the rule in HostStewardInfoDao and finish. The retry test feeds a
 * refusal (S 1), saves again and compares the trigger's threshold. The last test sets an air
 * conditioner task by dragging its panel's temperature wheel.
 */
package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.miterio.bywioi.mainframe.dao.HostStewardInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;
import cc.miterio.bywioi.mainframe.model.HostStewardInfo;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.mission.MissionInfo;

/**
 * A new rule (steward): "when the door sensor opens, run the scene". The rule row is written
 * first; once the gateway numbers it, its trigger and task are written under that number, and
 * when those are numbered too the rule is kept. A device task's action is set on its panel's
 * wheels, dragged as a person drags them.
 */
@RunWith(RobolectricTestRunner.class)
public class StewardAddRuleTest {

    /**
     * A written command has a text prefix before its JSON body, so parsing starts at the first
     * brace. A string with no brace makes substring(-1) throw.
     */
    static JSONObject command(String written) throws Exception {
        return new JSONObject(written.substring(written.indexOf('{')));
    }

    @Test
    public void ruleWithATriggerAndATaskIsSavedOnTheGateway() throws Exception {
        GatewayDevices.gatewaySaved();
        HostSubDevInfo door = GatewayDevices.saved(40, 0, 9);

        Intent intent = new Intent(GatewayDevices.signedIn(), StewardAddRuleActivity.class)
                .putExtra("name", "Night").putExtra("editType", 0);
        Activity rule = cc.miterio.bywioi.ProgramStart.bringUp(intent, System.out);
        // Every write the screen makes through writeAction from here on is collected, in order, in
        // written.written.
        GatewayDevices.Written written = GatewayDevices.recordWrites(rule, "writeAction");

        // What the trigger picker (sensors) and the task picker (scenes) hand back.
        ArrayList<HostSubDevInfo> sensors = new ArrayList<>();
        sensors.add(door);
        // onActivityResult is protected on Activity, so it is looked up there and made accessible
        // in order to call it with picker results.
        java.lang.reflect.Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        // request codes: 0 adds a trigger, 2 a task (in that order, as the screen asks)
        result.invoke(rule, 0, Activity.RESULT_OK, new Intent().putExtra("type", 1).putExtra("result", sensors));
        GatewayDevices.idle(100);
        // the rule screen shows the picked sensor's row
        assertEquals(1, ((android.widget.ListView) rule.findViewById(cc.miterio.bywioi.R.id.lv_trigger)).getChildCount());
        ArrayList<HostSceneInfo> scenes = new ArrayList<>();
        HostSceneInfo scene = new HostSceneInfo();
        scene.setSceneNo(12);
        scene.setSceneName("Evening");
        scene.setMasterDevUid(GatewayDevices.GATEWAY);
        scenes.add(scene);
        result.invoke(rule, 2, Activity.RESULT_OK, new Intent().putExtra("type", 0).putExtra("result", scenes));

        // the title bar's right-hand word ("save")
        ((android.view.View) GatewayDevices.field(rule, BaseSceneActivity.class, "title_more")).performClick();
        // Only the rule row goes out on save; the trigger and the task wait for the rule's number.
        assertEquals(1, written.written.size());
        JSONObject steward = command(written.written.get(0)).getJSONArray("Data").getJSONObject(0);
        // Table "10" is the rule row, and key "2" holds the name passed in the intent.
        assertEquals("10", steward.getString("N"));
        assertEquals("Night", steward.getString("2"));

        // S 0 with IDs [5] is read as acceptance, numbering the rule 5.
        JSONObject reply = new JSONObject().put("S", 0).put("IDs", new JSONArray().put(5));
        ((StewardAddRuleActivity) rule).tableWrite(0, GatewayDevices.GATEWAY, reply);
        assertEquals(2, written.written.size());
        // Both parts go in one write. The trigger row carries "9", the last value the door was
        // saved with, in "3" and the rule number 5 in "8". The task row carries rule 5 in "3" and
        // scene "12" in "4".
        JSONArray parts = command(written.written.get(1)).getJSONArray("Data");
        assertEquals(2, parts.length());
        assertEquals("13", parts.getJSONObject(0).getString("N"));
        assertEquals("9", parts.getJSONObject(0).getString("3"));
        assertEquals(5, parts.getJSONObject(0).getInt("8"));
        assertEquals("11", parts.getJSONObject(1).getString("N"));
        assertEquals(5, parts.getJSONObject(1).getInt("3"));
        assertEquals("12", parts.getJSONObject(1).getString("4"));

        ((StewardAddRuleActivity) rule).tableWrite(0, GatewayDevices.GATEWAY,
                new JSONObject().put("S", 0).put("IDs", new JSONArray().put(21).put(22)));
        // Only after IDs 21 and 22 number the trigger and the task is the rule kept locally as
        // number 5, and the screen then finishes.
        GatewayDevices.idle(100);
        List<HostStewardInfo> kept = new HostStewardInfoDao(rule).selHostStewardInfo(GatewayDevices.GATEWAY);
        assertEquals(1, kept.size());
        assertEquals("Night", kept.get(0).getStewardName());
        assertEquals(5, kept.get(0).getStewardNo());
        assertTrue(rule.isFinishing());
    }

    @Test
    public void aTemperatureTriggerSentAgainAfterAFailedWriteKeepsItsThreshold() throws Exception {
        GatewayDevices.gatewaySaved();
        HostSubDevInfo thermometer = GatewayDevices.saved(37, 0, 9);
        Intent intent = new Intent(GatewayDevices.signedIn(), StewardAddRuleActivity.class)
                .putExtra("name", "Warm").putExtra("editType", 0);
        Activity rule = cc.miterio.bywioi.ProgramStart.bringUp(intent, System.out);
        GatewayDevices.Written written = GatewayDevices.recordWrites(rule, "writeAction");
        ArrayList<HostSubDevInfo> sensors = new ArrayList<>();
        sensors.add(thermometer);
        java.lang.reflect.Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(rule, 0, Activity.RESULT_OK, new Intent().putExtra("type", 1).putExtra("result", sensors));
        ArrayList<HostSceneInfo> scenes = new ArrayList<>();
        HostSceneInfo scene = new HostSceneInfo();
        scene.setSceneNo(12);
        scene.setSceneName("Evening");
        scene.setMasterDevUid(GatewayDevices.GATEWAY);
        scenes.add(scene);
        result.invoke(rule, 2, Activity.RESULT_OK, new Intent().putExtra("type", 0).putExtra("result", scenes));
        GatewayDevices.idle(100);

        // saved: the rule is numbered, its trigger and task are refused; saved again
        android.view.View save = (android.view.View) GatewayDevices.field(rule, BaseSceneActivity.class, "title_more");
        // Sequence traced: save, rule numbered 5, parts written as write index 1, parts refused
        // with S 1, save again, rule numbered 5 again, parts written as write index 3.
        save.performClick();
        ((StewardAddRuleActivity) rule).tableWrite(0, GatewayDevices.GATEWAY,
                new JSONObject().put("S", 0).put("IDs", new JSONArray().put(5)));
        // Key "4" of the first trigger row is its threshold, captured before the refusal so the
        // retry can be compared with it.
        String first = command(written.written.get(1)).getJSONArray("Data").getJSONObject(0).getString("4");
        ((StewardAddRuleActivity) rule).tableWrite(1, GatewayDevices.GATEWAY, new JSONObject().put("S", 1));
        GatewayDevices.idle(100);
        save.performClick();
        ((StewardAddRuleActivity) rule).tableWrite(0, GatewayDevices.GATEWAY,
                new JSONObject().put("S", 0).put("IDs", new JSONArray().put(5)));
        // Four writes in all: rule, parts, rule again, parts again.
        assertEquals(4, written.written.size());
        JSONObject trigger = command(written.written.get(3)).getJSONArray("Data").getJSONObject(0);
        assertEquals("13", trigger.getString("N"));
        // the same threshold as the first time, scaled by 100 once
        assertEquals(first, trigger.getString("4"));
    }

    @Test
    public void taskActionIsSetByDraggingItsPanelsWheel() throws Exception {
        GatewayDevices.gatewaySaved();
        // The picked task has type 304 to match the saved device. Its event parameter is that
        // device's sub-device number, which ties the panel to this air conditioner.
        HostSubDevInfo aircon = GatewayDevices.saved(304, 6, 3);
        Intent intent = new Intent(GatewayDevices.signedIn(), StewardAddRuleActivity.class)
                .putExtra("name", "Night").putExtra("editType", 0);
        Activity rule = cc.miterio.bywioi.ProgramStart.bringUp(intent, System.out);
        // what the device picker hands back for the task: the air conditioner
        MissionInfo picked = new MissionInfo();
        picked.setType(304);
        picked.setName("Aircon");
        picked.setEventParam(String.valueOf(aircon.getSubDevNo()));
        picked.setMasterDevUid(GatewayDevices.GATEWAY);
        ArrayList<MissionInfo> tasks = new ArrayList<>();
        tasks.add(picked);
        java.lang.reflect.Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(rule, 2, Activity.RESULT_OK, new Intent().putExtra("type", 3).putExtra("result", tasks));
        GatewayDevices.idle(100);
        android.widget.ListView list = rule.findViewById(cc.miterio.bywioi.R.id.lv_task);
        // Tapping the task row opens the edit panel ef_view_mission for it.
        list.performItemClick(list.getChildAt(0), 0, 0);
        GatewayDevices.idle(100);

        // the panel's wheels: delay, on/off, temperature, mode, wind; the temperature wheel is
        // dragged up two thirds of its height, through the screen's window, and flings on
        android.view.View panel = rule.findViewById(cc.miterio.bywioi.R.id.ef_view_mission);
        android.view.ViewGroup wheels = panel.findViewById(cc.miterio.bywioi.R.id.view_edit_function_picker_layout);
        android.view.View wheel = wheels.getChildAt(2);
        // The arguments are fractions of the wheel's size: x stays at 0.5 while y goes from 0.83
        // to 0.17, a move of 0.66, the two thirds in the comment above.
        cc.miterio.bywioi.ProgramStart.drag(wheel, 0.5f, 0.83f, 0.5f, 0.17f);
        // Ok on the panel writes the chosen wheel values into the task row's text and into the
        // mission's payload.
        panel.findViewById(cc.miterio.bywioi.R.id.view_edit_function_ok).performClick();
        android.widget.TextView action = list.getChildAt(0).findViewById(cc.miterio.bywioi.R.id.tv_rule);
        // The row text lists each wheel's value in panel order, and temperature is the only one
        // the drag moved.
        assertEquals("Now Open Temperature19℃ Cold Low wind", action.getText().toString());
        // the task that Done writes: its payload carries 19 degrees (0x13)
        @SuppressWarnings("unchecked")
        List<MissionInfo> missions = (List<MissionInfo>) GatewayDevices.field(rule, "missions");
        // The payload is compared as one whole hex string, so a change to any other wheel would
        // fail this line too.
        assertEquals("6000000101130104", missions.get(0).getPayLoad());
    }
}
