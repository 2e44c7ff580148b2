/*
 * Serializable holder for one device-list entry: id, name and type strings set and read through
 * plain accessors, with no checks and no derived values.
 */
package cc.miterio.bywioi.wifioutlet.bo;

import java.io.Serializable;

/**
 * 设备列表中的一项：id、名称与类型
 */
public class AllDevice implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
