/*
 * Applies a pr payload to the cached status maps and announces the change. When byte 2 equals 3, a
 * property read at offset 6 picks the map: 1 stores the status byte at offset 9 in the device map,
 * and any other value stores it in the night-light map, keyed by uid, replacing any earlier value.
 * A status-change event is then posted. Other flags do nothing.
 */
package cc.miterio.wioi.sdk;

import cc.miterio.base.event.EventHelper;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywl.owl.event.DeviceStatusEvent;

import java.util.Map;

public class DealBufferUtil {

	/**
	 * 处理pr指令,更新设备或夜灯状态
	 * @param playload
	 * @param uid
	 */
	public static void doPrCmd(byte[] playload,String uid){
		int dataFlag = playload[2] & 0xFF;
		// With flag 3, the payload must hold at least 10 bytes, or the reads below throw.
		if (dataFlag == 3) {
            int prop = StringUtil.byte2Int2(playload, 6);
            int status = playload[9] & 0xff;
            if (prop == 1) {
                Map<String, Integer> deviceMap = DeviceStatusManage
                        .getDeviceStatus();
                deviceMap.put(uid, status);
            } else {
                Map<String, Integer> nightMap = DeviceStatusManage
                        .getNightStatus();
                nightMap.put(uid, status);
            }
            // 通知状态变化
            DeviceStatusEvent deviceEvent = new DeviceStatusEvent(
                    DeviceStatusEvent.EventType.TYPE_STATUS_CHANGE);
            EventHelper.post(deviceEvent);
        }
	}
}
