/*
 * Serializable holder of four strings, uId, kId, uName and expand, each read and written through
 * its own getter and setter with no checks or derived values.
 */
package cc.miterio.bywioi.mainframe.model;

import java.io.Serializable;

public class kUser implements Serializable {
	
	private String uId;
	private String kId;
	private String uName;
	private String expand;
	public String getExpand()
	{
		return expand;
	}

	public void setExpand(String expand)
	{
		this.expand = expand;
	}
	
	
	public String getuId() {
		return uId;
	}
	public void setuId(String uId) {
		this.uId = uId;
	}
	public String getkId() {
		return kId;
	}
	public void setkId(String kId) {
		this.kId = kId;
	}
	public String getuName() {
		return uName;
	}
	public void setuName(String uName) {
		this.uName = uName;
	}

	
	
}
