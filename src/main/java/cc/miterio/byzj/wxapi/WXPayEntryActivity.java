/*
 * Receives WeChat SDK callbacks for a payment and turns them into the app's result screens.
 * onCreate builds the API object from Constants.APP_ID and hands it the launching intent, and
 * onNewIntent does the same when the activity is reused; the SDK then calls onResp. onResp first
 * notifies every registered finish listener, then picks ShopPayResultActivity or
 * TradeResultActivity from the application-wide isPayShop flag, resetting that flag whenever it
 * was set. Every branch of onResp ends with finish(), so the activity never stays on screen.
 */
package cc.miterio.byzj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cc.miterio.bywioi.activity.TradeResultActivity;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.util.Constants;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.ICmdListener;

import com.galdaria.onlineshopping.activity.ShopPayResultActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * 钱包微信支付回调类
 */
public class WXPayEntryActivity extends Activity implements
        IWXAPIEventHandler {
    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        // handleIntent parses the WeChat intent and calls back onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() pointing at the newest callback rather
        // than the one that first created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Listeners are notified for every response type, before any result screen starts.
        List<ICmdListener.ActivityFinishListener> finishListeners = CmdListenerManage.getFinishListeners();
        if (finishListeners != null && finishListeners.size() >0){
            for (ICmdListener.ActivityFinishListener l : finishListeners) {
                l.onActivityFinishListener();
            }
        }

        LogUtil.d("WXPayEntryActivityerrCode = " + resp.errCode);
        // 5: pay-by-WeChat response type
        if (resp.getType() == 5) {

            // A zero errCode is success: the shop screen gets isSuc 0 and the trade screen gets
            // type 0.
            if (resp.errCode == 0) {
                if (MicroSmartApplication.getInstance().isPayShop()) {
                    // The flag is cleared here so a later non-shop payment is not routed to the
                    // shop result screen.
                    MicroSmartApplication.getInstance().setPayShop(false);


                    Intent i = new Intent(this, ShopPayResultActivity.class);
                    i.putExtra("type", 1);
                    i.putExtra("isSuc", 0);
                    i.putExtra("orderId", Constants.orderShopId);
                    i.putExtra("orderMoney", Constants.orderShopMoney);
                    startActivity(i);
                } else {
                    Intent i = new Intent(this, TradeResultActivity.class);
                    i.putExtra("type", 0);
                    i.putExtra("orderId", Constants.orderId);
                    startActivity(i);
                }
                finish();
            } else {
                // Any nonzero errCode counts as failure: isSuc becomes 1 for shop orders and type
                // becomes 1 for trade orders.
                if (MicroSmartApplication.getInstance().isPayShop()) {
                    MicroSmartApplication.getInstance().setPayShop(false);

                    Intent i = new Intent(this, ShopPayResultActivity.class);
                    i.putExtra("type", 1);
                    i.putExtra("isSuc", 1);
                    i.putExtra("orderId", Constants.orderShopId);
                    i.putExtra("orderMoney", Constants.orderShopMoney);
                    startActivity(i);
                } else {
                    Intent i = new Intent(this, TradeResultActivity.class);
                    i.putExtra("type", 1);
                    i.putExtra("orderId", Constants.orderId);
                    startActivity(i);
                }
                finish();
            }
        } else {
            // For responses that are not payments, a shop payment only clears the flag and shows
            // no screen, while other payments get the same failure screen as a nonzero errCode.
            if (MicroSmartApplication.getInstance().isPayShop()) {
                MicroSmartApplication.getInstance().setPayShop(false);
            } else {
                Intent i = new Intent(this, TradeResultActivity.class);
                i.putExtra("type", 1);
                i.putExtra("orderId", Constants.orderId);
                startActivity(i);
            }
            finish();
        }
    }
}
