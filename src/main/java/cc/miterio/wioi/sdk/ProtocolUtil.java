/*
 * Decodes device reply frames into maps and lists of BYData records. resolevePrCmd and
 * resoleveTSCmd each read a fixed header and copy the remaining bytes into resolveBYData.
 * resolveBYData cuts those bytes into consecutive records, sized by BYData.getDataLength. Both
 * parsers store their results in a HashMap, under the keys declared here and in PR_KEY and TS_KEY.
 * The String overloads first hex-decode their input, two characters per byte.
 */
package cc.miterio.wioi.sdk;

import android.annotation.SuppressLint;

import cc.miterio.wioi.sdk.bo.BYData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 协议解析工具类 <br />
 */
@SuppressLint("NewApi")
public class ProtocolUtil {
	public static final String CMD_TYPE = "CMD_TYPE";
	public static final String CMD_STATUS = "CMD_STATUS";
	public static final String PR_VALUES = "PR_VALUES";
	public static final String JSON_VALUES = "JSON_VALUES";
	/**
	 * Frame layout is bytes 0-1 command type, byte 2 command type value, bytes 3-4 cluster type,
	 * byte 5 command identifier, then records. Null or shorter than 6 bytes returns null.
	 */
	public static Map<String, Object> resolevePrCmd(byte[] oValue) {
		Map<String, Object> map = null;
		if (oValue != null && oValue.length >= 6) {
			map = new HashMap<String, Object>();
			int j = 0;
			byte[] bytTemp = new byte[2];
			bytTemp[0] = oValue[j++];
			bytTemp[1] = oValue[j++];
			map.put(CMD_TYPE, bytTemp);
			boolean succ = true;// 是否成功
			if (succ) {
				int iCMDType = oValue[j++];
				int iClusterType = ByteUtil.byte2Int2(oValue, j);
				j+=2;
				int iCommandIdentifierField = oValue[j++];
				// j is 6 here, so this is exactly the part after the header. A 6-byte frame gives
				// an empty record list.
				byte[] bData = new byte[oValue.length - 6];
				System.arraycopy(oValue, j, bData, 0, bData.length);
				List<BYData> lstResult = resolveBYData(bData);
				map.put(PR_KEY.PR_CLUSTER_TYPE, iClusterType);
				map.put(PR_KEY.PR_CMD_TYPE, iCMDType);
				map.put(PR_KEY.PR_COMMAND_IDENTIFIER_FIELD,iCommandIdentifierField);
				map.put(PR_VALUES, lstResult);
			}
		}
		return map;
	}
	/**
	 * Bytes 0-1 are the command type and byte 2 is the status. A non-zero status stores only
	 * CMD_STATUS and CMD_TYPE. Status 0 goes on to read the table header, and any truncation there
	 * returns null rather than a partial map.
	 */
	public static Map<String, Object> resoleveTSCmd(byte[] oValue) {
		Map<String, Object> map = null;
		if (oValue != null && oValue.length >= 3) {
			map = new HashMap<String, Object>();
			int j = 0;
			byte[] bytTemp = new byte[2];
			bytTemp[0] = oValue[j++];
			bytTemp[1] = oValue[j++];
			int status = oValue[j++];
			boolean succ = status == 0;// 是否成功
			if (succ) {
				// Four header bytes must follow: 2 for the table number, then data property and
				// search type. A 6-byte reply fails, because 3 + 4 = 7 > 6, while a 7-byte reply
				// passes.
				if (j + 4 > oValue.length) {
					return null;
				}
				int iTableNo=ByteUtil.byte2Int2(oValue, j);
				j+=2;
				int iDataProperties=oValue[j++];
				int iSearchType=oValue[j++];
				byte[] bytConditionTemp=null;
				switch (iSearchType) {
				case 0:
					break;
				case 1:
					//根据数据记录索引
					if (j + 2 > oValue.length) {
						return null;
					}
					bytConditionTemp=new byte[2];
					bytConditionTemp[0] = oValue[j++];
					bytConditionTemp[1] = oValue[j++];
					break;
				case 2:
					//根据表中指定数据字段
					if (j + 2 > oValue.length) {
						return null;
					}
					bytConditionTemp=new byte[2];
					bytConditionTemp[0] = oValue[j++];
					bytConditionTemp[1] = oValue[j++];
					break;
				case 3:
					//根据查找字段查找特定值
					if (j + 4 > oValue.length) {
						return null;
					}
					bytConditionTemp=new byte[4];
					bytConditionTemp[0] = oValue[j++];
					bytConditionTemp[1] = oValue[j++];
					bytConditionTemp[2] = oValue[j++];
					bytConditionTemp[3] = oValue[j++];
					break;
				case 4:
					if (j + 2 > oValue.length) {
						return null;
					}
					// Type 4 carries its own 2-byte length. For example, length 5 with only 3
					// bytes left returns null.
					int iLength = ByteUtil.byte2Int2(oValue, j);
					j+=2;
					if (iLength < 0 || iLength > oValue.length - j) {
						return null;
					}
					bytConditionTemp=new byte[iLength];
					System.arraycopy(oValue, j, bytConditionTemp, 0, bytConditionTemp.length);
					j+=iLength;
					break;
				// Unknown types read no condition, so the condition stays null and all remaining
				// bytes are parsed as records.
				default:
					break;
				}
				
				
				byte[] bData = new byte[oValue.length-j];
				System.arraycopy(oValue, j, bData, 0, bData.length);
				List<BYData> lstResult = resolveBYData(bData);
				map.put(TS_KEY.TS_TABLE_NO, iTableNo);
				map.put(TS_KEY.TS_DATA_PROPERTIEY, iDataProperties);
				map.put(TS_KEY.TS_SEARCH_TYPE, iSearchType);
				map.put(TS_KEY.TS_SEARCH_CONDITION,bytConditionTemp);
				map.put(PR_VALUES, lstResult);
			}
			map.put(CMD_STATUS, new byte[] { (byte) status });
			map.put(CMD_TYPE, bytTemp);
		}
		return map;
	}
	/**
	 * Stops at the first non-positive size, or at a size that would run past the end, so trailing
	 * bytes that don't form a whole record are dropped. Null input gives an empty list.
	 */
	public static List<BYData> resolveBYData(byte[] oValue) {
		List<BYData> lstResult = new ArrayList<BYData>();
		if (oValue != null) {
			int index = 0;
			while (true) {
				int length = BYData.getDataLength(oValue, index);
				if (length > 0 && length <= oValue.length - index) {
					byte[] tempData = Arrays.copyOfRange(oValue, index, index
							+ length);
					index += length;
					BYData tempBYData = new BYData(tempData);
					System.out.println(tempBYData);
					lstResult.add(tempBYData);
				} else {
					break;
				}

			}
		}
		return lstResult;
	}

	/**
	 * An odd trailing character is ignored. Records are keyed by id as a string, so a later
	 * duplicate id replaces an earlier one. Exceptions, such as a null string or a non-hex pair,
	 * are printed, and the map as filled so far is returned.
	 */
	public static Map<String, BYData> resolveBYData(String val) {
		Map<String, BYData> map = new HashMap<String, BYData>();
		try {
			int vallength = val.toCharArray().length / 2;
			int position = 0;
			byte[] oValue = new byte[vallength];
			for (int k = 0; k < vallength; k++) {
				oValue[k] = (byte) Integer.parseInt(
						val.substring(position, position + 2), 16);
				position += 2;
			}

			if (oValue != null) {
				int index = 0;
				while (true) {
					int length = BYData.getDataLength(oValue, index);
					if (length > 0 && length <= oValue.length - index) {

						byte[] tempData = Arrays.copyOfRange(oValue, index,
								index + length);
						index += length;
						BYData tempBYData = new BYData(tempData);
						System.out.println(tempBYData);
						map.put(tempBYData.getId() + "", tempBYData);
					} else {
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return map;
	}

	/**
	 * No error handling here: a null or non-hex string throws. For example, "0aFF" gives the bytes
	 * 10 and -1.
	 */
	public static byte[] resolveBYDataN(String val) {
		int vallength = val.toCharArray().length / 2;
		int position = 0;
		byte[] oValue = new byte[vallength];
		for (int k = 0; k < vallength; k++) {
			oValue[k] = (byte) Integer.parseInt(
					val.substring(position, position + 2), 16);
			position += 2;
		}
		return oValue;
	}

	public class PR_KEY {
		public static final String PR_CLUSTER_TYPE = "PR_CLUSTER_TYPE";
		public static final String PR_CMD_TYPE = "PR_CMD_TYPE";
		public static final String PR_COMMAND_IDENTIFIER_FIELD = "PR_COMMAND_IDENTIFIER_FIELD";
		
	}
	/**
	 * TS_SEARCH_CONDITION maps to null for search type 0 or for unknown types.
	 */
	public class TS_KEY {
		public static final String TS_TABLE_NO="TS_TABLE_NO";
		public static final String TS_DATA_PROPERTIEY = "TS_DATA_PROPERTIEY";
		public static final String TS_SEARCH_TYPE = "TS_SEARCH_TYPE";
		public static final String TS_SEARCH_CONDITION = "TS_SEARCH_CONDITION";
	}

	

	
	
	
}
