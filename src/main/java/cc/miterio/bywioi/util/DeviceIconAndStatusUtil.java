/*
 * Maps a device entry to Android resource ids for display: a small state badge drawable, a type
 * icon drawable, and a status text string. The device type string picks the branch, and most
 * branches read an integer state code from the shared map returned by
 * DeviceStatusManage.getDeviceStatus(). That map is keyed by the device id, the upper-cased device
 * id or the IR id, depending on the type, and a fallback code is used when it has no entry. The
 * camera type "002" instead reads the Device object held by App. The drawable methods return -1 to
 * signal that no icon applies.
 */
package cc.miterio.bywioi.util;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.bo.DeviceItem;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.bean.Device;

public class DeviceIconAndStatusUtil {


    //装置图标
    public static int getDeviceIcon(DeviceItem mdevice) {
        int ret_pic_id = -1;
        String id_string = mdevice.getDevice_id();
        String type = mdevice.getDevice_type();
        String zdId = mdevice.getIrId();
        // Every status branch overwrites this from the map. A missing entry falls back to 3, which
        // the branches skip, so an unknown device shows no badge rather than an offline one.
        int opertype = 3;
        // Type "1" is the only type that delegates to getPicIdByOperatetype. There, code 0 gives
        // off_new, whereas in the other types' switches code 0 shows online_or_open_new.
        if (type.equals("1")) {
            // The lookup uses the raw id, so the key must match the map's key exactly, including
            // case. Types "5" and "6" upper-case the id first.
            Integer opertypeobj = DeviceStatusManage.getDeviceStatus().get(
                    id_string);
            opertype = opertypeobj != null ? opertypeobj : 3;//默认连接状态
            if (opertype == 3 || opertype == 4) {
                // 连接中或连接超时时不显示状态图标
            } else {
                ret_pic_id = getPicIdByOperatetype(opertype);
            }
        } else if (type.equals("2")) {
            Integer opertypeobj = DeviceStatusManage.getDeviceStatus().get(
                    id_string);
            opertype = opertypeobj != null ? opertypeobj : 3;//默认连接状态
            if (opertype == 3 || opertype == 4) {
                // 连接中或连接超时时不显示状态图标
            } else {
                // Codes 0 and 1 both give online_or_open_new, and 2 gives offline_new. Any other
                // code, for example 5, leaves the result at -1.
                switch (opertype) {
                    case 0:
                        ret_pic_id = R.drawable.online_or_open_new;
                        break;
                    case 1:
                        ret_pic_id = R.drawable.online_or_open_new;
                        break;
                    case 2:
                        ret_pic_id = R.drawable.offline_new;
                        break;
                }
            }
        } else if (type.equals("3")) {
            Integer opertypeobj = DeviceStatusManage.getDeviceStatus().get(
                    id_string);
            opertype = opertypeobj != null ? opertypeobj : 3;//默认连接状态
            if (opertype == 3 || opertype == 4) {
                // 连接中或连接超时时不显示状态图标
            } else {
                // Code 2 is checked first, so an offline light shows offline_new whatever its
                // brightness or playback state.
                if (opertype == 2) {
                    ret_pic_id = R.drawable.offline_new;
                } else if ("MoveSHL".equalsIgnoreCase(mdevice.getLightType())) {
                    int led1_onoff = mdevice.getLight();// 亮度等级
                    String playvoice = mdevice.getPlayControl();
                    if (led1_onoff == 0 && !playvoice.equals("Playing")) {
                        ret_pic_id = R.drawable.off_new;
                    } else {
                        ret_pic_id = R.drawable.online_or_open_new;
                    }
                } else if ("MoveToLevel".equalsIgnoreCase(mdevice.getLightType())) {
                    int led1_onoff = mdevice.getLight();// 亮度等级
                    String playvoice = mdevice.getPlayControl();
                    if (led1_onoff == 0 && !playvoice.equals("Playing")) {
                        ret_pic_id = R.drawable.off_new;
                    } else {
                        ret_pic_id = R.drawable.online_or_open_new;
                    }
                } else {
                    // Any other light type shows online whatever its level.
                    ret_pic_id = R.drawable.online_or_open_new;
                }
            }
        } else if (type.equals("4")) {
            Integer opertypeobj = DeviceStatusManage.getDeviceStatus().get(
                    id_string);
            opertype = opertypeobj != null ? opertypeobj : 3;//默认连接状态
            if (opertype == 3 || opertype == 4) {
                // 连接中或连接超时时不显示状态图标
            } else {
                // Same mapping as type "2": codes 0 and 1 are online, 2 is offline, and other
                // codes give -1.
                switch (opertype) {
                    case 0:
                        ret_pic_id = R.drawable.online_or_open_new;
                        break;
                    case 1:
                        ret_pic_id = R.drawable.online_or_open_new;
                        break;
                    case 2:
                        ret_pic_id = R.drawable.offline_new;
                        break;
                }
            }
        } else if (type.equals("002")) {
            // 摄像头不显示状态图标
        } else if (type.equals("01") || type.equals("02") || type.equals("03") || type.equals("04")) {
            // IR appliance types "01" to "04" read the status stored under the IR id, not the
            // device id. Appliances with the same IR id therefore show the same code.
            Integer opertypeobj = DeviceStatusManage.getDeviceStatus().get(zdId);
            opertype = opertypeobj != null ? opertypeobj : 3;
            if (opertype == 3 || opertype == 4) {
                // 连接中或连接超时时不显示状态图标
            } else {
                // For these IR types, code 1 maps to off_new, unlike the device types, where 1
                // shows online_or_open_new.
                switch (opertype) {
                    case 0:
                        ret_pic_id = R.drawable.online_or_open_new;
                        break;
                    case 1:
                        ret_pic_id = R.drawable.off_new;
                        break;
                    case 2:
                        ret_pic_id = R.drawable.offline_new;
                        break;

                }
            }
        } else if (type.equals("5") || type.equals("6")) {
            // For types "5" and "6" the map is read with the upper-cased id, so a lowercase device
            // id still finds an upper-case key.
            Integer opertypeobj = DeviceStatusManage.getDeviceStatus().get(id_string.toUpperCase());
            opertype = opertypeobj != null ? opertypeobj : 3;
            if (opertype == 3 || opertype == 4) {
                // 连接中或连接超时时不显示状态图标
            } else {

                switch (opertype) {
                    case 0:
                        ret_pic_id = R.drawable.online_or_open_new;
                        break;
                    case 1:
                        ret_pic_id = R.drawable.online_or_open_new;
                        break;
                    case 2:
                        ret_pic_id = R.drawable.offline_new;
                        break;
                    // Only this branch lists code 5, and it maps to the online badge.
                    case 5:
                        ret_pic_id = R.drawable.online_or_open_new;
                        break;
                }
            }
        }
        return ret_pic_id;
    }

    /**
     * Maps a type string straight to its type icon without reading any status. An unknown type
     * gives -1, and a null type throws because equals is called on it.
     */
    public static int getDeviceTopIcon(String type) {
        int ret_pic_id = -1;
        if (type.equals("1")) {
            ret_pic_id = R.drawable.socket_icon_new;
        } else if (type.equals("2")) {
            ret_pic_id = R.drawable.vidicon;
        } else if (type.equals("3")) {
            ret_pic_id = R.drawable.yunduo_icon_new;
        } else if (type.equals("4")) {
            ret_pic_id = R.drawable.speaker_icon_new;
        } else if (type.equals("002")) {
            if ("corelink".equals("brightway")) {
                ret_pic_id = R.drawable.cloud_cerma;
            } else {
                ret_pic_id = R.drawable.camera_new_icon;
            }
        } else if (type.equals("01")) {
            ret_pic_id = R.drawable.tv;
        } else if (type.equals("02")) {
            ret_pic_id = R.drawable.air_condition;
        } else if (type.equals("03")) {
            ret_pic_id = R.drawable.stb;
        } else if (type.equals("04")) {
            ret_pic_id = R.drawable.telecontrol;
        } else if (type.equals("5")) {
            ret_pic_id = R.drawable.ap_icon_new;
        } else if (type.equals("6")) {
            ret_pic_id = R.drawable.common_master;
        } else if (type.equals("7")) {
            // Types "7" and "8" reuse the camera icon of type "002".
            ret_pic_id = R.drawable.camera_new_icon;
        } else if (type.equals("8")) {
            ret_pic_id = R.drawable.camera_new_icon;
        }
        return ret_pic_id;
    }

    /**
     * Returns a string resource id for the status text. The result starts at status_offline, so
     * any path that sets nothing reports offline.
     */
    public static int getDeviceStatusString(DeviceItem mdevice) {
        int ret_pic_id = R.string.status_offline;
        String type = mdevice.getDevice_type();
        int opertype = 3;
        String id_string = mdevice.getDevice_id();
        if (type.equals("002")) {
            // The camera state comes from the Device held by App rather than from the status map.
            // A missing Device or a null status keeps status_offline.
            Device mDevice = App.getInstance().getDevice(mdevice.getDevice_id());
            if (mDevice != null) {
                Device.Status status = mDevice.getStatus();
                if (status != null) {
                    // CONNECTING counts as online, so a camera mid-connection reads online instead
                    // of connecting.
                    if (status == Device.Status.CONNECTED
                            || status == Device.Status.CONNECTING) {
                        ret_pic_id = R.string.status_online;
                    } else {
                        ret_pic_id = R.string.status_offline;
                    }
                }
            }
        } else if (type.equals("1")) {
            Integer opertypeobj = DeviceStatusManage.getDeviceStatus().get(
                    id_string);
            opertype = opertypeobj != null ? opertypeobj : 3;
            // Type "1" is the only type with on/off wording: 0 gives status_off and 1 gives
            // status_on. The other types give status_online for both 0 and 1.
            switch (opertype) {
                case 0:
                    ret_pic_id = R.string.status_off;
                    break;
                case 1:
                    ret_pic_id = R.string.status_on;
                    break;
                case 3:
                    ret_pic_id = R.string.status_connecting;
                    break;
                case 4:
                    ret_pic_id = R.string.status_connect_timeout;
                    break;
                case 2:
                    ret_pic_id = R.string.status_offline;
                    break;
                default:
                    ret_pic_id = R.string.status_offline;
                    break;
            }
        } else if (type.equals("2")) {
            Integer opertypeobj = DeviceStatusManage.getDeviceStatus().get(
                    id_string);
            opertype = opertypeobj != null ? opertypeobj : 3;
            // Codes 3 and 4 get their own texts here even though getDeviceIcon shows no badge for
            // them. Any unlisted code falls to offline.
            switch (opertype) {
                case 0:
                    ret_pic_id = R.string.status_online;
                    break;
                case 1:
                    ret_pic_id = R.string.status_online;
                    break;
                case 3:
                    ret_pic_id = R.string.status_connecting;
                    break;
                case 2:
                    ret_pic_id = R.string.status_offline;
                    break;
                case 4:
                    ret_pic_id = R.string.status_connect_timeout;
                    break;
                default:
                    ret_pic_id = R.string.status_offline;
                    break;
            }
        } else if (type.equals("3")) {
            // Type "3" reads only the status code. The light level and play control used by
            // getDeviceIcon play no part in the text.
            Integer opertypeobj = DeviceStatusManage.getDeviceStatus().get(id_string);
            opertype = opertypeobj != null ? opertypeobj : 3;
            switch (opertype) {
                case 0:
                    ret_pic_id = R.string.status_online;
                    break;
                case 1:
                    ret_pic_id = R.string.status_online;
                    break;
                case 3:
                    ret_pic_id = R.string.status_connecting;
                    break;
                case 2:
                    ret_pic_id = R.string.status_offline;
                    break;
                case 4:
                    ret_pic_id = R.string.status_connect_timeout;
                    break;
                default:
                    ret_pic_id = R.string.status_offline;
                    break;
            }
        } else if (type.equals("4")) {
            Integer opertypeobj = DeviceStatusManage.getDeviceStatus().get(id_string);
            opertype = opertypeobj != null ? opertypeobj : 3;
            switch (opertype) {
                case 0:
                    ret_pic_id = R.string.status_online;
                    break;
                case 1:
                    ret_pic_id = R.string.status_online;
                    break;
                case 3:
                    ret_pic_id = R.string.status_connecting;
                    break;
                case 2:
                    ret_pic_id = R.string.status_offline;
                    break;
                case 4:
                    ret_pic_id = R.string.status_connect_timeout;
                    break;
                default:
                    ret_pic_id = R.string.status_offline;
                    break;
            }
        } else if (type.equals("5") || type.equals("6") || type.equals("8")) {
            // The map is read with the upper-cased id, matching the lookup getDeviceIcon does for
            // types "5" and "6". Type "8" gets a status text here but has no badge branch in
            // getDeviceIcon, so its badge is -1.
            Integer opertypeobj = DeviceStatusManage.getDeviceStatus().get(id_string.toUpperCase());
            // A missing entry defaults to 2 here, not 3. Types "5", "6", "7" and "8" therefore
            // read offline rather than connecting until the map has a value for them.
            opertype = opertypeobj != null ? opertypeobj : 2;
            switch (opertype) {
                case 0:
                    ret_pic_id = R.string.status_online;
                    break;
                case 1:
                    ret_pic_id = R.string.status_online;
                    break;
                case 3:
                    ret_pic_id = R.string.status_connecting;
                    break;
                case 2:
                    ret_pic_id = R.string.status_offline;
                    break;
                case 4:
                    ret_pic_id = R.string.status_connect_timeout;
                    break;
                // Code 5 is treated as online only in this group and in the type "7" branch.
                case 5:
                    ret_pic_id = R.string.status_online;
                    break;
                default:
                    ret_pic_id = R.string.status_offline;
                    break;
            }
        } else if (type.equals("7")) {
            // Type "7" repeats the "5"/"6"/"8" mapping, including the upper-cased key and the
            // offline default.
            Integer opertypeobj = DeviceStatusManage.getDeviceStatus().get(id_string.toUpperCase());
            opertype = opertypeobj != null ? opertypeobj : 2;
            switch (opertype) {
                case 0:
                    ret_pic_id = R.string.status_online;
                    break;
                case 1:
                    ret_pic_id = R.string.status_online;
                    break;
                case 3:
                    ret_pic_id = R.string.status_connecting;
                    break;
                case 2:
                    ret_pic_id = R.string.status_offline;
                    break;
                case 4:
                    ret_pic_id = R.string.status_connect_timeout;
                    break;
                case 5:
                    ret_pic_id = R.string.status_online;
                    break;
                default:
                    ret_pic_id = R.string.status_offline;
                    break;
            }
        } else {
            // All remaining types, including IR types "01" to "04", read the status under the IR
            // id. A null or empty IR id returns status_unBind without touching the map.
            String zigbee = mdevice.getIrId();
            if (zigbee != null && !"".equals(zigbee)) {
                Integer opertypeobj = DeviceStatusManage.getDeviceStatus().get(zigbee);
                // Here a missing entry defaults to 3, so the text shows status_connecting.
                opertype = opertypeobj != null ? opertypeobj : 3;
                switch (opertype) {
                    case 0:
                        ret_pic_id = R.string.status_online;
                        break;
                    case 1:
                        ret_pic_id = R.string.status_online;
                        break;
                    case 2:
                        ret_pic_id = R.string.status_offline;
                        break;
                    case 3:
                        ret_pic_id = R.string.status_connecting;
                        break;
                    case 4:
                        ret_pic_id = R.string.status_connect_timeout;
                        break;
                    default:
                        ret_pic_id = R.string.status_offline;
                        break;
                }
            } else {
                ret_pic_id = R.string.status_unBind;
            }
        }
        return ret_pic_id;
    }

    /**
     * Translates a state code into a badge drawable. getDeviceIcon calls it for type "1" after
     * filtering out codes 3 and 4, so on that path only 0, 1, 2 or other values arrive. Codes 0, 3
     * and 4 give off_new, 1 gives online_or_open_new, 2 gives offline_new, and anything else gives
     * -1.
     */
    public static int getPicIdByOperatetype(int opertype) {
        int ret_pic_id;
        switch (opertype) {
            case 0:
                ret_pic_id = R.drawable.off_new;
                break;
            case 1:
                ret_pic_id = R.drawable.online_or_open_new;
                break;
            case 2:
                ret_pic_id = R.drawable.offline_new;
                break;
            case 3:
                ret_pic_id = R.drawable.off_new;
                break;
            case 4:
                ret_pic_id = R.drawable.off_new;
                break;
            default:
                ret_pic_id = -1;
                break;
        }
        return ret_pic_id;
    }

}
