package cc.miterio.base.entity;

import java.io.Serializable;

/**
 * One picture to show: its address (a file path or a network address) and its name.
 */
public class ImageBean implements Serializable {

	/**
	 * Kept fixed so that serialized copies stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	public String imgUrl;
	public String imgName;

	public ImageBean(String imgUrl, String imgName) {
		this.imgUrl = imgUrl;
		this.imgName = imgName;
	}
}
