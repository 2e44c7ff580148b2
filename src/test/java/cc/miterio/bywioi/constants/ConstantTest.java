/*
 * Checks that Constant maps codes and levels to drawable ids, using the values on each side of
 * every boundary.
 */
package cc.miterio.bywioi.constants;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import cc.miterio.bywioi.R;

/** The icon look-ups that the scene, battery, signal and count-down views show. */
public class ConstantTest {

	@Test
	public void sceneIconsFollowThePictureFlagAndFallBackToTheFirst() {
		assertEquals(R.drawable.scene_3, Constant.getSceneIconFromSteward("3"));
		// Spaces around the number are trimmed, so " 12 " reads as scene 12.
		assertEquals(R.drawable.scene_12_on, Constant.getSceneIconFromCameraOn(" 12 "));
		// Numbers past the last scene, and zero, fall back to scene 1.
		assertEquals(R.drawable.scene_1, Constant.getSceneIconFromCamera("13"));
		assertEquals(R.drawable.scene_1, Constant.getSceneIconFromCamera("0"));
		assertEquals(R.drawable.scene_1_on, Constant.getSceneIconFromCameraOnLand(""));
	}

	@Test
	public void batteryAndSignalIconsChangeAtTheirThresholds() {
		// The battery icon steps up between 10 and 11 and again between 85 and 86.
		assertEquals(R.drawable.battery_0, Constant.getBatteryImge(10));
		assertEquals(R.drawable.battery_1, Constant.getBatteryImge(11));
		assertEquals(R.drawable.battery_3, Constant.getBatteryImge(85));
		assertEquals(R.drawable.battery_4, Constant.getBatteryImge(86));
		assertEquals(R.drawable.signal_0, Constant.getQualityNewImge(0));
		// The signal icon steps between 63 and 64, and the top of the byte range, 255, shows the
		// highest one.
		assertEquals(R.drawable.signal_1, Constant.getQualityNewImge(63));
		assertEquals(R.drawable.signal_2, Constant.getQualityNewImge(64));
		assertEquals(R.drawable.signal_4, Constant.getQualityNewImge(255));
	}

	@Test
	public void countDownDigitsOutsideZeroToNineShowZero() {
		assertEquals(R.drawable.count_7, Constant.getCountDownImage("7"));
		assertEquals(R.drawable.count_0, Constant.getCountDownImage("x"));
		assertEquals(R.drawable.count_0, Constant.getCountDownImage("10"));
	}
}
