/*
 * Serializable holder of one withdrawal's strings: withdrawNum, salesWay, channel, card holder,
 * number, bank and branch, device name and id, and phone.
 */
package cc.miterio.bywioi.bo;

import java.io.Serializable;

public class WithdrawModel implements Serializable {
	public String withdrawNum;
	public String salesWay;
	public String channel;//渠道名
	public String cardUser;
	public String cardNum;
	public String cardBank;//开户银行
	public String cardBankSwitch;//开户支行
	public String deviceName;
	public String phone;
	public String deviceId;
}
