package com.galdaria.onlineshopping.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.byzj.R;
import cc.miterio.byzj.wxapi.WXPayEntryActivity;

import com.galdaria.onlineshopping.activity.me.CreateOrderActivity;
import com.galdaria.onlineshopping.config.ConfigValue;
import com.galdaria.onlineshopping.fragment.HomeMainFragment;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The shop's screens against the cloud stand-in, which keeps no shop: each screen sends its
 * request to the shop's address, and shows the shop's refusal (its "msg") where a person would
 * see it, without offering what was not given (a cart to settle, an order to submit).
 */
@RunWith(RobolectricTestRunner.class)
public class ShopScreensTest {

    /** The stand-in's answer message for every shop request. */
    private static final String REFUSAL = "shop not available";

    @Before
    public void startCloud() throws Exception {
        standin.cloud.CloudServer.start();
        ConfigValue.DATA_KEY = null;
    }

    @After
    public void stopCloud() {
        standin.cloud.CloudServer.stop();
        ConfigValue.DATA_KEY = null;
    }

    private static Activity open(Intent intent) throws Exception {
        return ProgramStart.bringUp(intent, new PrintStream(new ByteArrayOutputStream()));
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** Runs the main looper until the condition holds (the shop's answer comes on another thread). */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertTrue("no answer in time", condition.call());
    }

    private static Callable<Boolean> toastShown() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        };
    }

    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private static Button button(Activity screen, int text) {
        for (Button button : views(screen.getWindow().getDecorView(), Button.class)) {
            if (screen.getString(text).contentEquals(button.getText())) {
                return button;
            }
        }
        throw new AssertionError("no button " + screen.getString(text));
    }

    @Test
    public void theShopTabOutlivesARefusedCategoryListAndOpensTheSearch() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HomeMainFragment()).commitNow();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        host.findViewById(R.id.lineLaySearch).performClick();
        assertEquals(SearchActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anArticleIsAskedForByItsIdAndOnlyASignedInUserMayPutItInTheCart() throws Exception {
        final Activity screen = open(intent(GoodsInfoActivity.class).putExtra("goodsId", "12"));
        final List<TextView> texts = views(screen.getWindow().getDecorView(), TextView.class);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (TextView text : texts) {
                    if (REFUSAL.contentEquals(text.getText())) {
                        return true;
                    }
                }
                return false;
            }
        });
        button(screen, R.string.shop_add_cart).performClick();
        assertEquals(screen.getString(R.string.shop_sign_in_first), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        ConfigValue.DATA_KEY = "k1";
        Thread.sleep(600); // a second tap within 500 ms is taken for a double tap
        button(screen, R.string.shop_add_cart).performClick();
        await(toastShown());
        assertEquals(REFUSAL, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSearchSendsTheWordsTypedAndNothingWhenNoneAre() throws Exception {
        Activity screen = open(intent(SearchActivity.class));
        EditText words = views(screen.getWindow().getDecorView(), EditText.class).get(0);
        button(screen, R.string.shop_search).performClick();
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        words.setText(" lamp ");
        button(screen, R.string.shop_search).performClick();
        await(toastShown());
        assertEquals(REFUSAL, ShadowToast.getTextOfLatestToast());
        ListView list = views(screen.getWindow().getDecorView(), ListView.class).get(0);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aCartAndAnOrderThatTheShopDidNotGiveCannotBeSettledOrSubmitted() throws Exception {
        Activity cart = open(intent(ShoppingCartActivity.class));
        await(toastShown());
        assertEquals(REFUSAL, ShadowToast.getTextOfLatestToast());
        assertFalse(button(cart, R.string.shop_settle).isEnabled());
        ShadowToast.reset();
        final Activity order = open(intent(CreateOrderActivity.class));
        final TextView summary = views(order.getWindow().getDecorView(), TextView.class).get(2);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return summary.getText().toString().contains(order.getString(R.string.shop_total));
            }
        });
        assertTrue(summary.getText().toString().endsWith("0.00"));
        assertFalse(button(order, R.string.shop_submit_order).isEnabled());
    }

    @Test
    public void anUnpaidAnswerOfThePayAppShowsTheFailureAndTryAgainReturnsToPay() throws Exception {
        MicroSmartApplication.getInstance().setPayShop(true);
        WXPayEntryActivity callback = (WXPayEntryActivity) open(intent(WXPayEntryActivity.class));
        BaseResp cancelled = new BaseResp() {
            @Override
            public int getType() {
                return 5;
            }
        };
        cancelled.errCode = -2;
        callback.onResp(cancelled);
        assertFalse(MicroSmartApplication.getInstance().isPayShop());
        Intent next = shadowOf(callback).getNextStartedActivity();
        assertEquals(ShopPayResultActivity.class.getName(), next.getComponent().getClassName());
        Activity result = open(next);
        assertEquals(result.getString(R.string.order_pay_fail),
                ((TextView) result.findViewById(R.id.title)).getText().toString());
        TextView tryAgain = (TextView) result.findViewById(R.id.ensure);
        assertEquals(result.getString(R.string.tryAgain), tryAgain.getText().toString());
        tryAgain.performClick();
        assertTrue(result.isFinishing());
    }
}
