package com.galdaria.onlineshopping;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.miterio.bywioi.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Temporary exploration (not committed). */
@RunWith(RobolectricTestRunner.class)
public class ShopExplore {

    static void settle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    static void texts(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).length() > 0) System.out.println(indent + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), indent);
    }

    void show(String cls, String... extras) throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            if (extras[i].startsWith("#")) intent.putExtra(extras[i].substring(1), Integer.parseInt(extras[i + 1]));
            else intent.putExtra(extras[i], extras[i + 1]);
        }
        try {
            Activity a = ProgramStart.bringUp(intent, System.out);
            settle(1500);
            System.out.println("-- after answers:");
            texts(a.getWindow().getDecorView(), "   ");
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        } catch (Throwable t) {
            System.out.println("EXPLORE FAIL " + cls);
            t.printStackTrace(System.out);
        }
    }

    @Test
    public void explore() throws Exception {
        standin.cloud.CloudServer.start();
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            try {
                host.getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                        new com.galdaria.onlineshopping.fragment.HomeMainFragment()).commitNow();
                settle(2000);
                System.out.println("== HomeMainFragment");
                texts(host.getWindow().getDecorView(), "   ");
            } catch (Throwable t) {
                System.out.println("EXPLORE FAIL HomeMainFragment");
                t.printStackTrace(System.out);
            }
            String p = "com.galdaria.onlineshopping.activity.";
            Intent pi = new Intent().setClassName(RuntimeEnvironment.getApplication(), p + "me.ShopPayActivity");
            pi.putExtra("ordernumber", "7"); pi.putExtra("ordermoney", "9.90");
            Activity pay = ProgramStart.bringUp(pi, System.out);
            long t0 = System.currentTimeMillis();
            pay.findViewById(cc.miterio.byzj.R.id.rlAlipay).performClick();
            settle(4000);
            System.out.println("PAY toast " + ShadowToast.getTextOfLatestToast() + " next " + shadowOf(pay).getNextStartedActivity() + " ms " + (System.currentTimeMillis() - t0));
            if (true) return;
            show(p + "GoodsInfoActivity", "goodsId", "12");
            show(p + "SearchActivity");
            show(p + "CategoryActivity");
            show(p + "MyShopActivity");
            show(p + "ShoppingCartActivity");
            show(p + "GoodsFilterActivity", "#from", "1");
            show(p + "me.CreateOrderActivity");
            show(p + "me.MyOrderActivity");
            show(p + "me.LookOrderActivity", "orderid", "7");
            show(p + "me.LogisticListActivity", "orderId", "7");
            show(p + "me.ShopPayActivity", "ordernumber", "7", "ordermoney", "9.90", "#class", "0");
            show(p + "ShopPayResultActivity", "#type", "0", "#isSuc", "1", "orderId", "7", "orderMoney", "9.90");
            show("cc.miterio.byzj.wxapi.WXPayEntryActivity");
        } finally {
            standin.cloud.CloudServer.stop();
        }
    }
}
