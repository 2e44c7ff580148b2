/*
 * Stand-in for the IR code cloud's answer listing the brands of a kind of device.
 */
package com.kookong.app.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BrandList implements Serializable {
	private static final long serialVersionUID = 1L;

	public List<Brand> brandList = new ArrayList<Brand>();

	/** One brand: its id and name. */
	public static class Brand implements Serializable {
		private static final long serialVersionUID = 1L;

		public int brandId;
		public String cname;
	}
}
