/*
 * Drives the colour lamp screen in four ways. A tap on the switch gives one command. Two dial
 * colours in quick succession give one command once the screen idles. A run from the app's start
 * checks that Flash turns into Stop flashing and back. The preset menu's views must lie inside the
 * window's width.
 */
package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.view.RgbColorPickView;

/**
 * The colour lamp screen: its switch and its colour dial turn into the lamp's mode commands; its
 * preset colours open round their key; Flash tapped again stops the flashing.
 */
@RunWith(RobolectricTestRunner.class)
public class RgbControlActivityTest {

    @Test
    public void switchTurnsTheLampOn() throws Exception {
        Activity screen = GatewayDevices.open(RgbControlActivity.class, GatewayDevices.saved(32, 2, 6));
        GatewayDevices.Sent sent = GatewayDevices.recordSends(screen);
        screen.findViewById(R.id.centerig).performClick();
        assertEquals(1, sent.sent.size());
        // mode 1 (switch), value 1 (on)
        assertTrue(sent.last(), sent.last().contains("\"H\":{\"a\":\"" + GatewayDevices.MAC + "\",\"b\":6,\"d\":\"01001001\"}"));
    }

    @Test
    public void colourPickedOnTheDialIsSentAsHueAndSaturationOnceTheFingerRests() throws Exception {
        Activity screen = GatewayDevices.open(RgbControlActivity.class, GatewayDevices.saved(32, 2, 6));
        GatewayDevices.Sent sent = GatewayDevices.recordSends(screen);
        RgbColorPickView dial = (RgbColorPickView) screen.findViewById(R.id.color_picker_view);
        // The dial keeps its listener in a private field, so the test reads it by reflection and
        // calls it directly, as a finger moving over the dial would.
        java.lang.reflect.Field listener = RgbColorPickView.class.getDeclaredField("onColorChangedListener");
        listener.setAccessible(true);
        RgbColorPickView.OnColorChangedListener told = (RgbColorPickView.OnColorChangedListener) listener.get(dial);
        // Red then blue arrive before the screen idles, yet one command is counted after 600 ms:
        // the screen waits for the colour to rest and sends only the last one, blue.
        told.onColorChange(Color.RED);
        told.onColorChange(Color.BLUE);
        GatewayDevices.idle(600);
        assertEquals(1, sent.sent.size());
        // mode 3 (HSB): blue is hue 160 (0xA0) of 240, fully saturated (0xF0)
        assertTrue(sent.last(), sent.last().contains("\"d\":\"030023A0F00005\""));
    }

    @Test
    @Config(shadows = ProgramStart.StartClock.class)
    public void flashTappedAgainStopsTheFlashing() throws Exception {
        // Starts the app from the beginning with one paired colour lamp and a scripted person; the
        // printed transcript is returned and searched for the see steps.
        String out = GatewayDevices.joinedFromTheStart(
                "{\"mac\":\"00158D0001A2B3E2\",\"type\":32,\"appId\":2,\"endpoints\":2,\"name\":\"Colour lamp\"}",
                "see:Colour lamp,tap:Colour lamp,wait:2,tap:Flash,wait:4,see:Stop flashing,tap:Stop flashing,wait:4,see:Flash");
        // the colour that the screen sends stops the flashing, and the lamp reports it
        assertTrue(out.contains("(a person: see:Flash)"));
    }

    @Test
    public void presetColoursOpenOnTheScreenRoundTheirKey() throws Exception {
        Activity screen = GatewayDevices.open(RgbControlActivity.class, GatewayDevices.saved(32, 2, 6));
        // Tapping the model image opens the preset menu; the short idle lets it open before the
        // views' positions are read.
        screen.findViewById(R.id.modelimageview).performClick();
        GatewayDevices.idle(100);
        // The menu's subActionViews are read by reflection from rightLowerMenu, and seven presets
        // are expected.
        java.util.List<?> presets = (java.util.List<?>) GatewayDevices.field(
                GatewayDevices.field(screen, "rightLowerMenu"), "subActionViews");
        assertEquals(7, presets.size());
        int width = screen.getWindow().getDecorView().getWidth();
        for (Object preset : presets) {
            android.view.View shown = (android.view.View) preset;
            int[] at = new int[2];
            shown.getLocationInWindow(at);
            assertTrue("shown", shown.isShown());
            // A left edge below 0 or a right edge past the decor view's width would mean a preset
            // is cut off at that side.
            assertTrue("on the screen: " + at[0], at[0] >= 0 && at[0] + shown.getWidth() <= width);
        }
    }
}
