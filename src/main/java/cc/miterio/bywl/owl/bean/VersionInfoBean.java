/*
 * Plain holder of public fields describing one version.
 */
package cc.miterio.bywl.owl.bean;

public class VersionInfoBean {
	public String message;
	public String name;
	public String url;
	public int version;
	public long time;
}
