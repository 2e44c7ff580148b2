/*
 * Response holder with an error code and a list of CameraItem that starts empty.
 */
package cc.miterio.bywioi.bo;

import java.util.ArrayList;
import java.util.List;

public class DeviceList {

	public int errorCode;
	public List<CameraItem> result = new ArrayList<>();

}
