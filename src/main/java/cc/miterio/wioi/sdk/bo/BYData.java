/*
 * Converts between typed attribute values and a compact byte record: two bytes of identifier, one
 * byte of type code, then the value, with variable-length types putting a two-byte length before
 * their bytes. Decoding runs from the byte-array constructor through convertValue, which sets id,
 * type and value. Encoding runs lazily in getOContext from id, type and value set by the setters,
 * and it caches the bytes. Structures nest records: getDataLength sizes each member so
 * convertValue can split them, and getOContext concatenates the member encodings.
 */
package cc.miterio.wioi.sdk.bo;

import android.annotation.SuppressLint;

import cc.miterio.wioi.sdk.ByteUtil;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class BYData {

	public static final String KEY_ATTRIBUTE_VALUE = "ATTRIBUTE_VALUE";
	public static final String KEY_ATTRIBUTE_IDENTIFIER = "IDENTIFIER";
	public static final String KEY_ATTRIBUTE_DATA_TYPE = "DATA_TYPE";
	/**
	 * Type codes are stored as the third byte of each record; UTC_TIME has no branch in
	 * getOContext or convertValue, and getDataLength counts only its three header bytes.
	 */
	public static class BYDataType{
		public static final int BOOLEAN = 0x10;
		public static final int INT8_UNSIGNED = 0x20;
		public static final int INT8 = 0x28;
		public static final int INT16_UNSIGNED = 0x21;
		public static final int INT16 = 0x29;
		public static final int INT32_UNSIGNED = 0x23;
		public static final int INT32 = 0x2b;
		public static final int UTC_TIME = 0xe2;
		public static final int STRING_LONG = 0x44;
		public static final int STRUCTURE = 0x4c;
		public static final int HEX_STRING = 0x60;
		public static final int BIT_ARRAY_32 = 0x61;
	}
	
	/**
	 * Once this is non-null, getOContext returns it unchanged, so later setter calls do not alter
	 * the bytes unless setOContext(null) clears them first.
	 */
	private byte[] oContext = null;
	/**
	 * A value of -1 in id or type marks it as unset, which stops getOContext from encoding.
	 */
	private int id = -1;
	private int type = -1;
	private Object value = null;
	
	public BYData() {
	}
	/**
	 * Decodes at once; fields keep their unset defaults if the array is null or three bytes or
	 * shorter.
	 */
	public BYData(byte[] oData){
		this.oContext = oData;
		this.convertValue();
	}
	public Object getValue() {
		return value;
	}
	public void setValue(Object value) {
		this.value = value;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * Encodes only when nothing is cached and id, type and value are all set; a type with no
	 * branch leaves the result null. The value must already be the Java type each branch casts to
	 * (Boolean, Integer, Byte, a List of BYData), or a ClassCastException is thrown.
	 */
	public byte[] getOContext() {
		if(this.oContext == null && this.id >=0 && this.type >= 0 && this.value != null){
			if(this.type == BYDataType.BOOLEAN){
				this.oContext = new byte[4];
				int index = 0;
				ByteUtil.int2byteReverse(oContext, id, index);
				index+=2;
				oContext[index++] = (byte)type;
				int boolValue = (boolean)value?1:0;
				oContext[index++] = (byte)boolValue;
			}else if(this.type == BYDataType.INT16 || this.type == BYDataType.INT16_UNSIGNED){
				this.oContext = new byte[5];
				int index = 0;
				ByteUtil.int2byteReverse(oContext, id, index);
				index+=2;
				oContext[index++] = (byte)type;
				// INT16 values go through the same two-byte writer as the id, giving a 5-byte
				// record.
				ByteUtil.int2byteReverse(oContext, (int)value, index);
			}else if(this.type == BYDataType.INT32 || this.type == BYDataType.INT32_UNSIGNED){
				this.oContext = new byte[7];
				int index = 0;
				ByteUtil.int2byteReverse(oContext, id, index);
				index+=2;
				oContext[index++] = (byte)type;
				byte[] bValue = ByteUtil.intTo4byteR((int)value);
				System.arraycopy(bValue, 0, oContext, index, bValue.length);
			}else if(this.type == BYDataType.INT8 || this.type == BYDataType.INT8_UNSIGNED){
				this.oContext = new byte[4];
				int index = 0;
				ByteUtil.int2byteReverse(oContext, id, index);
				index+=2;
				oContext[index++] = (byte)type;
				// Casting an Object to byte needs a Byte value, which matches what convertValue
				// stores for INT8.
				oContext[index++] = (byte)value;
			}else if(this.type == BYDataType.BIT_ARRAY_32){
				this.oContext = new byte[7];
				int index = 0;
				ByteUtil.int2byteReverse(oContext, id, index);
				index+=2;
				oContext[index++] = (byte)type;
				String[] strs = value.toString().split("\\.");
				byte[] bValue = new byte[]{(byte) Integer.parseInt(strs[3]),(byte) Integer.parseInt(strs[2]),(byte) Integer.parseInt(strs[1]),(byte) Integer.parseInt(strs[0])};
				System.arraycopy(bValue, 0, oContext, index, bValue.length);
			}else if(this.type == BYDataType.HEX_STRING){
				// Variable-length records are 5 header bytes (id, type, two-byte length) plus the
				// data; for example, three data bytes give an 8-byte record.
				byte[] bValue = ByteUtil.hexStringToBytes(value.toString());
				this.oContext = new byte[5+bValue.length];
				int index = 0;
				ByteUtil.int2byteReverse(oContext, id, index);
				index+=2;
				oContext[index++] = (byte)type;
				ByteUtil.int2byteReverse(oContext, bValue.length, index);
				index+=2;
				System.arraycopy(bValue, 0, oContext, index, bValue.length);
			}else if(this.type == BYDataType.STRING_LONG){
				byte[] bValue = null;
				try {
					// The length prefix counts UTF-8 bytes, not characters, so a multi-byte
					// character adds more than one to it.
					bValue = value.toString().getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
					bValue = value.toString().getBytes();
					e.printStackTrace();
				}
				this.oContext = new byte[5+bValue.length];
				int index = 0;
				ByteUtil.int2byteReverse(oContext, id, index);
				index+=2;
				oContext[index++] = (byte)type;
				ByteUtil.int2byteReverse(oContext, bValue.length, index);
				index+=2;
				System.arraycopy(bValue, 0, oContext, index, bValue.length);
			}else if(this.type == BYDataType.STRUCTURE){
				// Member records are joined back to back after the 5-byte header, whose 2-byte
				// length is what convertValue expects before the members.
				List<BYData> lstValue = (List<BYData>) value;
				int length = 0;
				// Every member must encode to a non-null array; because each member caches its
				// bytes, the repeated getOContext calls reuse one encoding.
				for (BYData byData : lstValue) {
					length += byData.getOContext().length;
				}
				int index = 0;
				this.oContext = new byte[5+length];
				ByteUtil.int2byteReverse(oContext, id, index);
				index+=2;
				oContext[index++] = (byte)type;
				ByteUtil.int2byteReverse(oContext, length, index);
				index+=2;
				for (BYData byData : lstValue) {
					System.arraycopy(byData.getOContext(), 0, oContext, index, byData.getOContext().length);
					index += byData.getOContext().length;
				}
			}
		}
		return oContext;
	}
	public void setOContext(byte[] oContext) {
		this.oContext = oContext;
	}
	/**
	 * Public so that a caller who replaced the bytes with setOContext can decode again. The value
	 * is assigned only when the payload size fits the type exactly; otherwise it keeps what it
	 * held before.
	 */
	public void convertValue(){
		if(this.oContext != null && this.oContext.length > 3){
			//转换标识
			this.id = ByteUtil.byte2Int2(oContext, 0);
			//转换类型
			this.type = oContext[2];
			//转换值
			byte[] bValue = new byte[this.oContext.length - 3];
			// bValue holds everything after the 3-byte header, so for fixed-size types its length
			// is the value width.
			System.arraycopy(oContext, 3, bValue, 0, bValue.length);
			if(this.type == BYDataType.BOOLEAN){
				if(bValue.length == 1){
					// Payload bytes other than 0 or 1 leave the value unchanged.
					if(bValue[0] == 1){
						value = true;
					}else if(bValue[0] == 0){
						value = false;
					}
				}
			}else if(this.type == BYDataType.INT16){
				if(bValue.length == 2){
					value = ByteUtil.byte2IntS(bValue, 0);
				}
			}else if(this.type == BYDataType.INT16_UNSIGNED){
				if(bValue.length == 2){
					value = ByteUtil.byte2Int2(bValue, 0);
				}
			}else if(this.type == BYDataType.INT32){
				if(bValue.length == 4){
					value = ByteUtil.bytes42Int2(bValue, 0);
				}
			}else if(this.type == BYDataType.BIT_ARRAY_32){
				if(bValue.length == 4){
					// Reverses the byte order written by getOContext and masks each byte with
					// 0xFF, so each part reads 0 to 255.
					value = (bValue[3] & 0xFF)+ "." + (bValue[2] & 0xFF) + "." + (bValue[1] & 0xFF) + "." + (bValue[0] & 0xFF);
				}
			}else if(this.type == BYDataType.INT32_UNSIGNED){
				if(bValue.length == 4){
					value = ByteUtil.byte42Long2(bValue, 0);
				}
			}else if(this.type == BYDataType.INT8){
				if(bValue.length == 1){
					value = bValue[0];
				}
			}else if(this.type == BYDataType.INT8_UNSIGNED){
				if(bValue.length == 1){
					value = ByteUtil.b1toi(bValue[0]);
				}
			}else if(this.type == BYDataType.STRING_LONG){
				// The two-byte length must account for every remaining byte; the decoded text is
				// trimmed, so leading and trailing whitespace is lost.
				if(bValue.length > 2){
					int length = ByteUtil.byte2Int2(bValue, 0);
					if(bValue.length == length + 2){
						try {
							value = new String(bValue,2, length,"utf-8").trim();		
						} catch (UnsupportedEncodingException e) {
							value = new String(bValue,2, length).trim();		
							e.printStackTrace();
						}
					}
                    System.out.println(value);
				}
			}else if(this.type == BYDataType.HEX_STRING){
				if(bValue.length > 2){
					int length = ByteUtil.byte2Int2(bValue, 0);
					if(bValue.length == length + 2){
						value = ByteUtil.bytesToHexString(bValue,2, length);
					}
				}
			}else if(this.type == BYDataType.STRUCTURE){
				// The outer length must cover the whole payload; members are then cut one by one
				// from offset 2 until getDataLength reports no further header.
				int length = ByteUtil.byte2Int2(bValue, 0);
				if((length+2) == bValue.length){
					Map<Integer,BYData> lstMap = new HashMap<Integer,BYData>();
					int index = 2;
					while(true){
						length = getDataLength(bValue,index);
						if(length <= 0){
							break;
						}
						int tempToIndex = index + length;
						// Arrays.copyOfRange pads with zeros when a declared member length runs
						// past the end, so such a member decodes with a size mismatch and no
						// value.
						byte[] tempData = Arrays.copyOfRange(bValue, index, tempToIndex);
						index = tempToIndex;
						BYData tempBYData = new BYData(tempData);
						// Members are keyed by id, so a repeated id keeps only the last one; the
						// decoded value is a Map, while getOContext encodes STRUCTURE from a List.
						lstMap.put(tempBYData.getId(), tempBYData);
					}
					value = lstMap;
				}
			}
		}
	}
	/**
	 * Returns the full size of the record at index, header included, or 0 when fewer than two
	 * bytes remain from its type byte. Fixed types add their width to 3 (INT32 gives 7), variable
	 * types read the two-byte length after the type and add 5, and unknown types count only 3.
	 */
	public static int getDataLength(byte[] oData,int index){
		int dLength = 0;
		index = index+2;
		if(oData.length > index+1){
			dLength += 3;
			int type = oData[index];
			if(type == BYDataType.BOOLEAN){
				dLength +=1;
			}else if(type == BYDataType.INT16|| type == BYDataType.INT16_UNSIGNED){
				dLength +=2;
			}else if(type == BYDataType.INT32 || type == BYDataType.INT32_UNSIGNED){
				dLength +=4;
			}else if(type == BYDataType.BIT_ARRAY_32){
				dLength +=4;
			}else if(type == BYDataType.INT8 || type == BYDataType.INT8_UNSIGNED){
				dLength +=1;
			}else if(type == BYDataType.STRING_LONG){
				int length = ByteUtil.byte2Int2(oData,index+1);
				dLength = length+3+2;
			}else if(type == BYDataType.HEX_STRING){
				int length = ByteUtil.byte2Int2(oData,index+1);
				dLength = length+3+2;
			}else if(type == BYDataType.STRUCTURE){
				int length = ByteUtil.byte2Int2(oData,index+1);
				dLength = length+3+2;
			}
		}
		return dLength;
	}
	public static BYData getBYData(int id,Object value){
		BYData oData = null;
		if(value != null && !(value instanceof String)){
			if(value instanceof Integer){
				((Integer) value).intValue();
			}
		}
		return oData;
	}
	@Override
	public String toString() {
		return "id:"+id+"；类型："+type+"；值：："+value;
	}
	
	public static void main(String[] args) {
		
	}
}
