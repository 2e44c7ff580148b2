/*
 * Builds the find-host request frame: the BYMessage header from getReq, then the JSON payload
 * {"cmd":"find_host"}, then a CRC16 over all preceding bytes; the response builder returns null.
 */
package cc.miterio.bywioi.core;

import cc.miterio.bywioi.util.StringUtil;

import com.alibaba.fastjson.JSONObject;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class NewCmdManager  extends BYMessage{

	private String TAG = "NewCmdManager";
	
	public byte[] getFindHostRequestCmd(){
		String modelName = "find_host";
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("cmd", modelName);
		byte []playload = jsonObject.toJSONString().getBytes();
		setLength(getDefaultLen()+playload.length+getDefaultCrcLen());
		//创建buf
		ByteBuffer buf = ByteBuffer.allocate(getLength());
		//存放请求数据头
		buf.put(super.getReq());
		//存放playload
		buf.put(playload);
		//存放校验值
		byte[] crc = StringUtil.getCRC16(buf.array(),getLength()-2);
		// The CRC is computed over the first getLength()-2 bytes, header plus payload, and fills
		// the last two.
		buf.put(crc);
		((Buffer) buf).flip();
		byte []byteArray = new byte[getLength()];
		buf.get(byteArray);
		return byteArray ;
	}
	
	public byte[] getFindHostResponseCmd(){
		return null;
	}
}
