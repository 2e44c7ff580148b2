/*
 * Stand-in for one remote's IR data from the IR code cloud: its id, carrier frequency, extra
 * parameters and keys (each with its id, key name, shown name and pulse pattern).
 */
package com.kookong.app.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class IrData implements Serializable {
	private static final long serialVersionUID = 1L;

	public int rid;
	public int fre;
	public HashMap<Integer, String> exts;
	public List<IrKey> keys;

	/** One key of a remote. */
	public static class IrKey implements Serializable {
		private static final long serialVersionUID = 1L;

		public int fid;
		public String fkey;
		public String fname;
		public String pulse;
	}
}
