/*
 * Packs a request header with command, uid and session ID into a fixed 22-byte array; the fields
 * are set first, then getReq builds the bytes.
 */
package cc.miterio.bywioi.core;

import cc.miterio.bywioi.util.StringUtil;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class BaseReq implements Serializable{

	private static final long serialVersionUID = 226954316084507004L;
	private String head="hd";
	private int len;
	private String cmd;
	private String uid;
	private int sessionId;
	private final int defaultLen = 22;

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public int getLen() {
		return len;
	}

	public void setLen(int len) {
		this.len = len;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getSessionId() {
		return sessionId;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	public int getDefaultLen() {
		return defaultLen;
	}

	/**
	 * flip limits reading to what was written, so exactly 22 bytes must be put: 2 head, 2 length
	 * and 4 session bytes leave 14 for cmd plus the decoded uid. Fewer throws
	 * BufferUnderflowException.
	 */
	public byte[] getReq() {
		ByteBuffer buf = ByteBuffer.allocate(defaultLen);
		buf.put(head.getBytes());//网关内定的包头(两个字节)
		buf.put(StringUtil.itob(len, 2));//数据包总长度(两个字节)
		buf.put(cmd.getBytes());//命令
		buf.put(StringUtil.hexStringToBytes(uid));//uid
		// Only the first four bytes of the converted value are written, in index order.
		byte[] sessionIdBuf = StringUtil.itoReverseb(sessionId, 4);//用户标识
		buf.put(sessionIdBuf[0]);
		buf.put(sessionIdBuf[1]);
		buf.put(sessionIdBuf[2]);
		buf.put(sessionIdBuf[3]);
		buf.flip();
		byte[] res = new byte[defaultLen];
		buf.get(res);
		return res;
	}

	@Override
	public String toString() {
		return "BaseReq [head=" + head + ", len=" + len + ", cmd=" + cmd
				+ ", uid=" + uid + ", sessionId=" + sessionId + ", defaultLen="
				+ defaultLen + "]";
	}
	

	
	
}
