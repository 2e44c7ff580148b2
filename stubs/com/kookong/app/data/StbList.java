/*
 * Stand-in for the IR code cloud's answer listing the set-top boxes of a TV operator, each with
 * its name and the remotes that drive it.
 */
package com.kookong.app.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StbList implements Serializable {
	private static final long serialVersionUID = 1L;

	public List<Stb> stbList = new ArrayList<Stb>();

	/** One set-top box. */
	public static class Stb implements Serializable {
		private static final long serialVersionUID = 1L;

		public String bname;
		public List<Remote> remotes = new ArrayList<Remote>();
	}

	/** One remote of a set-top box. */
	public static class Remote implements Serializable {
		private static final long serialVersionUID = 1L;

		public int rid;
	}
}
