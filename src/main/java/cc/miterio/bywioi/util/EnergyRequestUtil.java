/*
 * Sends energy-saving reminder requests to the server. Each static method builds UTF-8
 * RequestParams that start with the app id and an access token from
 * MicroSmartApplication.getAccessToken(2). It then adds its own query parameters and posts them
 * through the HttpRequest singleton to an endpoint formed from Constant.NEWWEB plus a path
 * constant. The response goes to the caller's BaseRequestCallBack, and no method keeps state
 * between calls.
 */
package cc.miterio.bywioi.util;

import android.text.TextUtils;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;

import com.lidroid.xutils.http.RequestParams;

@SuppressWarnings("static-access")
public class EnergyRequestUtil {
    private static final String LOG_TAG = "EnergyRequestUtil";
    /**
     * Full endpoint URLs are built once, at class initialisation, from the base address and each
     * path constant.
     */
    private static final String ENERGY_REMIND_SAVE = Constant.NEWWEB + Constant.ENERGY_REMIND_SAVE;
    private static final String ENERGY_FAMILY_LIST = Constant.NEWWEB + Constant.ENERGY_FAMILY_LIST;
    private static final String ENERGY_STATUS_SET = Constant.NEWWEB + Constant.ENERGY_STATUS_SET;
    private static final String ENERGY_REMIND_DELETE = Constant.NEWWEB + Constant.ENERGY_REMIND_DELETE;
    private static final String ENERGY_REMIND_DEVICE_LIST = Constant.NEWWEB + Constant.ENERGY_REMIND_DEVICE_LIST;

    /**
     * 新增/修改节能提醒
     *
     * @param id        为空时新增
     * @param familyUid
     * @param time      时间
     * @param repeats   重复
     * @param devices
     * @param status
     * @param callBack
     */
    public static void saveEnergy(String id, String familyUid, String time, String repeats, String devices, String status, BaseRequestCallBack callBack) {
        LogUtil.e("LOG_TAG", ", saveEnergy");
        RequestParams params = new RequestParams("UTF-8");
        params.addQueryStringParameter("appId", Constant.APPID);

        // The token is read on every call rather than stored in a field.
        String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);

        params.addQueryStringParameter("accessToken", tokeId);
        // TextUtils.isEmpty treats both null and "" as empty, so either one leaves the id
        // parameter out of the request.
        if (!TextUtils.isEmpty(id)) {
            params.addQueryStringParameter("id", id);
        }
        // The family uid is sent under the key fId. The remaining values are added as given, with
        // no checks.
        params.addQueryStringParameter("fId", familyUid);
        params.addQueryStringParameter("time", time);
        params.addQueryStringParameter("repeats", repeats);
        params.addQueryStringParameter("devices", devices);
        params.addQueryStringParameter("status", status);
        // Logs only the number of query parameters, not their values.
        LogUtil.e("LOG_TAG", "saveEnergy, params:" + params.getQueryStringParams().size());
        HttpRequest.getInstance().sendPostRequest(callBack, ENERGY_REMIND_SAVE,
                params);
    }

    /**
     * 节能提醒家居列表
     *
     * @param callBack
     */
    public static void getFamilyList(BaseRequestCallBack callBack) {
        LogUtil.e("LOG_TAG", ", getFamilyList");
        RequestParams params = new RequestParams("UTF-8");
        params.addQueryStringParameter("appId", Constant.APPID);

        // This request carries only the app id and the token, so the list it asks for is selected
        // by the token alone.
        String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);

        params.addQueryStringParameter("accessToken", tokeId);
        LogUtil.e("LOG_TAG", "getFamilyList, params:" + params.getQueryStringParams().size());
        HttpRequest.getInstance().sendPostRequest(callBack, ENERGY_FAMILY_LIST,
                params);
    }

    /**
     * 设置状态
     *
     * @param id
     * @param status
     * @param callBack
     */
    public static void setStatus(String id, String status, BaseRequestCallBack callBack) {
        LogUtil.e("LOG_TAG", ", setStatus");
        RequestParams params = new RequestParams("UTF-8");
        params.addQueryStringParameter("appId", Constant.APPID);
        String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
        params.addQueryStringParameter("accessToken", tokeId);
        // Unlike saveEnergy, the id is added unconditionally here.
        params.addQueryStringParameter("id", id);
        params.addQueryStringParameter("status", status);
        LogUtil.e("LOG_TAG", "setStatus, params:" + params.getQueryStringParams().size());
        HttpRequest.getInstance().sendPostRequest(callBack, ENERGY_STATUS_SET,
                params);
    }

    /**
     * 删除节能提醒
     *
     * @param id
     * @param callBack
     */
    public static void deleteRemind(String id, BaseRequestCallBack callBack) {
        LogUtil.e("LOG_TAG", ", deleteRemind");
        RequestParams params = new RequestParams("UTF-8");
        params.addQueryStringParameter("appId", Constant.APPID);
        String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
        params.addQueryStringParameter("accessToken", tokeId);
        // The reminder to delete is identified only by this id.
        params.addQueryStringParameter("id", id);
        LogUtil.e("LOG_TAG", "deleteRemind, params:" + params.getQueryStringParams().size());
        HttpRequest.getInstance().sendPostRequest(callBack, ENERGY_REMIND_DELETE,
                params);
    }

    /**
     * 节能提醒设备列表
     *
     * @param id
     * @param callBack
     */
    public static void getRemindList(String id, BaseRequestCallBack callBack) {
        LogUtil.e("LOG_TAG", ", getRemindList");
        RequestParams params = new RequestParams("UTF-8");
        params.addQueryStringParameter("appId", Constant.APPID);
        String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
        params.addQueryStringParameter("accessToken", tokeId);
        // The id selects the reminder whose device list is requested.
        params.addQueryStringParameter("id", id);
        LogUtil.e("LOG_TAG", "getRemindList, params:" + params.getQueryStringParams().size());
        HttpRequest.getInstance().sendPostRequest(callBack, ENERGY_REMIND_DEVICE_LIST,
                params);
    }
}
