/*
 * Stand-in for the IR library's air-conditioner remote. It keeps the state the callers command
 * (power, mode, temperature, wind speed, up-down wind) once initIRData has given it a remote,
 * and changes it as they ask, in the ranges the callers show: modes 0-4 (cool, heat, auto, fan,
 * dry), wind speeds 0-3 (auto, low, medium, high), 16-30 degrees. It has no IR code library, so
 * it has no pattern to send: getACIRPatternIntArray answers an empty array. A saved state string
 * is not read (nothing in this build writes one).
 */
package com.hzy.tvmao;

import com.hzy.tvmao.ir.ac.ACStateV2.UDWindDirectKey;
import com.hzy.tvmao.ir.ac.ACStateV2.UDWindDirectType;
import com.kookong.app.data.IrData.IrKey;

import java.util.HashMap;
import java.util.List;

public class KKACManagerV2 {

	private static final int MIN_TEMP = 16;
	private static final int MAX_TEMP = 30;
	private static final int MODEL_COUNT = 5;
	private static final int WIND_SPEED_COUNT = 4;

	private boolean hasRemote;
	private int powerState;
	private int modelType;
	private int temp = MIN_TEMP;
	private int windSpeed;
	private int udDirect;

	public KKACManagerV2() {
	}

	public void initIRData(int rid, HashMap<Integer, String> exts, List<IrKey> keys) {
		hasRemote = true;
	}

	public void setACStateV2FromString(String state) {
	}

	public boolean stateIsEmpty() {
		return !hasRemote;
	}

	/** 0 off, 1 on. */
	public int getPowerState() {
		return powerState;
	}

	public void changePowerState() {
		powerState = powerState == 0 ? 1 : 0;
	}

	public int getCurModelType() {
		return modelType;
	}

	public void changeACModel() {
		modelType = (modelType + 1) % MODEL_COUNT;
	}

	public boolean isContainsTargetModel(int model) {
		return hasRemote && model >= 0 && model < MODEL_COUNT;
	}

	public boolean changeACTargetModel(int model) {
		if (!isContainsTargetModel(model)) {
			return false;
		}
		modelType = model;
		return true;
	}

	public boolean isTempCanControl() {
		return hasRemote && powerState == 1;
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
		return hasRemote && powerState == 1;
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

	/** Without the remote's data both swinging and fixed wind are allowed. */
	public UDWindDirectType getCurUDDirectType() {
		return UDWindDirectType.UDDIRECT_FULL;
	}

	/** 0 swinging, 1 fixed. */
	public int getCurUDDirect() {
		return udDirect;
	}

	public void changeUDWindDirect(UDWindDirectKey key) {
		udDirect = key == UDWindDirectKey.UDDIRECT_KEY_SWING ? 0 : 1;
	}

	/** The IR pattern of the current state: none, as there is no IR code library. */
	public int[] getACIRPatternIntArray() {
		return new int[0];
	}
}
