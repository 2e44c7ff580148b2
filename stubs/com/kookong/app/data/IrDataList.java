/*
 * Stand-in for the IR code cloud's answer holding the IR data of the remotes asked for.
 */
package com.kookong.app.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IrDataList implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<IrData> irDataList = new ArrayList<IrData>();

	public List<IrData> getIrDataList() {
		return irDataList;
	}
}
