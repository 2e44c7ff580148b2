/*
 * Stand-in for the IR library's air-conditioner remote. initIRData takes the remote's frame and
 * modes from the IR code catalogue (KookongSDK); the state is kept as the callers command it:
 * power (0 on, 1 off; it starts off), mode among the remote's modes (0 cool, 1 heat, 2 auto,
 * 3 fan, 4 dry), 16-30 degrees and wind speed 0-3 (auto, low, medium, high) where the mode lets
 * them be set, up-down wind (0 swinging, 1 fixed) as the remote offers. getACIRPatternIntArray
 * computes the pattern of the state: the frame's header, the remote's id bytes, a byte of power,
 * mode, wind speed and wind direction, a byte of the temperature and a checksum byte (their sum),
 * each bit lowest first as the frame's one or zero pair, then the frame's tail. A saved state
 * string is not read (nothing in this build writes one).
 */
package com.hzy.tvmao;

import com.hzy.tvmao.ir.ac.ACStateV2.UDWindDirectKey;
import com.hzy.tvmao.ir.ac.ACStateV2.UDWindDirectType;
import com.kookong.app.data.IrData.IrKey;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KKACManagerV2 {

	private static final int MIN_TEMP = 16;
	private static final int MAX_TEMP = 30;
	private static final int WIND_SPEED_COUNT = 4;

	/** The remote's frame and modes, from the catalogue; null before initIRData. */
	private JSONObject ac;
	private int powerState = 1;
	private int modelType;
	private int temp = 26;
	private int windSpeed;
	private int udDirect;

	public KKACManagerV2() {
	}

	public void initIRData(int rid, HashMap<Integer, String> exts, List<IrKey> keys) {
		// The exts and keys arguments are ignored here, and the frame is looked up by rid in the
		// catalogue; the library builds the remote from its IR data.
		JSONObject remote = KookongSDK.remote(rid);
		ac = remote == null ? null : remote.optJSONObject("ac");
		if (ac != null && mode(modelType) == null) {
			modelType = ac.optJSONArray("modes").optJSONObject(0).optInt("mode");
		}
		if (getCurUDDirectType() == UDWindDirectType.UDDIRECT_ONLY_FIX) {
			udDirect = 1;
		}
	}

	public void setACStateV2FromString(String state) {
	}

	public boolean stateIsEmpty() {
		return ac == null;
	}

	/** The remote's mode of that number, or null. */
	private JSONObject mode(int model) {
		JSONArray modes = ac == null ? new JSONArray() : ac.optJSONArray("modes");
		for (int i = 0; i < modes.length(); i++) {
			if (modes.optJSONObject(i).optInt("mode") == model) {
				return modes.optJSONObject(i);
			}
		}
		return null;
	}

	/** 0 on, 1 off. */
	public int getPowerState() {
		return powerState;
	}

	public void changePowerState() {
		powerState = powerState == 0 ? 1 : 0;
	}

	public int getCurModelType() {
		return modelType;
	}

	/** The remote's next mode, after its last the first. */
	public void changeACModel() {
		JSONArray modes = ac.optJSONArray("modes");
		for (int i = 0; i < modes.length(); i++) {
			if (modes.optJSONObject(i).optInt("mode") == modelType) {
				modelType = modes.optJSONObject((i + 1) % modes.length()).optInt("mode");
				return;
			}
		}
	}

	public boolean isContainsTargetModel(int model) {
		return mode(model) != null;
	}

	public boolean changeACTargetModel(int model) {
		if (!isContainsTargetModel(model)) {
			return false;
		}
		modelType = model;
		return true;
	}

	public boolean isTempCanControl() {
		return powerState == 0 && mode(modelType) != null && mode(modelType).optBoolean("temp");
	}

	public int getCurTemp() {
		return temp;
	}

	public void increaseTmp() {
		if (isTempCanControl() && temp < MAX_TEMP) {
			temp++;
		}
	}

	public void decreaseTmp() {
		if (isTempCanControl() && temp > MIN_TEMP) {
			temp--;
		}
	}

	public boolean setTargetTemp(int target) {
		if (!isTempCanControl() || target < MIN_TEMP || target > MAX_TEMP) {
			return false;
		}
		temp = target;
		return true;
	}

	public boolean isWindSpeedCanControl() {
		return powerState == 0 && mode(modelType) != null && mode(modelType).optBoolean("wind");
	}

	public int getCurWindSpeed() {
		return windSpeed;
	}

	public void changeWindSpeed() {
		if (isWindSpeedCanControl()) {
			windSpeed = (windSpeed + 1) % WIND_SPEED_COUNT;
		}
	}

	public boolean setTargetWindSpeed(int speed) {
		if (!isWindSpeedCanControl() || speed < 0 || speed >= WIND_SPEED_COUNT) {
			return false;
		}
		windSpeed = speed;
		return true;
	}

	/** What up-down wind the remote offers; one without the catalogue's word offers both. */
	public UDWindDirectType getCurUDDirectType() {
		return ac == null ? UDWindDirectType.UDDIRECT_FULL
				: UDWindDirectType.valueOf(ac.optString("direction", "UDDIRECT_FULL"));
	}

	/** 0 swinging, 1 fixed. */
	public int getCurUDDirect() {
		return udDirect;
	}

	public void changeUDWindDirect(UDWindDirectKey key) {
		udDirect = key == UDWindDirectKey.UDDIRECT_KEY_SWING ? 0 : 1;
	}

	/** The IR pattern of the current state (microseconds, mark first); empty without a remote. */
	public int[] getACIRPatternIntArray() {
		if (ac == null) {
			return new int[0];
		}
		List<Integer> bytes = new ArrayList<Integer>();
		JSONArray id = ac.optJSONArray("id");
		for (int i = 0; i < id.length(); i++) {
			bytes.add(id.optInt(i) & 0xFF);
		}
		bytes.add((powerState == 0 ? 0x80 : 0) | modelType << 4 | windSpeed << 2 | udDirect << 1);
		bytes.add(temp - MIN_TEMP);
		int sum = 0;
		for (int b : bytes) {
			sum += b;
		}
		bytes.add(sum & 0xFF);
		List<Integer> pattern = new ArrayList<Integer>();
		add(pattern, ac.optJSONArray("header"));
		for (int b : bytes) {
			for (int bit = 0; bit < 8; bit++) {
				add(pattern, ac.optJSONArray((b >> bit & 1) == 1 ? "one" : "zero"));
			}
		}
		add(pattern, ac.optJSONArray("tail"));
		int[] result = new int[pattern.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = pattern.get(i);
		}
		return result;
	}

	private static void add(List<Integer> pattern, JSONArray durations) {
		for (int i = 0; i < durations.length(); i++) {
			pattern.add(durations.optInt(i));
		}
	}
}
