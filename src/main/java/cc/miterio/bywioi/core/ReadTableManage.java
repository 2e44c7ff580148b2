/*
 * Decodes read-table replies from outlets and drives the cycle that brings each outlet's tables
 * into the local database. Each reply carries a header with its length, the outlet UID, a status
 * byte, a table number, a packet number and an end flag, and its records start at byte 28.
 * progressRTData sends each reply to a parser chosen by table number. The version-table handlers
 * compare each table's version with the stored one and send read commands for tables that differ.
 * Progress is kept per table in a packet map: key 0 holds the table version, key -1 the last
 * packet number, and the other keys the packets received. The Handler serves as the timer: delayed
 * messages 9 and 11 are queued for the loss check and removed once an outlet is done, and each
 * send runs on a new thread with one retry.
 */
package cc.miterio.bywioi.core;

import android.content.Context;
import android.os.Handler;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.What;
import cc.miterio.bywioi.data.SocketModel;
import cc.miterio.bywioi.mina.MinaService;
import cc.miterio.bywioi.util.CmdUtil;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywioi.wifioutlet.bo.Power;
import cc.miterio.bywioi.wifioutlet.bo.Timing;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevicesVersion;
import cc.miterio.bywioi.wifioutlet.dao.PowerDao;
import cc.miterio.bywioi.wifioutlet.dao.TimingDao;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesVersionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;

/**
 * TypeName:ReadTableManage.java
 * 读表管理类
 */
public class ReadTableManage {
    /**
     * TAG
     */
    private static final String TAG = "ReadTableManage";

    /**
     * progressRTData:处理收到的读表数据.
     *
     * @param context   上下文
     * @param handler   消息处理器
     * @param rmData    收到的数据
     * @param rmdTables [表号，[包号，包号]]
     */
    public static int progressRTData(Context context, Handler handler,
                                     byte[] rmData, Map<Integer, HashMap<Integer, Integer>> rmdTables) {
        LogUtil.d("start progressRTData()");
        // The total reply length is read from offset 2. Every parser below compares it with its
        // record cursor to know when to stop, so it must count the whole reply, including the
        // 28-byte header.
        int rmDataLen = StringUtil.byte2Int(rmData, 2);
        // The outlet UID is the 12 bytes from offset 6, hex-encoded and trimmed. It keys the
        // database queries, the ready maps and the send target.
        String uid = StringUtil.bytesToHexString(rmData, 6, 12).trim();
        int status = rmData[22] & 0xff;// 01处理失败，08插座不在线，00正常
        if (status == 0) {
            // The table and packet numbers are 2-byte values at offsets 23 and 25. The end flag at
            // 27 is 0 only on the table's last packet.
            int tableNo = StringUtil.byte2Int2(rmData, 23);// 表号
            int packetNo = StringUtil.byte2Int2(rmData, 25);// 包号
            int endFlag = rmData[27] & 0xff;// 是否结束标志
            LogUtil.d("progressRTData()-uid=" + uid + ",tableNo=" + tableNo + ",packetNo=" + packetNo + ",endFlag=" + endFlag);
            // Parsing comes first and bookkeeping second. A table number outside 1 to 4 stores
            // nothing, but it still goes through the packet bookkeeping below.
            switch (tableNo) {
                case 1:// 版本表
                    progressVersionTable(context, handler, rmData, uid, rmDataLen, rmdTables);
                    // A version-table reply returns -2 at once. progressVersionTable has already
                    // sent the read commands and queued the timers, so no packet bookkeeping is
                    // done for it.
                    return -2;
                case 2:// 耗电表
                    progressPower(context, rmData, uid, rmDataLen);
                    break;
                case 3:// 定时表
                    progressCrontab(context, rmData, uid, rmDataLen);
                    break;
                case 4:// 密码表
                    progressOutlet(context, rmData, uid, rmDataLen);
                    break;
                default:
                    break;
            }

            if (tableNo != 1) {// 版本表不用
                /**组装数据增加包丢失处理,解决跨包问题*/
                LogUtil.d("tablesMap=" + rmdTables + "\ntableNo=" + tableNo + ",uid=" + uid);
                // A new map here can hold no entry for tableNo, so a null rmdTables always ends in
                // the 255 return below.
                if (rmdTables == null)
                    rmdTables = new HashMap<Integer, HashMap<Integer, Integer>>();
                HashMap<Integer, Integer> packetsMap = rmdTables.get(tableNo);
                // A table missing from rmdTables was never requested for this outlet. All pending
                // read timers are cancelled and 255 is returned without recording the packet.
                if (packetsMap == null) {
                    if (handler != null) {
                        LogUtil.e("progressRTData()-移除所有读表信息");
                        handler.removeMessages(7);
                        handler.removeMessages(8);
                        handler.removeMessages(9);
                        handler.removeMessages(11);
                        handler.removeMessages(10);
                    }
                    return 255;
                }
                // Packets are stored as number-to-number entries, so a repeated packet overwrites
                // itself and does not change the count used by the completion test.
                packetsMap.put(packetNo, packetNo);
                // An end flag of 0 marks this packet as the last one. Key -1 then holds the number
                // of packets the table should have.
                if (endFlag == 0) {
                    packetsMap.put(-1, packetNo);
                }
                rmdTables.put(tableNo, packetsMap);

                // Key 0 (version) and key -1 (last packet) are not packets, hence size minus 2.
                // Example: packets 1, 2 and 3 with 3 flagged last give {0, -1, 1, 2, 3}, size 5,
                // and 5 − 2 = 3 matches, so the table is done. Without packet 2 the size is 4,
                // giving 2 ≠ 3.
                if (packetsMap.containsKey(-1) && packetsMap.get(-1) == (packetsMap.size() - 2)) {// 总包数=数据包
                    // + -1标志 +表号
                    LogUtil.e("[" + uid + "]插座的[" + tableNo + "]表已经读完");
                    // The version saved from the version-table reply is written to the stored
                    // versions once the table is complete. A later version comparison then treats
                    // the table as current and does not request it again.
                    Integer tableVersion = packetsMap.get(0);
                    if (tableVersion != null) {
                        WifiDevicesVersionDao outletVersionDao = new WifiDevicesVersionDao(
                                context);
                        outletVersionDao.updOutletVersion(uid, tableNo,
                                tableVersion);
                    }

                    // 判断此插座是否已经读完所有的表
                    if (isFinish(rmdTables, tableNo)) {// 若已经读完存流水
                        // Once every requested table is complete, all read timers are cancelled
                        // before the outlet is marked done, so no late loss check fires for it.
                        handler.removeMessages(11);
                        handler.removeMessages(7);
                        handler.removeMessages(8);
                        handler.removeMessages(9);
                        handler.removeMessages(11);
                        handler.removeMessages(10);
                        LogUtil.e("[" + uid + "]插座已经读完");
                        MicroSmartApplication instance = MicroSmartApplication
                                .getInstance();
                        Map<String, Integer> outletStatus_map = instance
                                .getHasRtSockets_map();
                        if (outletStatus_map == null)
                            outletStatus_map = new HashMap<String, Integer>();
                        // A value of 255 in the application-wide map marks this UID as handled.
                        // The map is created if it is missing and written back through the setter.
                        outletStatus_map.put(uid, 255);
                        instance.setHasRtSockets_map(outletStatus_map);
                        LogUtil.d("登录状态：" + outletStatus_map);

                        // DO_NEXT_SOCKET_WHAT asks the handler to move on to the next outlet.
                        // Returning 255 tells the caller the same.
                        handler.sendEmptyMessage(What.DO_NEXT_SOCKET_WHAT);

                        return 255;// 已经完成所有表
                    }
                }
                LogUtil.e("读取完[" + uid + "]插座下[" + tableNo + "]表下[" + packetNo + "]包。判断是否读取完该表");
                LogUtil.d("发送延迟消息监听包丢失");
                // A table that is still incomplete gets another delayed message 9. The delay is
                // 4000 ms in socket model 1 and 6000 ms otherwise, so packets still in flight can
                // arrive before gaps are re-requested.
                int minaModel = SocketModel.getModel(context, uid);
                // 更新完一页延时x秒再检测补包
                handler.sendEmptyMessageDelayed(//
                        9,//
                        minaModel == 1 ? 4000 : 6000);
            }
            LogUtil.d("end progressRTData()");
        } else {
            LogUtil.e("[" + uid + "]" + (status == 1 ? "处理失败" : "插座不在线"));
            // Only status 8 is acted on. Status 1 and any other non-zero value are only logged,
            // and the method then returns -1.
            if (status == 8) {// 插座不在线
                int minaModel = SocketModel.getModel(context, uid);
                // The offline handling runs only in socket model 2. In any other model an offline
                // status leaves the timers and maps untouched.
                if (minaModel == 2) {
                    LogUtil.e("[" + uid + "]插座离线，只针对客户端与服务器间通信用");
                    WifiDevicesDao outletDao = new WifiDevicesDao(
                            context);
                    // The device row for this UID and the current user is set to status 2.
                    outletDao.updOutletStatus(uid,
                            2,
                            MicroSmartApplication.getInstance()
                                    .getU_id());
                    MicroSmartApplication instance = MicroSmartApplication
                            .getInstance();
                    Map<String, Integer> outletStatus_map = instance
                            .getHasRtSockets_map();
                    if (outletStatus_map == null)
                        outletStatus_map = new HashMap<String, Integer>();
                    // An offline outlet is marked 255, just like a finished one. The handler then
                    // moves to the next outlet and the read timers are cancelled.
                    outletStatus_map.put(uid, 255);
                    instance.setHasRtSockets_map(outletStatus_map);

                    handler.sendEmptyMessage(What.DO_NEXT_SOCKET_WHAT);

                    handler.removeMessages(9);
                    handler.removeMessages(7);
                    handler.removeMessages(8);
                    handler.removeMessages(11);
                }
            }
        }
        // -1 covers both a table that is still in progress and an error status that needs no
        // special handling.
        return -1;
    }


    /**
     * rtTable:读取某个插座的表(发送读表命令).
     *
     * @param tables [表号，[包号，包号]]
     */
    public static void rtTable(Map<Integer, HashMap<Integer, Integer>> tables, String uid, int minaModel) {
        // The sends run on a new thread so the caller is not blocked. The tables map is iterated
        // on that thread after this method has returned.
        new Thread() {
            public void run() {
                int sessionId = MicroSmartApplication.getInstance().getSessionId();

                /************读表构造信息发送数据***********/
                Iterator<Map.Entry<Integer, HashMap<Integer, Integer>>> iterator = tables.entrySet().iterator();
                // In model 1 the target address comes from the UID-to-IP map, and in any other
                // model from MinaService.tcpHost.
                String ip = minaModel == 1 ? MinaService.outletUidToIpMap.get(uid) : MinaService.tcpHost;
                while (iterator.hasNext()) {
                    Map.Entry<Integer, HashMap<Integer, Integer>> next = iterator.next();
                    int tableNo = next.getKey();
                    HashMap<Integer, Integer> packetsMap = next.getValue();
                    // One read command is sent per table. It carries the version kept under key 0
                    // and 0, 0 for the last two arguments, the form used to request a whole table.
                    byte[] rtCmd = CmdUtil.getReadTableCmd(uid, sessionId, tableNo,
                            packetsMap.get(0), 0, 0);
                    int sendTcpMessage = MinaService.send(rtCmd, ip);
                    // A non-zero result from MinaService.send is treated as a failure, and the
                    // command is sent again once with no delay.
                    if (sendTcpMessage != 0) {// 发送失败重发一次
                        sendTcpMessage = MinaService.send(rtCmd, ip);
                    }
                }
            }
        }.start();
    }

    /**
     * readAOutletTable:读取单个插座各表信息.
     *
     * @param readingTables
     * @param outletsFlagMap
     * @param uid
     */
    public static void readAOutletTable(Map<Integer, HashMap<Integer, Integer>> readingTables, Map<String, Integer> outletsFlagMap, String uid) {
        LogUtil.d("start readAOutletTable()");
        LogUtil.d("tablesMap=" + readingTables);
        LogUtil.d("outletsFlagMap=" + outletsFlagMap);
        LogUtil.d("uid=" + uid);
        /************开启线程发送读表数据***********/
        new Thread() {
            public void run() {
                int sessionId = MicroSmartApplication.getInstance().getSessionId();
                // The status is unboxed, so outletsFlagMap must hold an entry for uid or this
                // thread throws. Only status 13, which is set after version parsing, lets commands
                // go out.
                int outletStatus = outletsFlagMap.get(uid);
                // The address always comes from the UID-to-IP map, whatever the socket model.
                String ip = MinaService.outletUidToIpMap.get(uid);
                Iterator<Map.Entry<Integer, HashMap<Integer, Integer>>> iterator = readingTables.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, HashMap<Integer, Integer>> next = iterator.next();
                    int tableNo = next.getKey();
                    HashMap<Integer, Integer> packetsMap = next.getValue();
                    // The status is read once before the loop, so every table gets the same
                    // decision.
                    if (outletStatus == 13) {// 已解析完版本表
                        byte[] rtCmd = CmdUtil.getReadTableCmd(uid, sessionId, tableNo,
                                packetsMap.get(0), 0, 0);
                        int sendTcpMessage = MinaService.send(rtCmd, ip);
                        if (sendTcpMessage != 0) {
                            sendTcpMessage = MinaService.send(rtCmd, ip);
                        }
                        // After a successful send the thread waits 230 ms before the next table,
                        // which spaces out the commands to the outlet. A failed retry moves on
                        // without waiting.
                        if (sendTcpMessage == 0) {
                            try {
                                Thread.sleep(230);
                            } catch (InterruptedException e) {
                            }
                        }
                    }

                }
            }
        }.start();
        LogUtil.d("end readAOutletTable()");
    }

    /**
     * progressVersionTable:解析版本表并读取需要更新的表.
     *
     * @param rmData    收到的数据
     * @param uid       插座UID
     * @param rmDataLen 收到的数据总长度
     * @param rmdTables 该插座要读取的表和包
     */
    public static void progressVersionTable(Context context, Handler handler, byte[] rmData, String uid, int rmDataLen, Map<Integer, HashMap<Integer, Integer>> rmdTables) {
        LogUtil.d("start progressVersionTables");
        WifiDevicesVersionDao outletVersionDao = new WifiDevicesVersionDao(context);
        WifiDevicesDao wifiDevicesDao = new WifiDevicesDao(context);
        // The device row is needed only to check its model for the RGB001 table further down.
        WifiDevices device = wifiDevicesDao.queryOutletByUid(uid,
                MicroSmartApplication.getInstance().getU_id());
        List<WifiDevicesVersion> outletVersions = outletVersionDao.queryOutletVerionByUid(uid,
                MicroSmartApplication.getInstance().getU_id());
        // The stored versions are turned into a map from table number to version, so each record
        // can be compared in a single lookup.
        Map<Integer, Integer> outletVersionMap = new HashMap<Integer, Integer>();
        for (WifiDevicesVersion ov : outletVersions) {
            outletVersionMap.put(ov.getTableNo(), ov.getTableVersion());
        }
        int iVersionTables = 28;// 版本表数据从28开始
        int num = 0;
        // A reply of 28 bytes or fewer has no records. Nothing is then requested and no timers are
        // queued.
        if (rmDataLen > iVersionTables) {
            int offset = 0;
            HashMap<Integer, Integer> packetsMap = null;
            while (rmDataLen > iVersionTables) {
                // Each record starts with a 2-byte length that does not count itself, so 2 is
                // added to get the full stride.
                int aRecordLen = StringUtil.byte2Int2(rmData, iVersionTables) + 2;// 协议给出的长度是不包含自己的。改为包含自己的长度
                iVersionTables += 2;
                // The two bytes after the length field are skipped. The table number and its
                // version follow as 2-byte values.
                iVersionTables += 2;
                int tableNo2 = StringUtil.byte2Int2(rmData, iVersionTables);// 表类型
                iVersionTables += 2;
                int tableVersion = StringUtil.byte2Int2(rmData, iVersionTables);// 插座表版本
                iVersionTables += 2;
                LogUtil.d("progressVersionTable()-tableNo2=" + tableNo2 + ",插座版本=" + tableVersion + ",手机版本=" + outletVersionMap.get(tableNo2));

                offset = ++num;
                // The cursor moves to the start of the next record, assuming every record has the
                // current record's length. Example: a length field of 6 gives a stride of 8, so
                // records start at 28, 36 and 44.
                iVersionTables = aRecordLen * offset + 28;
                // The version table itself, number 1, is never requested. Any other table is
                // requested when no version is stored for it or when the stored version differs
                // from the outlet's.
                if (tableNo2 != 1 && (outletVersionMap.get(tableNo2) == null || outletVersionMap
                        .get(tableNo2) != tableVersion)) {// 非版本表且版本不一致或者该版本表没有版本信息，记录读表信息
                    LogUtil.e("要读取[" + uid + "]插座下[ " + tableNo2 + " ]表,["
                            + tableVersion + "]版本");
                    LogUtil.d("tablesMap=" + rmdTables + ",packetsMap=" + packetsMap);

                    // When rmdTables is passed as null, the map created here exists only inside
                    // this call. Callers that need the pending tables must pass a map.
                    if (rmdTables == null) {
                        rmdTables = new HashMap<Integer, HashMap<Integer, Integer>>();
                    }
                    packetsMap = rmdTables.get(tableNo2);
                    if (packetsMap == null) {
                        packetsMap = new HashMap<Integer, Integer>();
                    }
                    // Key 0 holds the outlet's version of the table. It is sent in the read
                    // command, and progressRTData saves it when the table completes.
                    packetsMap.put(0, tableVersion);// 存版本号
                    rmdTables.put(tableNo2, packetsMap);
                    if (tableNo2 == 3) {
                        LogUtil.d("删除[" + uid + "]插座的定时数据");
                    }
                }
            }
            // rmdTables can still be null here only if it was passed as null and no table
            // differed.
            if (rmdTables == null) {//版本和插座版本表一样，手动将插座密码表放到rmdTables
                rmdTables = new HashMap<Integer, HashMap<Integer, Integer>>();
                packetsMap = new HashMap<Integer, Integer>();
            }
            if (packetsMap == null) {
                packetsMap = new HashMap<Integer, Integer>();
            }
            // Table 4 is always requested. When it was not added above, version 0 is put under key
            // 0.
            if (!rmdTables.containsKey(4)) {//无密码信息时，则手动将密码信息放到rmdTables
                packetsMap = new HashMap<Integer, Integer>();
                packetsMap.put(0, 0);
                rmdTables.put(4, packetsMap);// 密码表
            }
            // Devices whose trimmed model equals RGB001, ignoring case, also get table 9 with
            // version 0 when it is not already requested.
            if (device != null
                    && "RGB001".equalsIgnoreCase(device.getModel().trim())
                    && !rmdTables.containsKey(9)) {
                packetsMap = new HashMap<Integer, Integer>();
                packetsMap.put(0, 0);
                rmdTables.put(9, packetsMap);// RGB表
            }
            LogUtil.e("tablesMap=" + rmdTables);
            // 开始读表
            handler.removeMessages(7);
            // The version lists are only needed for the comparison above, so they are cleared
            // before the reads start.
            outletVersions.clear();
            outletVersionMap.clear();
            handler.removeMessages(9);
            handler.removeMessages(11);
            // Pending messages 7, 9 and 11 were removed above, so the timers queued below replace
            // any earlier ones instead of adding to them.
            rtTable(rmdTables, uid, SocketModel.getModel(context, uid));
            /**
             * 更新完一页延时x秒再检测补包
             */
            int minaModel = SocketModel.getModel(context, uid);
            // Message 9 is queued after 4000 ms in model 1, otherwise after 6000 ms. Message 11 is
            // queued after 5000 ms, otherwise after 8000 ms.
            handler.sendEmptyMessageDelayed(9, minaModel == 1 ? 4000
                    : 6000);
            handler.sendEmptyMessageDelayed(11, minaModel == 1 ? 5000
                    : 8000);
            LogUtil.d("end progressVersionTables");
        }
    }

    /**
     * progressVersionTables:解析版本表并读取需要更新的表.
     *
     * @param rmData         收到的数据
     * @param uid            插座UID
     * @param rmDataLen      收到的数据总长度
     * @param readTablesMap  各插座要读取的表和包
     * @param outletsFlagMap 插座读取状态信息
     */
    public static void progressVersionTables(Context context, Handler handler, byte[] rmData, String uid, int rmDataLen, Map<String, HashMap<Integer, HashMap<Integer, Integer>>> readTablesMap, Map<String, Integer> outletsFlagMap) {
        LogUtil.d("start progressVersionTables");
        WifiDevicesVersionDao outletVersionDao = new WifiDevicesVersionDao(
                context);
        List<WifiDevicesVersion> outletVersions = outletVersionDao.queryOutletVerionByUid(uid,
                MicroSmartApplication.getInstance().getU_id());
        Map<Integer, Integer> outletVersionMap = new HashMap<Integer, Integer>();
        for (WifiDevicesVersion ov : outletVersions) {
            outletVersionMap.put(ov.getTableNo(), ov.getTableVersion());
        }
        int iVersionTables = 28;// 版本表数据从28开始
        int num = 0;
        if (rmDataLen > iVersionTables) {
            int offset = 0;
            HashMap<Integer, HashMap<Integer, Integer>> tablesMap = null;
            HashMap<Integer, Integer> packetsMap = null;
            while (rmDataLen > iVersionTables) {
                int aRecordLen = StringUtil.byte2Int2(rmData, iVersionTables) + 2;// 协议给出的长度是不包含自己的。改为包含自己的长度
                iVersionTables += 2;
                iVersionTables += 2;
                int tableNo2 = StringUtil.byte2Int2(rmData, iVersionTables);// 表类型
                iVersionTables += 2;
                int tableVersion = StringUtil.byte2Int2(rmData, iVersionTables);// 插座表版本
                iVersionTables += 2;
                LogUtil.d("aRecordLen=" + aRecordLen + ",tableNo2=" + tableNo2 + ",tableVersion=" + tableVersion + ",versionMap=" + outletVersionMap);

                offset = ++num;
                // The stride is the same as in progressVersionTable: the current record's full
                // length times the number of records read so far, plus the 28-byte header.
                iVersionTables = aRecordLen * offset + 28;
                if (tableNo2 != 1 && (outletVersionMap.get(tableNo2) == null || outletVersionMap
                        .get(tableNo2) != tableVersion)) {// 非版本表且版本不一致或者该版本表没有版本信息，记录读表信息
                    LogUtil.e("要读取[" + uid + "]插座下[ " + tableNo2 + " ]表,["
                            + tableVersion + "]版本");

                    // Tables are kept per UID in readTablesMap, so several outlets can be tracked
                    // at once. Each new entry is written back at once.
                    tablesMap = readTablesMap.get(uid);
                    if (tablesMap == null) {
                        tablesMap = new HashMap<Integer, HashMap<Integer, Integer>>();
                    }
                    packetsMap = tablesMap.get(tableNo2);
                    if (packetsMap == null) {
                        packetsMap = new HashMap<Integer, Integer>();
                    }
                    packetsMap.put(0, tableVersion);// 存版本号
                    tablesMap.put(tableNo2, packetsMap);
                    readTablesMap.put(uid, tablesMap);
                }
            }
            // A null tablesMap here means no record differed. The new map replaces any existing
            // entry for this UID with one holding only table 4.
            if (tablesMap == null) {
                tablesMap = new HashMap<Integer, HashMap<Integer, Integer>>();
                packetsMap = new HashMap<Integer, Integer>();
            }
            if (packetsMap == null) {
                packetsMap = new HashMap<Integer, Integer>();
            }
            // As with a single outlet, table 4 is always requested with version 0 when it is
            // missing.
            if (!tablesMap.containsKey(4)) {//无密码信息时，则手动将密码信息放到readTablesMap
                packetsMap = new HashMap<Integer, Integer>();
                packetsMap.put(0, 0);
                tablesMap.put(4, packetsMap);// 密码表
                readTablesMap.put(uid, tablesMap);
            }
            // Setting status 13 before calling readAOutletTable is required, because that method
            // sends only for outlets with this status.
            outletsFlagMap.put(uid, 13);//解析完版本的插座为 能读取表的状态
            LogUtil.e("readTablesMap=" + readTablesMap);
            LogUtil.e("outletsFlagMap=" + outletsFlagMap);
            // 开始读表
            handler.removeMessages(7);
            outletVersions.clear();
            outletVersionMap.clear();
            handler.removeMessages(9);
            handler.removeMessages(11);
            LogUtil.d("readTablesMap=" + readTablesMap);
            // Only this UID's tables are sent, on a background thread that sleeps 230 ms between
            // tables.
            readAOutletTable(readTablesMap.get(uid), outletsFlagMap, uid);
            /**
             * 更新完一页延时x秒再检测补包
             */
            int minaModel = SocketModel.getModel(context, uid);
            // The same delays as in progressVersionTable, chosen by this UID's socket model.
            handler.sendEmptyMessageDelayed(9, minaModel == 1 ? 4000
                    : 6000);
            handler.sendEmptyMessageDelayed(11, minaModel == 1 ? 5000
                    : 8000);
            LogUtil.d("end progressVersionTables");
        }
    }

    /**
     * progressPower:解析【耗电表】.
     *
     * @param rmData    收到的数据
     * @param uid       插座UID
     * @param rmDataLen 收到的数据总长度
     */
    public static void progressPower(Context context, byte[] rmData, String uid, int rmDataLen) {
        LogUtil.d("start progressPower");
        int iETableStart = 28;
        List<Power> powers = new ArrayList<Power>();
        int num = 0, offset = 0;
        // An empty power table is not a no-op: the else branch deletes every stored power row for
        // this UID.
        if (rmDataLen > iETableStart) {
            while (rmDataLen > iETableStart) {
                /**解析每条记录*/
                int aRecordLen = StringUtil.byte2Int2(rmData, iETableStart) + 2;// 本条记录长度,含自己
                iETableStart += 2;
                // Each record holds a 4-byte energy value and then a 4-byte duration. Both are
                // stored as decimal strings.
                String power = String.valueOf(StringUtil.bytes2Int2(rmData, iETableStart, 4));// 耗电度数
                iETableStart += 4;
                String cdzTime = String.valueOf(StringUtil.bytes2Int2(rmData, iETableStart, 4));// 耗电时长
                iETableStart += 4;
                offset = ++num;
                // The cursor moves on by the current record's full length, so any bytes after the
                // two 4-byte fields are skipped.
                iETableStart = aRecordLen * offset + 28;
                Power powerInfo = new Power();
                powerInfo.setUid(uid);
                powerInfo.setW(power);
                powerInfo.setTime(cdzTime);
                powers.add(powerInfo);
            }
            PowerDao powerDao = new PowerDao(context);
            // All records from this packet are inserted in one batch after parsing.
            powerDao.insPowers(powers);
            powers.clear();
            LogUtil.d("end progressPower");
        } else {// 耗电表里没信息时，就直接删掉数据库旧的数据
            PowerDao powerDao = new PowerDao(context);
            powerDao.delPowerByUid(uid);
        }
    }

    /**
     * 处理【定时表】
     *
     * @param rmData    收到的数据
     * @param uid       插座UID
     * @param rmDataLen 收到的数据总长度
     */
    public static void progressIrCrontab(Context context, byte[] rmData, String uid, int rmDataLen) {
        LogUtil.d("start progressIrCrontab");
        int iETableStart = 28;
        int num = 0, offset = 0;
        // The record layout after the length field is: a 2-byte number, a 16-byte name, year (2),
        // month, day, hour, minute, second, week and type (1 byte each), a 4-byte countdown, a
        // 40-byte name, an IR number and a flag.
        while (rmDataLen > iETableStart) {
            /**解析每条记录*/
            int aRecordLen = StringUtil.byte2Int2(rmData, iETableStart) + 2;// 本条记录长度,含自己
            iETableStart += 2;
            int timmingNo = StringUtil.byte2Int2(rmData, iETableStart); // 序号
            iETableStart += 2;
            // The name is copied byte by byte, so a reply that ends within these 16 bytes throws
            // ArrayIndexOutOfBoundsException.
            byte[] timemymingName_buf = new byte[16]; // 定时名
            for (int i = 0; i < timemymingName_buf.length; i++) {
                timemymingName_buf[i] = rmData[(iETableStart + i)];
            }
            String timemymingName = StringUtil.bytesToString(
                    timemymingName_buf).trim();
            iETableStart += 16;

            int timming_year = StringUtil.byte2Int2(rmData, iETableStart); // 年
            iETableStart += 2;
            int timming_month = rmData[iETableStart] & 0xff; // 月
            iETableStart++;
            int timming_day = rmData[iETableStart] & 0xff; // 日
            iETableStart++;
            int timming_hour = rmData[iETableStart] & 0xff; // 时
            iETableStart++;
            int timming_minute = rmData[iETableStart] & 0xff; // 分
            iETableStart++;
            int timming_second = rmData[iETableStart] & 0xff; // 秒
            iETableStart++;
            int week = rmData[iETableStart] & 0xff;// 出发时间日期 bit0-bit6
            // 对应周日-周六
            iETableStart++;
            int countdownmodelUtype = rmData[iETableStart] & 0xff;
            iETableStart++;
            int countdownValue = (int) StringUtil.byteTolong(rmData,
                    iETableStart);
            iETableStart += 4;

            String irdname_buf = StringUtil.bytesToString(rmData,
                    40, iETableStart);
            String irdname = irdname_buf.trim();
            iETableStart += 40;

            int ir_no = rmData[iETableStart] & 0xff;
            iETableStart++;
            int flag = rmData[iETableStart] & 0xff;
            iETableStart++;

            offset = ++num;
            // Whatever the fields consumed, the next record starts at a multiple of this record's
            // full length past byte 28.
            iETableStart = aRecordLen * offset + 28;
        }
        LogUtil.d("end progressIrCrontab");
    }

    /**
     * 处理【RGB定时表】
     *
     * @param rmData    收到的数据
     * @param uid       插座UID
     * @param rmDataLen 收到的数据总长度
     */
    public static void progressRGBCrontab(Context context, byte[] rmData, String uid, int rmDataLen) {
        LogUtil.d("start progressRGBCrontab");
        int iETableStart = 28;
        int num = 0, offset = 0;
        while (rmDataLen > iETableStart) {
            /**解析每条记录*/
            int aRecordLen = StringUtil.byte2Int2(rmData, iETableStart) + 2;// 本条记录长度,含自己
            iETableStart += 2;
            int model = StringUtil.byte2Int2(rmData, iETableStart); // 模式
            iETableStart += 2;
            int value = StringUtil.byte2Int2(rmData, iETableStart); // RGB值
            iETableStart += 2;
            int week = rmData[iETableStart] & 0xff;// 出发时间日期 bit0-bit6
            // 对应周日-周六
            iETableStart++;
            // Hour and minute are kept as a 2-byte hex string, not as two numbers.
            String timming_hour_minute = StringUtil.bytesToHexString(rmData, iETableStart, 2).trim();

            iETableStart += 2;
            int timming_second = rmData[iETableStart] & 0xff; // 秒
            iETableStart++;
            // RGB Usecode分配
            String timming_usecode = "";
            // The six code bytes become a comma-separated list of signed byte values. For example,
            // bytes 1, 2 and 0xFF give "1,2,-1".
            byte[] usecodeArr = new byte[6];
            System.arraycopy(rmData, iETableStart, usecodeArr, 0, usecodeArr.length);
            for (int i = 0; i < usecodeArr.length; i++) {
                timming_usecode += usecodeArr[i] + ",";
            }
            // The string is never empty after six appends, so this only removes the trailing
            // comma.
            if (!"".equals(timming_usecode))
                timming_usecode = timming_usecode.substring(0, timming_usecode.length() - 1);
            iETableStart += 6;

            offset = ++num;
            // As in the other fixed-layout tables, records are stepped by the current record's
            // length.
            iETableStart = aRecordLen * offset + 28;
        }
        LogUtil.d("end progressRGBCrontab");
    }

    /**
     * 处理【四路无线电定时表】
     *
     * @param rmData    收到的数据
     * @param uid       插座UID
     * @param rmDataLen 收到的数据总长度
     */
    public static void progressMusicRadioCrontab(Context context, byte[] rmData, String uid, int rmDataLen) {
        // Any exception from reading past the data is caught and printed. Parsing of the remaining
        // records then stops without telling the caller.
        try {
            LogUtil.d("start progressMusicRadioCrontab");
            int iETableStart = 28;
            // Records here have variable length, so the cursor is advanced by the running sum of
            // full record lengths rather than by stride times count. Example: length fields of 10
            // and 14 put records at 28, 40 and 56.
            int offsetLen = 0;//已解析记录的总长度(每条含自己的长度2)
            int num = 0;
            while (rmDataLen > iETableStart) {
                /**解析每条记录*/
                int oneRecordPosition = 0; //本条记录的字节数
                int oneRecordLength = StringUtil.byte2Int2(rmData, iETableStart);// 本条记录长度,不含自己
                int aRecordLen = StringUtil.byte2Int2(rmData, iETableStart) + 2;// 本条记录长度,含自己
                offsetLen += aRecordLen;
                iETableStart += 2;
                int timmingNo = StringUtil.byte2Int2(rmData, iETableStart); // 序号
                iETableStart += 2;
                oneRecordPosition += 2;
                int cdzFlag = StringUtil.byte2Int2(rmData, iETableStart); // 充电耗电标识--默认0
                iETableStart += 2;
                oneRecordPosition += 2;
                int byte3_freq = rmData[iETableStart] & 0xff; // 第3个字节freq
                iETableStart++;
                oneRecordPosition++;
                int calling_numbers = StringUtil.byte2Int2(rmData, iETableStart); // 主叫
                iETableStart += 2;
                oneRecordPosition += 2;

                int ringLinkLength = StringUtil.byte2Int2(rmData, iETableStart);// 振铃长度,不含自己
                iETableStart += 2;
                oneRecordPosition += 2;
                // The ring link is a 2-byte length followed by UTF-8 bytes. A negative length, or
                // one longer than the bytes left, ends the loop instead of throwing.
                if (ringLinkLength < 0 || ringLinkLength > rmData.length - iETableStart) {
                    break;
                }
                byte[] ringLink_buf = new byte[ringLinkLength];
                for (int i = 0; i < ringLink_buf.length; i++) {
                    ringLink_buf[i] = rmData[(iETableStart + i)];
                }
                String ring_link = StringUtil.bytesToUtf8String(ringLink_buf).trim();
                iETableStart += ringLinkLength;
                // 9 counts the bytes after the length field up to here: number (2), flag (2), freq
                // (1), caller (2) and the link-length field (2), plus the link itself.
                oneRecordPosition = ringLinkLength + 9;

                int ringNameLength = StringUtil.byte2Int2(rmData, iETableStart);// 振铃长度,不含自己
                iETableStart += 2;
                oneRecordPosition += 2;
                if (ringNameLength < 0 || ringNameLength > rmData.length - iETableStart) {
                    break;
                }
                byte[] ringName_buf = new byte[ringNameLength];
                for (int i = 0; i < ringName_buf.length; i++) {
                    ringName_buf[i] = rmData[(iETableStart + i)];
                }
                String ring_name = StringUtil.bytesToUtf8String(ringName_buf).trim();
                iETableStart += ringNameLength;
                oneRecordPosition += ringNameLength;

                // Two trailing bytes are counted only if the declared length has room for them.
                // Example: link 5 and name 4 give 9 + 5 + 2 + 4 = 20, so they are counted when the
                // length is at least 22.
                if (oneRecordPosition + 2 <= oneRecordLength) {
                    oneRecordPosition += 2;
                }
                num++;
                // The cursor is reset from the summed record lengths, so a record's declared
                // length decides where the next one starts, even when fewer bytes were parsed.
                iETableStart = offsetLen + 28;
            }
            LogUtil.d("end progressMusicRadioCrontab");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理【出厂设置表】
     *
     * @param rmData    收到的数据
     * @param uid       插座UID
     * @param rmDataLen 收到的数据总长度
     */
    public static void progressDeviceStatus(Context context, byte[] rmData, String uid, int rmDataLen) {
        LogUtil.d("start progressDeviceStatus");
        int iETableStart = 28;
        int num = 0, offset = 0;
        while (rmDataLen > iETableStart) {
            /**解析每条记录*/
            int aRecordLen = StringUtil.byte2Int2(rmData, iETableStart) + 2;// 本条记录长度,含自己
            iETableStart += 2;
            int timmingNo = StringUtil.byte2Int(rmData, iETableStart); // 序号
            iETableStart += 2;
            // .得到项目ID
            String projectId = StringUtil.bytesToHexString(rmData, iETableStart, 2).trim();
            iETableStart += 2;
            // .得到自动化模式
            int automation_mode = rmData[iETableStart] & 0xff;
            iETableStart++;
            // .获取APP操作模式
            int app_operation_mode = rmData[iETableStart] & 0xff;
            iETableStart++;
            // RGB Usecode分配
            String rgb_usecode = "";
            // The six usecode bytes are joined into a comma-separated list of signed values, the
            // same way as in the RGB table.
            byte[] usecodeArr = new byte[6];
            System.arraycopy(rmData, iETableStart,
                    usecodeArr, 0, usecodeArr.length);
            for (int i = 0; i < usecodeArr.length; i++) {
                rgb_usecode += usecodeArr[i] + ",";
            }
            if (!"".equals(rgb_usecode))
                rgb_usecode = rgb_usecode.substring(0, rgb_usecode.length() - 1);
            iETableStart += 6;
            //  IR_Usecode分配
            int ir_usecode = StringUtil.byte2Int2(rmData, iETableStart);
            iETableStart += 2;
            //  RF_Usecode分配
            int rf_usecode = StringUtil.byte2Int2(rmData, iETableStart);
            iETableStart += 2;
            // .射频通道
            int rf_channel = rmData[iETableStart] & 0xff;
            iETableStart++;
            // .RF REPEATER
            int rf_repeater = rmData[iETableStart] & 0xff;
            iETableStart++;
            // .RF btype
            int rf_btype = rmData[iETableStart] & 0xff; // 远控类型
            iETableStart++;
            // .RF码表
            int rf_codetable = rmData[iETableStart] & 0xff; // 使用的远控码表
            iETableStart++;
            // 变长字段：2字节长度 + UTF-8内容
            int linkLength = StringUtil.byte2Int2(rmData, iETableStart);
            iETableStart += 2;
            // The link is a 2-byte length followed by that many UTF-8 bytes. A length that runs
            // past the end of the data stops the loop.
            if (linkLength < 0 || linkLength > rmData.length - iETableStart) {
                break;
            }
            byte[] link_buf = new byte[linkLength];
            for (int i = 0; i < link_buf.length; i++) {
                link_buf[i] = rmData[(iETableStart + i)];
            }
            String link = StringUtil.bytesToUtf8String(link_buf).trim();
            iETableStart += linkLength;

            offset = ++num;
            // The next record starts at the current record's full length times the count, plus 28,
            // whatever the link length was.
            iETableStart = aRecordLen * offset + 28;
        }
        LogUtil.d("end progressDeviceStatus");
    }

    /**
     * 处理【插座部署模式表】
     *
     * @param rmData    收到的数据
     * @param uid       插座UID
     * @param rmDataLen 收到的数据总长度
     */
    public static void progressYunModel(Context context, byte[] rmData, String uid, int rmDataLen) {
        LogUtil.d("start progressYunModel");
        int iETableStart = 28;
        int num = 0, offset = 0;
        while (rmDataLen > iETableStart) {
            /**解析每条记录*/
            int aRecordLen = StringUtil.byte2Int2(rmData, iETableStart) + 2;// 本条记录长度,含自己
            iETableStart += 2;
            int timmingNo = StringUtil.byte2Int2(rmData, iETableStart); // 序号
            iETableStart += 2;
            //Automation_Mode
            int automation_mode = rmData[iETableStart] & 0xff; //自动化模式
            iETableStart++;
            //APP_Operation_Mode
            int app_operation_mode = rmData[iETableStart] & 0xff; //APP操作模式
            iETableStart++;
            // This record has 2-byte number and deploy fields, two 1-byte mode fields, a 2-byte
            // hex address and a 1-byte channel, then six bytes of channel flags.
            int deployed = StringUtil.byte2Int2(rmData, iETableStart); // 是否部署模式
            iETableStart += 2;
            //  MAC地址
            String macaddress = StringUtil.bytesToHexString(rmData, iETableStart, 2).trim();
            iETableStart += 2;
            // RF通道
            int rf_channel = rmData[iETableStart] & 0xff;
            iETableStart++;
            // Vailable_RF
            String Vailable_RC = "";
            // The six flag bytes are joined as comma-separated signed values.
            byte[] VailableRCArr = new byte[6];
            System.arraycopy(rmData, iETableStart,
                    VailableRCArr, 0, VailableRCArr.length);
            for (int i = 0; i < VailableRCArr.length; i++) {
                Vailable_RC += VailableRCArr[i] + ",";
            }
            if (!"".equals(Vailable_RC))
                Vailable_RC = Vailable_RC.substring(0, Vailable_RC.length() - 1);
            iETableStart += 6;

            offset = ++num;
            iETableStart = aRecordLen * offset + 28;
        }

        LogUtil.d("end progressDeviceStatus");
    }

    /**
     * 处理【插座项目表】
     *
     * @param rmData    收到的数据
     * @param uid       插座UID
     * @param rmDataLen 收到的数据总长度
     */
    public static void progressYunSet(Context context, byte[] rmData, String uid, int rmDataLen) {
        LogUtil.d("start progressYunModel");
        int iETableStart = 28;
        int num = 0, offset = 0;
        while (rmDataLen > iETableStart) {
            /**解析每条记录*/
            int oneRecordPosition = 0;
            int oneRecordLength = StringUtil.byte2Int2(rmData, iETableStart);// 本条记录长度,不含自己
            int aRecordLen = StringUtil.byte2Int2(rmData, iETableStart) + 2;// 本条记录长度,含自己
            iETableStart += 2;
            int timmingNo = StringUtil.byte2Int2(rmData, iETableStart); // 序号
            iETableStart += 2;
            oneRecordPosition += 2;
            // 工作模式-1个字节
            int work_mode = rmData[iETableStart] & 0xff;
            iETableStart++;
            oneRecordPosition++;
            //AP白天模式-4个字节
            String ap_day_mode = "";
            byte[] appDAYMODE = new byte[4];
            System.arraycopy(rmData, iETableStart, appDAYMODE, 0, appDAYMODE.length);
            for (int i = 0; i < appDAYMODE.length; i++) {
                ap_day_mode += appDAYMODE[i] + ",";
            }
            if (!"".equals(ap_day_mode))
                ap_day_mode = ap_day_mode.substring(0, ap_day_mode.length() - 1);
            iETableStart += 4;
            oneRecordPosition += 4;

            //AP夜晚模式-4个字节
            String ap_night_mode = "";
            byte[] appNIGHTMODE = new byte[4];
            System.arraycopy(rmData, iETableStart, appNIGHTMODE, 0, appNIGHTMODE.length);
            for (int i = 0; i < appNIGHTMODE.length; i++) {
                ap_night_mode += appNIGHTMODE[i] + ",";
            }
            if (!"".equals(ap_night_mode))
                ap_night_mode = ap_night_mode.substring(0, ap_night_mode.length() - 1);
            iETableStart += 4;
            //AP夜晚起始时间-4个字节
            oneRecordPosition += 4;
            String ap_night_time = "";
            byte[] appNIGHTTIME = new byte[4];
            System.arraycopy(rmData, iETableStart, appNIGHTTIME, 0, appNIGHTTIME.length);
            for (int i = 0; i < appNIGHTTIME.length; i++) {
                ap_night_time += appNIGHTTIME[i] + ",";
            }
            if (!"".equals(ap_night_time))
                ap_night_time = ap_night_time.substring(0, ap_night_time.length() - 1);
            iETableStart += 4;
            //虚拟AP连接状态
            oneRecordPosition += 4;
            int virtual_link_state = rmData[iETableStart] & 0xff;
            iETableStart++;
            oneRecordPosition++;
            //虚拟AP加密方式
            int virtual_encry_mode = rmData[iETableStart] & 0xff;
            iETableStart++;
            oneRecordPosition++;
            //虚拟AP数据信号强度
            int virtual_data_signal_st = rmData[iETableStart] & 0xff;
            iETableStart++;
            oneRecordPosition++;

            // ap-ssid
            byte[] ssid_buf = new byte[40];
            for (int i = 0; i < ssid_buf.length; i++) {
                ssid_buf[i] = rmData[(iETableStart + i)];
            }
            String ap_ssid = StringUtil.bytesToUtf8String(ssid_buf).trim();
            iETableStart += 40;
            oneRecordPosition += 40;

            // The optional extra byte is read only when the declared length is at least 59, that
            // is 58 fixed bytes plus one.
            if (oneRecordPosition + 1 <= oneRecordLength) {
                int oil = rmData[iETableStart] & 0xff;
                iETableStart++;
                oneRecordPosition++;
            }

            offset = ++num;
            // The stride uses the current record's full length, so a record with the extra byte
            // and one without it cannot be mixed in one reply.
            iETableStart = aRecordLen * offset + 28;
        }
        LogUtil.d("end progressDeviceStatus");
    }

    /**
     * 处理【定时表】
     *
     * @param rmData    收到的数据
     * @param uid       插座UID
     * @param rmDataLen 收到的数据总长度
     */
    public static void progressCrontab(Context context, byte[] rmData, String uid, int rmDataLen) {
        LogUtil.d("start progressCrontab");
        int iETableStart = 28;
        int num = 0, offset = 0;
        List<Timing> timming_temps = new ArrayList<Timing>();
        WifiDevicesDao outletDao = new WifiDevicesDao(context);
        // The device model decides how many bytes follow the time fields. A missing or empty model
        // returns before anything is parsed.
        String model = outletDao.queryModelByUid(uid, MicroSmartApplication
                .getInstance().getU_id());
        if (model == null || "".equals(model)) {
            return;
        }
        // A reply without records only creates a TimingDao. No rows are changed.
        if (rmDataLen <= iETableStart) {// 定时表里没信息
            new TimingDao(context);
        } else {
            while (rmDataLen > iETableStart) {
                /**解析每条记录*/
                int aRecordLen = StringUtil.byte2Int2(rmData, iETableStart) + 2;// 本条记录长度,含自己
                iETableStart += 2;
                int timmingNo = StringUtil.byte2Int2(rmData, iETableStart); // 序号
                iETableStart += 2;
                byte[] timemyming_name_buf = new byte[16]; // 定时名
                for (int i = 0; i < timemyming_name_buf.length; i++) {
                    timemyming_name_buf[i] = rmData[(iETableStart + i)];
                }
                String timemyming_name = StringUtil.bytesToString(
                        timemyming_name_buf);
                iETableStart += 16;

                int value = StringUtil.byte2Int2(rmData, iETableStart); // 定时数据
                iETableStart += 2;
                int timming_year = StringUtil.byte2Int2(rmData, iETableStart); // 年
                iETableStart += 2;
                int timming_month = rmData[iETableStart] & 0xff; // 月
                iETableStart++;
                int timming_day = rmData[iETableStart] & 0xff; // 日
                iETableStart++;
                int timming_hour = rmData[iETableStart] & 0xff; // 时
                iETableStart++;
                int timming_minute = rmData[iETableStart] & 0xff; // 分
                iETableStart++;
                int timming_second = rmData[iETableStart] & 0xff; // 秒
                iETableStart++;
                int week = rmData[iETableStart] & 0xff;// 出发时间日期 bit0-bit6
                // 对应周日-周六
                iETableStart++;
                int type = -1;
                int stype = -1;
                // The trimmed model must have at least three characters, or substring throws. An
                // OLT prefix adds one mode byte.
                if ("OLT".equalsIgnoreCase(model.trim().substring(0, 3))) {
                    type = rmData[iETableStart] & 0xff;// 智控模式
                    iETableStart++;
                } else if ("SOC".equalsIgnoreCase(model.trim().substring(0, 3))) {
                    // SOC records carry no extra byte. Their type is fixed at 0.
                    type = 0;// 遥控插座默认设置未知状态
                } else if ("RGB".equalsIgnoreCase(model.trim().substring(0, 3))) {
                    // 遥控数据解析
                    type = rmData[iETableStart] & 0xff;// 遥控
                    iETableStart++;
                    stype = rmData[iETableStart] & 0xff;// 遥控码表
                    iETableStart++;
                }

                // An RGB prefix reads a type byte and a code-table byte. Any other prefix reads
                // none and leaves type and stype at -1.
                offset = ++num;
                iETableStart = aRecordLen * offset + 28;
                // The cursor is already advanced when a record numbered 0 is skipped, so such a
                // record is read but never added to the list.
                if (timmingNo == 0) {
                    continue;
                }
                // Each kept record becomes a Timing tagged with the outlet UID and the current
                // user name.
                Timing timming = new Timing();// 解析出一条记录的数据就新建一个对象
                timming.setTimmingNo(timmingNo);
                timming.setName(timemyming_name);
                timming.setValue(value);
                timming.setYear(timming_year);
                timming.setMonth(timming_month);
                timming.setDay(timming_day);
                timming.setHour(timming_hour);
                timming.setMinute(timming_minute);
                timming.setSecond(timming_second);
                timming.setWeek(week);
                timming.setUid(uid);
                timming.setUtype(type);
                timming.setStype(stype);
                timming.setUsername(MicroSmartApplication.getInstance().getU_id());
                timming_temps.add(timming);
                LogUtil.e(timming + "");
            }
            new TimingDao(context);
            timming_temps.clear();
            LogUtil.d("end progressCrontab");
        }
    }

    /**
     * 处理【密码表】
     *
     * @param rmData    收到的数据
     * @param uid       插座UID
     * @param rmDataLen 收到的数据总长度
     */
    public static void progressOutlet(Context context, byte[] rmData, String uid, int rmDataLen) {
        LogUtil.d("start progressOutlet");
        int iETableStart = 28;
        int num = 0;
        // Only the first record is parsed. The password table is handled as a single record per
        // outlet.
        if (rmDataLen > iETableStart) {
            // The layout after the length field is: 2-byte number, 2-byte version id, 12-byte UID,
            // 12-byte local password, 12-byte remote password, then a 16-byte name at byte 70.
            int aRecordLen = StringUtil.byte2Int2(rmData, iETableStart) + 2;// 该条记录长度,含自身
            iETableStart += 2;
            int bsNo = StringUtil.byte2Int2(rmData, iETableStart);// b.服务器内部使用，用户不用管
            iETableStart += 2;
            String version_id = StringUtil.bytesToHexString(rmData, iETableStart, 2);
            iETableStart += 2;
            String outUid = StringUtil.bytesToHexString(rmData,
                    iETableStart, 12).trim();
            iETableStart += 12;
            WifiDevices outlet = new WifiDevices();
            WifiDevicesDao outletDao = new WifiDevicesDao(context);
            // The device is looked up by the UID inside the record, not by the one in the header.
            // If no such device exists for the current user, nothing is updated.
            WifiDevices oltInfomation = outletDao.queryOutletByUid(outUid, MicroSmartApplication
                    .getInstance().getU_id());
            if (oltInfomation == null) {
                return;// 未设置过，直接不要
            }
            String type = "1";
            // g.明插座型号 如wifi001
            String model = oltInfomation.getModel().trim();
            String localPassword = StringUtil.bytesToHexString(rmData,
                    iETableStart, 12).trim();
            iETableStart += 12;
            String remotePassword = StringUtil.bytesToString(rmData,
                    12, iETableStart).trim();
            iETableStart += 12;
            String name = "";
            int cc = 0;
            // The absolute offset 70 equals the running cursor here: 28 + 2 + 2 + 2 + 12 + 12 + 12
            // = 70.
            for (int i = 0; i < 16; i++) { // 名称：8+8
                // unicode
                // 2字节哦
                Byte b = rmData[70 + i];
                if ((b & 0xff) == 255) {
                    cc++;
                }
            }
            byte[] b = new byte[16]; // 名称：8+8 unicode 2字节哦
            for (int i = 0; i < b.length; i++) {
                b[i] = rmData[70 + i];
            }
            name = StringUtil.bytesToString(b).trim();
            // A name whose 16 bytes are all 0xFF counts as unset and is stored as an empty string.
            if (b.length == cc) {// 名称全为0xff时视为未设置
                name = "";
            }
            iETableStart += 16;

            int operateType = StringUtil.byte2Int2(rmData, iETableStart);
            iETableStart += 2;
            // 下面三个版本的位数是不一样的。后面修改的时候要注意。
            String HardwVersion = "";
            String FirmwareVersion = "";
            String NetfirmwareVersion = "";
            // OLT, IRT, RGB and SBX models carry three 4-byte versions decoded by bytes2Version. A
            // prefix matching neither this nor SOC consumes no version bytes, so every later field
            // is read 12 bytes earlier.
            if ("OLT".equalsIgnoreCase(model.substring(0, 3))
                    || "IRT".equalsIgnoreCase(model.substring(0, 3))
                    || "RGB".equalsIgnoreCase(model.substring(0, 3)) || "SBX".equalsIgnoreCase(model.substring(0, 3))) {
                HardwVersion = StringUtil.bytes2Version(rmData,
                        iETableStart); // .hardwVersion
                iETableStart += 4;
                FirmwareVersion = StringUtil.bytes2Version(rmData,
                        iETableStart); // .firmwareVersion
                iETableStart += 4;
                NetfirmwareVersion = StringUtil.bytes2Version(rmData,
                        iETableStart); // .netfirmwareVersion
                iETableStart += 4;
            }
            // SOC models carry the same 12 bytes, but each version is read as a plain integer and
            // turned into a string.
            if ("SOC".equalsIgnoreCase(model.substring(0, 3))) {// 插座版本跟OLT不同
                HardwVersion = "" + StringUtil.bytes2Int2(rmData, iETableStart); // .hardwVersion
                iETableStart += 4;
                FirmwareVersion = "" + StringUtil.bytes2Int2(rmData, iETableStart); // .firmwareVersion
                iETableStart += 4;
                NetfirmwareVersion = ""
                        + StringUtil.bytes2Int2(rmData, iETableStart); // .netfirmwareVersion
                iETableStart += 4;
            }
            int staticServerPort = StringUtil.byte2Int2(rmData,
                    iETableStart); // 本地连远程端口
            iETableStart += 2;
            String staticServerUrl = StringUtil.bytesToHexString(rmData,
                    iETableStart, 4); // staticServerUrl
            iETableStart += 4;
            int domainServerPort = StringUtil.byte2Int2(rmData,
                    iETableStart); // domainServerPort
            iETableStart += 2;
            byte[] domainName_buf = new byte[40];
            for (int i = 0; i < domainName_buf.length; i++) {
                domainName_buf[i] = rmData[(iETableStart + i)];
            }
            String udomainName = StringUtil.bytesToString(domainName_buf)
                    .trim();
            iETableStart += 40;

            String localStaticIP = StringUtil.bytesToHexString(rmData,
                    iETableStart, 4); // 静态ip
            iETableStart += 4;
            String localGateway = StringUtil.bytesToHexString(rmData,
                    iETableStart, 4); // 网关
            iETableStart += 4;
            String localNetMask = StringUtil.bytesToHexString(rmData,
                    iETableStart, 4); // 子网掩码
            iETableStart += 4;

            int DHCPMode = rmData[iETableStart] & 0xff; // dhcpmode
            iETableStart++;
            int discoverMode = rmData[iETableStart] & 0xff; // 远程搜索，1打开，0关闭
            iETableStart++;

            int timeZoneSet = rmData[iETableStart] & 0xff; // 是否联网同步时间标志
            iETableStart++;
            int timeZone = rmData[iETableStart] & 0xff; // time_zone
            iETableStart++;
            LogUtil.d("progressOutlet()-插座["
                    + outUid + "]版本[" + "]");
            if (model != null) {
                if (model.substring(0, 3).equals("SOC")
                        || model.substring(0, 3).equals("OLT")) {// 智控插座
                    type = "1";
                    // The countdown fields are read only for SOC or OLT models, and only when the
                    // reply extends past the network fields.
                    if ((rmData.length > iETableStart + 1)) { // 接收到的数据
                        int countdownType = rmData[iETableStart] & 0xff;
                        iETableStart++;
                        int countdownValue = rmData[iETableStart] & 0xff;
                        iETableStart++;
                        int countdown_seconds1 = StringUtil.byte2Int2(rmData,
                                iETableStart);
                        iETableStart += 2;
                        outlet.setCountdownType(countdownType);
                        outlet.setCommand(countdownValue);
                        outlet.setSecond(countdown_seconds1);
                    }

                }
                // Type defaults to "1". IRT sets "2", RGB sets "3" and SBX sets "4"; RGB and SBX
                // also skip four more bytes.
                if (model.substring(0, 3).equals("IRT")) {
                    type = "2";
                }
                if (model.substring(0, 3).equals("RGB")) {
                    type = "3";
                    iETableStart += 4;
                }
                if (model.substring(0, 3).equals("SBX")) {
                    type = "4";
                    iETableStart += 4;
                }
            }
            // The cursor is advanced as in the other parsers, although only one record is read.
            int offset = ++num;
            iETableStart = aRecordLen * offset + 28;

            outlet.setuNo(bsNo);// b.服务器内部使用，用户不用管
            outlet.setModel(model);// g.明插座型号 如wifi001
            outlet.setVersionID(version_id);
            outlet.setUid(outUid);
            outlet.setLocalPassword(localPassword);
            outlet.setRemotePassword(remotePassword);
            outlet.setName(name);
            outlet.setIcon(operateType);
            outlet.setHardwVersion(HardwVersion);
            outlet.setFirmwareVersion(FirmwareVersion);
            outlet.setNetfirmwareVersion(NetfirmwareVersion);
            outlet.setStaticServerPort(staticServerPort); // 本地连远程端口
            outlet.setStaticServerIP(staticServerUrl);
            outlet.setDomainServerPort(domainServerPort);
            outlet.setDomainName(udomainName);
            outlet.setLocalStaticIP(localStaticIP);
            outlet.setLocalGateway(localGateway);
            outlet.setLocalNetMask(localNetMask);
            outlet.setDHCPmode(DHCPMode);
            // o.是否允许远程收索标志 put也要与remote一样 0为禁止 1为允许
            outlet.setDiscoverMode(discoverMode);
            // p.是否同步标志 put也要与remote一样0为否 1为是
            outlet.setTimeZoneSet(timeZoneSet);
            outlet.setTimeZone(timeZone);
            outlet.setUsername(MicroSmartApplication.getInstance().getU_id());
            outlet.setType(type);

            LogUtil.d("接收到的插座：outlet=" + outlet);
            WifiDevicesDao outletDao2 = new WifiDevicesDao(context);
            // A new WifiDevices object is built from the parsed fields and passed to updOutlet.
            // Fields with no setter call here keep their defaults on that object.
            outletDao2.updOutlet(outlet);
        }
        LogUtil.d("end progressOutlet");
    }

    /**
     * 检验是否有包丢失.并重新读丢失的包
     *
     * @param rmdTables      该插座已经读取的表和包
     * @param outletsFlagMap 插座读取状态信息
     * @param handler
     * @param uid
     */
    public static void checkLosePackets(HashMap<Integer, HashMap<Integer, Integer>> rmdTables, Map<String, Integer> outletsFlagMap, Handler handler, String uid) {
        LogUtil.d("start reReadLosePackets()");
        LogUtil.d("tablesMap=" + rmdTables);
        LogUtil.d("outletsFlagMap=" + outletsFlagMap);
        // Model 2 sends to MinaService.tcpHost. Any other model sends to the address in the
        // UID-to-IP map.
        String ip = MinaService.outletUidToIpMap.get(uid);
        if (SocketModel.getModel(MicroSmartApplication.getInstance().getApplicationContext(), uid) == 2) {
            ip = MinaService.tcpHost;
        }
        int sessionId = MicroSmartApplication.getInstance().getSessionId();
        if (rmdTables != null) {
            Iterator<Map.Entry<Integer, HashMap<Integer, Integer>>> iterator = rmdTables.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<Integer, HashMap<Integer, Integer>> next = iterator.next();
                int tableNo = next.getKey();
                HashMap<Integer, Integer> packetsMap = next.getValue();

                LogUtil.i("[" + uid + "]插座的[" + tableNo + "]表的的包packetsMap=" + packetsMap);
                // When the last packet number is known, every number from 1 up to, but not
                // including, that last number is checked. Each missing one is requested with 1 and
                // the packet number.
                if (packetsMap.containsKey(-1)) {
                    int maxPacketNo = packetsMap.get(-1);
                    for (int i = 1; i < maxPacketNo; i++) {
                        if (!packetsMap.containsKey(i)) {
                            LogUtil.e("[" + uid + "]插座下[" + tableNo
                                    + "]表下的[" + i + "]包丢失，重新读取该包");
                            byte[] rtCmd = CmdUtil.getReadTableCmd(uid, sessionId, tableNo, packetsMap.get(0), 1, i);
                            sendRtCmd(rtCmd, ip);
                        }
                    }
                } else {
                    // A map holding only the version means no packet arrived. The whole table is
                    // requested again with 0, 0.
                    if (packetsMap.containsKey(0) && packetsMap.size() == 1) {
                        LogUtil.e("[" + uid + "]插座下[" + tableNo
                                + "]表所有包丢失，重新读取该表");
                        byte[] rtCmd = CmdUtil.getReadTableCmd(uid, sessionId, tableNo, packetsMap.get(0), 0, 0);
                        sendRtCmd(rtCmd, ip);
                    } else {
                        if (packetsMap.containsKey(0)) {
                            // 取最大包号 再循环判断该表丢包情况
                            int maxPacketNo = getMapMaxValue(packetsMap);
                            // Example: packets 1 and 3 received give a maximum of 3, so packets 2
                            // and 4 are requested. Packet 4 is the one after the highest seen, in
                            // case it was the last.
                            for (int i = 1; i <= maxPacketNo + 1; i++) {
                                if (!packetsMap.containsKey(i)) {
                                    LogUtil.e("[" + uid + "]插座下[" + tableNo
                                            + "]表下的[" + i + "]包丢失，重新读取该包");
                                    byte[] rtCmd = CmdUtil.getReadTableCmd(uid, sessionId, tableNo, 0, 1, i);
                                    sendRtCmd(rtCmd, ip);
                                }
                            }

                            //只针对总包最后一页发送总包包号的数据包
                            byte[] rtCmd = CmdUtil.getReadTableCmd(uid, sessionId, tableNo, 0, 1, maxPacketNo + 1);
                            // The packet after the highest one is always requested, so the final
                            // packet is fetched even when nothing before it is missing. These
                            // requests pass version 0.
                            sendRtCmd(rtCmd, ip);
                        } else {
                            LogUtil.e("系统错误");
                        }
                    }
                }
            }
        }
        // Message 9 is removed before it is queued again, so only one check stays pending.
        handler.removeMessages(9);
        // minaModel is fixed at 1, so this delay is always 4000 ms.
        int minaModel = 1;
        handler.sendEmptyMessageDelayed(9,
                minaModel == 1 ? 4000 : 6000);
        LogUtil.d("end reReadLosePackets()");
    }

    /**
     * isAllFinish:判定是否全读完.
     *
     * @param outletsFlagMap
     */
    public static boolean isAllFinish(
            Map<String, Integer> outletsFlagMap) {
        LogUtil.e("判断是否读完所有插座：" + outletsFlagMap);
        // An outlet counts as unfinished only while its status is 9. Any other value, such as 13
        // or 255, counts as done.
        for (Integer oneOutletStatus : outletsFlagMap.values()) {
            if (oneOutletStatus == 9) {// 有一个没读完
                return false;
            }
        }
        // An empty map returns true.
        return true;
    }

    /**
     * isFinish:判断该插座所有表是否都读完.
     *
     * @param rmdTables
     * @param tableNo
     */
    public static boolean isFinish(Map<Integer, HashMap<Integer, Integer>> rmdTables, int tableNo) {
        // rmdTables must not be null. A table counts as finished when it has key -1 and key 0, and
        // its packet count equals the last packet number.
        Iterator<Map.Entry<Integer, HashMap<Integer, Integer>>> iterator = rmdTables.entrySet().iterator();
        int totalFinishCount = 0;
        while (iterator.hasNext()) {
            //总包数=数据包 + -1标志 +表号
            Map.Entry<Integer, HashMap<Integer, Integer>> next = iterator.next();
            int tableNof = next.getKey();
            // The table passed in has just passed the same test in progressRTData, so it is
            // counted without being checked again.
            if (tableNof == tableNo) {
                totalFinishCount++;
                continue;
            }
            HashMap<Integer, Integer> packetsMap = next.getValue();
            if (packetsMap.containsKey(-1) && packetsMap.containsKey(0) && packetsMap.get(-1) == (packetsMap.size() - 2)) {
                totalFinishCount++;
            }
        }
        // Example: tables 3 and 4 requested, 4 just completed and 3 still missing key -1: the
        // count is 1 against a size of 2, so the result is false.
        return totalFinishCount == rmdTables.size();
    }

    /**
     * getMapMaxValue:获取map最大的键,最小为1
     *
     * @param packetsMap
     * @return
     */
    private static int getMapMaxValue(Map<Integer, Integer> packetsMap) {
        // Starting at 1 means keys 0 and -1 never win, and a map holding only the version gives 1.
        int maxPacket = 1;
        for (int temp : packetsMap.keySet()) {
            if (maxPacket < temp) {
                maxPacket = temp;
            }
        }
        return maxPacket;
    }

    /**
     * Each command gets its own thread. A failed send is retried once after 50 ms, and the outcome
     * of the retry is not checked.
     */
    private static void sendRtCmd(final byte[] rtCmd, final String ip) {
        new Thread() {
            public void run() {
                int sendTcpMessage = MinaService.send(rtCmd, ip);
                if (sendTcpMessage != 0) {// 发送失败，稍后重发一次
                    try {
                        Thread.sleep(50L);
                    } catch (InterruptedException e) {
                    }
                    sendTcpMessage = MinaService.send(rtCmd, ip);
                }
            }
        }.start();
    }

    /**
     * Returns the first UID whose status is 9, in the map's iteration order, or an empty string
     * when every outlet is done.
     */
    public static String getNextOutletUid(Map<String, Integer> outletsFlagMap) {
        String uid = "";
        Iterator<Map.Entry<String, Integer>> iterator = outletsFlagMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> next = iterator.next();
            String ud = next.getKey();
            if (next.getValue() == 9) {// 该插座未读完
                uid = ud;
                break;
            }
        }
        return uid;
    }
}
