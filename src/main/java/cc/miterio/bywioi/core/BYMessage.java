/*
 * Holds the fields of a gateway packet and packs its header into bytes. Callers set the fields,
 * then call getReq, which writes them in a fixed order into a 77-byte array. The static values are
 * public and not final, so a change made anywhere applies to every caller.
 */
package cc.miterio.bywioi.core;

import cc.miterio.bywioi.util.StringUtil;

import java.nio.ByteBuffer;

public class BYMessage {
	public static int UDP_MAX_LENGTH = 1024;
	public static int TCP_MAX_LENGTH = 1024;
	public static int NULL_MESSAGE_LENGTH = 75;
	public static int MESSAGE_VERSION_ASSIC = 1;
	public static int MESSAGE_VERSION_JSON = 2;
	/**
	 * Same text as the default sender and receiver below, so a new message goes from SERVER_ID to
	 * ALL_CUSTOMER_ID until the setters change it.
	 */
	public static String SERVER_ID = "0000000000000000000000000000000000000000000000000000000000000000";
	public static String ALL_CUSTOMER_ID = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
	private String cmd;

	/**
	 * getReq writes HEAD; the head field read and set by getHead and setHead never reaches the
	 * packed bytes.
	 */
	private String HEAD = "$~";
	private String HEAD_OLD = "HD";
	private String head = "BY";//网关内定的包头(两个字节)
	private int length = 0;//数据包总长度(两个字节)
	private int protocolVersion = 0;//协议版本号(1字节)
	private int messageId = 0;//消息ID(全部设置为0)
	private int packageNum = 0;//总包数(数据足够的总包数)
	private int packageIndex = 0;//当前包序号;
	private String provider="1111";// 厂商ID
	private String sender="0000000000000000000000000000000000000000000000000000000000000000";//源ID
	private String receiver="FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";//目标ID
	private byte[] mesg=null;//内容
	private byte[] originalMesg=null;
	private final int defaultLen = 77;
	private final int defaultCrcLen = 2;


	public BYMessage() {

	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public int getPackageNum() {
		return packageNum;
	}

	public void setPackageNum(int packageNum) {
		this.packageNum = packageNum;
	}

	public int getPackageIndex() {
		return packageIndex;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public void setPackageIndex(int packageIndex) {
		this.packageIndex = packageIndex;
	}

	public byte[] getOriginalMesg() {
		return originalMesg;
	}

	public void setOriginalMesg(byte[] originalMesg) {
		this.originalMesg = originalMesg;
	}

	public byte[] getMesg() {
		return mesg;
	}

	public void setMesg(byte[] mesg) {
		this.mesg = mesg;
	}

	public int getProtocolVersion() {
		return protocolVersion;
	}

	public void setProtocolVersion(int protocolVersion) {
		this.protocolVersion = protocolVersion;
	}

	public int getDefaultLen() {
		return defaultLen;
	}

	public int getDefaultCrcLen() {
		return defaultCrcLen;
	}

	/**
	 * Writes 2 header bytes, 2 length bytes and 1 version byte, then provider, sender and receiver
	 * as sized by StringUtil.StringToBytes with 4, then package count and index. rewind keeps the
	 * limit at 77, so all 77 bytes are copied and unwritten ones stay zero; cmd and mesg are not
	 * written. A byte cast keeps the low 8 bits, so packageNum 300 becomes 44, and writing past 77
	 * bytes throws BufferOverflowException.
	 */
	public byte[] getReq() {
		ByteBuffer buf = ByteBuffer.allocate(defaultLen);
		buf.put(HEAD.getBytes());//网关内定义的包头(两个字节)
		buf.put(StringUtil.itob(length, 2));//数据包总长度(两个字节)
		buf.put((byte)protocolVersion);//协议版本号(1字节)
		buf.put(StringUtil.StringToBytes(provider+"", 4));//厂商编号
		buf.put(StringUtil.StringToBytes(sender+"", 4));//源ID
		buf.put(StringUtil.StringToBytes(receiver+"", 4));//目标ID
		buf.put((byte)packageNum);//总包数(数据足够的总包数)
		buf.put((byte)packageIndex);//当前包序号
		buf.rewind();
		byte[] res = new byte[defaultLen];
		buf.get(res);
		return res;
	}


}
