/*
 * Splits framed packets into a sender IP and a command body, then sends each body to a handler or
 * a local broadcast according to its two-letter command. doFirstProtocal is static and only posts
 * to proHandler, so all decoding in progress runs one message at a time on the looper thread the
 * constructor starts. proHandler is static, so the most recently built instance receives every
 * packet. Packets that arrive before that thread creates the handler are logged and dropped.
 */
package cc.miterio.wioi.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.mina.MinaService;
import cc.miterio.bywioi.util.BroadcastUtil;
import cc.miterio.bywioi.util.DealCmdUtil;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;

import org.xutils.common.util.LogUtil;

public class FirstProtocal {

	private static String TAG = "ReceiveThread";
	private Context context;
	/**
	 * PorgressThread assigns this after the constructor returns, not the constructor itself.
	 */
	private static Handler proHandler;
	private WifiDevicesDao outletDao;
	
	public FirstProtocal(Context context) {
		this.context=context;
		outletDao=new WifiDevicesDao(context);
		new PorgressThread().start();
	}
	
	public static void doFirstProtocal(byte[] buf) {
		if (buf == null || buf.length < 4) {
			LogUtil.e("doFirstProtocal()-buf长度不足");
			return;
		}
		int ipLength = StringUtil.byte2Int2(buf, 0);
		// The frame holds a two-byte IP length, the IP, a two-byte data length, then the data. The
		// 4 in buf.length - 4 reserves room for both length fields.
		if (ipLength < 0 || ipLength > buf.length - 4) {
			LogUtil.e("doFirstProtocal()-ipLength无效:" + ipLength);
			return;
		}
		byte[] ipBuf = new byte[ipLength];
		System.arraycopy(buf, 2, ipBuf, 0, ipLength);
		String ip = StringUtil.bytesToUtf8String(ipBuf).trim();
		int dataLength = StringUtil.byte2Int2(buf, ipLength + 2);
		// Example: a 20-byte buf with ipLength 10 has the IP at bytes 2 to 11 and dataLength at
		// 12, with data starting at 14. So dataLength may be at most 20 - 10 - 4 = 6.
		if (dataLength < 0 || dataLength > buf.length - ipLength - 4) {
			LogUtil.e("doFirstProtocal()-dataLength无效:" + dataLength);
			return;
		}
		byte[] data = new byte[dataLength];
		System.arraycopy(buf, ipLength + 2 + 2, data, 0, dataLength);
		if (proHandler != null) {
			Message msg = proHandler.obtainMessage();
			Bundle bundle = msg.getData();
			bundle.putString("ip", ip);
			bundle.putByteArray("buf", data);
			msg.setData(bundle);
			proHandler.sendMessage(msg);
		} else {
			LogUtil.e( "run()-proHandler为空");
		}
	}

	private void progress(byte[] buf, String ip) {

		if (buf.length == 0) {
			return;
		}
		String CMD = StringUtil.bytesToString(buf, 2, 4);
		int len = StringUtil.byte2Int(buf, 2);
		// des is the action tied to the current activity. Commands without a fixed action, and
		// unknown commands, are broadcast with it.
		String des = Constant.getCurrentActivityAction(MicroSmartApplication.getInstance().getCurrentActivityFlag());
		LogUtil.d( "progress()-CMD=" + CMD + ",des=" + des);
		/**
		 * 查询设备，查询某个设备返回
		 */
		if (CMD.equals("qa") || CMD.equals("qg")) {
			char c = (char) (buf[5] & 0x000000FF);
			// By the log, bodies with len up to 6, and qg bodies with len 18, are this app's own
			// broadcast and are ignored.
			if (len <= 6 || (len == 18 && (c == 'g'))) {
				LogUtil.w( "自己发送的广播");
			} else {
				char status = (char) (buf[6] & 0x000000FF);
				// A reply with nonzero status falls through and nothing is done.
				if (status == 0) {
					LogUtil.d("progress()-查询所有插座和查询指定插座返回成功结果len=" + len);
					String uid = StringUtil.bytesToHexString(buf, 7, 12).trim(); // uid
					// 型号
					String m = StringUtil.bytesToString(buf, 6, 31).trim();
					m = m.substring(0, Math.min(3, m.length()));
					// model
					if (m.equals("SOC") || m.equalsIgnoreCase("OLT")||m.equalsIgnoreCase("IRT")||m.equalsIgnoreCase("RGB")||m.equalsIgnoreCase("SBX")) {
						// Records which IP answered for this uid, for every accepted model and for
						// both qa and qg.
						MinaService.outletUidToIpMap.put(uid, ip.trim());
						if (c == 'g') {
							DealCmdUtil.dealQGcmd(buf, context);
						} else if (c == 'a') {
							LogUtil.d("progress()4-des=" + Constant.search_action);
							BroadcastUtil.sendBroadcast(context, 255, Constant.search_action, buf);
						}
					} else {
						return;
					}
				}
			}
		}
		/**
		 * 查询插座列表
		 */
		else if (CMD.equals("cl")) {
			DealCmdUtil.dealCLcmd(buf, context);
		}
		/**
		 * 设置配置表时间
		 */
		else if (CMD.equals("tm")) {
			// With a nonzero sync type, tm goes out under the clock-sync action, the same as cs.
			// With zero it goes out with plain "tm".
			if(MicroSmartApplication.getInstance().getSyncType()!=0)
			{

				LogUtil.d("progress()8-des=" + Constant.sync_clock_action);
				BroadcastUtil.sendBroadcast(context, 255, Constant.sync_clock_action, buf);
			}
			else{
				LogUtil.d("progress()9-des=" + des);
				BroadcastUtil.sendBroadcast(context, 255, "tm", buf);
			}
		}
		/**
		 * 读表
		 */
		else if (CMD.equals("rt")) {
			des = Constant.readTable;
			BroadcastUtil.sendBroadcast(context, 255, des, buf);
		}
		/**
		 * 获取和设置插座状态
		 */
		else if (CMD.equals("dc")||CMD.equals("sf")||CMD.equals("lc")) {
			LogUtil.d("progress()13-des=" + Constant.socketCtrlAction);
			DealCmdUtil.dealSocketStatuscmd(buf, context, outletDao);
		}
		/**
		 * 心跳包
		 */
		else if (CMD.equals("hb")) {

			LogUtil.d("progress()14-des=" + Constant.mina_action);
			BroadcastUtil.sendBroadcast(context, 255, Constant.mina_action, buf);
		}
		/**
		 * 倒计时控制
		 */
		else if (CMD.equals("dn")) {
			DealCmdUtil.dealDNcmd(buf, context);
		}
		/**
		 * 时间同步
		 */
		else if (CMD.equals("cs")) {
			LogUtil.d("progress()16-des=" + Constant.sync_clock_action);
			BroadcastUtil.sendBroadcast(context, 255, Constant.sync_clock_action, buf);
		}
		/**
		 * 连接设备
		 */
		else if (CMD.equals("cd")) {
			LogUtil.d("progress()16-des=" + des);
			String rUid = StringUtil.bytesToHexString(buf, 6, 12).trim();
			String socketModel = "";
			// The model is looked up in WifiDevicesDao for the current user. A null or empty model
			// means nothing is broadcast.
			if (outletDao.queryModelByUid(rUid, MicroSmartApplication.getInstance().getU_id()) != null && !""
					.equalsIgnoreCase(outletDao.queryModelByUid(rUid, MicroSmartApplication.getInstance().getU_id()))) {
				socketModel = outletDao.queryModelByUid(rUid, MicroSmartApplication.getInstance().getU_id()).trim();
			}
			if (socketModel == null || "".equals(socketModel)) {

			} else {
				socketModel = socketModel.substring(0, 3);
				if ("SOC".equalsIgnoreCase(socketModel) || "OLT".equalsIgnoreCase(socketModel)) {
					// des is kept only when it is the timmingList action; otherwise SOC and OLT
					// devices use cd_action. RGB and SBX use plain "cd", and other models get no
					// broadcast.
					if (des != Constant.timmingList) {
						des = Constant.cd_action;
					}
					BroadcastUtil.sendBroadcast(context, 255, des, buf);
				} else if ("RGB".equalsIgnoreCase(socketModel) || "SBX".equalsIgnoreCase(socketModel)) {
					LogUtil.e("RGB");
					BroadcastUtil.sendBroadcast(context, 255, "cd", buf);
				}
			}

		}
		/**
		 * 设置配置表网络配置
		 */
		else if (CMD.equals("ns")) {

			String uid = StringUtil.bytesToHexString(buf, 6, 12).trim();
			// The application-wide uid is set before the model check, so it changes even when the
			// model is rejected.
			MicroSmartApplication.getInstance().uid = uid;
			// 型号
			String m = StringUtil.bytesToString(buf, 6, 18).trim();
			m = m.substring(0, Math.min(3, m.length()));
			LogUtil.d("progress()16-des=" + des);
			if (m.equalsIgnoreCase("OLT")||m.equalsIgnoreCase("IRT")) {
				BroadcastUtil.sendBroadcast(context, 255, Constant.config_action, buf);
			} else if (m.equalsIgnoreCase("SBX")) {
				BroadcastUtil.sendBroadcast(context, 255, Constant.config_action, buf);
			} else {
				return;
			}

		}
		/**
		 * 主动推送
		 */
		else if (CMD.equals("md")) {
			LogUtil.e("MD");

			BroadcastUtil.sendBroadcast(context, 255, "md", buf);
		}
		/**
		 * 查询影音模块媒体列表
		 */
		else if (CMD.equals("ls")) {
			BroadcastUtil.sendBroadcast(context, 255, "ls", buf);
		}
		/**
		 * 获取红外码
		 * 
		 */
		else if (CMD.equals("ic")) {
			BroadcastUtil.sendBroadcast(context, 255, "ic", buf);
		}
		/**
		 * 获取硬件升级状态
		 */
		else if (CMD.equals("us")) {
			BroadcastUtil.sendBroadcast(context, 255, "us", buf);
		}
		/**
		 * 设置定时器
		 */
		else if (CMD.equals("ss")) {
			// ss and ge have no fixed action and go to whatever action des names.
			BroadcastUtil.sendBroadcast(context, 255, des, buf);
		}
		/**
		 * 获取定时器
		 */
		else if (CMD.equals("ge")) {
			BroadcastUtil.sendBroadcast(context, 255, des, buf);
		}
		/**
		 * 动软件升级
		 */
		else if (CMD.equals("ua")) {
			BroadcastUtil.sendBroadcast(context, 255, Constant.updatedevice_action, buf);
			BroadcastUtil.sendBroadcast(context, 255, Constant.updateIrdevice_action, buf);
		}
		/**
		 * 查询音乐模块信息
		 */
		else if (CMD.equals("dm")) {
			LogUtil.e("RGB");
			BroadcastUtil.sendBroadcast(context, 255, "dm", buf);
		}
		/**
		 * 获取版本信息
		 */
		else if (CMD.equals("jn")) {
			LogUtil.e("RGB");
			BroadcastUtil.sendBroadcast(context, 255, "jn", buf);
		}
		/**
		 * 以太网CODE32超时时间设置和超时时间查询
		 */
		else if (CMD.equals("to")) {
			LogUtil.e("progress()17-cmd=" + CMD);
			BroadcastUtil.sendBroadcast(context, 255, "to", buf);
		}
		/**
		 * 恢复设置和加入用户，此处不处理
		 */
		else if (CMD.equals("df")||CMD.equals("jr")) {
		}
		/**
		 * 获取发送红外码的状态
		 */
		else if (CMD.equals("rs")) {
			BroadcastUtil.sendBroadcast(context, 255, "rs", buf);
		}
		/**
		 * tl以太网协议，比如查询设备模块信息
		 */
		else if (CMD.equals("tl")) {
			System.out.print("tl");
		}
		else {
			LogUtil.e("progress()17-cmd=" + CMD);
			BroadcastUtil.sendBroadcast(context, 255, des, buf);
		}
	}

	private class PorgressThread extends Thread {
		@Override
		public void run() {
			// prepare must come before new Handler(), which binds to this thread's looper. loop()
			// then blocks and handles one message at a time for the life of the thread.
			Looper.prepare();
			proHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Bundle bundle = msg.getData();
					byte[] buf = bundle.getByteArray("buf");
					String ip = bundle.getString("ip");
					// This runs on the looper thread, so the DAO queries and broadcasts stay off
					// the thread that called doFirstProtocal.
					progress(buf, ip);
				}
			};
			Looper.loop();
		}
	}

	
}
