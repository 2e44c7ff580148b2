/*
 * One camera entry, an id and a name, as collected in DeviceList.
 */
package cc.miterio.bywioi.bo;

public class CameraItem {
	public String deviceId;// 摄像头id
	public String deviceName;// 摄像头名称
}
