package cc.miterio.bywioi.bo;

import java.io.Serializable;

/**
 * 银行卡
 */
public class Bank implements Serializable {
	/**
	 * Each field is plain text, so a card number keeps any leading zeros.
	 */
	public String cardUser;//持卡人
	public String cardNo;//卡号
	public String bank;//银行简称
	public String bankSwitch;//开户行
	public int drawable;//标记正确图方
}
