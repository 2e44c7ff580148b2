/*
 * Serializable holder for a signed-in user: login name, password, phone number, gesture-lock flag
 * and password, profile fields, and the access and refresh tokens with their expire time. Every
 * field is a plain value behind accessors, with no validation or derived state. The one overlap is
 * the avatar: getUavator and setUavator read and write the same headIconUrl field as
 * getHeadIconUrl and setHeadIconUrl.
 */
package cc.miterio.bywioi.wifioutlet.bo;

import java.io.Serializable;

/**
 * 登录用户：账号、令牌与个人资料，存于 userinformation 表
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;
	private String loginname;
	private String password;
	private String phonenumber;
	private String isgesturespd;
	/**
	 * The gesture-lock flag is a String, not a boolean; the class gives no meaning to its values.
	 */
	private String gesturepassword;
	private String birthday;
	private int sex;
	private String datetime;
	private String u_id;
	private String uOtherName;
	private String accessToken;
	private String refreshToken;
	/**
	 * Kept as a String; the class never parses or compares it against the clock.
	 */
	private String expireTime;
	private String headIconUrl;
	private String mail;
	private String qq;
	private String height;

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public String getIsgesturespd() {
		return isgesturespd;
	}

	public void setIsgesturespd(String isgesturespd) {
		this.isgesturespd = isgesturespd;
	}

	public String getGesturepassword() {
		return gesturepassword;
	}

	public void setGesturepassword(String gesturepassword) {
		this.gesturepassword = gesturepassword;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getU_id() {
		return u_id;
	}

	public void setU_id(String u_id) {
		this.u_id = u_id;
	}

	public String getuOtherName() {
		return uOtherName;
	}

	public void setuOtherName(String uOtherName) {
		this.uOtherName = uOtherName;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public String getHeadIconUrl() {
		return headIconUrl;
	}

	public void setHeadIconUrl(String headIconUrl) {
		this.headIconUrl = headIconUrl;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	/** 头像地址：与 headIconUrl 同一个值 */
	public String getUavator() {
		return headIconUrl;
	}

	/**
	 * Writes headIconUrl, so setUavator and setHeadIconUrl overwrite each other and both getters
	 * return whichever value was set last.
	 */
	public void setUavator(String uavator) {
		this.headIconUrl = uavator;
	}
}
