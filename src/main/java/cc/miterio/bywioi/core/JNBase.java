/*
 * Turns device commands into binary frames. Each builder writes uid and sessionId into the
 * instance fields, sets payload to a small JSON request, then calls getJRCmd, which reads only
 * those fields. The fields therefore must be set before getJRCmd runs, and they carry over between
 * calls on the same instance. A frame is the ASCII head "hd", a two-byte total length, the ASCII
 * tag "jn", the bytes from uid, the session id in four bytes, then the UTF-8 JSON. A null result
 * means no frame was built.
 */
package cc.miterio.bywioi.core;

import android.util.Log;

import cc.miterio.bywioi.util.StringUtil;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class JNBase {

	protected String head = "hd";
	/**
	 * Command tag written after the length. The builders' local JSONObject variables named cmd
	 * shadow this field, but getJRCmd reads the field.
	 */
	protected String cmd = "jn";
	protected String uid;
	protected int len;
	protected int sessionId;
	/**
	 * Fixed bytes around the JSON: head 2, length 2, cmd 2 and session id 4 make 10, which leaves
	 * 12 for the bytes produced from uid.
	 */
	protected final int defaultSendLen = 22;
	/**
	 * JSON text of the pending request. getJRCmd returns null while it is empty.
	 */
	protected String payload = "";

	/**
	 * 单品ZCL控制
	 * 
	 * @param uid
	 *            设备uid
	 * @param sessionId
	 *            会话标志
	 * @param action
	 *            操作名称
	 * @param value
	 *            操作值
	 * @return
	 */
	public byte[] getWhiteLampControlZCL(String uid, int sessionId,
			String action, int value) {
		JSONObject cmd = new JSONObject();
		JSONObject playload = new JSONObject();
		this.uid = uid;
		this.sessionId = sessionId;
		this.payload = "";
		try {
			// Only action "010001" builds a request. Any other action leaves payload empty, so no frame is built.
			if (action.equals("010001")) {

				playload.put("LightLevel", value);
				playload.put("TransitionTime", 100);
				cmd.put("ReqMoveToLevel", playload);
				// Example: value 50 gives
				// {"ReqMoveToLevel":{"LightLevel":50,"TransitionTime":100}}, which is 57 bytes of
				// UTF-8, so getJRCmd builds a 79-byte frame.
				this.payload = cmd.toString();
			}
			
		} catch (Exception e) {

		}
		// A JSON failure is swallowed here, so the caller gets null.
		return getJRCmd();
	}

	/**
	 * 音乐ZCL控制
	 * 
	 * @param actionType
	 * @return
	 */

	public byte[] getMusicControlZCL(String uid, int sessionId,
			int actionType, int value, String musicPath, int cycleModel,
			String musicName, String PlayResource) {
		JSONObject cmd = new JSONObject();
		JSONObject playload = new JSONObject();
		this.uid = uid;
		this.sessionId = sessionId;
		this.payload = "";
		try {
			// actionType picks the request: 1 is play control, 2 play resource, 3 volume and 4
			// cycle mode. Any other value leaves payload empty and the method returns null.
			if (actionType == 1) {

				// value maps to a PlayControl word, e.g. 6 gives Pause. A value outside 2 to 7
				// still sends ReqMusicPlayControl, but with an empty object.
				if (value == 2) {
					playload.put("PlayControl", "Previous");
				} else if (value == 3) {
					playload.put("PlayControl", "Next");
				} else if (value == 4) {
					playload.put("PlayControl", "Playing");
				} else if (value == 5) {
					playload.put("PlayControl", "Continue");
				} else if (value == 6) {
					playload.put("PlayControl", "Pause");
				} else if (value == 7) {
					playload.put("PlayControl", "Stop");
				}

				cmd.put("ReqMusicPlayControl", playload);
				this.payload = cmd.toString();
			} else if (actionType == 2) {
				playload.put("ListType", "List");
				playload.put("PlayResource", PlayResource);
				playload.put("ResourceName", musicName);
				playload.put("ResourcePath", musicPath);
				cmd.put("ReqMusicPlayResource", playload);
				this.payload = cmd.toString();
			} else if (actionType == 3) {
				// For volume, value is sent as the level exactly as given, with no range check.
				playload.put("VolumeValue", value);
				cmd.put("ReqMusicVolumeValue", playload);
				this.payload = cmd.toString();
			} else if (actionType == 4) {
				// cycleModel 1 to 4 map to SingleCycle, SequenceCycle, RandomCycle and SinglePlay.
				// Other numbers send ReqMusicCycleMode with an empty object.
				if (cycleModel == 3) {
					playload.put("CycleMode", "RandomCycle");
				} else if (cycleModel == 2) {
					playload.put("CycleMode", "SequenceCycle");
				} else if (cycleModel == 1) {
					playload.put("CycleMode", "SingleCycle");
				} else if (cycleModel == 4) {
					playload.put("CycleMode", "SinglePlay");
				}
				cmd.put("ReqMusicCycleMode", playload);
				this.payload = cmd.toString();
			}

		} catch (Exception e) {
			// If a put throws, payload is still empty, so getJRCmd returns null.
			e.printStackTrace();
		}
		return getJRCmd();
	}

	/**
	 * 在线FM
	 * 
	 * @param actionType
	 * @return
	 */

	public byte[] getOnLineRadioControlZCL(String uid, int sessionId,
			int actionType, int value, String radLink, String radName,
			String listType, String playResource, int albumTrackNo,
			int albumTrackId, String playControl, int currentProgress,
			int totalProgress) {
		JSONObject cmd = new JSONObject();
		JSONObject playload = new JSONObject();
		this.uid = uid;
		this.sessionId = sessionId;
		this.payload = "";
		try {
			// These branches are separate ifs, but actionType matches at most one of them, so only
			// one request is built. Values other than 1 to 4 return null.
			if (actionType == 1) {
				// playControl is sent verbatim, unlike the numeric mapping in getMusicControlZCL.
				playload.put("PlayControl", playControl);
				cmd.put("ReqMusicPlayControl", playload);
				this.payload = cmd.toString();
			} if (actionType == 2) {
				// Type 2 sends the resource details with progress and AlbumTrackId. Type 4 sends
				// the same keys plus AlbumTrackNo.
				playload.put("ListType", listType);
				playload.put("PlayResource", playResource);
				playload.put("ResourceName", radName);
				playload.put("ResourcePath", radLink);
				playload.put("CurrentProgress", currentProgress);
				playload.put("TotalProgress", totalProgress);
				playload.put("AlbumTrackId", albumTrackId);
				cmd.put("ReqMusicPlayResource", playload);
				this.payload = cmd.toString();
			}  if (actionType == 3) {
				playload.put("VolumeValue", value);
				cmd.put("ReqMusicVolumeValue", playload);
				this.payload = cmd.toString();
			} if (actionType == 4) {
				playload.put("ListType", listType);
				playload.put("PlayResource", playResource);
				playload.put("ResourceName", radName);
				playload.put("ResourcePath", radLink);
				playload.put("AlbumTrackNo",albumTrackNo);
				playload.put("AlbumTrackId", albumTrackId);
				playload.put("CurrentProgress", currentProgress);
				playload.put("TotalProgress", totalProgress);
				cmd.put("ReqMusicPlayResource", playload);
				this.payload = cmd.toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return getJRCmd();
	}
	

	/**
	 * 灯玩控制
	 * 
	 * @param uid
	 *            设备uid
	 * @param sessionId
	 *            会话标志
	 * @param action
	 *            操作名称
	 * @param hue
	 * @param saturation
	 * @param light
	 * @param atmosphereIndex
	 * @return
	 */

	public byte[] getRGBControlZCL(String uid, int sessionId, String action,
			int hue, int saturation, int light, int atmosphereIndex) {
		JSONObject cmd = new JSONObject();
		JSONObject playload = new JSONObject();
		this.uid = uid;
		this.sessionId = sessionId;
		this.payload = "";
		try {
			// Unknown action codes leave payload empty, so no frame is built.
			if (action.equals("010011")) {
				// Hue, saturation and light are sent raw, with a fixed TransitionTime of 1.
				playload.put("Hue", hue);
				playload.put("Saturation", saturation);
				playload.put("Light", light);
				playload.put("TransitionTime", 1);
				cmd.put("ReqMoveSHL", playload);
				this.payload = cmd.toString();
			} else if (action.equals("010012")) {

				// atmosphereIndex serves two actions: for 010012 it is the ambient index, and for
				// 010013 it becomes the hue move rate, e.g. 5 gives MoveHueRate 5.
				playload.put("Ambient", atmosphereIndex);
				cmd.put("ReqAmbient", playload);
				this.payload = cmd.toString();

			} else if (action.equals("010013")) {
				// MoveHueMode is fixed at 1, and hue, saturation and light are ignored for this
				// action.
				playload.put("MoveHueMode", 1);

				// 渐变速率
				playload.put("MoveHueRate", atmosphereIndex);
				cmd.put("ReqMoveHue", playload);
				this.payload = cmd.toString();

			} else if (action.equals("010015")) {
				// For 010015 the hue, saturation and light arguments are sent as mode numbers, not
				// as colour values.
				playload.put("HueMode", hue);
				playload.put("SaturationMode", saturation);
				playload.put("LightMode", light);
				playload.put("TransitionTime", 1);
				cmd.put("ReqSHLMode", playload);
				this.payload = cmd.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return getJRCmd();
	}

	/**
	 * 模式控制
	 * 
	 * @param uid
	 * @param sessionId
	 * @param ModeType
	 *            模式类型
	 * @param ModeOrder
	 *            模式指令
	 * @return
	 */
	public byte[] getModeControl(String uid, int sessionId, String ModeType,
			String ModeOrder) {
		JSONObject cmd = new JSONObject();
		JSONObject playload = new JSONObject();
		this.uid = uid;
		this.sessionId = sessionId;
		try {
			playload.put("ModeType", ModeType);
			playload.put("ModeOrder", ModeOrder);
			cmd.put("ReqModeControl", playload);
			this.payload = cmd.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getJRCmd();
	}

	/**
	 * 进度控制
	 * 
	 * @param uid
	 * @param sessionId
	 * @param assignProgress
	 *            指定进度
	 * @return
	 */
	public byte[] getProgressControl(String uid, int sessionId,
			double assignProgress) {
		JSONObject cmd = new JSONObject();
		JSONObject playload = new JSONObject();
		this.uid = uid;
		this.sessionId = sessionId;
		try {
			// Sent as a JSON number, e.g. 0.5 gives {"ReqProgressControl":{"AssignProgress":0.5}}.
			// A NaN or infinite value makes put throw JSONException, which is caught and printed.
			playload.put("AssignProgress", assignProgress);
			cmd.put("ReqProgressControl", playload);
			this.payload = cmd.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getJRCmd();
	}

	/**
	 * 进度查询
	 * 
	 * @param uid
	 * @param sessionId
	 * @return
	 */
	public byte[] getProgressStatus(String uid, int sessionId) {
		JSONObject cmd = new JSONObject();
		this.uid = uid;
		this.sessionId = sessionId;
		try {
			// The request value is an empty string, not an object: {"ReqProgressStatus":""}.
			cmd.put("ReqProgressStatus", "");
			this.payload = cmd.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getJRCmd();
	}

	/**
	 * 音乐列表按目录查询
	 * 
	 * @param uid
	 * @param sessionId
	 * @param ListIndex
	 * @param path
	 *            指定相应目录
	 * @return
	 */
	public byte[] getQueryPath(String uid, int sessionId, String ListIndex,
			String path) {
		JSONObject cmd = new JSONObject();
		JSONObject playload = new JSONObject();
		this.uid = uid;
		this.sessionId = sessionId;
		try {
			// TableName and OperateType are fixed. Only ListIndex and the path under key P vary.
			playload.put("TableName", "MusicList");
			playload.put("ListIndex", ListIndex);
			playload.put("P", path);
			playload.put("OperateType", "QueryPath");
			cmd.put("ReqManageList", playload);
			this.payload = cmd.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getJRCmd();
	}

	/**
	 * FTP提供文件路径
	 * 
	 * @param uid
	 * @param sessionId
	 * @param filePath
	 * @return
	 */
	public byte[] getFTPUp(String uid, int sessionId, String filePath) {
		JSONObject cmd = new JSONObject();
		JSONObject playload = new JSONObject();
		this.uid = uid;
		this.sessionId = sessionId;
		try {
			// The file path is sent unchanged under ReqFtpSuccess.
			playload.put("Path", filePath);
			cmd.put("ReqFtpSuccess", playload);
			this.payload = cmd.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getJRCmd();
	}
	
	/**
	 * 设置夜间模式
	 * 
	 * @param uid
	 * @param sessionId
	 * @param nightmode
	 * @param nightTime
	 * @param status：0：关闭；其他：开启
	 * @return
	 */

	public byte[] getRgbNightMode(String uid, int sessionId,
			String nightmode, String nightTime, int status) {
		JSONObject cmd = new JSONObject();
		JSONObject playload = new JSONObject();
		this.uid = uid;
		this.sessionId = sessionId;
		this.payload = "";
		try {
			// nightmode must hold at least four comma-separated integers (saturation, hue, light,
			// white light), e.g. "100,200,50,0". Fewer parts, or non-numbers, throw and are
			// caught, and then no frame is built.
			String[] value = nightmode.split(",");
			playload.put("NightSaturation",
					Integer.parseInt(value[0]));
			playload.put("NightHue", Integer.parseInt(value[1]));
			playload.put("NightLight", Integer.parseInt(value[2]));
			playload.put("NightWhiteLight", Integer.parseInt(value[3]));
			
			// nightTime uses the same layout of four comma-separated integers: start hour, start
			// minute, end hour, end minute. For example, "22,0,7,30" sets 22:00 to 7:30.
			String[] value2 = nightTime.split(",");
			playload.put("NightModeStartHour", Integer.parseInt(value2[0]));
			playload.put("NightModeStartMin", Integer.parseInt(value2[1]));
			playload.put("NightModeEndHour", Integer.parseInt(value2[2]));
			playload.put("NightModeEndMin", Integer.parseInt(value2[3]));
			
			// Only 0 closes night mode. Any other status, negative included, opens it.
			if (status == 0) {
				playload.put("NightModeSwith", "Close");
			} else {
				playload.put("NightModeSwith", "Open");
			}

			cmd.put("ReqSetNight", playload);
			this.payload = cmd.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return getJRCmd();
	}

	/**
	 * 设置日间模式
	 * 
	 * @param uid
	 * @param sessionId
	 * @param daymode
	 *            饱和度,色相,亮度,白光
	 * @return
	 */
	public byte[] getRgbOpenDefaultStatus(String uid, int sessionId,
			String daymode) {
		JSONObject cmd = new JSONObject();
		JSONObject playload = new JSONObject();
		this.uid = uid;
		this.sessionId = sessionId;
		this.payload = "";
		try {
			// As in getRgbNightMode, fewer than four parts or a non-number throws. The exception
			// is caught and payload stays empty, so null is returned.
			String[] value = daymode.split(",");
			playload.put("DaySaturation",
					Integer.parseInt(value[0]));
			playload.put("DayHue", Integer.parseInt(value[1]));
			playload.put("DayLight", Integer.parseInt(value[2]));
			playload.put("DayWhiteLight", Integer.parseInt(value[3]));

			cmd.put("ReqSetDay", playload);
			this.payload = cmd.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return getJRCmd();
	}

	/**
	 * 云信息查询
	 * 
	 * @param uid
	 * @param sessionId
	 * @return
	 */
	public byte[] getYunStatus(String uid, int sessionId) {
		JSONObject cmd = new JSONObject();
		this.uid = uid;
		this.sessionId = sessionId;
		try {
			// The key comes from JsCmdHead and its value is an empty string. {"ReqCloudStatus":""}
			// is 21 bytes, so the frame is 43 bytes.
			cmd.put(JsCmdHead.REQCLOUDSTATUS, "");
			this.payload = cmd.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getJRCmd();
	}
	
	/**
	 * U盘信息查询
	 * 
	 * @param uid
	 * @param sessionId 
	 * @return 
	 */
	public byte[] getUStatus(String uid, int sessionId){
		JSONObject cmd = new JSONObject();
		this.uid = uid;
		this.sessionId = sessionId;
		try {
			// Same empty-value shape as getYunStatus, using the cloud disk status key.
			cmd.put(JsCmdHead.REQCLOUNDDISKSTATUS, "");
			this.payload = cmd.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getJRCmd();
	}
	
	/**
	 * 格式化U盘
	 * 
	 * @param uid 设备的uid
	 * @param sessionId 会话id
	 * @return
	 */
	public byte[] getFormatDisk(String uid, int sessionId){
		JSONObject cmd = new JSONObject();
		this.uid = uid;
		this.sessionId = sessionId;
		try {
			cmd.put(JsCmdHead.REQFORMATDISK, "");
			this.payload = cmd.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getJRCmd();
	}

	/**
	 * 设备关闭与开启
	 * 
	 * @param uid
	 * @param sessionId
	 * @param isClose
	 * @param time
	 * @return
	 */
	public byte[] getSetting(String uid, int sessionId, boolean isClose,
			int time) {
		JSONObject cmd = new JSONObject();
		JSONObject playload = new JSONObject();
		this.uid = uid;
		this.sessionId = sessionId;
		try {
			// Cmd is always DeviceOff. isClose goes into Payload as a JSON boolean, and time is
			// sent as given. The key literal equals JsCmdHead.REQSETTING.
			playload.put("Cmd", "DeviceOff");
			playload.put("Payload", isClose);
			playload.put("Time", time);
			cmd.put("ReqSetting", playload);
			this.payload = cmd.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getJRCmd();
	}

	/**
	 * 设备信息查询
	 * 
	 * @param uid
	 *            设备uid
	 * @param sessionId
	 *            会话标志
	 * @param Argument
	 * @return
	 */

	public byte[] getStatus(String uid, int sessionId, String Argument) {
		JSONObject cmd = new JSONObject();
		JSONObject playload = new JSONObject();
		this.uid = uid;
		this.sessionId = sessionId;
		try {
			playload.put("Argument", Argument);
			cmd.put(JsCmdHead.REQSTATUS, playload);
			this.payload = cmd.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getJRCmd();
	}

	/**
	 * 获取JR协议数据
	 */
	public byte[] getJRCmd() {

		// Exceptions are printed, and whatever out holds is returned. It is null if the failure
		// came before out was allocated.
		byte[] out = null;
		try {

			// With an empty payload, no frame is built and null is returned. The builders that may
			// set nothing empty the payload first, so the previous command's JSON is not re-sent.
			if (payload == null || "".equals(payload)) {
				return null;
			}
			// The length counts UTF-8 bytes, not characters, so non-ASCII text such as a music
			// name makes the frame longer than the string length.
			byte[] payloadArr = payload.getBytes("utf8");
			// Example: a 21-byte payload gives len 43, and that 43 goes into the length field, so
			// the field covers the whole frame including head.
			len = payloadArr.length + defaultSendLen;
			ByteBuffer buf = ByteBuffer.allocate(len);
			buf.put(head.getBytes());
			buf.put(StringUtil.itob(len, 2));
			buf.put(cmd.getBytes());

			// uid goes through StringUtil.hexStringToBytes. The buffer fits only if that yields
			// the 12 bytes left over by defaultSendLen.
			buf.put(StringUtil.hexStringToBytes(uid));

			// The session id takes four bytes via StringUtil.itoReverseb, while the length takes
			// two via itob.
			buf.put(StringUtil.itoReverseb(sessionId, 4));
			// 文本内容
			if (payloadArr.length > 0) {
				buf.put(payloadArr, 0, payloadArr.length);
			}

			buf.flip();
			out = new byte[len];
			// Logs the frame size and buffer capacity under the tag ZCLBase. Both equal len, since
			// the buffer was allocated with len.
			Log.d("ZCLBase", "out size=" + out.length + " buf="
					+ buf.capacity());
			buf.get(out);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return out;
	}

}
