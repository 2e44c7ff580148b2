/*
 * Binds one DeviceItem into a device list row: the room header, icon, name, bracketed status text
 * and color, a secondary status label, and a frameLayout overlay that is shown for offline
 * devices. setData is the entry point. It first calls updateView, then branches on the device
 * model ("mainFrame", "irDevice" or anything else) and, for online mainFrame devices, asks
 * getStatus to decode the status payload. getStatus returns a three-element string array: status
 * text, color and extra state. The holder reads shared list state from DeviceListAdapter: the
 * favorites count, the previous row's room name, a MAC, a message type and a refresh type.
 */
package cc.miterio.bywioi.fragment.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.bo.DeviceItem;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.fragment.adpater.DeviceListAdapter;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.util.DeviceIconAndStatusUtil;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.lib.ui.recycler.BaseViewHolder;
import cc.miterio.wioi.sdk.ProtocolUtil;
import cc.miterio.wioi.sdk.bo.BYData;

import java.util.Map;

public class DeviceListHolder extends BaseViewHolder<DeviceItem> {
    TextView roomName;
    ImageView icon2;
    TextView name;
    TextView statusTxt;
    /**
     * Secondary label under the status; setData clears it at the start of each branch so that rows
     * reused from earlier bindings do not keep old text.
     */
    TextView light_status;
    TextView player_status;
    /**
     * Overlay container that setData makes visible in the offline cases and hides in the other
     * handled states.
     */
    FrameLayout frameLayout;
    View lineView;
    RelativeLayout item;
    /**
     * Adapter that owns the list data; updateView and setData query it for row-grouping and
     * message context on every bind.
     */
    DeviceListAdapter mAdapter;
    /**
     * Opaque ARGB color ints used for "on" versus neutral status text; they are protected and
     * non-final, so a subclass can change them.
     */
    protected int greenColor = 0xff0abb87;
    protected int grayColor = 0xff807f7f;

    /**
     * Resolves every child view once at construction, so each bind only sets text, colors and
     * visibility on the cached references.
     */
    public DeviceListHolder(View view, Context context, DeviceListAdapter mAdapter) {
        super(view);
        this.mAdapter = mAdapter;
        setContext(context);
        roomName = (TextView) findViewById(R.id.roomName);
        icon2 = (ImageView) findViewById(R.id.top_img_1);
        name = (TextView) findViewById(R.id.buttom_text);
        statusTxt = (TextView) findViewById(R.id.status);
        light_status = (TextView) findViewById(R.id.light_status);
        player_status = (TextView) findViewById(R.id.player_status);
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        lineView = findViewById(R.id.lineView);
        item = (RelativeLayout) findViewById(R.id.item);
    }


    /**
     * 房间名只在分组的第一项显示
     *
     * @param data
     */
    protected void updateView(DeviceItem data) {
        // lineView is reset to visible on every bind because a recycled holder may come from any
        // earlier row.
        lineView.setVisibility(View.VISIBLE);
        // The row at position getFavorSize() always shows its room header. Otherwise the header
        // shows only when this row's room differs from the room the adapter reports for position -
        // 1. Example with two favorites and rooms A, A, B at positions 2, 3 and 4: position 2 is
        // shown, 3 is hidden, and 4 is shown.
        if (getLayoutPosition() == mAdapter.getFavorSize()) {
            roomName.setVisibility(View.VISIBLE);
        } else {
            String rnPrex = mAdapter.getPrexRoomName(getLayoutPosition() - 1);
            // TextUtils.equals treats two null room names as equal, so consecutive rows without a
            // room share one hidden header.
            if (!TextUtils.equals(data.getRoomName(), rnPrex)) {
                roomName.setVisibility(View.VISIBLE);
            } else {
                roomName.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 刷新状态
     */
    @Override
    public void setData(DeviceItem data) {
        // Header visibility must be decided before the texts are set; it depends only on position
        // and room name, not on device state.
        updateView(data);
        name.setText(data.getDevice_name());
        roomName.setText(data.getRoomName());
        // deviceType stays 0 when device_type is not a decimal number, and that sends it into the
        // generic branches of getStatus.
        int deviceType = 0;
        int deviceId = data.getDevAppId();
        try {
            deviceType = Integer.parseInt(data.getDevice_type());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The model string picks the icon source and the status logic: mainFrame devices decode a
        // payload, irDevice devices show only online or offline, and all others use
        // DeviceIconAndStatusUtil.
        if (data.getDeviceModel().equals("mainFrame")) {
            icon2.setImageResource(DeviceTool.getImgByType(deviceType));
            light_status.setText("");
            player_status.setText("");
            // A device_status of 1 means online; any other value takes the offline path below,
            // which shows the overlay.
            if (data.getDevice_status() == 1) {
                // Message path: runs when the adapter holds a non-empty MAC equal to this device's
                // irId and its message type is not 2. Only the secondary label is set here, and
                // only for types "40" and "41". It defaults to the fixed ARGB literal and turns
                // gray when the decoded status equals the chefang text.
                if (!TextUtils.isEmpty(mAdapter.getMac()) && data.getIrId().equals(mAdapter.getMac()) && mAdapter.getMesgType() != 2) {
                    int textColor = 0xffff0000;
                    String[] list = getStatus(data.getStatusPayLoad(), deviceType, data.getDoorBoltStatus(), data.getDoorBoltStatus());
                    if (data.getDevice_type().equals("40")) {

                        if (list[0].equals(mContext.getString(R.string.chefang))) {
                            textColor = grayColor;
                        } else if (list[0].equals(mContext.getString(R.string.bufang))) {
                            light_status.setText("[" + mContext.getString(R.string.doorsorwindows_open_alarm2) + "]");
                        }

                    } else if (data.getDevice_type().equals("41")) {
                        if (list[0].equals(mContext.getString(R.string.chefang))) {
                            textColor = grayColor;
                        } else if (list[0].equals(mContext.getString(R.string.bufang))) {

                            light_status.setText("[" + mContext.getString(R.string.ir_alarm3) + "]");
                        }
                    }
                    light_status.setTextColor(textColor);
                    frameLayout.setVisibility(View.GONE);
                } else {
                    // Type 103 is excluded from the empty-payload shortcut because getStatus
                    // derives its state from doorBoltStatus, not from the payload. An empty
                    // payload is therefore still meaningful for it.
                    if (TextUtils.isEmpty(data.getStatusPayLoad()) && deviceType != 103) {
                        // With no payload, type 3 shows the close text. Other types show
                        // status_online, except types 1 and 3 and devAppId 11, which are
                        // overridden to close.
                        if (TextUtils.isEmpty(data.getStatusPayLoad()) && deviceType == 3) {
                            statusTxt.setText("[" + mContext.getString(R.string.close) + "]");
                            statusTxt.setTextColor(grayColor);
                            light_status.setTextColor(grayColor);
                            frameLayout.setVisibility(View.GONE);
                        } else {
                            statusTxt.setText("[" + mContext.getString(R.string.status_online) + "]");
                            statusTxt.setTextColor(grayColor);
                            light_status.setTextColor(grayColor);
                            frameLayout.setVisibility(View.GONE);
                            if (deviceType == 3 || deviceType == 1
                                    || deviceId == 11) {
                                statusTxt.setText("[" + mContext.getString(R.string.close) + "]");
                            }
                        }
                    } else {
                        // devAppId is passed as the last argument because getStatus decodes
                        // devAppId 11 as an on/off payload before it checks the type.
                        String[] list = getStatus(data.getStatusPayLoad(), deviceType, data.getDoorBoltStatus(), deviceId);
                        String status = list[0];
                        // list[1] holds the color int as decimal text. An opaque ARGB value has
                        // its top bit set, so it is negative, for example "-8355969" for
                        // grayColor. Integer.parseInt accepts the minus sign and restores the same
                        // int.
                        int color = Integer.parseInt(list[1]);
                        statusTxt.setText("[" + status + "]");
                        if (deviceType == 40) {
                            light_status.setText("[" + list[2] + "]");
                            String state1 = mContext.getString(R.string.doorsorwindows_open_alarm2);
                            // The label is highlighted only when the alarm state equals the
                            // doorsorwindows_open_alarm2 text and the status equals the bufang
                            // text; every other combination is gray.
                            if (list[2].equals(state1) && status.equals(mContext.getString(R.string.bufang))) {
                                light_status.setTextColor(0xffff0000);
                            } else {
                                light_status.setTextColor(grayColor);
                            }
                        } else if (deviceType == 41) {
                            String state1 = mContext.getString(R.string.ir_alarm3);
                            // For type 41, getStatus fills list[2] only when the alarm flag is
                            // true. When it is empty, the label keeps the empty text set at the
                            // top of this branch.
                            if (!TextUtils.isEmpty(list[2])) {
                                light_status.setText("[" + list[2] + "]");
                            }
                            if (list[2].equals(state1) && status.equals(mContext.getString(R.string.bufang))) {
                                light_status.setTextColor(0xffff0000);
                            } else {
                                light_status.setTextColor(grayColor);
                            }
                        } else if (deviceType == 106) {
                            if (!TextUtils.isEmpty(list[2])) {
                                light_status.setText("[" + list[2] + "]");
                            }
                            // Type 106 gives its secondary label the same color as the main
                            // status.
                            light_status.setTextColor(color);
                        } else {
                            light_status.setText("");
                        }
                        statusTxt.setTextColor(color);
                        frameLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                // Offline mainFrame rows keep whatever icon was set above but show the overlay and
                // a gray offline text.
                statusTxt.setText("[" + mContext.getString(R.string.status_offline) + "]");
                statusTxt.setTextColor(grayColor);
                frameLayout.setVisibility(View.VISIBLE);
            }
        } else if (data.getDeviceModel().equals("irDevice")) {
            // IR devices carry no payload here, so only device_status drives the online or offline
            // text and the overlay.
            icon2.setImageResource(DeviceTool.getIrImgByType(deviceType));
            light_status.setText("");
            player_status.setText("");
            if (data.getDevice_status() == 1) {
                statusTxt.setText("[" + mContext.getString(R.string.status_online) + "]");
                statusTxt.setTextColor(grayColor);
                frameLayout.setVisibility(View.GONE);
            } else {
                statusTxt.setText("[" + mContext.getString(R.string.status_offline) + "]");
                statusTxt.setTextColor(grayColor);
                frameLayout.setVisibility(View.VISIBLE);
            }

        } else {
            // Both the icon and the status string resource id come from DeviceIconAndStatusUtil,
            // keyed on the raw device_type string and the whole item.
            icon2.setImageResource(DeviceIconAndStatusUtil.getDeviceTopIcon(data.getDevice_type()));
            int textId = DeviceIconAndStatusUtil.getDeviceStatusString(data);
            //设置文字
            if (mAdapter.getRefreshType() == 1 && data.getDevice_type().equals("002")) {
                // When the adapter's refresh type is 1 and the type is "002", only online and
                // offline are rendered. Any other resource id leaves statusTxt and the overlay as
                // they were.
                if (textId == R.string.status_offline) {
                    frameLayout.setVisibility(View.VISIBLE);
                    statusTxt.setText("[" + mContext.getString(textId) + "]");
                    statusTxt.setTextColor(grayColor);
                } else if (textId == R.string.status_online) {
                    frameLayout.setVisibility(View.GONE);
                    statusTxt.setText("[" + mContext.getString(textId) + "]");
                    statusTxt.setTextColor(grayColor);
                }
            } else {
                // Each recognised resource id maps to its bracketed text in gray. Only
                // status_offline shows the overlay, and the timeout case leaves the overlay's
                // visibility unchanged.
                if (textId == R.string.status_offline) {
                    frameLayout.setVisibility(View.VISIBLE);
                    statusTxt.setText("[" + mContext.getString(textId) + "]");
                    statusTxt.setTextColor(grayColor);
                } else if (textId == R.string.status_online) {
                    frameLayout.setVisibility(View.GONE);
                    statusTxt.setText("[" + mContext.getString(textId) + "]");
                    statusTxt.setTextColor(grayColor);
                } else if (textId == R.string.status_off) {
                    frameLayout.setVisibility(View.GONE);
                    statusTxt.setText("[" + mContext.getString(R.string.status_off) + "]");
                    statusTxt.setTextColor(grayColor);
                } else if (textId == R.string.status_on) {
                    frameLayout.setVisibility(View.GONE);
                    statusTxt.setText("[" + mContext.getString(R.string.status_on) + "]");
                    statusTxt.setTextColor(grayColor);
                } else if (textId == R.string.status_connecting) {
                    frameLayout.setVisibility(View.GONE);
                    statusTxt.setText("[" + mContext.getString(R.string.status_connecting) + "]");
                    statusTxt.setTextColor(grayColor);
                } else if (textId == R.string.status_connect_timeout) {
                    statusTxt.setText("[" + mContext.getString(R.string.status_connect_timeout) + "]");
                    statusTxt.setTextColor(grayColor);
                }
            }
            // Both arms clear the secondary labels; type "6" also looks up a live status.
            if ("6".equals(data.getDevice_type())) {
                light_status.setText("");
                player_status.setText("");
                // The DeviceStatusManage map is keyed by the upper-cased device id, so lookups
                // must upper-case as well. status stays -1 when there is no entry.
                Integer devicesStatus = DeviceStatusManage.getDeviceStatus().get(data.getDevice_id().toUpperCase());
                int status = -1;
                if (devicesStatus != null) {
                    status = devicesStatus;
                }
            } else {
                light_status.setText("");
                player_status.setText("");
            }
        }
    }

    /**
     * Decodes a status payload into {status text, color as decimal string, extra state}. Branch
     * order matters. Types 32 and 103 are checked first, then devAppid 11, then types 304 and 106,
     * and only then the generic key-value decode. A devAppid-11 device of any other type is
     * therefore always read as a plain on/off switch. state is filled only for types 40 and 41.
     */
    protected String[] getStatus(String payLoad, int type, int doorboltstatus, int devAppid) {
        String status = "";
        String state = "";
        int color;
        // Type 32 reads hex fields straight from the payload string rather than through
        // ProtocolUtil.
        if (type == 32) {
            // A payload shorter than 13 characters has no field at offset 12, so the status is
            // close and gray.
            if (payLoad.length() < 13) {
                status = mContext.getString(R.string.close);
                color = grayColor;
            } else {
                // Everything from offset 12 on is parsed as one hex number and rendered by
                // StringUtil.intToString. The code then reads single characters from that text by
                // position, so the text must be at least eight characters long.
                int value = Integer.parseInt(payLoad.substring(12), 16);
                String statu = StringUtil.intToString(value);
                int px = Integer.valueOf(statu.substring(5, 6));
                int L = Integer.parseInt(payLoad.substring(10, 12), 16);
                float f = L * 360 / 255;
                // The text from index 7 to the end is read as a decimal brightness. Any positive
                // value means Open in the green color, and 0 means close in gray.
                int lightvalue = Integer.valueOf(statu.substring(7));
                if (lightvalue > 0) {
                    status = mContext.getString(R.string.Open);
                    color = greenColor;
                } else {
                    status = mContext.getString(R.string.close);
                    color = grayColor;
                }
            }
        } else if (type == 103) {
            // For type 103 the payload is ignored: a doorboltstatus of 0 gives Open, and any other
            // value gives close.
            if (doorboltstatus == 0) {
                status = mContext.getString(R.string.Open);
                color = greenColor;
            } else {
                status = mContext.getString(R.string.close);
                color = grayColor;
            }
        } else {
            Map<String, BYData> data = null;
            // devAppid 11 reads key "0" as a Boolean: true gives Open in green; false, a missing
            // key or a value that is not a Boolean gives close in gray.
            if (devAppid == 11) {
                data = ProtocolUtil.resolveBYData(payLoad);
                if (data.containsKey("0")) {
                    BYData baoj = data.get("0");
                    try {
                        Boolean isOn = (Boolean) baoj.getValue();
                        if (isOn) {
                            status = mContext.getString(R.string.Open);
                            color = greenColor;
                        } else {
                            status = mContext.getString(R.string.close);
                            color = grayColor;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        status = mContext.getString(R.string.close);
                        color = grayColor;
                    }
                } else {
                    status = mContext.getString(R.string.close);
                    color = grayColor;
                }
            } else if (type == 304 && payLoad.length() >= 8) {
                // For type 304 the payload is decoded to raw bytes. The caller needs at least 8
                // payload characters, and the code then reads indices 0 to 3.
                byte[] data2 = ProtocolUtil.resolveBYDataN(payLoad);
                int length = data2.length;
                // Byte 0 equal to 1 means running. Example bytes {1, 26, 1, 2} give "<temp>26℃
                // <cold> <midd_wind>" in green. Byte 2 values 1, 2 and 4 pick cold, Dehumidify and
                // songfeng, and any other value picks hot. Byte 3 values 1, 2 and 4 pick the fan
                // text, and other values add nothing.
                if (data2[0] == 1) {
                    status += mContext.getString(R.string.temp) + data2[1] + "℃";
                    if (data2[2] == 1) {
                        status += " " + mContext.getString(R.string.cold);
                    } else if (data2[2] == 2) {
                        status += " " + mContext.getString(R.string.Dehumidify);
                    } else if (data2[2] == 4) {
                        status += " " + mContext.getString(R.string.songfeng);
                    } else {
                        status += " " + mContext.getString(R.string.hot);
                    }
                    if (data2[3] == 1) {
                        status += " " + mContext.getString(R.string.high_wind);
                    } else if (data2[3] == 2) {
                        status += " " + mContext.getString(R.string.midd_wind);
                    } else if (data2[3] == 4) {
                        status += " " + mContext.getString(R.string.low_wind);
                    }
                    color = greenColor;
                } else {
                    status += mContext.getString(R.string.close);
                    color = grayColor;
                }
            } else if (type == 106) {
                // For type 106 the payload is decoded to bytes. Fewer than 6 bytes give an empty
                // status, because indices 2 to 5 are read below.
                byte[] data2 = ProtocolUtil.resolveBYDataN(payLoad);
                int length = data2.length;
                if (length < 6) {
                    status = "";
                    color = grayColor;
                } else {
                    // Each flag byte at indices 2 to 5 that equals 1 appends its text, and "、"
                    // separates the parts. Example {x, x, 1, 0, 1, 0} gives
                    // "hangers_light、hangers_dry". The color is gray whatever the flags are.
                    if (data2[2] == 1) {
                        status += mContext.getString(R.string.hangers_light);
                    }
                    if (data2[3] == 1) {
                        if (!TextUtils.isEmpty(status)) {
                            status += "、";
                        }
                        status += mContext.getString(R.string.hangers_wind);
                    }
                    if (data2[4] == 1) {
                        if (!TextUtils.isEmpty(status)) {
                            status += "、";
                        }
                        status += mContext.getString(R.string.hangers_dry);
                    }
                    if (data2[5] == 1) {
                        if (!TextUtils.isEmpty(status)) {
                            status += "、";
                        }
                        status += mContext.getString(R.string.hangers_kill);
                    }
                    color = grayColor;
                }
            } else { // 其他
                // The generic path decodes the payload into a map from key string to BYData, and
                // each type reads its own keys.
                data = ProtocolUtil.resolveBYData(payLoad);
                if (type == 40 || type == 41 || type == 60) {
                    // Key "2" is an alarm Boolean. For type 40, true or false selects the open or
                    // close alarm text, and a missing key or a non-Boolean value falls back to the
                    // close text. Type 41 sets state only on true; type 60 reads the flag but sets
                    // no state.
                    if (data.containsKey("2")) {
                        BYData baoj = data.get("2");
                        try {
                            Boolean isAlarm = (Boolean) baoj.getValue();
                            if (type == 40) {
                                if (isAlarm)
                                    state = mContext.getString(R.string.doorsorwindows_open_alarm2);
                                else
                                    state = mContext.getString(R.string.doorsorwindows_close_alarm2);
                            } else if (type == 41) {
                                if (isAlarm)
                                    state = mContext.getString(R.string.ir_alarm3);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (type == 40) {
                                state = mContext.getString(R.string.doorsorwindows_close_alarm2);
                            }
                        }
                    } else {
                        if (type == 40) {
                            state = mContext.getString(R.string.doorsorwindows_close_alarm2);
                        }
                    }

                    // Key "1" is the arm flag: true gives the bufang text and false gives chefang.
                    // A missing key defaults to bufang.
                    if (data.containsKey("1")) {
                        BYData armEntry = data.get("1");
                        Boolean isOnOff = (Boolean) armEntry.getValue();
                        if (isOnOff) {
                            status = mContext.getString(R.string.bufang);
                        } else {
                            status = mContext.getString(R.string.chefang);
                        }
                    } else {
                        status = mContext.getString(R.string.bufang);
                    }
                    color = grayColor;
                    /************************ 开关 ***************************/
                } else if (type == 100 || type == 4) {
                    // Types 100 and 4 are on/off switches on key "0". A missing key or a
                    // non-Boolean value reads as close.
                    if (data.containsKey("0")) {
                        BYData baoj = data.get("0");
                        try {
                            Boolean isOn = (Boolean) baoj.getValue();
                            if (isOn) {
                                status = mContext.getString(R.string.Open);
                            } else {
                                status = mContext.getString(R.string.close);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            status = mContext.getString(R.string.close);
                        }
                    } else {
                        status = mContext.getString(R.string.close);
                    }

                    // The color is derived from the final text: the close text gives gray and
                    // anything else gives green. The same rule is repeated for types 34, 101/70,
                    // 0/2 and 1/3.
                    if (status != null) {
                        if (status.equals(mContext.getString(R.string.close))) {
                            color = grayColor;
                        } else {
                            color = greenColor;
                        }
                    } else {
                        color = grayColor;
                    }
                    /************************ 开关 ***************************/
                } else if (type == 34) {
                    // 值为 true 时显示关闭
                    if (data.containsKey("0")) {
                        // Type 34 inverts the flag, so a true value shows close and therefore gets
                        // the gray color from the text comparison below.
                        BYData baoj = data.get("0");
                        try {
                            Boolean isOn = (Boolean) baoj.getValue();
                            if (isOn) {
                                status = mContext.getString(R.string.close);
                            } else {
                                status = mContext.getString(R.string.Open);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            status = mContext.getString(R.string.close);
                        }
                    } else {
                        status = mContext.getString(R.string.close);
                    }

                    if (status != null) {
                        if (status.equals(mContext.getString(R.string.close))) {
                            color = grayColor;
                        } else {
                            color = greenColor;
                        }
                    } else {
                        color = grayColor;
                    }
                    /************************ 开关 ***************************/
                } else if ((type == 101) || type == 70) {
                    // Types 101 and 70 produce the same Open and close texts from key "0" despite
                    // the separate type checks.
                    if (data.containsKey("0")) {
                        BYData baoj = data.get("0");
                        try {
                            Boolean isOn = (Boolean) baoj.getValue();
                            if (isOn) {
                                if (type == 101) {
                                    status = mContext.getString(R.string.Open);
                                } else if (type == 70) {
                                    status = mContext.getString(R.string.Open);
                                }
                            } else {
                                if (type == 101) {
                                    status = mContext.getString(R.string.close);
                                } else if (type == 70) {
                                    status = mContext.getString(R.string.close);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            status = mContext.getString(R.string.close);
                        }
                    } else {
                        if (type == 101) {
                            status = mContext.getString(R.string.close);
                        } else if (type == 70) {
                            status = mContext.getString(R.string.close);
                        }
                    }
                    if (status != null) {
                        if (status.equals(mContext.getString(R.string.close))) {
                            color = grayColor;
                        } else {
                            color = greenColor;
                        }
                    } else {
                        color = grayColor;
                    }
                } else if (type == 0 || type == 2) {
                    if (data.containsKey("0")) {
                        BYData baoj = data.get("0");
                        try {
                            // Key "0" holds an Integer level for types 0 and 2. A level of 0 gives
                            // close, and any other level, including 255, gives Open.
                            Integer level = ((Integer) baoj.getValue()).intValue();
                            if (level == 0) {
                                status = mContext.getString(R.string.close);
                            } else if (level == 255) {
                                status = mContext.getString(R.string.Open);
                            } else {
                                status = mContext.getString(R.string.Open);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        status = mContext.getString(R.string.close);
                    }

                    if (status != null) {
                        if (status.equals(mContext.getString(R.string.close))) {
                            color = grayColor;
                        } else {
                            color = greenColor;
                        }
                    } else {
                        color = grayColor;
                    }
                } else if (type == 1 || type == 3) {
                    if (data.containsKey("0")) {
                        BYData baoj = data.get("0");
                        try {
                            Boolean isOn = (Boolean) baoj.getValue();
                            if (isOn) {
                                status = mContext.getString(R.string.Open);
                            } else {
                                status = mContext.getString(R.string.close);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            status = mContext.getString(R.string.close);
                        }
                    } else {
                        status = mContext.getString(R.string.close);
                    }

                    if (status != null) {
                        if (status.equals(mContext.getString(R.string.close))) {
                            color = grayColor;
                        } else {
                            color = greenColor;
                        }
                    } else {
                        color = grayColor;
                    }
                } else if (type == 43 || type == 27 || type == 45 || type == 38 || type == 37) {
                    // The sensor reading defaults to 0 when key "0" is missing or is not an
                    // Integer, so such a payload is reported as value 0.
                    Integer reading = 0;
                    if (data.containsKey("0")) {
                        BYData baoj = data.get("0");
                        try {
                            reading = (Integer) baoj.getValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    int value = 0;
                    // Types 38 and 37 scale the reading by 1/100 with integer division, which
                    // truncates toward zero. Example: 2350 becomes 23 and -150 becomes -1.
                    if (type == 38 || type == 37) {
                        value = reading / 100;
                    } else if (type == 43 || type == 27 || type == 45) {
                        value = reading;
                    }
                    if (type == 38) {
                        // Humidity bands are below 40 dry, 40 to 70 comfort, and 71 or above damp.
                        // Values under 20 also fall to dry.
                        if (value >= 20 && value < 40) {
                            status = mContext.getString(R.string.dampness_dry);
                        } else if (value >= 40 && value < 71) {
                            status = mContext.getString(R.string.dampness_comfort);
                        } else if (value >= 71) {
                            status = mContext.getString(R.string.dampness_damp);
                        } else {
                            status = mContext.getString(R.string.dampness_dry);
                        }
                    } else if (type == 37) {
                        // Temperature bands are up to 4, 5 to 12, 13 to 22, 23 to 29, and above
                        // 29. Values below -50 fall to much_cold. Example: reading 2350 gives
                        // value 23 and the text "23℃,<temp_comfort>".
                        if (value >= -50 && value <= 4) {
                            status = mContext.getString(R.string.much_cold);
                        } else if (value <= 12 && value > 4) {
                            status = mContext.getString(R.string.so_cold);
                        } else if (value >= 13 && value <= 22) {
                            status = mContext.getString(R.string.so_cool);
                        } else if (value > 22 && value <= 29) {
                            status = mContext.getString(R.string.temp_comfort);
                        } else if (value > 29) {
                            status = mContext.getString(R.string.temp_hot);
                        } else {
                            status = mContext.getString(R.string.much_cold);
                        }
                    } else if (type == 43) {
                        // Type 43 bands use upper bounds of 50, 100, 150 and 200; anything above
                        // 200 takes the last text.
                        if (value <= 50) {
                            status = mContext.getString(R.string.you);
                        } else if (value <= 100) {
                            status = mContext.getString(R.string.liang);
                        } else if (value <= 150) {
                            status = mContext.getString(R.string.qingdu);
                        } else if (value <= 200) {
                            status = mContext.getString(R.string.zhondu);
                        } else {
                            status = mContext.getString(R.string.zhongdu);
                        }
                    } else if (type == 27) {
                        // Type 27 bands are below 15, 15 to 84, 85 to 199, 200 to 699, and 700 or
                        // above.
                        if (value < 15) {
                            status = mContext.getString(R.string.qihei);
                        } else if (value >= 15 && value < 85) {
                            status = mContext.getString(R.string.pianan);
                        } else if (value >= 85 && value < 200) {
                            status = mContext.getString(R.string.lian);
                        } else if (value >= 200 && value < 700) {
                            status = mContext.getString(R.string.mingliang);
                        } else {
                            status = mContext.getString(R.string.ciyang);
                        }
                    } else if (type == 45) {
                        // Type 45 is split at 70: below it gives str_bad_air, and 70 or above
                        // gives str_good_air.
                        if (value < 70) {
                            status = mContext.getString(R.string.str_bad_air);
                        }
                        if (value >= 70) {
                            status = mContext.getString(R.string.str_good_air);
                        }
                    }
                    color = grayColor;
                    // The numeric value is put in front with a unit for types 37, 27, 38 and 43.
                    // Type 45 gets only a comma, for example "80,<str_good_air>".
                    if (type == 37) {
                        status = value + "℃," + status;
                    } else if (type == 27) {
                        status = value + "LUX," + status;
                    } else if (type == 38) {
                        status = value + "%," + status;
                    } else if (type == 43) {
                        status = value + "ug/m³," + status;
                    } else {
                        status = value + "," + status;
                    }
                } else { // 默认在线
                    // Any type not matched above is reported as online in gray, whatever its
                    // payload holds.
                    status = mContext.getString(R.string.status_online);
                    color = grayColor;
                }
            }
        }
        // The array always has three entries. state is "" unless type 40 or 41 set it, so callers
        // can index [2] without a length check.
        String[] stra = new String[3];
        stra[0] = status;
        stra[1] = color + "";
        stra[2] = state;
        return stra;
    }
}
