/*
 * Lets the user pay an existing order by WeChat or Alipay and routes to the result or order detail
 * screens. initView takes the order number and money from the intent, copies them into Constants
 * and registers the activity with AppManager so later screens can close it. Both payment rows call
 * LoveCoinUtil.keyShopRequest with a type code, and on errorCode 0 use the returned
 * data.orderInfo. For WeChat, orderInfo is parsed into WechatReq, copied into PayReq and sent
 * through IWXAPI. For Alipay, orderInfo is paid on a worker thread whose result map comes back
 * through mHandler, which opens ShopPayResultActivity.
 */
package com.galdaria.onlineshopping.activity.me;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.alipay.AlipayAPI;
import cc.miterio.alipay.PayResult;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.bo.WechatReq;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.Constants;
import cc.miterio.bywioi.util.LoveCoinUtil;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.byzj.R;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.galdaria.onlineshopping.activity.BaseActivity;
import com.galdaria.onlineshopping.activity.ShopPayResultActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;

/**
 * 支付方式
 * 
 */
public class ShopPayActivity extends BaseActivity implements View.OnClickListener {

    ImageView back;
    TextView title;
    TextView right;
    /**
     * Static and assigned in initView; the static isWeixinAvilable reads it, so that check works
     * only after initView has run.
     */
    private static Context context;
    private TextView txtMoney;
    private int flag = 0;
    private String orderNumber;
    private String orderMoney;
    /**
     * Payment code sent to the server: "2" on the rlBalance (WeChat) path and "1" on the Alipay
     * path.
     */
    private String type;
    private Dialog progDialog;
    private String paymentId;
    private WechatReq wechatReq;
    private PayReq req;
    /**
     * Created during field initialization with this activity as context; sendPayReq registers
     * Constants.APP_ID on it before each send.
     */
    private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Runs on the main thread and turns the map posted by AliPayThread into navigation. Only
     * SDK_PAY_FLAG is handled; any other code, including SDK_CHECK_FLAG from check, falls to
     * default and does nothing.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SDK_PAY_FLAG: {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                payResult.getResult();
                // A status of 9000 opens the result screen as success and finishes this activity.
                // 8000 does nothing and leaves the user here. Any other status opens the result
                // screen as failure but keeps this activity, which is what lets the result page's
                // try again return here. Both branches send type 0 with the same order number and
                // money.
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。

                    Intent intent = new Intent(ShopPayActivity.this, ShopPayResultActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("isSuc", 0);
                    intent.putExtra("orderId", orderNumber);
                    intent.putExtra("orderMoney", orderMoney);
                    startActivity(intent);
                    finish();
                } else {
                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                    if (TextUtils.equals(resultStatus, "8000")) {

                    } else {
                        Intent intent = new Intent(ShopPayActivity.this, ShopPayResultActivity.class);
                        intent.putExtra("type", 0);
                        intent.putExtra("isSuc", 1);
                        intent.putExtra("orderId", orderNumber);
                        intent.putExtra("orderMoney", orderMoney);
                        startActivity(intent);

                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                    }
                }
                break;
            }
            default:
                break;
            }
        };
    };

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_pay_shop);
        context = this;

        req = new PayReq();
        progDialog = MyDialog.getMyDialog(this);
        // Registering with AppManager lets ShopPayResultActivity close this screen by class.
        AppManager.getAppManager().addActivity(this);
        flag = getIntent().getIntExtra("class", 0);
        orderNumber = getIntent().getStringExtra("ordernumber");
        orderMoney = getIntent().getStringExtra("ordermoney");
        // Order number and money are also kept in Constants, so they stay reachable outside this
        // activity's intent.
        Constants.orderShopId = orderNumber;
        Constants.orderShopMoney = orderMoney;
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        right = (TextView) findViewById(R.id.ensure);
        right.setVisibility(View.GONE);
        findViewById(R.id.fl_Left).setOnClickListener(this);
        back.setBackgroundResource(R.mipmap.ic_back);
        title.setText(R.string.zhifu);
        txtMoney = (TextView) findViewById(R.id.txtMoney);
        // Money is shown as received, followed by the yuan character, without the trimming done on
        // the result screen.
        txtMoney.setText(orderMoney + "元");
        findViewById(R.id.rlBalance).setOnClickListener(this);
        findViewById(R.id.rlAlipay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
        // The rlBalance row starts WeChat payment. It first checks that the WeChat package is
        // installed and shows love_80 otherwise.
        case R.id.rlBalance:
            type = "2";
            if (isWeixinAvilable()) {
                wechatPay();
            } else {
                ToastUtil.showToast(context, R.string.love_80);
            }
            break;
        case R.id.rlAlipay:
            type = "1";
            alipay();
            break;
        // Leaving through the left title area, like the back key, goes to the detail of this order
        // rather than the previous screen.
        case R.id.fl_Left:
            intent = new Intent(context, LookOrderActivity.class);
            intent.putExtra("orderid", orderNumber);
            startActivity(intent);
            finish();
            break;
        case R.id.ensure:
            intent = new Intent(context, MyOrderActivity.class);
            startActivity(intent);
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens LookOrderActivity with the order number and finishes this activity; result
        // stays true, so the key is consumed.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(context, LookOrderActivity.class);
            intent.putExtra("orderid", orderNumber);
            startActivity(intent);
            finish();
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * Scans the installed packages for the WeChat package name com.tencent.mm; returns false when
     * the list is null or no entry matches.
     */
    private static boolean isWeixinAvilable() {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 微信支付获取数据 */
    private void wechatPay() {
        // Shows the progress dialog; both callbacks dismiss it before acting on the response.
        MyDialog.show(this, progDialog);
        LoveCoinUtil.keyShopRequest(orderNumber, type, orderMoney, new BaseRequestCallBack<JSONObject>(JSONObject.class) {

            @Override
            public void successCallBack(JSONObject result) {

                MyDialog.dismiss(progDialog);
                // errorCode 0 continues to payment, 3001 and 1123 open RegisterErrorUtill popups
                // with modes 1 and 2, and anything else shows the generic fail toast.
                int code = result.getIntValue("errorCode");
                if (code == 0) {

                    JSONObject data = result.getJSONObject("data");
                    if (data != null) {
                        // data.orderInfo is itself a JSON string, parsed a second time here; its
                        // lowercase keys appid, noncestr, package, partnerid, prepayid, sign and
                        // timestamp fill the WechatReq fields. If data is null or the parse yields
                        // null, nothing further happens and the dialog is already gone.
                        String json = data.getString("orderInfo");
                        JSONObject jsonObject = JSONObject.parseObject(json);
                        if (jsonObject != null) {
                            wechatReq = new WechatReq();
                            wechatReq.appId = jsonObject.getString("appid");
                            wechatReq.nonceStr = jsonObject.getString("noncestr");
                            wechatReq.packageValue = jsonObject.getString("package");
                            wechatReq.partnerId = jsonObject.getString("partnerid");
                            wechatReq.prepayId = jsonObject.getString("prepayid");
                            wechatReq.sign = jsonObject.getString("sign");
                            wechatReq.timeStamp = jsonObject.getString("timestamp");
                            MicroSmartApplication.getInstance().setPayShop(true);
                            // genPayReq must run before sendPayReq, because sendPayReq sends the
                            // shared req field in whatever state genPayReq left it.
                            genPayReq();
                            sendPayReq();
                        }
                    }
                } else if (code == 3001) {
                    RegisterErrorUtill.showPop(context, 1);
                } else if (code == 1123) {
                    RegisterErrorUtill.showPop(context, 2);
                } else {
                    ToastUtil.showToast(ShopPayActivity.this, R.string.fail);
                }
            }

            @Override
            public void failureCallBack(String result) {
                MyDialog.dismiss(progDialog);
                ToastUtil.showToast(ShopPayActivity.this, R.string.fail);
            }
        });
    }

    private void genPayReq() {
        // Copies the server-signed fields into the PayReq created in initView; if wechatReq is
        // null, req keeps whatever values it already had.
        if (wechatReq != null) {
            req.appId = wechatReq.appId;
            req.partnerId = wechatReq.partnerId;
            req.prepayId = wechatReq.prepayId;
            req.packageValue = wechatReq.packageValue;
            req.nonceStr = wechatReq.nonceStr;
            req.timeStamp = wechatReq.timeStamp;
            req.sign = wechatReq.sign;
        }
    }

    private void sendPayReq() {
        // The ShareSDK WechatMoments platform is used only to ask whether the WeChat client is
        // valid. If it is not, the WeChat app is opened and the calling thread sleeps two seconds
        // before registering and sending; otherwise registration and sending happen at once.
        Platform plat = ShareSDK.getPlatform(WechatMoments.NAME); // 这里的微信标识字段
        if (!plat.isClientValid()) {
            System.out.println("dev:msgApi.openWXApp();" + msgApi.openWXApp());
            SystemClock.sleep(2000);
            msgApi.registerApp(Constants.APP_ID);
            msgApi.sendReq(req);
        } else {
            msgApi.registerApp(Constants.APP_ID);
            msgApi.sendReq(req);
        }
        LogUtil.i(">>>>>" + req.partnerId);
    }

    // 支付宝支付
    private void alipay() {
        MyDialog.show(this, progDialog);

        // Same server call as wechatPay but with "1" passed directly rather than the type field;
        // the popup codes here are 1122 and 1123 instead of 3001 and 1123.
        LoveCoinUtil.keyShopRequest(orderNumber, "1", orderMoney, new BaseRequestCallBack<JSONObject>(JSONObject.class) {

            @Override
            public void successCallBack(JSONObject result) {
                MyDialog.dismiss(progDialog);
                int code = result.getIntValue("errorCode");
                if (code == 0) {
                    JSONObject object = result.getJSONObject("data");
                    if (object != null) {

                        // orderInfo is stored as a plain string in paymentId, which AliPayThread
                        // reads from the field once started.
                        paymentId = object.getString("orderInfo");
                        new AliPayThread().start();

                    }
                } else if (code == 1122) {
                    RegisterErrorUtill.showPop(context, 1);
                } else if (code == 1123) {
                    RegisterErrorUtill.showPop(context, 2);
                } else {
                    ToastUtil.showToast(ShopPayActivity.this, R.string.fail);
                }
            }

            @Override
            public void failureCallBack(String result) {
                MyDialog.dismiss(progDialog);
                ToastUtil.showToast(ShopPayActivity.this, R.string.fail);

            }
        });
    }

    /**
     * Runs AlipayAPI.pay on a worker thread and posts the returned map to mHandler under
     * SDK_PAY_FLAG, so the screen change happens on the main thread.
     */
    private class AliPayThread extends Thread {

        @Override
        public void run() {

            Map<String, String> result = AlipayAPI.pay(ShopPayActivity.this, paymentId);

            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }

    }

    /**
     * call alipay sdk pay. 调用SDK支付
     * 
     */
    public void pay(final String payInfo) {
        // Builds a PayTask on a worker thread, passes payInfo to its pay call and posts the
        // returned value to mHandler under SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(ShopPayActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Posts an account check result (always true) to the handler.
     * 
     */
    public void check() {
        Runnable checkRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                new PayTask(ShopPayActivity.this);
                boolean isExist = true;

                Message msg = new Message();
                msg.what = SDK_CHECK_FLAG;
                msg.obj = isExist;
                mHandler.sendMessage(msg);
            }
        };

        // The check runs on its own worker thread and reports only through mHandler.
        Thread checkThread = new Thread(checkRunnable);
        checkThread.start();

    }

}
