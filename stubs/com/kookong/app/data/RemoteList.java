/*
 * Stand-in for the IR code cloud's answer listing remote ids.
 */
package com.kookong.app.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RemoteList implements Serializable {
	private static final long serialVersionUID = 1L;

	public List<Integer> rids = new ArrayList<Integer>();
}
