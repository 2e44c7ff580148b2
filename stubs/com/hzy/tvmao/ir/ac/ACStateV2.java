/*
 * Stand-in for the IR library's air-conditioner state, of which its callers use the up-down wind
 * direction kinds: what a remote offers (swing only, fixed only, or both) and the two keys.
 */
package com.hzy.tvmao.ir.ac;

public class ACStateV2 {

	private ACStateV2() {
	}

	/** What up-down wind directions a remote offers. */
	public enum UDWindDirectType {
		UDDIRECT_ONLY_SWING, UDDIRECT_ONLY_FIX, UDDIRECT_FULL
	}

	/** The up-down wind direction keys. */
	public enum UDWindDirectKey {
		UDDIRECT_KEY_SWING, UDDIRECT_KEY_FIX
	}
}
