/*
 * Serializable bean for one address-book contact, so it can travel in an Intent or Bundle. Its
 * sort letters drive PinyinComparator and must be set before sorting. The getters hand back the
 * stored array and list themselves, so changes made through them change the contact.
 */
package cc.miterio.bywioi.invite.model;

import java.io.Serializable;
import java.util.List;

/**
 * 通讯录联系人：名称、号码、头像与拼音首字母
 */
public class ContactInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String phoneNum;
	private String sortLetters;
	/**
	 * Raw image bytes, not decoded here.
	 */
	private byte[] headIcon;
	private List<MailData> mailDatas;
	private int type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public byte[] getHeadIcon() {
		return headIcon;
	}

	public void setHeadIcon(byte[] headIcon) {
		this.headIcon = headIcon;
	}

	public List<MailData> getMailDatas() {
		return mailDatas;
	}

	public void setMailDatas(List<MailData> mailDatas) {
		this.mailDatas = mailDatas;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
