/*
 * Serializable pair of one contact address and its label, kept in a ContactInfo's list. Both
 * fields start null and accept any string.
 */
package cc.miterio.bywioi.invite.model;

import java.io.Serializable;

/**
 * 联系人的一个号码或邮箱地址及其类型
 */
public class MailData implements Serializable {

	private static final long serialVersionUID = 1L;
	private String address;
	private String title;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
