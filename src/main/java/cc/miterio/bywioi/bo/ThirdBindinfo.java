/*
 * A plain holder with a getter and a setter for each field. Being Serializable, an instance can be
 * stored or passed whole through Java serialization, for example as an intent extra.
 */
package cc.miterio.bywioi.bo;

import java.io.Serializable;

/**
 * A third-party sign-in (QQ, WeChat...) waiting to be bound to an account.
 */
public class ThirdBindinfo implements Serializable {

	/**
	 * A fixed version id keeps serialized copies readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String thirdPartyId;
	private String accesstoken;
	private String username;
	private String icon;
	private String gender;
	private String type;

	public String getThirdPartyId() {
		return thirdPartyId;
	}

	public void setThirdPartyId(String thirdPartyId) {
		this.thirdPartyId = thirdPartyId;
	}

	public String getAccesstoken() {
		return accesstoken;
	}

	public void setAccesstoken(String accesstoken) {
		this.accesstoken = accesstoken;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
