/*
 * A static map of Power objects by integer key, returned by reference so that all callers share
 * it.
 */
package cc.miterio.wioi.sdk.bo;

import cc.miterio.bywioi.wifioutlet.bo.Power;

import java.util.HashMap;
import java.util.Map;

public class PowerDataProvider {
	
	private static Map<Integer, Power> powerMap = new HashMap<Integer, Power>();

	public static Map<Integer, Power> getPowerMap() {
		return powerMap;
	}

}
