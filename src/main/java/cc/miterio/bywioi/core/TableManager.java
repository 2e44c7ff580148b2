/*
 * Builds the binary "tm" request frames that change a row in one of the device tables (power,
 * timing or outlet) and the frame that deletes a row by index. Each builder first sets length,
 * command, uid and usually the session id on the inherited request state. It then takes the header
 * from super.getReq() and appends, into a ByteBuffer sized by getLen(), a two-byte table number
 * from TableUtil, a one-byte operation type and the row data. Because those setters overwrite one
 * shared instance, the header must be taken only after them, and one instance builds one frame at
 * a time. getModifyTableCmd picks the builder by table name and returns null when none applies.
 */
package cc.miterio.bywioi.core;

import android.content.Context;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.data.SocketModel;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywioi.util.TableUtil;
import cc.miterio.bywioi.wifioutlet.bo.Power;
import cc.miterio.bywioi.wifioutlet.bo.Timing;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import org.xutils.common.util.LogUtil;

public class TableManager extends BaseReq {

    private static final long serialVersionUID = 435154952716775872L;
    /**
     * Prefix for the error logs below; it is joined to the message with no separator.
     */
    private String TAG = "TableManagementReq";

    /**
     * Dispatches on the exact, case-sensitive table name. "outletVersion" only logs an error,
     * "irTimming" builds nothing, and an unknown name logs and yields null, so callers must handle
     * a null frame.
     */
    public byte[] getModifyTableCmd(int type, Object tableObject, String tableName)
            throws UnsupportedEncodingException {
        byte[] bs = null;
        // 功率表操作
        if (tableName.equals("power")) {
            bs = this.getPowerTableReq(type, tableObject);
        }
        // 定时器表操作
        else if (tableName.equals("timming")) {
            bs = this.getTimmingTableReq(type, tableObject);
            // 插座表操作
        } else if (tableName.equals("outlet")) {
            bs = this.getOutletTableReq(type, tableObject);
            // 插座固件版本表
        } else if (tableName.equals("outletVersion")) {
            LogUtil.e(TAG + "错误：outletVersion表不允许修改");
            // 红外定时器表：不生成指令
        } else if (tableName.equals("irTimming")) {

        } else {
            LogUtil.e(TAG + "错误的表名字");
        }
        return bs;
    }

    //删除定时器发送数据
    public byte[] getDeleteTableReq(int type, int indexNo, String tableName, String uid) {
        // Length is the default header plus 3 (two-byte table number and one-byte type) plus 2 for
        // the row index. Unlike the modify builders, there is no inner length field.
        this.setLen(getDefaultLen() + 3 + 2);
        this.setCmd("tm");
        this.setUid(uid);
        Context context = MicroSmartApplication.getInstance().getBaseContext();
        // The session id comes from the application only when SocketModel reports 2 for this uid;
        // otherwise 0 is sent. The header read on the next lines uses it, so this must come before
        // super.getReq().
        if (SocketModel.getModel(context, uid) == 2) {
            this.setSessionId(MicroSmartApplication.getInstance().getSessionId());
        } else {
            this.setSessionId(0);
        }

        // Capacity equals getLen(). After flip, the limit is the number of bytes written, so
        // get(bs) of getLen() bytes succeeds only if everything put here fills the buffer exactly.
        ByteBuffer buf = ByteBuffer.allocate(getLen());
        buf.put(super.getReq());

        buf.put(StringUtil.itoReverseb(TableUtil.getTableNoByTableName(tableName), 2));
        buf.put((byte)type);
        buf.put(StringUtil.itoReverseb(indexNo, 2));


        buf.flip();
        byte[] bs = new byte[getLen()];
        buf.get(bs);
        return bs;
    }

    /**
     * @param type
     * 操作类型，只接受 0 或 1
     * @param tableObject
     */
    private byte[] getPowerTableReq(int type, Object tableObject)
            throws UnsupportedEncodingException {
        byte[] bs = null;
        // Only types 0 and 1 build a frame; any other type logs and returns null. The cast needs
        // tableObject to be a Power, though none of its fields is written.
        if (type == 0 || type == 1) {
            Power power = (Power) tableObject;
            final int data_len = 10;
            // data_len 10 covers a two-byte inner length field holding 8, plus 8 data bytes. Only
            // the length field is written, so those 8 bytes keep the zeros that
            // ByteBuffer.allocate gives them.
            this.setLen(getDefaultLen() + 3 + data_len);
            this.setCmd("tm");
            // The uid comes from the application's current device, not from tableObject. No
            // session id is set, so the header carries whatever session id this instance last
            // held.
            this.setUid(MicroSmartApplication.getInstance().getWifiDevices()
                    .getUid());
            ByteBuffer buf = ByteBuffer.allocate(getLen());
            buf.put(super.getReq());
            buf.put(StringUtil.itoReverseb(
                    TableUtil.getTableNoByTableName("power"), 2));
            buf.put((byte) type);
            buf.put(StringUtil.itoReverseb(8, 2));
            // rewind, not flip, keeps the limit at capacity, so get(bs) copies the full getLen()
            // bytes, including the zero tail that was never written.
            buf.rewind();
            bs = new byte[getLen()];
            buf.get(bs);
        } else {
            LogUtil.e(TAG + "错误的操作类型 type = " + type);
        }
        return bs;
    }

    /**
     * Builds the timer-row frame, whose layout depends on the first three letters of the device
     * model looked up by uid and current user id. Returns null for a type other than 0 or 1, or
     * for a missing or blank model.
     */
    public byte[] getTimmingTableReq(int type, Object tableObject)
            throws UnsupportedEncodingException {
        byte[] bs = null;
        if (type == 0 || type == 1) {
            Timing timming = (Timing) tableObject;
            String uid = timming.getUid();
            WifiDevicesDao wifiDevicesDao = new WifiDevicesDao(MicroSmartApplication.getInstance().getApplicationContext());
            // The model is trimmed only after the null check, so a null model from the DAO reaches
            // the return below.
            String model = wifiDevicesDao.queryModelByUid(uid, MicroSmartApplication.getInstance().getU_id());

            if (model == null || "".equals(model.trim())) {
                return null;
            }
            model = model.trim();
            final int data_len = 30;
            // The trimmed model needs at least three characters or substring throws. For SOC the
            // body is 30 bytes: 2 inner length, 2 timer number, 16 name, 2 value, 2 year and 6
            // one-byte date and time fields.
            if ("SOC".equalsIgnoreCase(model.substring(0, 3))) {// 老协议不用加
                this.setLen(getDefaultLen() + 3 + data_len);
            }
            // OLT adds 2 trailing bytes, utype and a reserved zero, so its body is 32 bytes.
            if ("OLT".equalsIgnoreCase(model.substring(0, 3))) {// 新协议的长度
                this.setLen(getDefaultLen() + 3 + data_len + 2);
            }
            this.setCmd("tm");
            String id = timming.getUid();
            this.setUid(id);

            Context context = MicroSmartApplication.getInstance().getBaseContext();
            if (SocketModel.getModel(context, id) == 2) {
                this.setSessionId(MicroSmartApplication.getInstance().getSessionId());
            } else {
                this.setSessionId(0);
            }


            ByteBuffer buf = ByteBuffer.allocate(getLen());
            buf.put(super.getReq());
            buf.put(StringUtil.itoReverseb(
                    TableUtil.getTableNoByTableName("timming"), 2));
            buf.put((byte) type);
            if ("SOC".equalsIgnoreCase(model.substring(0, 3))) {// 老协议
                // The inner length counts only what follows it: 28 for SOC, which is the 30-byte
                // body minus this field.
                buf.put(StringUtil.itoReverseb(28, 2));
            }

            if ("OLT".equalsIgnoreCase(model.substring(0, 3))) {// 新协议
                // For OLT, data_len (30) is likewise the 32-byte body minus this two-byte field.
                buf.put(StringUtil.itoReverseb(data_len, 2));
            }
            buf.put(StringUtil.itoReverseb(timming.getTimmingNo(), 2));
            // The name fills a fixed 16-byte field; the "" + prefix turns a null name into the
            // text null instead of throwing.
            buf.put(StringUtil.StringToBytes("" + timming.getName(), 16));
            buf.put(StringUtil.itoReverseb(timming.getValue(), 2));
            buf.put(StringUtil.itoReverseb(timming.getYear(), 2));
            // Each (byte) cast keeps only the low 8 bits, so only values 0 to 255 round-trip; the
            // year alone gets two bytes.
            buf.put((byte) timming.getMonth());
            buf.put((byte) timming.getDay());
            buf.put((byte) timming.getHour());
            buf.put((byte) timming.getMinute());
            buf.put((byte) timming.getSecond());
            buf.put((byte) timming.getWeek());
            if ("OLT".equalsIgnoreCase(model.substring(0, 3))) {// 只有新协议有
                buf.put((byte) timming.getUtype());
                buf.put((byte) 0);// 保留字节
            }
            // flip sets the limit to the bytes written. get(bs) needs all getLen() of them, which
            // holds when the model prefix is SOC or OLT.
            buf.flip();
            bs = new byte[getLen()];
            buf.get(bs);
        } else {
            LogUtil.e(TAG + "错误的操作类型 type = " + type);
            return null;
        }

        return bs;
    }

    /**
     * Builds the full outlet-settings row: 140 body bytes after the table number and type, of
     * which the inner length field reports 138. Returns null for a type other than 0 or 1, or when
     * the remote password is null.
     */
    private byte[] getOutletTableReq(int type, Object tableObject)
            throws UnsupportedEncodingException {
        byte[] bs = null;
        if (type == 0 || type == 1) {
            WifiDevices outlet = (WifiDevices) tableObject;
            if (outlet.getRemotePassword() == null) {
                return bs;
            }
            // The model is trimmed but not null-checked, and the prefix tests below need at least
            // three characters. Unlike the timer builder, those tests are case-sensitive.
            String model = outlet.getModel().trim();
            // The 140 bytes add up as 2 length + 2 index + 2 version id + 12 uid + 12 local
            // password + 12 remote password + 16 name + 2 icon + 12 version bytes + 2 port + 4 IP
            // + 2 port + 40 domain + three 4-byte address fields + 6 setting bytes + 2 seconds.
            final int data_len = 140;
            this.setLen(getDefaultLen() + 3 + data_len);
            this.setCmd("tm");
            this.setUid(outlet.getUid());

            Context context = MicroSmartApplication.getInstance().getBaseContext();
            // Same rule as in the delete builder: the application session id is used only when
            // SocketModel reports 2 for this uid, else 0.
            if (SocketModel.getModel(context, outlet.getUid()) == 2) {
                int session = MicroSmartApplication.getInstance().getSessionId();
                this.setSessionId(session);
            } else {
                this.setSessionId(0);
            }

            ByteBuffer buf = ByteBuffer.allocate(getLen());
            buf.put(super.getReq());
            buf.put(StringUtil.itoReverseb(TableUtil.getTableNoByTableName("outlet"), 2));
            buf.put((byte) type);
            buf.put(StringUtil.itoReverseb(138, 2));// 协议长度
            buf.put(StringUtil.itoReverseb(outlet.getuNo(), 2));// 插座引索
            // Version id, uid and local password are hex text packed by
            // StringUtil.hexStringToBytes into 2, 12 and 12 bytes.
            buf.put(StringUtil.hexStringToBytes("" + outlet.getVersionID(), 2));// 版本ID
            buf.put(StringUtil.hexStringToBytes("" + outlet.getUid(), 12));// 插座的uid
            buf.put(StringUtil.hexStringToBytes("" + outlet.getLocalPassword(), 12));// 插座密码
            // The remote password (checked non-null above) and the name are plain text in 12 and
            // 16 bytes.
            buf.put(StringUtil.StringToBytes(outlet.getRemotePassword(), 12));// 远程用户密码
            buf.put(StringUtil.StringToBytes("" + outlet.getName(), 16));// 插座名称
            buf.put(StringUtil.itoReverseb(outlet.getIcon(), 2));// 插座的图标编号

            // 硬件版本号 固件版本号 网络版本号
            if ("SOC".equals(model.substring(0, 3))) {
                buf.put(StringUtil.itoReverseb(
                        Integer.parseInt(outlet.getHardwVersion()), 4));
                buf.put(StringUtil.itoReverseb(
                        Integer.parseInt(outlet.getFirmwareVersion()), 4));
                buf.put(StringUtil.itoReverseb(
                        Integer.parseInt(outlet.getNetfirmwareVersion()), 4));
            }
            //红外透传增加判断条件
            if ("OLT".equals(model.substring(0, 3)) || "IRT".equals(model.substring(0, 3))) {
                String[] hwArr = outlet.getHardwVersion().split("\\.");
                if (hwArr != null && hwArr.length == 4) {
                    buf.put((byte) Integer.parseInt(hwArr[3]));
                    buf.put((byte) Integer.parseInt(hwArr[2]));
                    buf.put((byte) Integer.parseInt(hwArr[1]));
                    buf.put((byte) Integer.parseInt(hwArr[0]));
                }
                String[] firmVersionArr = outlet.getFirmwareVersion()
                        .split("\\.");
                if (firmVersionArr != null && firmVersionArr.length == 4) {
                    buf.put((byte) Integer.parseInt(firmVersionArr[3]));
                    buf.put((byte) Integer.parseInt(firmVersionArr[2]));
                    buf.put((byte) Integer.parseInt(firmVersionArr[1]));
                    buf.put((byte) Integer.parseInt(firmVersionArr[0]));
                }
                String[] netVersionArr = outlet.getNetfirmwareVersion().split(
                        "\\.");
                if (netVersionArr != null && netVersionArr.length == 4) {
                    buf.put((byte) Integer.parseInt(netVersionArr[3]));
                    buf.put((byte) Integer.parseInt(netVersionArr[2]));
                    buf.put((byte) Integer.parseInt(netVersionArr[1]));
                    buf.put((byte) Integer.parseInt(netVersionArr[0]));
                }
            }
            // The addresses that follow are hex text of 4 bytes each, and the domain name is text
            // in a 40-byte field.
            buf.put(StringUtil.itoReverseb(outlet.getStaticServerPort(), 2));// 服务器端口
            buf.put(StringUtil.hexStringToBytes(outlet.getStaticServerIP(), 4));// 服务器ip
            buf.put(StringUtil.itoReverseb(outlet.getDomainServerPort(), 2));// 域名服务器端口
            buf.put(StringUtil.StringToBytes(outlet.getDomainName(), 40));// 域名服务器域名
            buf.put(StringUtil.hexStringToBytes(outlet.getLocalStaticIP(), 4));// 该插座的ip地址
            buf.put(StringUtil.hexStringToBytes(outlet.getLocalGateway(), 4));// 默认网关
            buf.put(StringUtil.hexStringToBytes(outlet.getLocalNetMask(), 4));// 子网掩码

            // Six settings are cast to one byte each, keeping the low 8 bits, before the two-byte
            // countdown seconds.
            buf.put((byte) outlet.getDHCPmode());
            buf.put((byte) outlet.getDiscoverMode());
            buf.put((byte) outlet.getTimeZoneSet());
            buf.put((byte) outlet.getTimeZone());
            buf.put((byte) outlet.getCountdownType());
            buf.put((byte) outlet.getCommand());
            buf.put(StringUtil.itoReverseb(outlet.getSecond(), 2));
            buf.flip();
            // Logs the computed length beside the buffer capacity, which are equal by
            // construction, together with the outlet.
            LogUtil.d(getLen() + ",buf.length=" + buf.capacity()
                    + ",outlet=" + outlet);
            bs = new byte[getLen()];
            buf.get(bs);
        } else {
            LogUtil.e("错误的操作类型 type = " + type);
        }
        return bs;
    }

    // 修改服务器
    public byte[] getOutletMofifyServerCmd(int type, Object tableObject)
            throws UnsupportedEncodingException {
        byte[] bs = null;
        if (type == 0 || type == 1) {
            WifiDevices outlet = (WifiDevices) tableObject;
            if (outlet.getRemotePassword() == null) {
                return bs;
            }
            String model = outlet.getModel().trim();
            final int data_len = 140;
            this.setLen(getDefaultLen() + 3 + data_len);
            this.setCmd("tm");
            this.setUid(outlet.getUid());
            ByteBuffer buf = ByteBuffer.allocate(getLen());
            buf.put(super.getReq());
            buf.put(StringUtil.itoReverseb(TableUtil.getTableNoByTableName("outlet"),2));
            buf.put((byte) type);
            buf.put(StringUtil.itoReverseb(138, 2));// 协议长度
            buf.put(StringUtil.itoReverseb(outlet.getuNo(), 2));// 插座引索
            buf.put(StringUtil.hexStringToBytes("" + outlet.getVersionID(), 2));// 版本ID
            buf.put(StringUtil.hexStringToBytes("" + outlet.getUid(), 12));// 插座的uid
            buf.put(StringUtil.hexStringToBytes("" + outlet.getLocalPassword(), 12));// 插座密码
            buf.put(StringUtil.StringToBytes(outlet.getRemotePassword(), 12));// 远程用户密码
            buf.put(StringUtil.StringToBytes("" + outlet.getName(), 16));// 插座名称
            buf.put(StringUtil.itoReverseb(outlet.getIcon(), 2));// 插座的图标编号

            // 硬件版本号 固件版本号 网络版本号
            if ("SOC".equals(model.substring(0, 3))) {
                buf.put(StringUtil.itoReverseb(Integer.parseInt(outlet.getHardwVersion()), 4));
                buf.put(StringUtil.itoReverseb(Integer.parseInt(outlet.getFirmwareVersion()), 4));
                buf.put(StringUtil.itoReverseb(Integer.parseInt(outlet.getNetfirmwareVersion()), 4));
            }
            if ("OLT".equals(model.substring(0, 3)) || "IRT".equals(model.substring(0, 3))) {
                String[] hwArr = outlet.getHardwVersion().split("\\.");
                if (hwArr != null && hwArr.length == 4) {
                    buf.put((byte) Integer.parseInt(hwArr[3]));
                    buf.put((byte) Integer.parseInt(hwArr[2]));
                    buf.put((byte) Integer.parseInt(hwArr[1]));
                    buf.put((byte) Integer.parseInt(hwArr[0]));
                }
                String[] firmVersionArr = outlet.getFirmwareVersion()
                        .split("\\.");
                if (firmVersionArr != null && firmVersionArr.length == 4) {
                    buf.put((byte) Integer.parseInt(firmVersionArr[3]));
                    buf.put((byte) Integer.parseInt(firmVersionArr[2]));
                    buf.put((byte) Integer.parseInt(firmVersionArr[1]));
                    buf.put((byte) Integer.parseInt(firmVersionArr[0]));
                }
                String[] netVersionArr = outlet.getNetfirmwareVersion().split(
                        "\\.");
                if (netVersionArr != null && netVersionArr.length == 4) {
                    buf.put((byte) Integer.parseInt(netVersionArr[3]));
                    buf.put((byte) Integer.parseInt(netVersionArr[2]));
                    buf.put((byte) Integer.parseInt(netVersionArr[1]));
                    buf.put((byte) Integer.parseInt(netVersionArr[0]));
                }
            }
            buf.put(StringUtil.itoReverseb(outlet.getStaticServerPort(), 2));// 服务器端口
            // Fixed hex text packed into the 4-byte server IP field, where the outlet builder uses
            // getStaticServerIP.
            buf.put(StringUtil.hexStringToBytes("CB00710A", 4));// 服务器ip
            buf.put(StringUtil.itoReverseb(outlet.getDomainServerPort(), 2));// 域名服务器端口
            // Fixed domain text written into the 40-byte domain field, where the outlet builder
            // uses getDomainName.
            buf.put(StringUtil.StringToBytes("msgw.example", 40));// 域名服务器域名
            buf.put(StringUtil.hexStringToBytes(outlet.getLocalStaticIP(), 4));// 该插座的ip地址
            buf.put(StringUtil.hexStringToBytes(outlet.getLocalGateway(), 4));// 默认网关
            buf.put(StringUtil.hexStringToBytes(outlet.getLocalNetMask(), 4));// 子网掩码

            buf.put((byte) outlet.getDHCPmode());
            buf.put((byte) outlet.getDiscoverMode());
            buf.put((byte) outlet.getTimeZoneSet());
            buf.put((byte) outlet.getTimeZone());
            buf.put((byte) outlet.getCountdownType());
            buf.put((byte) outlet.getCommand());
            buf.put(StringUtil.itoReverseb(outlet.getSecond(), 2));
            buf.flip();
            LogUtil.d(getLen() + ",buf.length=" + buf.capacity()
                    + ",outlet=" + outlet);
            bs = new byte[getLen()];
            buf.get(bs);
        } else {
            LogUtil.e("错误的操作类型 type = " + type);
        }
        return bs;
    }

}
