/*
 * Builds the editable options of a scheduled device task and converts between picker selections
 * and the command payload stored on a Functionable. The static getEntity factory picks an
 * anonymous subclass by activation flag, application id, device type or, for infrared devices, the
 * stored remote type. Each subclass supplies option columns, column names, a payload builder
 * (createPaylaod), a payload-to-index decoder (getSelectedValue) and a payload-to-label decoder
 * (getMissionValue). The private constructor calls these in a fixed order: option lists, shared
 * lookup tables, names, a default payload when none exists, then labels read back from the
 * payload. The delay table, the hanger and air-conditioner code tables and the remote-control data
 * are static, so every instance reads and rewrites the same arrays.
 */
package cc.miterio.bywioi.mainframe.model;

import android.content.Context;
import android.text.TextUtils;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.mainframe.model.mission.Functionable;
import cc.miterio.bywioi.mainframe.model.mission.MissionInfo;
import cc.miterio.bywioi.mainframe.newir.dao.IrInfoDao;
import cc.miterio.bywioi.mainframe.newir.model.IrCode;
import cc.miterio.bywioi.mainframe.newir.model.IrInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.ProtocolUtil;

import com.hzy.tvmao.KKACManagerV2;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.hzy.tvmao.utils.DataStoreUtil;
import com.kookong.app.data.IrData;
import com.kookong.app.data.IrDataList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 根据设备类型的不同创建不同model的基类
 */
public abstract class BaseMachineMissonInfo {
	protected Context mContext;
	protected int devAppId;
	protected int irDevType;

	/** 当前执行动作后的状态值 */
	protected String state;

	/** 模块所属房间 */
	protected String room;

	/** 通道id */
	protected int devPoint;

	/** 设备类型 **/
	protected int deviceType;

	protected int subDevNo;
	/**
	 * 当前选中的选项值
	 */
	private int[] selectValues = new int[10];
	/**
	 * The task being edited: every payload builder writes to it through setPayload, and
	 * getIntFromPayLoad reads its payload back through getSelectedValue.
	 */
	private Functionable mInfo;
	/**
	 * Holds column names, option lists and current labels; it is created inside the constructor,
	 * so getFunctionName, getFunctionValues and getValues only work after construction has
	 * finished.
	 */
	protected MissionFunction mFunction;

	/** 延时选项对应的秒数 */
	private static int[] numbers = new int[32];

	/**
	 * Maps a hanger mode picker index to the mode code put into the command; initControl fills it
	 * as {2,3,4,5,1}, so picker index 4 (up/down) sends mode 1 and index 0 (light) sends 2.
	 */
	private static int[] controls = new int[5];

	/**
	 * Power codes by picker index, filled by airModel as {1,2}: index 0 (open) encodes 1 and index
	 * 1 (close) encodes 2, the values getAirStatus decodes.
	 */
	private static int[] air1 = new int[2];
	/**
	 * Temperature codes by picker index, filled by airModel: index i encodes i+16, so the 15
	 * entries cover 16 to 30 degrees.
	 */
	private static int[] air2 = new int[15];
	/**
	 * Mode codes by picker index, filled by airModel: cold 1, hot 8, dehumidify 2, fan 4; the
	 * order differs from the numeric order of the codes.
	 */
	private static int[] air3 = new int[4];
	/**
	 * Wind codes by picker index: low 4, middle 2, high 1. All four air tables stay zero until
	 * some instance runs airModel, which only the type-304 entity does during its constructor.
	 */
	private static int[] air4 = new int[3];
	protected String mName;
	protected int mIconId;

	/**
	 * Remote-control data shared by every instance. The air branch of getEntity fetches it when
	 * the manager state is empty, this is null, or it belongs to another remote; otherwise it is reused.
	 */
	private static IrData mIrData;
	/**
	 * The fre value of the first IrData returned by the last successful remote fetch; it is passed
	 * to CmdManager.getAirCode together with mIrData and the shared manager.
	 */
	private static int fre = 0;
	/**
	 * One manager shared by every air-conditioner entity; each successful fetch calls initIRData
	 * on it with the newly fetched remote, replacing whatever was loaded before.
	 */
	private static KKACManagerV2 mKKACManager = new KKACManagerV2();

	public Functionable getmInfo() {
		return mInfo;
	}

	/**
	 * The subclass hooks run from inside this constructor, so they may rely only on mName,
	 * mContext, mInfo and the locals captured from getEntity; mIconId is assigned after the hooks
	 * and must not be read by them.
	 */
	private BaseMachineMissonInfo(Context context, Functionable info,
			int iconId, String name) {
		mName = name;
		mContext = context;
		mInfo = info;
		// initFuncionValue appends one String[] per picker column; column 0 is the delay list for
		// every entity except the fallback, which appends nothing.
		List<String[]> list = new ArrayList<String[]>();
		list = initFuncionValue(list);
		// Both static tables are filled before any payload is built below, because every
		// createPaylaod reads numbers[nowValues[0]] and the hanger entity reads
		// controls[nowValues[1]].
		initNumber();
		initControl();

		// The name array is sized by the number of option columns, so initFuncionName fills slots
		// by index; the fallback has zero columns and therefore returns its own one-element array
		// instead of writing into this empty one.
		String[] strs = new String[list.size()];
		mFunction = new MissionFunction(initFuncionName(strs), list);
		mIconId = iconId;
		// A task without payload gets one built from all-zero selections, meaning the first option
		// of every column (immediate delay, first choice); a switch of deviceType 3 with devAppIds
		// 0 instead starts at index 2 of its close/open/reverse column.
		if (info.getPayLoad() == null || info.getPayLoad().equals("")) {
			if (info.getDevAppIds() == 0 && info.getDeviceType() == 3) {
				createPaylaod(new int[] { 0, 2 });
			} else {
				createPaylaod(new int[getFunctionValues().size()]);
			}

		}
		// Checked again after the default build because createPaylaod may still leave the payload
		// empty, as the fallback and type -1 entities do; then the current labels are not set from
		// it.
		if (info.getPayLoad() != null && !info.getPayLoad().equals("")) {
			mFunction.setmFunctionValues(getMissionValue(info.getPayLoad()));
		}

	}

	/** 初始化Value */
	protected abstract List<String[]> initFuncionValue(List<String[]> list);

	/** 初始化FunctionName */
	protected abstract String[] initFuncionName(String[] strings);

	/**
	 * Appends close, open, reverse in that order, so index 0 is close; getSelectedSocketOnOrOff
	 * and getSocketOnOrOff read the payload's last digit with this same order.
	 */
	public List<String[]> chuanlianOnOrOff(List<String[]> list) {
		String[] str = new String[] { mContext.getString(R.string.device_close),
				mContext.getString(R.string.device_open),
				mContext.getString(R.string.device_fanzhuan) };
		list.add(str);
		return list;
	}
	
	/**
	 * Two options, open then close; getStbIndex returns 0 when the first key is power_k and 1
	 * otherwise, matching this order.
	 */
	public List<String[]> chuanlian(List<String[]> list) {
		String[] str = new String[] { mContext.getString(R.string.device_open),
				mContext.getString(R.string.device_close)};
		list.add(str);
		return list;
	}
	
	/**
	 * Mode column order is light, wind, dry, kill, up/down; controls turns these indexes into mode
	 * codes and getSelectHangersModelPosition maps the codes back to these indexes.
	 */
	public List<String[]> hangersModel(List<String[]> list) {
		String[] str = new String[] { mContext.getString(R.string.hangers_light),
				mContext.getString(R.string.hangers_wind),mContext.getString(R.string.hangers_dry),
				mContext.getString(R.string.hangers_kill),
				mContext.getString(R.string.hangers_up_down)};
		list.add(str);
		return list;
	}
	
	/**
	 * Appends four columns (power, temperature, mode, wind) and fills the static air tables in the
	 * same order, so a picker index in each column indexes the matching table inside
	 * getSelectAirPosition(int[]).
	 */
	public List<String[]> airModel(List<String[]> list) {
		String[] str1 = new String[] { mContext.getString(R.string.Open),
				mContext.getString(R.string.close)	};
		for (int i = 0; i < 2; i++) {
			air1[i] = i + 1;
		}
		
		list.add(str1);
		
		// Index i shows the label i+16 and encodes the value i+16, so label and code always agree
		// for temperature.
		String[] str2 = new String[15];
		for (int i = 0; i < 15; i++) {
			str2[i] = String.valueOf(i+16);
			air2[i] = i + 16;
		}
		
		list.add(str2);
		
		String[] str3 = new String[] { mContext.getString(R.string.cold),
				mContext.getString(R.string.hot),mContext.getString(R.string.Dehumidify),
				mContext.getString(R.string.songfeng)};
		// Mode codes are not in label order: cold 1, hot 8, dehumidify 2, fan 4, matching the
		// cases decoded by getAirModel.
		air3[0]=1;
		air3[1]=8;
		air3[2]=2;
		air3[3]=4;
		list.add(str3);
		
		String[] str4 = new String[] { mContext.getString(R.string.low_wind),
				mContext.getString(R.string.midd_wind),mContext.getString(R.string.high_wind)};
		list.add(str4);
		// Wind codes descend as the labels ascend: low 4, middle 2, high 1, as decoded by
		// getAirWind.
		air4[0]=4;
		air4[1]=2;
		air4[2]=1;
		return list;
	}
	
	/**
	 * The third hanger column depends on the saved payload, not on the mode picked now: byte 4
	 * equal to 1 (up/down mode) gives up, pause, down; any other mode, or a missing payload, gives
	 * open, close.
	 */
	public List<String[]> hangersModelState(List<String[]> list, Functionable info) {
		
			if (info != null && !TextUtils.isEmpty(info.getPayLoad())) {
				byte[] nowValue = ProtocolUtil.resolveBYDataN(info.getPayLoad());
				if (nowValue[4] == 1) {
					String[] str1 = new String[] { mContext.getString(R.string.hangers_up),
							mContext.getString(R.string.zanting),mContext.getString(R.string.hangers_down) };
					list.add(str1);
				} else {
					String[] str2 = new String[] { mContext.getString(R.string.Open),
							mContext.getString(R.string.close)
						};
					list.add(str2);
				}

			} else {
				String[] str3 = new String[] { mContext.getString(R.string.Open),
						mContext.getString(R.string.close)};
				list.add(str3);
			}
		
		return list;
	}


	/**
	 * Play at index 0 and pause at index 1, the order getBgMusic encodes and analyBgMusicPayload
	 * decodes.
	 */
	public List<String[]> bgMusic(List<String[]> list) {
		String[] str = new String[] { mContext.getString(R.string.play),
				mContext.getString(R.string.zanting)};
		list.add(str);
		return list;
	}
	
	/**
	 * Open, pause, close; setStateValue swaps indexes 1 and 2 before sending, so the sent digit
	 * matches getChuanglianOnOrOffZ (0 open, 1 close, 2 pause).
	 */
	public List<String[]> chuanlianZ(List<String[]> list) {
		String[] str = new String[] { mContext.getString(R.string.Open),
				mContext.getString(R.string.zanting), mContext.getString(R.string.close) };
		list.add(str);
		return list;
	}
	
	public List<String[]> irevice(List<String[]> list) {
		String[] str = new String[] { mContext.getString(R.string.device_close),
				mContext.getString(R.string.device_open)};
		list.add(str);
		return list;
	}

	/**
	 * Open, close, reverse: the first two entries are in the opposite order from chuanlianOnOrOff.
	 */
	public List<String[]> onOrOff(List<String[]> list) {
		String[] str = new String[] { mContext.getString(R.string.device_open),
				mContext.getString(R.string.device_close),
				mContext.getString(R.string.device_fanzhuan) };
		list.add(str);
		return list;
	}

	/**
	 * The names overload fills only slot 1, so the caller sets slot 0 (the delay title) itself.
	 */
	public String[] onOrOff(String[] strings) {
		strings[1] = mContext.getString(R.string.on_off);
		return strings;
	}

	/**
	 * Disarm at index 0 and arm at index 1, matching the last payload digit read by getDefence and
	 * getSelectedDefence.
	 */
	public List<String[]> defence(List<String[]> list) {
		String[] str = new String[] { mContext.getString(R.string.stop_defence),
				mContext.getString(R.string.start_defence) };
		list.add(str);
		return list;
	}

	/**
	 * Fills only slot 1 with the state title; slot 0 is set by the caller.
	 */
	public String[] defence(String[] strings) {
		strings[1] = mContext.getString(R.string.state);
		return strings;
	}

	/**
	 * A three-element label {min, "-", max} describing a range, not a list of selectable choices.
	 */
	public String[] setRange(int max, int min) {
		return new String[] { String.valueOf(min), "-", String.valueOf(max) };
	}

	/**
	 * One label per integer from min to max inclusive, so index equals value minus min;
	 * setRangePercent(100, 0) gives 101 labels where index n reads n%.
	 */
	public String[] setRangePercent(int max, int min) {
		String[] str = new String[max - min + 1];
		for (int i = min; i <= max; i++) {
			str[i - min] = i + "%";
		}
		return str;
	}

	/**
	 * Only the count comes from max and min; labels always start at "1", so setChannel(999, 1)
	 * yields "1" to "999" and index i stands for channel i+1.
	 */
	public static String[] setChannel(int max, int min) {
		int size = max - min + 1;
		String[] str = new String[max - min + 1];
		for (int i = 0; i < size; i++) {
			str[i] = "" + (i+ 1);
		}
		return str;
	}

	/**
	 * Labels start at 16 whatever min is: setAirTemp(30, 16) gives 15 labels "16" to "30", index i
	 * meaning i+16 degrees.
	 */
	public static String[] setAirTemp(int max, int min) {
		int size = max - min + 1;
		String[] str = new String[max - min + 1];
		for (int i = 0; i < size; i++) {
			str[i] = "" + (i + 1 + 15);
		}
		return str;
	}

	/**
	 * 普通设备名称，三路开关附加通道序号
	 */
	public static String getNormalName(Functionable info, Context context) {
		// For deviceType 3 the suffix comes from devAppIds 1 to 3; any other devAppIds leaves the
		// result null, while every other device type uses the plain name.
		String name = null;
		String deviceName = context.getResources().getString(
				DeviceTool.getName(info.getDeviceType()));
		if (info.getDeviceType() == 3) {
			if (info.getDevAppIds() == 1) {
				name = deviceName + "-1";
			} else if (info.getDevAppIds() == 2) {
				name = deviceName + "-2";
			} else if (info.getDevAppIds() == 3) {
				name = deviceName + "-3";
			}
		} else {
			name = deviceName;
		}
		return name;
	}

	public String[] getFunctionName() {
		return mFunction.getFunctionNames();
	}

	public List<String[]> getFunctionValues() {
		return mFunction.getValues();
	}

	public String[] getValues() {
		return mFunction.getmFunctionValues();
	}

	/**
	 * Turns a payload into display labels, normally the delay label followed by one label per
	 * action column; the constructor stores the result as the current values.
	 */
	public abstract String[] getMissionValue(String payLoad);

	public String getName() {
		return mName;
	}

	public int getIconId() {
		return mIconId;
	}

	public String getState111() {
		return state;
	}

	public String getRoom() {
		return room;
	}

	public MissionFunction getmFunction() {
		return mFunction;
	}

	public void setState111(String state) {
		this.state = state;
	}

	public void setRoom(String room) {
		this.room = room;
	}

	public int getDevPoint() {
		return devPoint;
	}

	public void setDevPoint(int devPoint) {
		this.devPoint = devPoint;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public int getIrDevType() {
		return irDevType;
	}

	public void setIrDevType(int irDevType) {
		this.irDevType = irDevType;
	}

	public int getSubDevNo() {
		return subDevNo;
	}

	public void setSubDevNo(int subDevNo) {
		this.subDevNo = subDevNo;
	}

	public int getDevAppId() {
		return devAppId;
	}

	public void setDevAppId(int devAppId) {
		this.devAppId = devAppId;
	}

	/**
	 * 最终获取完整payload的方法
	 * 
	 * @param nowValues
	 *            第一个表示delaytime，
	 */
	public abstract void createPaylaod(int[] nowValues);

	/**
	 * Inverse of createPaylaod: turns a payload back into picker indexes, delay index first, using
	 * the same column order as initFuncionValue.
	 */
	public abstract int[] getSelectedValue(String payload);

	/**
	 * Chooses an entity by checks in a fixed order: activation tasks (type -2) first, then one
	 * else-if chain on devAppIds and deviceType where the first matching condition wins; a matched
	 * branch that returns nothing drops to the generic fallback at the end. Many branches cast
	 * info to MissionInfo without an instanceof check, so info must be a MissionInfo there or a
	 * ClassCastException is thrown.
	 */
	public static BaseMachineMissonInfo getEntity(Context context,
			final Functionable info) {
		int type = info.getDeviceType();
		int deviceAppId = info.getDevAppIds();
		// Activation task: a delay column and a one-item action column.
		if (type == -2) {// 激活任务
			return new BaseMachineMissonInfo(context, info, 0, "") {
				@Override
				public int[] getSelectedValue(String payload) {
					// The delay index comes from the stored delay seconds via getPosition; payload
					// "1" selects the single activation option and "0" maps to index 1.
					int[] value = new int[2];
					value[0] = getPosition(Integer.valueOf(((MissionInfo) info).getDelayTime()));
					if (payload.equals("1")) {
						value[1] = 0;
					} else if (payload.equals("0")) {
						value[1] = 1;
					}
					return value;
				}

				@Override
				protected List<String[]> initFuncionValue(List<String[]> list) {
					list.add(createDelayTime());
					list.add(new String[] {
							mContext.getString(R.string.jihuo) });
					return list;
				}

				@Override
				protected String[] initFuncionName(String[] strings) {
					strings[0] = mContext.getString(R.string.delay_time);
					strings[1] = mContext.getString(R.string.do_something);
					return strings;
				}

				@Override
				public void createPaylaod(int[] nowValues) {
					if (info instanceof MissionInfo) {
						((MissionInfo) info).setDelayTime(String
								.valueOf(numbers[nowValues[0]]));
					}
					// Index 0, the only action option, stores payload "1"; any other index stores
					// "0".
					if(nowValues[1]==0){
						info.setPayload("1");
					}else{
						info.setPayload("0");
					}
				}

				@Override
				public String[] getMissionValue(String payLoad) {
					// The action label ignores the payload and always shows the activation text.
					return new String[] {
							getDelayTimeString(Integer.valueOf(((MissionInfo) info).getDelayTime())), mContext.getString(R.string.jihuo) };
				}
			};
		}
		// Infrared devices: the IrInfo row is found by the task's expand value when present,
		// otherwise by the irDevID parsed from the payload. If no row is found or its type is
		// outside 0 to 5, none of the later else-if branches run and the generic fallback is
		// returned.
		if (deviceAppId == 10 || deviceAppId == 208) {// 红外设备
			IrInfoDao dao = new IrInfoDao(context);
			IrInfo info1 = null;
			if(!TextUtils.isEmpty(((MissionInfo) info).getExpand())){
				info1= dao.queryIrInfo(
						((MissionInfo) info).getExpand(),
						MicroSmartApplication.getInstance().getU_id());
			}else{
				info1= dao.queryIrInfo(getIrDevID(((MissionInfo) info).getPayLoad()),
							MicroSmartApplication.getInstance().getU_id());
				}
			
			if (info1 != null) {
				int Type = info1.getIrDevType();
				// User-defined remote: the action column lists the stored custom codes by name,
				// the chosen index is what createPaylaod encodes, and getCustomIndex recovers it
				// by matching names.
				if (Type == 0) {// 自定义
					return new BaseMachineMissonInfo(context, info,
							DeviceTool.getIrImgByType(Type), ((MissionInfo) info).getName()) {

						@Override
						protected List<String[]> initFuncionValue(List<String[]> list) {
							list.add(createDelayTime());
							// Same lookup rule as the IrInfo query: expand when it is set,
							// otherwise the irDevID parsed from the payload.
							List<IrCode> customeCodes = new ArrayList<IrCode>();
							if(!TextUtils.isEmpty(((MissionInfo) info).getExpand())){
								customeCodes=new IrInfoDao(context).queryCustomCodes(
										((MissionInfo) info).getExpand(),
										MicroSmartApplication.getInstance()
												.getU_id());
							}else{
								customeCodes=new IrInfoDao(context).queryCustomCodes(getIrDevID(((MissionInfo) info).getPayLoad()),
										MicroSmartApplication.getInstance()
												.getU_id());
							}
							
							
									// Column order follows the order queryCustomCodes returns;
									// getCustomIndex searches that same list to map a payload back
									// to an index.
									String[] names=new String[customeCodes.size()];
									for (int i = 0; i < customeCodes.size(); i++) {
										names[i]=customeCodes.get(i).getfName();
									}
							
							list.add(names);
							return list;
						}

						@Override
						protected String[] initFuncionName(String[] strings) {
							strings[0] = mContext.getString(R.string.delay_time);
							strings[1] = mContext.getString(R.string.mode);
							return strings;
						}

						@Override
						public void createPaylaod(int[] nowValues) {
							if (info instanceof MissionInfo) {
								((MissionInfo) info).setDelayTime(String
										.valueOf(numbers[nowValues[0]]));
							}
							// nowValues[1] is an index into the custom code list built in
							// initFuncionValue.
							info.setPayload(CmdManager.getIrCustomeCode(context,
									(MissionInfo) info, nowValues[1]));
						}

						@Override
						public int[] getSelectedValue(String payload) {
							int[] value = new int[2];
							value[0] = getPosition(Integer.valueOf(((MissionInfo) info)
									.getDelayTime()));
							value[1] = getCustomIndex(context,payload,(MissionInfo) info);
							return value;
						}

						@Override
						public String[] getMissionValue(String payLoad) {
							return info instanceof MissionInfo ? new String[] {
									getDelayTimeString(Integer
											.valueOf(((MissionInfo) info).getDelayTime())),
									getCustom(context, payLoad ,(MissionInfo) info)} : null;
						}
					};
				}else if (Type >= 1 && Type <= 4) {
					// Remote types 1 to 4: an open/close column plus a channel column of 1 to 999;
					// the payload keys hold a power key followed by the channel digits.
					return new BaseMachineMissonInfo(context, info,
							DeviceTool.getIrImgByType(Type), ((MissionInfo) info).getName()) {

						@Override
						protected List<String[]> initFuncionValue(List<String[]> list) {
							String[] str = new String[] { "0", "-", "60" };
							list.add(createDelayTime());
							chuanlian(list);
							list.add(setChannel(999,1));
							return list;
						}

						@Override
						protected String[] initFuncionName(String[] strings) {
							strings[0] = mContext.getString(R.string.delay_time);
							strings[1] = mContext.getString(R.string.on_off);
							strings[2] = mContext.getString(R.string.channel);
							return strings;
						}

						@Override
						public void createPaylaod(int[] nowValues) {
							if (info instanceof MissionInfo) {
								((MissionInfo) info).setDelayTime(String
										.valueOf(numbers[nowValues[0]]));
							}
							// nowValues[1] is the open/close index and nowValues[2] the channel
							// index, where index i means channel i+1.
							info.setPayload(CmdManager.getIrCode(context,
									(MissionInfo) info, nowValues[1],
									nowValues[2]));
						}

						@Override
						public int[] getSelectedValue(String payload) {
							// Decoded in column order: delay index, power index from the first
							// key, channel index from the remaining keys.
							int[] value = {
									getPosition(Integer.valueOf(((MissionInfo) info)
											.getDelayTime())),
									getStbIndex(payload),
									getStbChannelIndex(payload)
									 };
							return value;
						}

						@Override
						public String[] getMissionValue(String payLoad) {
							return info instanceof MissionInfo ? new String[] {
									getDelayTimeString(Integer
											.valueOf(((MissionInfo) info).getDelayTime())),
									getStb(payLoad), getStbChannel(payLoad) }
									: null;
						}
					};
				} else if (Type == 5) {// 空调
					// combinedCode 1 selects a single mode column; any other value builds power,
					// mode, sweep and temperature columns whose payload needs the remote data
					// fetched below.
					final int combinedCode=info1.getCombinedCode();
					if(combinedCode!=1){// 组合方式需拉取空调遥控数据
						DeviceTool.initKookong(context);
						// Fetches only when the shared manager has no state, nothing has been
						// fetched yet, or the cached data has a different rid from this remote's
						// id; otherwise the cached data is reused as is.
						if (mKKACManager.stateIsEmpty()||mIrData==null
								||!String.valueOf(mIrData.rid).equals("" + info1.getRemoteControlID())) {
							// The request is asynchronous and getEntity returns the entity right
							// away, so the payload built in the constructor uses whatever mIrData
							// and fre hold at that moment; the listeners receive a second payload
							// once the data arrives.
							KookongSDK.getIRDataById("" + info1.getRemoteControlID(),
									new IRequestResult<IrDataList>() {
							@Override
							public void onSuccess(String msg,
									IrDataList result) {
								List<IrData> irDatas = result.getIrDataList();
								
								// Only the first returned IrData is kept, and it replaces the
								// shared data seen by every air-conditioner entity.
								mIrData=irDatas.get(0);
								fre=irDatas.get(0).fre;
								mKKACManager.initIRData(mIrData.rid, mIrData.exts, mIrData.keys);
								
								// Restores the saved AC_STATE string (empty by default) into the
								// manager before building a payload with all four indexes at 0.
								String acState = DataStoreUtil.i().getString("AC_STATE", "");
								
								mKKACManager.setACStateV2FromString(acState);
								String payload=CmdManager.getAirCode(context,
										(MissionInfo) info, 0, 0, 0, 0,mKKACManager,mIrData,fre);
								// Each registered Kookong listener receives the fresh payload
								// together with this task.
								List<ICmdListener.OnKookongSuccess> onKookongSuccess = CmdListenerManage.getKookongListener();
								if(onKookongSuccess!=null&&onKookongSuccess.size()>0){
									for(ICmdListener.OnKookongSuccess kookong : onKookongSuccess){
										kookong.payLoadBack(payload,(MissionInfo) info);
									}
								}
							}

							@Override
							public void onFail(String msg) {
								// On failure each listener receives an empty payload for the same
								// task, so it can tell no data arrived.
								List<ICmdListener.OnKookongSuccess> onKookongSuccess = CmdListenerManage.getKookongListener();
								if(onKookongSuccess!=null&&onKookongSuccess.size()>0){
									for(ICmdListener.OnKookongSuccess kookong : onKookongSuccess){
										kookong.payLoadBack("",(MissionInfo) info);
									}
								}
					}
				});
					}
				}
					return new BaseMachineMissonInfo(context, info,
							DeviceTool.getIrImgByType(Type), ((MissionInfo) info).getName()) {

						@Override
						protected List<String[]> initFuncionValue(List<String[]> list) {
							String[] str = new String[] { "0", "-", "60" };
							list.add(createDelayTime());
							// Non-combined remotes get one column from airModelFeizuhe; combined
							// ones get power, mode, sweep and 16 to 30 temperature columns, in the
							// order getAirZuheIndex returns its indexes.
							if(combinedCode==1){
								list.add(context.getResources().getStringArray(R.array.airModelFeizuhe));
							}else{
								list.add(context.getResources().getStringArray(R.array.airPower));
								list.add(context.getResources().getStringArray(R.array.airModel));
								list.add(context.getResources().getStringArray(R.array.airSweep));
								list.add(setAirTemp(30,16));
							}
							
							return list;
						}

						@Override
						protected String[] initFuncionName(String[] strings) {
							// Names for all five columns are set only when combinedCode is 2;
							// every other value sets delay and mode only.
							if(combinedCode==2){
								strings[0] = mContext.getString(R.string.delay_time);
								strings[1] = mContext.getString(R.string.on_off);
								strings[2] = mContext.getString(R.string.mode);
								strings[3] = mContext.getString(R.string.sweep);
								strings[4] = mContext.getString(R.string.temp);
							}else {
								strings[0] = mContext.getString(R.string.delay_time);
								strings[1] = mContext.getString(R.string.mode);
							}
							
							return strings;
						}

						@Override
						public void createPaylaod(int[] nowValues) {
							if (info instanceof MissionInfo) {
								((MissionInfo) info).setDelayTime(String
										.valueOf(numbers[nowValues[0]]));
							}
							
							// The non-combined payload encodes only the mode index; the combined
							// one passes all four indexes plus the shared manager, data and fre.
							if(combinedCode==1){
								info.setPayload(CmdManager.getAirFeiCode(context,
										(MissionInfo) info, nowValues[1]));								
							}else{
								info.setPayload(CmdManager.getAirCode(context,
												(MissionInfo) info, nowValues[1],
												nowValues[2], nowValues[3],nowValues[4],mKKACManager,mIrData,fre));
							}
							}

						@Override
						public int[] getSelectedValue(String payload) {
							int[] value;
							// For combined remotes getAirZuheIndex runs four times, parsing the
							// whole payload once per column.
							if(combinedCode==1){
							     value = new int[] {
										getPosition(Integer.valueOf(((MissionInfo) info).getDelayTime())),
										getAirFeizuheIndex(payload),
									};
							}else {
				 			     value = new int[] {
									getPosition(Integer.valueOf(((MissionInfo) info).getDelayTime())),
									getAirZuheIndex(payload)[0],getAirZuheIndex(payload)[1],
									getAirZuheIndex(payload)[2],getAirZuheIndex(payload)[3],
								};
							}
							return value;
						}

						@Override
						public String[] getMissionValue(String payLoad) {
							String[] str;
							if (info instanceof MissionInfo) {
								if(combinedCode==1){
									str=new String[] {
											getDelayTimeString(Integer
													.valueOf(((MissionInfo) info).getDelayTime())),
													getAirFeizuhe(payLoad)[0]};
								}else{
									// Empty decoded parts fall back to fixed labels: on, cold,
									// auto and "16".
									str=new String[5];
									str[0]=getDelayTimeString(Integer
											.valueOf(((MissionInfo) info).getDelayTime()));
									String[] zuhe=getAirZuhe(payLoad);
									if(TextUtils.isEmpty(zuhe[0])){
										str[1]=context.getString(R.string.status_on);
									}else{
										str[1]=zuhe[0];
									}
									if(TextUtils.isEmpty(zuhe[1])){
										str[2]=context.getString(R.string.cold);
									}else{
										str[2]=zuhe[1];
									}
									if(TextUtils.isEmpty(zuhe[2])){
										str[3]=context.getString(R.string.auto);
									}else{
										str[3]=zuhe[2];
									}
									if(TextUtils.isEmpty(zuhe[3])){
										str[4]="16";
									}else{
										str[4]=zuhe[3];
									}
								}
							} else
								str=null;
							return str;
						}

					};
				}
			}
		} else if (deviceAppId == 0) {
			// Because this sits in an else-if chain, devAppIds 0 with any type other than 3 or 1
			// never reaches the type checks below and gets the fallback.
			if (type == 3 || type == 1) {
				return new BaseMachineMissonInfo(context, info,
						DeviceTool.getImgByType(info.getDeviceType()), getNormalName(info,context)) {

					@Override
					protected List<String[]> initFuncionValue(List<String[]> list) {
						list.add(createDelayTime());
						return chuanlianOnOrOff(list);
					}

					@Override
					protected String[] initFuncionName(String[] strings) {
						strings[0] = mContext.getString(R.string.delay_time);
						return onOrOff(strings);
					}

					@Override
					public void createPaylaod(int[] nowValues) {
						if (info instanceof MissionInfo) {
							((MissionInfo) info).setDelayTime(String
									.valueOf(numbers[nowValues[0]]));
						}
						// Sends the close/open/reverse index; getSelectedSocketOnOrOff reads the
						// payload's last digit back directly as that index.
						info.setPayload(CmdManager.normalControl(nowValues[1]));
					}

					@Override
					public int[] getSelectedValue(String payload) {
						int[] value = new int[2];
						if (info instanceof MissionInfo) {
							value[0] = getPosition(Integer.valueOf(((MissionInfo) info)
									.getDelayTime()));
							value[1] = getSelectedSocketOnOrOff(payload);
						} 
						return value;
					}

					@Override
					public String[] getMissionValue(String payLoad) {
						return info instanceof MissionInfo ? new String[] {
								getDelayTimeString(Integer
										.valueOf(((MissionInfo) info).getDelayTime())),
								getSocketOnOrOff(payLoad) } : null;
					}

				};
			}
		} else if (type == 16711937) {// 背景音乐
			// Background music: the payload is JSON rather than a command string, built by
			// getBgMusic and read by analyBgMusic and analyBgMusicPayload.
			return new BaseMachineMissonInfo(context, info,
					DeviceTool.getImgByType(info.getDeviceType()), context
							.getResources().getString(
									DeviceTool.getName(info.getDeviceType()))) {

				@Override
				protected List<String[]> initFuncionValue(List<String[]> list) {
					list.add(createDelayTime());
					bgMusic(list);
					return list;
				}

				@Override
				protected String[] initFuncionName(String[] strings) {
					strings[0] = mContext.getString(R.string.delay_time);
					strings[1] = mContext.getString(R.string.do_something);
					return strings;
				}

				@Override
				public void createPaylaod(int[] nowValues) {
					if (info instanceof MissionInfo) {
						((MissionInfo) info).setDelayTime(String
								.valueOf(numbers[nowValues[0]]));
					}
					info.setPayload(getBgMusic(nowValues[1]));
				}

				@Override
				public int[] getSelectedValue(String payload) {
					int[] value = new int[2];
					if (info instanceof MissionInfo) {
						value[0] = getPosition(Integer.valueOf(((MissionInfo) info)
								.getDelayTime()));
						value[1] = analyBgMusicPayload(payload);
					} 
					return value;
				}

				@Override
				public String[] getMissionValue(String payLoad) {
					return info instanceof MissionInfo ? new String[] {
							getDelayTimeString(Integer
									.valueOf(((MissionInfo) info).getDelayTime())),
							analyBgMusic(payLoad) } : null;
				}
			};
		} else if (type == 2
				|| type == 0) {// 调光
			// Dimmer: the action column is 0% to 100%, where the picker index equals the percent.
			return new BaseMachineMissonInfo(context, info,
					DeviceTool.getImgByType(info.getDeviceType()), context
							.getResources().getString(
									DeviceTool.getName(info.getDeviceType()))) {

				@Override
				protected List<String[]> initFuncionValue(List<String[]> list) {
					list.add(createDelayTime());
					list.add(setRangePercent(100, 0));
					return list;
				}

				@Override
				protected String[] initFuncionName(String[] strings) {
					strings[0] = mContext.getString(R.string.delay_time);
					strings[1] = mContext.getString(R.string.do_something);
					return strings;
				}

				@Override
				public void createPaylaod(int[] nowValues) {
						if (info instanceof MissionInfo) {
							((MissionInfo) info).setDelayTime(String
									.valueOf(numbers[nowValues[0]]));
						}
					int light;
					// Percent to a 0..255 level: values 1 to 99 are shifted up by one before
					// scaling, e.g. 50% gives 51*255/100 = 130, while 0 gives 0 and 100 gives 255.
					if (nowValues[1] > 0 && nowValues[1] < 100) {
						light = (nowValues[1] + 1) * 255 / 100;
					} else {
						light = nowValues[1] * 255 / 100;
					}
					info.setPayload(CmdManager.light(light));
				}

				@Override
				public int[] getSelectedValue(String payload) {
					int[] value = new int[2];
					if (info instanceof MissionInfo) {
						value[0] = getPosition(Integer.valueOf(((MissionInfo) info)
								.getDelayTime()));
						// getLightControlSelected rounds level*100/255, so 130 gives 51;
						// subtracting one for 1..99 undoes the shift in createPaylaod and returns
						// index 50.
						int valueP = getLightControlSelected(payload);

						if (valueP > 0 && valueP < 100) {
							value[1] = valueP - 1;
						} else {
							value[1] = valueP;
						}
					} 
					return value;
				}

				@Override
				public String[] getMissionValue(String payLoad) {
					return info instanceof MissionInfo ? new String[] {
							getDelayTimeString(Integer
									.valueOf(((MissionInfo) info).getDelayTime())),
							getLightControlInteger(payLoad) } : null;
				}

			};
		} else if (deviceAppId == 35) {
			// Uses the close/open/reverse column, encodes with normalControl and decodes through
			// getSelectedOnOrOff and getOnOrOff, which read the last digit 0 as open and 1 as
			// close.
			if (type == 4) {
				return new BaseMachineMissonInfo(context, info,
						DeviceTool.getImgByType(info.getDeviceType()), context
								.getResources().getString(
										DeviceTool.getName(info.getDeviceType()))) {

					@Override
					protected List<String[]> initFuncionValue(List<String[]> list) {
						list.add(createDelayTime());
						return chuanlianOnOrOff(list);
					}

					@Override
					protected String[] initFuncionName(String[] strings) {
						strings[0] = mContext.getString(R.string.delay_time);
						return onOrOff(strings);
					}

					@Override
					public void createPaylaod(int[] nowValues) {
						if (info instanceof MissionInfo) {
							((MissionInfo) info).setDelayTime(String
									.valueOf(numbers[nowValues[0]]));
						}
						info.setPayload(CmdManager.normalControl(nowValues[1]));
					}

					@Override
					public int[] getSelectedValue(String payload) {
						int[] value = new int[2];
						if (info instanceof MissionInfo) {
							value[0] = getPosition(Integer.valueOf(((MissionInfo) info)
									.getDelayTime()));
							value[1] = getSelectedOnOrOff(payload);
						} 
						return value;
					}

					@Override
					public String[] getMissionValue(String payLoad) {
						return info instanceof MissionInfo ? new String[] {
								getDelayTimeString(Integer
										.valueOf(((MissionInfo) info).getDelayTime())),
								getOnOrOff(payLoad) } : null;
					}

				};
			} else if (type == 100) {
				// Same close/open/reverse column as type 4, but encoded with lightControl and
				// decoded with the digit-as-index rule of getSelectedSocketOnOrOff.
				return new BaseMachineMissonInfo(context, info,
						DeviceTool.getImgByType(info.getDeviceType()), context
								.getResources().getString(
										DeviceTool.getName(info.getDeviceType()))) {

					@Override
					protected List<String[]> initFuncionValue(List<String[]> list) {
						String[] str = new String[] { "0", "-", "60" };
						list.add(createDelayTime());
						return chuanlianOnOrOff(list);
					}

					@Override
					protected String[] initFuncionName(String[] strings) {
						strings[0] = mContext.getString(R.string.delay_time);
						return onOrOff(strings);
					}

					@Override
					public void createPaylaod(int[] nowValues) {
						if (info instanceof MissionInfo) {
							((MissionInfo) info).setDelayTime(String
									.valueOf(numbers[nowValues[0]]));
						}
						info.setPayload(CmdManager.lightControl(nowValues[1]));
					}

					@Override
					public int[] getSelectedValue(String payload) {
						int[] value = new int[2];
						if (info instanceof MissionInfo) {
							value[0] = getPosition(Integer.valueOf(((MissionInfo) info)
									.getDelayTime()));
							value[1] = getSelectedSocketOnOrOff(payload);
						} 
						return value;
					}

					@Override
					public String[] getMissionValue(String payLoad) {
						return info instanceof MissionInfo ? new String[] {
								getDelayTimeString(Integer
										.valueOf(((MissionInfo) info).getDelayTime())),
								getSocketOnOrOff(payLoad) } : null;
					}

				};
			}
		} else if (type == 103) {
			// Action column is open, close, reverse from onOrOff(list), decoded through
			// getSelectedOnOrOff, which swaps digits 0 and 1 into indexes.
			return new BaseMachineMissonInfo(context, info,
					DeviceTool.getImgByType(info.getDeviceType()), context
							.getResources().getString(
									DeviceTool.getName(info.getDeviceType()))) {

				@Override
				protected List<String[]> initFuncionValue(List<String[]> list) {
					String[] str = new String[] { "0", "-", "60" };
					list.add(createDelayTime());
					return onOrOff(list);
				}

				@Override
				protected String[] initFuncionName(String[] strings) {
					strings[0] = mContext.getString(R.string.delay_time);
					return onOrOff(strings);
				}

				@Override
				public void createPaylaod(int[] nowValues) {
					if (info instanceof MissionInfo) {
						((MissionInfo) info).setDelayTime(String
								.valueOf(numbers[nowValues[0]]));
					}
					info.setPayload(CmdManager.normalControl(nowValues[1]));
				}

				@Override
				public int[] getSelectedValue(String payload) {
					int[] value = new int[2];
					if (info instanceof MissionInfo) {
						value[0] = getPosition(Integer.valueOf(((MissionInfo) info)
								.getDelayTime()));
						value[1] = getSelectedOnOrOff(payload);
					} 
					return value;
				}

				@Override
				public String[] getMissionValue(String payLoad) {
					return info instanceof MissionInfo ? new String[] {
							getDelayTimeString(Integer
									.valueOf(((MissionInfo) info).getDelayTime())),
							getOnOrOff(payLoad) } : null;
				}

			};
		} else if (deviceAppId == 11) {
			// The display name always uses device name 10 whatever deviceType is, and the payload
			// comes from relayControl.
			return new BaseMachineMissonInfo(context, info,
					DeviceTool.getImgByType(info.getDeviceType()), context
							.getResources().getString(
									DeviceTool.getName(10))) {

				@Override
				protected List<String[]> initFuncionValue(List<String[]> list) {
					list.add(createDelayTime());
					return chuanlianOnOrOff(list);
				}

				@Override
				protected String[] initFuncionName(String[] strings) {
					strings[0] = mContext.getString(R.string.delay_time);
					return onOrOff(strings);
				}

				@Override
				public void createPaylaod(int[] nowValues) {
					if (info instanceof MissionInfo) {
						((MissionInfo) info).setDelayTime(String
								.valueOf(numbers[nowValues[0]]));
					}
					info.setPayload(CmdManager.relayControl(nowValues[1]));
				}

				@Override
				public int[] getSelectedValue(String payload) {
					int[] value = new int[2];
					if (info instanceof MissionInfo) {
						value[0] = getPosition(Integer.valueOf(((MissionInfo) info)
								.getDelayTime()));
						value[1] = getSelectedSocketOnOrOff(payload);
					} 
					return value;
				}

				@Override
				public String[] getMissionValue(String payLoad) {
					return info instanceof MissionInfo ? new String[] {
							getDelayTimeString(Integer
									.valueOf(((MissionInfo) info).getDelayTime())),
							getSocketOnOrOff(payLoad) } : null;
				}

			};
		} else if (type == 32) {// RGB

			// RGB light: only a delay column; createPaylaod ignores the selection and does not
			// store the delay, always writing one fixed RGBControl command.
			return new BaseMachineMissonInfo(context, info,
					DeviceTool.getImgByType(info.getDeviceType()), context
							.getResources().getString(
									DeviceTool.getName(info.getDeviceType()))) {

				@Override
				protected List<String[]> initFuncionValue(List<String[]> list) {
					list.add(createDelayTime());
					return list;
				}

				@Override
				protected String[] initFuncionName(String[] strings) {
					strings[0] = mContext.getString(R.string.delay_time);
					return strings;
				}

				@Override
				public void createPaylaod(int[] nowValues) {
					info.setPayload(CmdManager.RGBControl(3, 239, 240, 0, 0));
				}

				@Override
				public int[] getSelectedValue(String payload) {
					int[] value = new int[2];
					if (info instanceof MissionInfo) {
						value[0] = getPosition(Integer.valueOf(((MissionInfo) info)
								.getDelayTime()));
						// The second index is fixed at 0 because there is no action column to
						// select from.
						value[1] = 0;
					} 
					return value;
				}

				@Override
				public String[] getMissionValue(String payLoad) {
					// Returns the status label first and the delay label second, the reverse of
					// the other entities.
					String[] str;
					if (info instanceof MissionInfo) {
						MissionInfo missionInfo = (MissionInfo) info;
						int pointnumber = missionInfo.getDevPoint();
						str = new String[2];
						// An 8-character payload whose second character is 4 shows the zishang
						// label without looking at devPoint.
						if (payLoad.length() == 8
								&& payLoad.substring(1, 2).equals("4")) {
							str[0] = mContext.getString(R.string.zishang);
						} else {
							// devPoint 2 decodes a white channel and 1 an RGB channel; for any
							// other devPoint str[0] stays null. Character 1 is a mode digit: 1
							// means on only if the hex pair at 6..8 equals 1, 2 means on when that
							// pair is non-zero, any other digit means on.
							if (pointnumber == 2) {// 白光
								str[0] = mContext
										.getString(R.string.incandescent_lamp);
								int a = Integer.valueOf(payLoad.substring(1, 2));
								if (a == 1) {

									int L = Integer
											.parseInt(payLoad.substring(6, 8), 16);
									if (L == 1) {
										str[0] = mContext
												.getString(R.string.whiteOpen);

									} else {
										str[0] = mContext
												.getString(R.string.whiteClose);

									}
								} else if (a == 2) {
									int L = Integer
											.parseInt(payLoad.substring(6, 8), 16);
									if (L > 0) {
										str[0] = mContext
												.getString(R.string.whiteOpen);

									} else {

										str[0] = mContext
												.getString(R.string.whiteClose);
									}
								} else {
									str[0] = mContext.getString(R.string.whiteOpen);

								}

							} else if (pointnumber == 1) {// RGB
								str[0] = mContext.getString(R.string.rgb);
								int a = Integer.valueOf(payLoad.substring(1, 2));
								if (a == 1) {
									int L = Integer
											.parseInt(payLoad.substring(6, 8), 16);
									if (L == 1) {
										str[0] = mContext.getString(R.string.rgbOpen);
									} else {
										str[0] = mContext.getString(R.string.rgbClose);
									}
								} else if (a == 2) {
									int L = Integer
											.parseInt(payLoad.substring(6, 8), 16);
									if (L > 0) {
										str[0] = mContext.getString(R.string.rgbOpen);
									} else {
										str[0] = mContext.getString(R.string.rgbClose);
									}
								} else

									str[0] = mContext.getString(R.string.rgbOpen);
							} 
						}

						str[1] = getDelayTimeString(Integer
								.valueOf(((MissionInfo) info).getDelayTime()));
					} else
						str = null;
					return str;
				}
			};
		} else if (type == 34) {
			// Curtain with open, pause, close; setStateValue turns index 1 into 2 and 2 into 1
			// before sending, and getChuanglianOnOrOffS reverses that when decoding.
			return new BaseMachineMissonInfo(context, info,
					DeviceTool.getImgByType(info.getDeviceType()), context
							.getResources().getString(
									DeviceTool.getName(info.getDeviceType()))) {
				@Override
				protected List<String[]> initFuncionValue(List<String[]> list) {
					list.add(createDelayTime());
					return chuanlianZ(list);
				}

				@Override
				protected String[] initFuncionName(String[] strings) {
					strings[0] = mContext.getString(R.string.delay_time);
					return onOrOff(strings);
				}

				@Override
				public void createPaylaod(int[] nowValues) {
					if (info instanceof MissionInfo) {
						((MissionInfo) info).setDelayTime(String
								.valueOf(numbers[nowValues[0]]));
					}
					info.setPayload(CmdManager.normalControl(setStateValue(nowValues[1])));
				}

				@Override
				public int[] getSelectedValue(String payload) {
					int[] value = new int[2];
					if (info instanceof MissionInfo) {
						value[0] = getPosition(Integer.valueOf(((MissionInfo) info)
								.getDelayTime()));
						value[1] = getChuanglianOnOrOffS(payload);
					} 
					return value;
				}

				@Override
				public String[] getMissionValue(String payLoad) {
					return info instanceof MissionInfo ? new String[] {
							getDelayTimeString(Integer
									.valueOf(((MissionInfo) info).getDelayTime())),
							getChuanglianOnOrOffZ(payLoad) } : null;
				}

			};
		} else if (type == 101) {
			return new BaseMachineMissonInfo(context, info,
					DeviceTool.getImgByType(info.getDeviceType()), context
							.getResources().getString(
									DeviceTool.getName(info.getDeviceType()))) {

				@Override
				protected List<String[]> initFuncionValue(List<String[]> list) {
					list.add(createDelayTime());
					return chuanlianOnOrOff(list);
				}

				@Override
				protected String[] initFuncionName(String[] strings) {
					strings[0] = mContext.getString(R.string.delay_time);
					return onOrOff(strings);
				}

				@Override
				public void createPaylaod(int[] nowValues) {
					if (info instanceof MissionInfo) {
						((MissionInfo) info).setDelayTime(String
								.valueOf(numbers[nowValues[0]]));
						// Unlike the other branches, the payload is written only inside the
						// MissionInfo check, together with the delay.
						info.setPayload(CmdManager.lightControl(nowValues[1]));
					}
				}

				@Override
				public int[] getSelectedValue(String payload) {
					int[] value = new int[2];
					if (info instanceof MissionInfo) {
						value[0] = getPosition(Integer.valueOf(((MissionInfo) info)
								.getDelayTime()));
						value[1] = getSelectedSocketOnOrOff(payload);
					} 
					return value;
				}

				@Override
				public String[] getMissionValue(String payLoad) {
					return info instanceof MissionInfo ? new String[] {
							getDelayTimeString(Integer
									.valueOf(((MissionInfo) info).getDelayTime())),
									getSocketOnOrOff(payLoad) } : null;
				}

			};
		} else if (type == 70) {
			// Two-option open/close column encoded with lightControl; labels come from getOnOrOff
			// while indexes come from getSelectedSocketOnOrOff.
			return new BaseMachineMissonInfo(context, info,
					DeviceTool.getImgByType(info.getDeviceType()), context
							.getResources().getString(
									DeviceTool.getName(info.getDeviceType()))) {

				@Override
				protected List<String[]> initFuncionValue(List<String[]> list) {
					list.add(createDelayTime());
					return chuanlian(list);
				}

				@Override
				protected String[] initFuncionName(String[] strings) {
					strings[0] = mContext.getString(R.string.delay_time);
					return onOrOff(strings);
				}

				@Override
				public void createPaylaod(int[] nowValues) {
					if (info instanceof MissionInfo) {
						((MissionInfo) info).setDelayTime(String
								.valueOf(numbers[nowValues[0]]));
					}
					info.setPayload(CmdManager.lightControl(nowValues[1]));
				}

				@Override
				public int[] getSelectedValue(String payload) {
					int[] value = new int[2];
					if (info instanceof MissionInfo) {
						value[0] = getPosition(Integer.valueOf(((MissionInfo) info)
								.getDelayTime()));
						value[1] = getSelectedSocketOnOrOff(payload);
					} 
					return value;
				}

				@Override
				public String[] getMissionValue(String payLoad) {
					return info instanceof MissionInfo ? new String[] {
							getDelayTimeString(Integer
									.valueOf(((MissionInfo) info).getDelayTime())),
							getOnOrOff(payLoad) } : null;
				}

			};
		} else if (type == -1) {
			return new BaseMachineMissonInfo(context, info,
					DeviceTool.getImgByType(info.getDeviceType()), context
							.getResources().getString(
									DeviceTool.getName(info.getDeviceType()))) {

				@Override
				protected List<String[]> initFuncionValue(List<String[]> list) {
					list.add(createDelayTime());
					return onOrOff(list);
				}

				@Override
				protected String[] initFuncionName(String[] strings) {
					strings[0] = mContext.getString(R.string.delay_time);
					return onOrOff(strings);
				}

				@Override
				public int[] getSelectedValue(String payload) {
					int[] value = new int[2];
					if (info instanceof MissionInfo) {
						value[0] = getPosition(Integer.valueOf(((MissionInfo) info)
								.getDelayTime()));
						value[1] = getSelectedOnOrOff(payload);
					} 
					return value;
				}

				// Builds nothing, so a task of type -1 without payload keeps it empty and the
				// constructor leaves the labels unset.
				@Override
				public void createPaylaod(int[] nowValues) {

				}

				@Override
				public String[] getMissionValue(String payLoad) {
					return info instanceof MissionInfo ? new String[] {
							getDelayTimeString(Integer
									.valueOf(((MissionInfo) info).getDelayTime())),
							getOnOrOff(payLoad) } : null;
				}

			};
		} else if (type == 111111) {
			// Arming task with a disarm/arm column encoded by doorSensorControl; the type 41/60,
			// 40 and 105 branches below build the same entity.
			return new BaseMachineMissonInfo(context, info,
					DeviceTool.getImgByType(info.getDeviceType()), context
							.getResources().getString(
									DeviceTool.getName(info.getDeviceType()))) {

				@Override
				protected List<String[]> initFuncionValue(List<String[]> list) {
					String[] str = new String[] { "0", "-", "60" };
					list.add(createDelayTime());
					return defence(list);
				}

				@Override
				protected String[] initFuncionName(String[] strings) {
					strings[0] = mContext.getString(R.string.delay_time);
					return defence(strings);
				}

				@Override
				public void createPaylaod(int[] nowValues) {
					if (info instanceof MissionInfo) {
						((MissionInfo) info).setDelayTime(String
								.valueOf(numbers[nowValues[0]]));
					}
					info.setPayload(CmdManager.doorSensorControl(nowValues[1]));
				}

				@Override
				public int[] getSelectedValue(String payload) {
					int[] value = new int[2];
					if (info instanceof MissionInfo) {
						value[0] = getPosition(Integer.valueOf(((MissionInfo) info)
								.getDelayTime()));
						value[1] = getSelectedDefence(payload);
					} 
					return value;
				}

				@Override
				public String[] getMissionValue(String payLoad) {
					return info instanceof MissionInfo ? new String[] {
							getDelayTimeString(Integer
									.valueOf(((MissionInfo) info).getDelayTime())),
							getDefence(payLoad) } : null;
				}

			};
		} else if (type == 41 || type == 60) {
			return new BaseMachineMissonInfo(context, info,
					DeviceTool.getImgByType(info.getDeviceType()), context
							.getResources().getString(
									DeviceTool.getName(info.getDeviceType()))) {

				@Override
				protected List<String[]> initFuncionValue(List<String[]> list) {
					list.add(createDelayTime());
					return defence(list);
				}

				@Override
				protected String[] initFuncionName(String[] strings) {
					strings[0] = mContext.getString(R.string.delay_time);
					return defence(strings);
				}

				@Override
				public void createPaylaod(int[] nowValues) {
					if (info instanceof MissionInfo) {
						((MissionInfo) info).setDelayTime(String
								.valueOf(numbers[nowValues[0]]));
					}
					info.setPayload(CmdManager.doorSensorControl(nowValues[1]));
				}

				@Override
				public int[] getSelectedValue(String payload) {
					int[] value = new int[2];
					if (info instanceof MissionInfo) {
						value[0] = getPosition(Integer.valueOf(((MissionInfo) info)
								.getDelayTime()));
						value[1] = getSelectedDefence(payload);
					} 
					return value;
				}

				@Override
				public String[] getMissionValue(String payLoad) {
					return info instanceof MissionInfo ? new String[] {
							getDelayTimeString(Integer
									.valueOf(((MissionInfo) info).getDelayTime())),
							getDefence(payLoad) } : null;
				}

			};
		} else if (type == 40) {
			return new BaseMachineMissonInfo(context, info,
					DeviceTool.getImgByType(info.getDeviceType()), context
							.getResources().getString(
									DeviceTool.getName(info.getDeviceType()))) {

				@Override
				protected List<String[]> initFuncionValue(List<String[]> list) {
					list.add(createDelayTime());
					return defence(list);
				}

				@Override
				protected String[] initFuncionName(String[] strings) {
					strings[0] = mContext.getString(R.string.delay_time);
					return defence(strings);
				}

				@Override
				public void createPaylaod(int[] nowValues) {
					if (info instanceof MissionInfo) {
						((MissionInfo) info).setDelayTime(String
								.valueOf(numbers[nowValues[0]]));
					}
					info.setPayload(CmdManager.doorSensorControl(nowValues[1]));
				}

				@Override
				public int[] getSelectedValue(String payload) {
					int[] value = new int[2];
					if (info instanceof MissionInfo) {
						value[0] = getPosition(Integer.valueOf(((MissionInfo) info)
								.getDelayTime()));
						value[1] = getSelectedDefence(payload);
					} 
					return value;
				}

				@Override
				public String[] getMissionValue(String payLoad) {
					return info instanceof MissionInfo ? new String[] {
							getDelayTimeString(Integer
									.valueOf(((MissionInfo) info).getDelayTime())),
							getDefence(payLoad) } : null;
				}

			};
		} else if (type == 105) {
			return new BaseMachineMissonInfo(context, info,
					DeviceTool.getImgByType(info.getDeviceType()), context
							.getResources().getString(
									DeviceTool.getName(info.getDeviceType()))) {

				@Override
				protected List<String[]> initFuncionValue(List<String[]> list) {
					list.add(createDelayTime());
					return defence(list);
				}

				@Override
				protected String[] initFuncionName(String[] strings) {
					strings[0] = mContext.getString(R.string.delay_time);
					return defence(strings);
				}

				@Override
				public void createPaylaod(int[] nowValues) {
					if (info instanceof MissionInfo) {
						((MissionInfo) info).setDelayTime(String
								.valueOf(numbers[nowValues[0]]));
					}
					info.setPayload(CmdManager.doorSensorControl(nowValues[1]));
				}

				@Override
				public int[] getSelectedValue(String payload) {
					int[] value = new int[2];
					if (info instanceof MissionInfo) {
						value[0] = getPosition(Integer.valueOf(((MissionInfo) info)
								.getDelayTime()));
						value[1] = getSelectedDefence(payload);
					} 
					return value;
				}

				@Override
				public String[] getMissionValue(String payLoad) {
					return info instanceof MissionInfo ? new String[] {
							getDelayTimeString(Integer
									.valueOf(((MissionInfo) info).getDelayTime())),
							getDefence(payLoad) } : null;
				}

			};
		} else if (type == 106) {// 晾衣架
			// Clothes hanger: the payload combines the mode code taken from controls and a state
			// chosen by getHangersState.
			return new BaseMachineMissonInfo(context, info,
					DeviceTool.getImgByType(info.getDeviceType()), context.getResources().getString(DeviceTool.getName(info.getDeviceType()))) {
				@Override
				protected List<String[]> initFuncionValue(List<String[]> list) {
					list.add(createDelayTime());
					hangersModel(list);
					hangersModelState(list,info);
					return list;
				}

				@Override
				protected String[] initFuncionName(String[] strings) {
					strings[0] = mContext.getString(R.string.delay_time);
					strings[1] = mContext.getString(R.string.mode);
					strings[2] = mContext.getString(R.string.list_option);
					return strings;
				}

				@Override
				public void createPaylaod(int[] nowValues) {
					if (info instanceof MissionInfo) {
						((MissionInfo) info).setDelayTime(String.valueOf(numbers[nowValues[0]]));
					}
					// nowValues[1] is the mode index (controls maps 0..4 to codes 2,3,4,5,1) and
					// getHangersState maps the third index to a state; e.g. up/down (index 4) with
					// pause (index 1) sends mode 1, state 2.
					info.setPayload(CmdManager.hangersControl(controls[nowValues[1]], getHangersState(nowValues[1],nowValues[2])));
				}
				@Override
				public int[] getSelectedValue(String payload) {
					int[] value = new int[3];
					if (info instanceof MissionInfo) {
						value[0] = getPosition(Integer.valueOf(((MissionInfo) info).getDelayTime()));
						// The two calls decode the mode from byte 4, and the state from bytes 4
						// and 5, of the resolved payload.
						value[1] = getSelectHangersModelPosition(payload,0);
						value[2] = getSelectHangersModelPosition(payload,1);
					} 
					return value;
				}

				@Override
				public String[] getMissionValue(String payLoad) {
					return info instanceof MissionInfo ? new String[] { getDelayTimeString(Integer.valueOf(((MissionInfo) info).getDelayTime())),
							getHangersModel(payLoad),getHangersModelState(payLoad)} : null;
				}
			};
		} else if (type == 304) {// 空调
			// Wired air conditioner: four columns whose picker indexes go through the static air
			// tables into four bytes for airControlN, along with devPoint.
			return new BaseMachineMissonInfo(context, info,
					DeviceTool.getImgByType(info.getDeviceType()), context
							.getResources().getString(
									DeviceTool.getName(info.getDeviceType()))) {

				@Override
				protected List<String[]> initFuncionValue(List<String[]> list) {
					list.add(createDelayTime());
					airModel(list);
					return list;
				}

				@Override
				protected String[] initFuncionName(String[] strings) {
					strings[0] = mContext.getString(R.string.delay_time);
					strings[1] = mContext.getString(R.string.switch_b);
					strings[2] = mContext.getString(R.string.temp);
					strings[3] = mContext.getString(R.string.mode);
					strings[4] = mContext.getString(R.string.windVelocity);
					return strings;
				}

				@Override
				public void createPaylaod(int[] nowValues) {
					if (info instanceof MissionInfo) {
						((MissionInfo) info).setDelayTime(String.valueOf(numbers[nowValues[0]]));
						// getSelectAirPosition(int[]) needs at least five entries; with fewer it
						// returns four zero bytes.
						info.setPayload(CmdManager.airControlN(getSelectAirPosition(nowValues),((MissionInfo) info).getDevPoint()));
					}
				}

				@Override
				public int[] getSelectedValue(String payload) {
					int[] value = new int[5];
					if (info instanceof MissionInfo) {
						value[0] = getPosition(Integer.valueOf(((MissionInfo) info).getDelayTime()));
						value[1] = getSelectAirPosition(payload,0);
						value[2] = getSelectAirPosition(payload,1);
						value[3] = getSelectAirPosition(payload,2);
						value[4] = getSelectAirPosition(payload,3);
					} 
					return value;
				}

				@Override
				public String[] getMissionValue(String payLoad) {
					String[] str;
					if (info instanceof MissionInfo) {
						String airPaylaod;
						// Payloads of 16 or more characters drop their first 8 characters before
						// the byte reads below, which use bytes 0 to 3; shorter payloads are read
						// whole.
						if(payLoad.length()<16){
							airPaylaod=payLoad;
						}else{
							airPaylaod=payLoad.substring(8);
						}
						str=new String[5];
						str[0]=getDelayTimeString(Integer.valueOf(((MissionInfo) info).getDelayTime()));
						str[1]=getAirStatus(airPaylaod);
						str[2]=getAirTem(airPaylaod);
						str[3]=getAirModel(airPaylaod);
						str[4]=getAirWind(airPaylaod);
					}else   str=null;
					return str;
				}
			};
		}
		// Fallback for anything unmatched: no option columns, a single notEdit name and a payload
		// builder that does nothing, so the task is shown but its payload is never changed here.
		return new BaseMachineMissonInfo(context, info,
				DeviceTool.getImgByType(info.getDeviceType()), context.getResources()
						.getString(DeviceTool.getName(info.getDeviceType()))) {

			@Override
			protected List<String[]> initFuncionValue(List<String[]> list) {
				return list;
			}

			@Override
			protected String[] initFuncionName(String[] strings) {
				// Returns a fresh array because the one passed in has length zero when the column
				// list is empty.
				return new String[] { mContext.getString(R.string.notEdit) };
			}

			@Override
			public void createPaylaod(int[] nowValues) {

			}

			@Override
			public int[] getSelectedValue(String payload) {
				int[] value = new int[2];
				if (info instanceof MissionInfo) {
					value[0] = getPosition(Integer.valueOf(((MissionInfo) info)
							.getDelayTime()));
					value[1] = getSelectedOnOrOff(payload);
				} 
				return value;
			}

			@Override
			public String[] getMissionValue(String payLoad) {
				return info instanceof MissionInfo ? new String[] {
						getDelayTimeString(Integer
								.valueOf(((MissionInfo) info).getDelayTime())),
						getOnOrOff(payLoad) } : null;
			}

		};
	}

	/**
	 * 解析载荷中的irDevID
	 */
	public static String getIrDevID(String payload) {
		// Payloads store JSON after a "##" marker, with quotes written as ^; they are restored,
		// the JSON parsed and irDevID read. An empty or null payload, a missing field or bad JSON
		// all yield "".
		String str = "";
		try {
			if (payload.equals("")) {
				return str;
			}
			payload=payload.replaceAll("\\^", "\"");
			// Without a "##" marker indexOf gives -1, so only the first character is dropped.
			payload=payload.substring(payload.indexOf("##")+2);
			JSONObject obj = new JSONObject(payload);
			str = obj.getString("irDevID");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 获取自定义红外当前值
	 */
	public String getCustom(Context context, String payload,MissionInfo info) {
		// An empty payload shows the first stored custom code name. Otherwise the first entry of
		// keys is looked up by MAC, expand and key, or by MAC, parsed irDevID and key when expand
		// is empty; an unknown code gives null and any exception gives "".
		String customName = "";
		try {
			if (TextUtils.isEmpty(payload)) {
				List<IrCode> customeCodes=new IrInfoDao(context).queryCustomCodes(
						info.getExpand(),
						MicroSmartApplication.getInstance().getU_id());
				if(customeCodes.size()!=0)
					customName=customeCodes.get(0).getfName();
			} else {
				payload = payload.replaceAll("\\^", "\"");
				payload=payload.substring(payload.indexOf("##")+2);
						JSONObject obj = new JSONObject(payload);
						// getString throws when irDevID is missing, which sends control to the
						// catch block; the same check appears in every parser below.
						obj.getString("irDevID");
						JSONArray array = obj.getJSONArray("keys");
						String keys = array.getString(0);
						IrCode code = null;
						if(!TextUtils.isEmpty(info.getExpand())){
							List<IrCode> customeCodes=new IrInfoDao(context).selIrCodes(info.getMacAddr(),info.getExpand(), keys );
							if(customeCodes.size()!=0)
								code=customeCodes.get(0);
						}else{
							code = new IrInfoDao(context).selIrCode(
									info.getMacAddr(), getIrDevID(info.getPayLoad()),
									keys);
						}
						customName = code != null ? code.getfName() : null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			customName = "";
		}
		return customName;
	}
	/**
	 * 获取自定义坐标索引
	 */
	public int getCustomIndex(Context context, String payload,MissionInfo info) {
		// Finds the custom code matching the first key and returns the position of the first
		// custom code with the same name, the order the action column uses. An empty payload, no
		// match or any exception gives 0.
		try {
			if (!payload.equals("")) {
				payload = payload.replaceAll("\\^", "\"");
				payload=payload.substring(payload.indexOf("##")+2);
						JSONObject obj = new JSONObject(payload);
						obj.getString("irDevID");
						JSONArray array = obj.getJSONArray("keys");
						String keys = array.getString(0);
						List<IrCode> code = new IrInfoDao(context).selIrCodes(
								info.getMacAddr(),info.getExpand(), keys);
						
						List<IrCode> customeCodes=new IrInfoDao(context).queryCustomCodes(
								info.getExpand(),
								MicroSmartApplication.getInstance()
										.getU_id());
			
						for (int i = 0; i < customeCodes.size(); i++) {
							if(code.get(0).getfName().equals(customeCodes.get(i).getfName())){
								return i;
							}
						}
					}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	/**
	 * 获取通电指令开关的开关状态
	 */
	public String getStb(String payLoad) {
		// An empty payload shows open. Otherwise the first key decides: power_k is open and any
		// other key is close; a parse failure returns "".
		String msg = "";
		try {
			if (payLoad.equals("")) {
				return mContext.getString(R.string.device_open);
			}
			payLoad = payLoad.replaceAll("\\^", "\"");
			payLoad=payLoad.substring(payLoad.indexOf("##")+2);
					JSONObject obj = new JSONObject(payLoad);
					obj.getString("irDevID");
					JSONArray array = obj.getJSONArray("keys");
					String key = array.getString(0);
					if (key.equals("power_k")) {
						msg = mContext.getString(R.string.device_open);
					} else {
						msg = mContext.getString(R.string.device_close);
					}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}
	/**
	 * 获取通电指令开关的开关状态索引
	 */
	public int getStbIndex(String payLoad) {
		// Index form of getStb: 0 for empty payload or power_k, 1 for any other first key, 0 on
		// parse failure.
		int index = 0;
		try {
			if (payLoad.equals("")) {
				return index;
			}
			payLoad = payLoad.replaceAll("\\^", "\"");
			payLoad=payLoad.substring(payLoad.indexOf("##")+2);
					JSONObject obj = new JSONObject(payLoad);
					obj.getString("irDevID");
					JSONArray array = obj.getJSONArray("keys");
					String key = array.getString(0);
					if (!key.equals("power_k")) {
						index=1;
					}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return index;
	}
	/**
	 * 获取机顶盒模式通道的索引值
	 */
	public int getStbChannelIndex(String payload) {
		// Keys after the first are joined and parsed as the channel number, then reduced by one to
		// a picker index: keys [k, "1", "2"] give "12", channel 12, index 11. A single key or an
		// empty payload gives 0; non-numeric text is caught and leaves 0.
		int channel = 0;
		try {
			if (!payload.equals("")) {
				payload = payload.replaceAll("\\^", "\"");
				payload=payload.substring(payload.indexOf("##")+2);
						JSONObject obj = new JSONObject(payload);
						obj.getString("irDevID");
						JSONArray array = obj.getJSONArray("keys");
						if (array.length() == 1) {
							channel = 0;
						} else {
							String key = "";
							for (int i = 1; i < array.length(); i++) {
								key = key + array.getString(i);
							}
							channel = Integer.valueOf(key)-1;
						}
					
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channel;
	}
	/**
	 * 获取机顶盒模式通道的状态
	 */
	public String getStbChannel(String payload) {
		// An empty payload shows "1"; a single key shows ""; otherwise the joined channel digits
		// are shown as they are.
		String channel = "";
		try {
			if (payload.equals("")) {
				return "1";
			}
			payload = payload.replaceAll("\\^", "\"");
			payload=payload.substring(payload.indexOf("##")+2);
					JSONObject obj = new JSONObject(payload);
					obj.getString("irDevID");
					JSONArray array = obj.getJSONArray("keys");
					if (array.length() == 1) {
						channel = "";
					} else {
						String key = "";
						for (int i = 1; i < array.length(); i++) {
							key = key + array.getString(i);
						}
						channel = key;
					}
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channel;
	}
	/**
	 * 空调非组合载荷解析
	 */
	public String[] getAirFeizuhe(String payload) {
		// Returns a one-element array: an empty payload gives the first airModelFeizuhe label;
		// otherwise the first key is replaced by the value from the first airUnModel map
		// containing it, or left as the raw key when none does.
		String[] number = new String[1];
		try {
			List<Map<String, String>> airUnModel=StringUtil.getAirUnModel(mContext);
			String[] airModelFeizuhe=mContext.getResources().getStringArray(R.array.airModelFeizuhe);
			if (!payload.equals("")) {
				payload = payload.replaceAll("\\^", "\"");
				payload=payload.substring(payload.indexOf("##")+2);
						JSONObject obj = new JSONObject(payload);
						obj.getString("irDevID");
						JSONArray array = obj.getJSONArray("keys");
						for (int i = 0; i < array.length(); i++) {
							number[i] = array.getString(i);
						}
						for (int i = 0; i < airUnModel.size(); i++) {
							Map<String, String> m=airUnModel.get(i);
							if(m.containsKey(number[0])){
								number[0]=m.get(number[0]);
								break;
							}
						}
					}else  number[0]=airModelFeizuhe[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return number;
	}
	/**
	 * 空调非组合载荷解析
	 */
	public int getAirFeizuheIndex(String payload) {
		// Index of the first airUnModel map containing the first key, used as the mode column
		// index; 0 when nothing matches or parsing fails. An empty payload is not special-cased
		// and ends in the catch block.
		String[] number = new String[1];
		int nuber=0;
		try {
			List<Map<String, String>> airUnModel=StringUtil.getAirUnModel(mContext);
				payload = payload.replaceAll("\\^", "\"");
				payload=payload.substring(payload.indexOf("##")+2);
						JSONObject obj = new JSONObject(payload);
						obj.getString("irDevID");
						JSONArray array = obj.getJSONArray("keys");
						for (int i = 0; i < array.length(); i++) {
							number[i] = array.getString(i);
						}
						for (int i = 0; i < airUnModel.size(); i++) {
							Map<String, String> m=airUnModel.get(i);
							if(m.containsKey(number[0])){
								nuber=i;
								break;
							}
						}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nuber;
	}
	
	/**
	 * 获取空调开关弹窗值
	 */
	public String[] getAirZuhe(String payload) {
		// Keys 0 to 2 are translated to labels through the power, mode and sweep maps (the first
		// map holding the key wins); key 3, the temperature, stays raw. Untranslated or missing
		// entries stay as raw keys or null, which getMissionValue replaces with defaults.
		String[] number = new String[4];
		try {
			List<Map<String, String>> airPower=StringUtil.getAirPower(mContext);
			List<Map<String, String>> airModel=StringUtil.getAirModel(mContext);
			List<Map<String, String>> airSweep=StringUtil.getAirSweep(mContext);
				payload = payload.replaceAll("\\^", "\"");
				payload=payload.substring(payload.indexOf("##")+2);
						JSONObject obj = new JSONObject(payload);
						obj.getString("irDevID");
						JSONArray array = obj.getJSONArray("keys");
						for (int i = 0; i < array.length(); i++) {
							number[i] = array.getString(i);
						}
						for (int i = 0; i < airPower.size(); i++) {
							Map<String, String> m=airPower.get(i);
							if(m.containsKey(number[0])){
								number[0]=m.get(number[0]);
								break;
							}
						}
						for (int i = 0; i < airModel.size(); i++) {
							Map<String, String> m=airModel.get(i);
							if(m.containsKey(number[1])){
								number[1]=m.get(number[1]);
								break;
							}
						}
						for (int i = 0; i < airSweep.size(); i++) {
							Map<String, String> m=airSweep.get(i);
							if(m.containsKey(number[2])){
								number[2]=m.get(number[2]);
								break;
							}
						}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return number;
	}
	/**
	 * 空调开关弹窗 载荷解析
	 */
	public int[] getAirZuheIndex(String payload) {
		// Same parse as getAirZuhe, but records which map matched as each column index, so the
		// indexes follow the order of the lists from StringUtil. Anything not found leaves its
		// index at 0, and a failure part-way keeps the indexes already set.
		int[] val=new int[4];
		String[] number = new String[4];
		try {
			List<Map<String, String>> airPower=StringUtil.getAirPower(mContext);
			List<Map<String, String>> airModel=StringUtil.getAirModel(mContext);
			List<Map<String, String>> airSweep=StringUtil.getAirSweep(mContext);
				payload = payload.replaceAll("\\^", "\"");
				payload=payload.substring(payload.indexOf("##")+2);
						JSONObject obj = new JSONObject(payload);
						obj.getString("irDevID");
						JSONArray array = obj.getJSONArray("keys");
						for (int i = 0; i < array.length(); i++) {
							number[i] = array.getString(i);
						}
						for (int i = 0; i < airPower.size(); i++) {
							Map<String, String> m=airPower.get(i);
							if(m.containsKey(number[0])){
								number[0]=m.get(number[0]);
								val[0]=i;
								break;
							}
						}
						for (int i = 0; i < airModel.size(); i++) {
							Map<String, String> m=airModel.get(i);
							if(m.containsKey(number[1])){
								number[1]=m.get(number[1]);
								val[1]=i;
								break;
							}
						}
						for (int i = 0; i < airSweep.size(); i++) {
							Map<String, String> m=airSweep.get(i);
							if(m.containsKey(number[2])){
								number[2]=m.get(number[2]);
								val[2]=i;
								break;
							}
						}
						// The temperature index is found by searching 16..30, so key "24" gives
						// index 8; a missing key 3 throws inside the loop and leaves val[3] at 0.
						int[] air = new int[15];
						for (int i = 0; i < 15; i++) {
							air[i] = i + 16;
						}
						for (int i = 0; i < air.length; i++) {
							int temp=Integer.valueOf(number[3]);
							
							if(temp==air[i]){
								val[3]=i;
								break;
							}
						}
					
		} catch (Exception e) {
			e.printStackTrace();
		}
		return val;
	}
	

	/**
	 * 获取开关状态
	 */
	public String getOnOrOff(String payLoad) {
		// Reads only the payload's last character: 0 open, 1 close, 2 reverse, other digits
		// unknown; an empty payload or a non-digit gives "".
		String msg = "";
		try {
			if (payLoad.equals("")) {
				return msg;
			}
			payLoad = payLoad.substring(payLoad.length() - 1, payLoad.length());
			int status = Integer.valueOf(payLoad);
			msg = status == 0 ? mContext.getString(R.string.device_open)
					: (status == 1 ? mContext.getString(R.string.device_close)
							: (status == 2 ? mContext
									.getString(R.string.device_fanzhuan)
									: mContext
											.getString(R.string.pppp_status_unknown)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 获取开关状态
	 */
	public int getSelectedOnOrOff(String payLoad) {
		// Last digit 0 becomes index 1 and 1 becomes index 0, other digits pass through unchanged;
		// an empty or unparsable payload gives -1.
		int msg = -1;
		try {
			if (payLoad.equals("")) {
				return msg;
			}
			payLoad = payLoad.substring(payLoad.length() - 1, payLoad.length());
			int status = Integer.valueOf(payLoad);
			msg = status == 0 ? 1 : (status == 1 ? 0 : status);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * Returns the last digit unchanged as the index, matching the close/open/reverse order of
	 * chuanlianOnOrOff; -1 when empty or not a digit.
	 */
	public int getSelectedSocketOnOrOff(String payload) {
		int msg = -1;

		try {
			if (payload.equals("")) {
				return msg;
			}

			payload = payload.substring(payload.length() - 1, payload.length());
			int status = Integer.valueOf(payload);
			msg = status;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 获取插座开关状态
	 */
	public String getSocketOnOrOff(String payLoad) {
		// 0 close, 1 open, 2 reverse: the opposite of getOnOrOff for 0 and 1, matching
		// chuanlianOnOrOff's order.
		String msg = "";
		try {
			if (payLoad.equals("")) {
				return msg;
			}
			payLoad = payLoad.substring(payLoad.length() - 1, payLoad.length());
			int status = Integer.valueOf(payLoad);
			msg = status == 0 ? mContext.getString(R.string.device_close)
					: (status == 1 ? mContext.getString(R.string.device_open)
							: (status == 2 ? mContext
									.getString(R.string.device_fanzhuan)
									: mContext
											.getString(R.string.pppp_status_unknown)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 获取背景音乐控制载荷
	 */
	public String getBgMusic(int values) {
		// Builds a JSON object with cmd "control" and params.playstate "play" for index 0 or
		// "pause" for any other index; null only if building fails.
		String playload = null;
		try {
			JSONObject array = new JSONObject();
			JSONObject param = new JSONObject();
			if (values == 0) {
				param.put("playstate", "play");
			} else {
				param.put("playstate", "pause");
			}
			array.put("params", param);
			array.put("cmd", "control");

			playload = array.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return playload;
	}

	/**
	 * Any playstate other than play shows pause; invalid JSON or missing fields return null.
	 */
	public String analyBgMusic(String playload) {
		String paramString = null;
		try {

			JSONObject obj = new JSONObject(playload);
			paramString = obj.getJSONObject("params").getString("playstate");
			if (paramString.equals("play"))
				paramString = mContext.getString(R.string.play);
			else
				paramString = mContext.getString(R.string.zanting);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return paramString;
	}

	/**
	 * play gives 0, anything else gives 1; a parse failure also gives 0.
	 */
	public int analyBgMusicPayload(String playload) {
		int val = 0;
		try {
			JSONObject obj = new JSONObject(playload);
			String paramString = obj.getJSONObject("params").getString(
					"playstate");
			if (paramString.equals("play"))
				val = 0;
			else
				val = 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return val;
	}



	/**
	 * 载荷末两位十六进制亮度值换算为百分比
	 */
	public String getLightControlInteger(String payLoad) {
		// Takes the last two characters as a hex level 0..255 and shows a percent with the same
		// minus-one for 1..99 as the dimmer decoder: "82" is 130, rounds to 51, shown as 50%.
		String msg = "0%";
		try {
			if (payLoad.equals("")) {
				return "0%";
			}
			payLoad = payLoad.substring(payLoad.length() - 2, payLoad.length());
			int status = Integer.parseInt(payLoad, 16);// 十六进制换成十进制
			int val = Math.round(status * 100 / 255f);
			msg = (val > 0 && val < 100) ? Math.round(status * 100 / 255f) - 1
					+ "%" : Math.round(status * 100 / 255f) + "%";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 获取当前亮度百分比选中的值
	 */
	public int getLightControlSelected(String payLoad) {
		// Returns the rounded percent without the minus-one adjustment; -1 for an empty payload or
		// bad hex.
		int msg = -1;
		try {
			if (payLoad.equals("")) {
				return msg;
			}
			payLoad = payLoad.substring(payLoad.length() - 2, payLoad.length());
			int status = Integer.parseInt(payLoad, 16);// 十六进制换成十进制
			msg = Math.round(status * 100 / 255f);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}



	/**
	 * 获取窗帘状态
	 */
	public String getChuanglianOnOrOff(String payLoad) {
		// Same digit mapping as getOnOrOff: 0 open, 1 close, 2 reverse.
		String msg = "";
		try {
			if (payLoad.equals("")) {
				return msg;
			}
			payLoad = payLoad.substring(payLoad.length() - 1, payLoad.length());
			int status = Integer.valueOf(payLoad);
			msg = status == 0 ? mContext.getString(R.string.device_open)
					: (status == 1 ? mContext.getString(R.string.device_close)
							: (status == 2 ? mContext
									.getString(R.string.device_fanzhuan)
									: mContext
											.getString(R.string.pppp_status_unknown)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 获取窗帘状态
	 */
	public String getChuanglianOnOrOffZ(String payLoad) {
		// 0 open, 1 close, 2 pause, matching the codes setStateValue produces from the
		// open/pause/close column.
		String msg = "";
		try {
			if (payLoad.equals("")) {
				return msg;
			}
			payLoad = payLoad.substring(payLoad.length() - 1, payLoad.length());
			int status = Integer.valueOf(payLoad);
			msg = status == 0 ? mContext.getString(R.string.Open)
					: (status == 1 ? mContext.getString(R.string.close)
							: (status == 2 ? mContext
									.getString(R.string.zanting)
									: mContext
											.getString(R.string.pppp_status_unknown)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 获取窗帘状态
	 */
	public int getChuanglianOnOrOffS(String payLoad) {
		// Digit 1 gives index 2 (close), 2 gives index 1 (pause), 0 or anything else gives 0;
		// setStateValue is its inverse.
		int msg = 0;
		try {
			if (payLoad.equals("")) {
				return msg;
			}
			payLoad = payLoad.substring(payLoad.length() - 1, payLoad.length());
			int status = Integer.valueOf(payLoad);
			msg = status == 0 ? msg : (status == 1 ? 2 : (status == 2 ? 1 : msg));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 设置开关状态值
	 */
	public int setStateValue(int type) {
		// Swaps 1 and 2, keeps 0, and turns any other input into -1.
		if (type == 0) {
			type = 0;
		} else if (type == 1) {
			type = 2;
		} else if (type == 2) {
			type = 1;
		} else {
			type = -1;
		}
		return type;
	}

	/**
	 * 获取布防状态
	 */
	public String getDefence(String payLoad) {
		// No catch here: a non-digit last character throws NumberFormatException to the caller.
		// Digit 0 shows disarmed, 1 armed, others unknown.
		String msg = "";
		if (payLoad.equals("")) {
			return msg;
		}
		payLoad = payLoad.substring(payLoad.length() - 1, payLoad.length());
		int status = Integer.valueOf(payLoad);
		msg = status == 0 ? mContext.getString(R.string.chefang)
				: (status == 1 ? mContext.getString(R.string.bufang)
						: mContext.getString(R.string.pppp_status_unknown));
		return msg;
	}

	/**
	 * 获取布防状态索引
	 */
	public int getSelectedDefence(String payLoad) {
		// Returns the last digit as the index (0 disarm, 1 arm), -1 for an empty payload; a
		// non-digit throws to the caller.
		int msg = -1;
		if (payLoad.equals("")) {
			return msg;
		}
		payLoad = payLoad.substring(payLoad.length() - 1, payLoad.length());
		msg = Integer.valueOf(payLoad);
		return msg;
	}


	public String getmName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	/**
	 * 获取修改之后的value值
	 */
	public int[] getIntFromPayLoad() {
		// Reads the task's current payload, so it reflects the latest createPaylaod call.
		return getSelectedValue(getmInfo().getPayLoad());
	}

	/**
	 * 32 labels parallel to numbers: index 0 is immediate, 1..5 s, 10..60 s in steps of 5, 2 min,
	 * 5..60 min in steps of 5, then 90 and 120 min; index i here and numbers[i] describe the same
	 * delay.
	 */
	public String[] createDelayTime() {
		String[] str = new String[32];
		String sec = mContext.getString(R.string.Sec);
		String Min = mContext.getString(R.string.Min);
		for (int i = 0; i < 32; i++) {
			if (i == 0) {
				str[i] = mContext.getString(R.string.rightNow);
			} else if (i < 6) {
				String s = String.format(sec, i);
				str[i] = s;
			} else if (i < 17) {
				String s = String.format(sec, (i - 4) * 5);
				str[i] = s;
			} else if (i < 18) {
				String s2 = String.format(Min, 2);
				str[i] = s2;
			} else if (i < 30) {
				String s = String.format(Min, (i - 17) * 5);
				str[i] = s;
			} else {
				String s = String.format(Min, (i - 27) * 30);
				str[i] = s;
			}
		}
		return str;
	}
	/**
	 * True as soon as an entry equals "-", as in setRange output; a null entry throws.
	 */
	private boolean checkString(String[] str){
		boolean b=false;
		for (String s : str) {
			if(s.equals("-")) {
				b=true;
				break;
			}
		}
		return b;
	}
	/**
	 * Shows the largest whole unit only: 3700 s shows 1 hour and 90 s shows 1 minute.
	 */
	public String s2smh(int s) {
		String str;
		String sec = mContext.getString(R.string.Sec);
		String Min = mContext.getString(R.string.Min);
		String Hour = mContext.getString(R.string.Hour);
		if (s / 3600 >= 1) {
			str = String.format(Hour, s / 3600);
		} else if (s / 60 >= 1) {
			str = String.format(Min, s / 60);
		} else {
			str = String.format(sec, s);
		}
		return str;
	}

	/**
	 * Picker scale is 0..59 seconds, 60..118 minutes and 119 upward hours: 90 s gives 60 and 7200
	 * s gives 120.
	 */
	public int s2pickerValue(int s) {
		int val;
		if (s / 3600 >= 1) {
			val = 118 + s / 3600;
		} else if (s / 60 >= 1) {
			val = 59 + s / 60;
		} else {
			val=s;
		}
		return val;
	}
	/**
	 * Converts a picker value back to seconds as text: 60 gives "60" and 120 gives "7200";
	 * remainders dropped by s2pickerValue stay lost, so 90 s comes back as 60.
	 */
	public String pv2time(int pv){
		String str;
		if(pv<60){
			str= String.valueOf(pv);
		}else if(pv<119){
			str=String.valueOf((pv-59)*60);
		}else{
			str=String.valueOf((pv-118)*60*60);
		}
		return str;
	}
	/**
	 * Seconds for each delay index: 0, 1..5, 10..60, 120, 300..3600, 5400, 7200. The array is
	 * static and every constructor rebuilds it with the same values.
	 */
	public int[] initNumber() {
		for (int i = 0; i < 32; i++) {
			if (i == 0) {
				numbers[i] = 0;
			} else if (i < 6) {
				numbers[i] = i;
			} else if (i < 17) {
				numbers[i] = (i - 4) * 5;
			} else if (i < 18) {
				numbers[i] = 120;
			} else if (i < 30) {
				numbers[i] = (i - 17) * 5 * 60;
			} else {
				numbers[i] = (i - 27) * 30 * 60;
			}
		}
		return numbers;

	}

	/**
	 * Fills {2,3,4,5,1}, the mode codes for the hanger mode column.
	 */
	public int[] initControl() {
		for (int i = 0; i < 5; i++) {
			if (i < 4) {
				controls[i] = i + 2;
			} else {
				controls[i] = 1;
			}
		}
		return controls;
	}

	/**
	 * Linear search for an exact match; a delay not in the table, such as 7 s, maps to index 0
	 * (immediate).
	 */
	public int getPosition(int value) {
		int posi = 0;
		for (int i = 0; i < numbers.length; i++) {
			if (value == numbers[i]) {
				posi = i;
				break;
			}
		}
		return posi;
	}

	/**
	 * Rebuilds the same table locally and returns the seconds for an index as text; an index
	 * outside 0..31 throws.
	 */
	public String getDelayTimes(int value) {
		int[] str = new int[32];
		for (int i = 0; i < 32; i++) {
			if (i == 0) {
				str[i] = 0;
			} else if (i < 6) {
				str[i] = i;
			} else if (i < 17) {
				str[i] = (i - 4) * 5;
			} else if (i < 18) {
				str[i] = 120;
			} else if (i < 30) {
				str[i] = (i - 17) * 5 * 60;
			} else {
				str[i] = (i - 27) * 30 * 60;
			}
		}
		return "" + str[value];
	}

	/**
	 * Above 60 s shows whole minutes by integer division (90 s gives 1 min, 5400 s gives 90 min);
	 * 1..60 shows seconds; zero or negative shows immediate.
	 */
	public String getDelayTimeString(int value) {
		String str;
		mContext.getString(R.string.Hour);
		String sec = mContext.getString(R.string.Sec);
		String Min = mContext.getString(R.string.Min);
		if (value > 60) {
			String min = String.format(Min, (value / 60));
			str = mContext.getString(R.string.delay_time) + min;
		} else if (value <= 60 && value > 0) {
			String s = String.format(sec, value);
			str = mContext.getString(R.string.delay_time) + s;
		} else {
			str = mContext.getString(R.string.rightNow);
		}
		return str;
	}

	public int[] getSelectValues() {
		return selectValues;
	}

	public void setSelectValues(int[] selectValues) {
		this.selectValues = selectValues;
	}
	/**
	 * 获取晾衣架模式
	 */
	public String getHangersModel(String payLoad) {
		// Mode code in byte 4 of the resolved payload: 1 up/down, 2 light, 3 wind, 4 dry, 5 kill,
		// anything else unknown.
		String msg = "";
		if (payLoad.equals("")) {
			return msg;
		}
		byte[] nowValue = ProtocolUtil.resolveBYDataN(payLoad);
		switch (nowValue[4]) {
		case 1:
			msg=mContext.getString(R.string.hangers_up_down);
			break;
		case 2:
			msg=mContext.getString(R.string.hangers_light);
			break;
		case 3:
			msg=mContext.getString(R.string.hangers_wind);
			break;
		case 4:
			msg=mContext.getString(R.string.hangers_dry);
			break;
		case 5:
			msg=mContext.getString(R.string.hangers_kill);
			break;
		default:
			msg=mContext.getString(R.string.pppp_status_unknown);
			break;
		}
		return msg;
	}
	/**
	 * 获取空调状态
	 */
	public String getAirStatus(String payLoad) {
		// Byte 0 is power: 1 open, 2 close, anything else unknown.
		String msg = "";
		if (payLoad.equals("")) {
			return msg;
		}
		byte[] nowValue = ProtocolUtil.resolveBYDataN(payLoad);
		switch (nowValue[0]) {
		case 1:
			msg=mContext.getString(R.string.Open);
			break;
		case 2:
			msg=mContext.getString(R.string.close);
			break;
		default:
			msg=mContext.getString(R.string.pppp_status_unknown);
			break;
		}
		return msg;
	}
	/**
	 * 获取空调模式
	 */
	public String getAirModel(String payLoad) {
		// Byte 2 holds the mode code, using the same codes air3 writes.
		String msg = "";
		if (payLoad.equals("")) {
			return msg;
		}
		byte[] nowValue = ProtocolUtil.resolveBYDataN(payLoad);
		switch (nowValue[2]) {
		case 1:
			msg=mContext.getString(R.string.cold);
			break;
		case 2:
			msg=mContext.getString(R.string.Dehumidify);
			break;
		case 4:
			msg=mContext.getString(R.string.songfeng);
			break;
		case 8:
			msg=mContext.getString(R.string.hot);
			break;
		default:
			msg=mContext.getString(R.string.pppp_status_unknown);
			break;
		}
		return msg;
	}
	/**
	 * 获取空调温度
	 */
	public String getAirTem(String payLoad) {
		// Byte 1 is shown as a signed int followed by a degree sign.
		String msg = "";
		if (payLoad.equals("")) {
			return msg;
		}
		byte[]nowValue = ProtocolUtil.resolveBYDataN(payLoad);
		msg=mContext.getString(R.string.temp)+(int)nowValue[1]+"℃";
		return msg;
	}
	/**
	 * 获取空调风速
	 */
	public String getAirWind(String payLoad) {
		// Byte 3 is the wind code: 4 low, 2 middle, 1 high.
		String msg = "";
		if (payLoad.equals("")) {
			return msg;
		}
		byte[] nowValue = ProtocolUtil.resolveBYDataN(payLoad);
		switch (nowValue[3]) {
		case 4:
			msg=mContext.getString(R.string.low_wind);
			break;
		case 2:
			msg=mContext.getString(R.string.midd_wind);
			break;
		case 1:
			msg=mContext.getString(R.string.high_wind);
			break;
		default:
			msg=mContext.getString(R.string.pppp_status_unknown);
			break;
		}
		return msg;
	}
	/**
	 * 获取晾衣架模式状态
	 */
	public String getHangersModelState(String payLoad) {
		// Byte 5 is read per mode: in up/down mode 0 is up, 1 down and anything else stop; in
		// other modes 0 is close and anything else open.
		String msg = "";
		if (payLoad.equals("")) {
			return msg;
		}
		byte[] nowValue = ProtocolUtil.resolveBYDataN(payLoad);
		if (nowValue[4] == 1) {
			msg= nowValue[5] == 0 ? mContext.getString(R.string.hangers_up)
					: (nowValue[5] == 1 ? mContext.getString(R.string.hangers_down)
							: mContext.getString(R.string.hangers_stop));
		} else {
			msg= nowValue[5] == 0 ? mContext.getString(R.string.close)
					: mContext.getString(R.string.Open);
		}
		return msg;
	}


	/**
	 * 获取晾衣架模式或状态的选项位置
	 */
	public int getSelectHangersModelPosition(String payLoad,int index) {
		// Index 0 turns the mode code into a column index (codes 2..5 give 0..3, anything else
		// gives 4 for up/down); index 1 uses getHangersPosition. An empty payload returns 1 for
		// both.
		int val=1;
		if (payLoad.equals("")) {
			return val;
		}
		byte[] nowValue = ProtocolUtil.resolveBYDataN(payLoad);
		if(index==0){
			val= nowValue[4]>1?nowValue[4]-2:4;
		}else{
			val=getHangersPosition(nowValue[4],nowValue[5]);
		}
		return val;
	}
	
	/**根据返回的模式 状态设置下拉框当前选项
	 * @param model 模式
	 * @param position 开关
	 */
	public int getHangersPosition(int model,int position){
		// For mode code 1 (up/down), state 0 gives up (0), 1 gives down (2), else pause (1); in
		// other modes state 0 gives close (1), else open (0).
		int val=0;
		if(model==1){//升降
			  if (position==0)
		          val= 0;
			  else
				  val= position==1?2:1;
		}else{
			if (position==0)
				val= 1;
			else
				val= 0;
		}
		
		 return val;
		
	}
	/**根据选中的模式 状态得到下发的开关值
	 * @param model 模式
	 * @param position 开关
	 */
	public int getHangersState(int model,int position){
		// Takes the mode picker index, where 4 is up/down: up (0) gives 0, pause (1) gives 2, down
		// (2) gives 1; other modes map open (0) to 1 and close (1) to 0. getHangersPosition is its
		// inverse on mode codes.
		int val=0;
		if(model==4){//升降
			  if (position==0)
		          val= 0;
			  else
				  val= position==1?2:1;
		}else{
			if (position==0)
				val= 1;
			else
				val= 0;
		}
		
		 return val;
		
	}
	
	
	/**
	 * 获取空调开关弹窗值
	 */
	public byte[] getSelectAirPosition(int[] nowValues) {
		// Skips the delay at index 0 and maps indexes 1..4 through air1..air4: {0, 0, 10, 1, 2}
		// gives power 1, 26 degrees, hot 8 and high wind 1.
		byte[] str = new byte[4];
		if(nowValues.length>=5){
			for (int i = 0; i < 4; i++) {
				if(i==0){
					str[i]=(byte) air1[nowValues[i+1]];
				}else if(i==1){
					str[i]=(byte) air2[nowValues[i+1]];
				}else if(i==2){
					str[i]=(byte) air3[nowValues[i+1]];
				}else{
					str[i]=(byte) air4[nowValues[i+1]];
				}
			}
		}
		return str;
	}
	/**
	 * 获取空调开关弹窗值位置
	 */
	public int getSelectAirPosition(String payload,int position) {
		// Reads bytes 4..7 only for payloads of 8 or more characters: power 1 gives 0, else 1;
		// temperature minus 16; mode 1, 8, 2 give 0, 1, 2, others 3; wind 4, 2, 1 give 0, 1, 2,
		// others 0.
		int val = 0;
		if (payload.equals("")) {
			return val;
		}
		if(payload.length()>=8){
			byte[] nowValue = ProtocolUtil.resolveBYDataN(payload);
			if(position==0){
				if(nowValue[4] != 1){
					val=1;
				}
			}else if(position==1){
				val = nowValue[5] - 16;
			}else if(position==2){
				if(nowValue[6]!=1){
						  if (nowValue[6] ==8)
						      val= 1;
						  else val = nowValue[6] == 2 ? 2 : 3;
				}
			}else {
				if(nowValue[7]!=4){
						  if (nowValue[7] == 2)
						      val=1;
						  else if (nowValue[7] == 1)
						      val=2;
				}
			}
		}
		
		return val;
	}


}
