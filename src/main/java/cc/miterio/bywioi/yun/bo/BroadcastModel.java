/*
 * Serializable record of a radio or channel entry: numeric id, name in broadcast, play url and
 * pinyin initial in sortLetters, plus isOften, indexNo and isDefine integers. Every field is a
 * plain accessor, and the class never fills sortLetters from the name itself.
 */
package cc.miterio.bywioi.yun.bo;

import java.io.Serializable;

/**
 * 电台/频道：名称、播放地址与拼音首字母
 */
public class BroadcastModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String broadcast;
	private String url;
	private String sortLetters;
	private int isOften;
	private int indexNo;
	private int isDefine;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBroadcast() {
		return broadcast;
	}

	public void setBroadcast(String broadcast) {
		this.broadcast = broadcast;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public int getIsOften() {
		return isOften;
	}

	public void setIsOften(int isOften) {
		this.isOften = isOften;
	}

	public int getIndexNo() {
		return indexNo;
	}

	public void setIndexNo(int indexNo) {
		this.indexNo = indexNo;
	}

	public int getIsDefine() {
		return isDefine;
	}

	public void setIsDefine(int isDefine) {
		this.isDefine = isDefine;
	}
}
