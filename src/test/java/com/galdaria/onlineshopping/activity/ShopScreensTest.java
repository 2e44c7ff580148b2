/*
 * Exercises the shop screens in Robolectric against the CloudServer that each test starts and
 * stops, with the static ConfigValue.DATA_KEY cleared around every test. Screens are brought up
 * with open, and the next screen comes from started, which polls for the intent the current screen
 * or the application launched. Server answers arrive on other threads, so checks go through await,
 * which idles the main looper between short sleeps. Views are found by walking the decor view with
 * views, then matched by button text or by whole shown texts.
 */
package com.galdaria.onlineshopping.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.activity.MainActivity;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.invite.CloudSession;
import cc.miterio.bywl.owl.service.ConnectService;
import cc.miterio.byzj.R;
import cc.miterio.byzj.wxapi.WXPayEntryActivity;

import com.galdaria.onlineshopping.activity.me.CreateOrderActivity;
import com.galdaria.onlineshopping.config.ConfigValue;
import com.galdaria.onlineshopping.model.FilterGoodModel;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The shop's screens against the shop stand-in (standin.shop, on the cloud stand-in's port): a new
 * user's way from the Shop tab to an unpaid order; and the shop's refusals (its "msg") shown
 * where a person would see them, without offering what was not given (a cart to settle, an order
 * to submit); and the tab opened with no network, whose Retry loads the goods once it is back.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopScreensTest {

    /** The shop's answer to a key that is nobody's. */
    private static final String REFUSAL = "Please sign in first";

    @Before
    public void startCloud() throws Exception {
        // The server must be up before any screen sends a request.
        standin.cloud.CloudServer.start();
        // DATA_KEY is static and one test sets it, so it is cleared both before and after each
        // test to keep it from reaching the next one.
        ConfigValue.DATA_KEY = null;
    }

    @After
    public void stopCloud() {
        standin.cloud.CloudServer.stop();
        ConfigValue.DATA_KEY = null;
    }

    private static Activity open(Intent intent) throws Exception {
        // bringUp's printed output is discarded.
        return ProgramStart.bringUp(intent, new PrintStream(new ByteArrayOutputStream()));
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** Runs the main looper until the condition holds (the shop's answer comes on another thread). */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 100 rounds of 50 ms of real time, about 5 s, idling the main looper after each
        // sleep so posted answers run. The final assertion checks once more and names the latest
        // toast, which is often what the screen showed instead.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertTrue("no answer in time " + ShadowToast.getTextOfLatestToast(), condition.call());
    }

    private static Callable<Boolean> toastShown() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // True once any toast has been shown; tests that wait for a second toast call
                // ShadowToast.reset first so an earlier one does not count.
                return ShadowToast.getTextOfLatestToast() != null;
            }
        };
    }

    /**
     * Pre-order walk that includes the root itself, so results follow layout order; the tests rely
     * on that order when they take get(0) or get(2).
     */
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
        // Returns the first Button whose text equals the string resource, comparing the
        // CharSequence by characters, and fails the test if there is none.
        for (Button button : views(screen.getWindow().getDecorView(), Button.class)) {
            if (screen.getString(text).contentEquals(button.getText())) {
                return button;
            }
        }
        throw new AssertionError("no button " + screen.getString(text));
    }

    /** The shown texts under the view. */
    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        for (TextView text : views(root, TextView.class)) {
            // Only shown views count, so text in a hidden view cannot satisfy a check.
            if (text.isShown()) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private static Callable<Boolean> showing(final View root, final String... wanted) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each wanted string must equal one whole shown text; a string that is only part
                // of a text does not match.
                return texts(root).containsAll(Arrays.asList(wanted));
            }
        };
    }

    /**
     * Signed in as Register leaves the app (the access token, no shop key set by a login), with the
     * permissions granted and the connection service the home screen binds.
     */
    private static void signedIn(String phone) throws Exception {
        // Registers the phone and signs in through CloudSession; no shop key is set, so DATA_KEY
        // stays null.
        CloudSession.register(phone).signIn();
        // Granted before MainActivity opens, so its permission checks find them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Any bindService for ConnectService gets this service's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ConnectService.class),
                Robolectric.buildService(ConnectService.class).create().get().onBind(null));
    }

    @Test
    public void aNewUserFindsGoodsOrdersTwoAndFollowsTheUnpaidOrder() throws Exception {
        signedIn("13800138022");
        MainActivity main = (MainActivity) open(intent(MainActivity.class));
        // Switches MainActivity to the shop tab, which loads categories and goods from the server.
        main.findViewById(R.id.v_shop).performClick();
        View shop = main.getWindow().getDecorView();
        await(showing(shop, "Control", "Lighting and power", "Security", "Hot sellers", "Smart gateway"));
        // Collects the names of FilterGoodModel items across every list in layout order, skipping
        // other item types.
        List<String> sections = new ArrayList<String>();
        for (ListView list : views(shop, ListView.class)) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i) instanceof FilterGoodModel) {
                    sections.add(((FilterGoodModel) list.getAdapter().getItem(i)).getName());
                }
            }
        }
        assertEquals(Arrays.asList("Hot sellers", "Best choice", "New arrivals"), sections);

        // Finds the goods row named Smart gateway and taps its cart icon; the loop stops at the
        // first match.
        for (View good : views(shop, ViewGroup.class)) {
            TextView name = (TextView) good.findViewById(R.id.tvGoodName);
            if (name != null && "Smart gateway".contentEquals(name.getText())) {
                good.findViewById(R.id.imgCart).performClick();
                break;
            }
        }
        // The cart badge on the main screen counts the items added: 1 after the gateway and 2
        // after the bulb.
        final TextView badge = (TextView) main.findViewById(R.id.tv_shop_cart);
        await(showing(badge, "1"));

        main.findViewById(R.id.lineLaySearch).performClick();
        // started waits for the search screen's intent, and open brings that screen up.
        Activity search = open(started(main));
        views(search.getWindow().getDecorView(), EditText.class).get(0).setText("bulb");
        button(search, R.string.shop_search).performClick();
        ListView found = views(search.getWindow().getDecorView(), ListView.class).get(0);
        await(showing(found, "Smart bulb", "\uffe539.90"));
        // Clicks the first row, at position 0, which opens that goods' screen.
        found.performItemClick(found.getChildAt(0), 0, 0);
        Activity article = open(started(search));
        await(showing(article.getWindow().getDecorView(), "Smart bulb"));
        button(article, R.string.shop_add_cart).performClick();
        await(showing(badge, "2"));

        main.findViewById(R.id.shopCart).performClick();
        Activity cart = open(started(main));
        // The cart lists each good with its price and quantity in the form price x count.
        await(showing(cart.getWindow().getDecorView(), "Smart gateway", "\uffe5199.00 x 1", "Smart bulb",
                "\uffe539.90 x 1"));
        button(cart, R.string.shop_settle).performClick();
        Activity order = open(started(cart));
        // The summary is the third TextView in layout order on the order screen.
        final TextView summary = views(order.getWindow().getDecorView(), TextView.class).get(2);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 199.00 for the gateway plus 39.90 for the bulb gives the 238.90 total.
                return summary.getText().toString().endsWith("Total \uffe5238.90");
            }
        });
        button(order, R.string.shop_submit_order).performClick();
        final Activity pay = open(started(order));
        // The pay screen gets the total as the string 238.90 and the order number, which is kept
        // to find the order later.
        assertEquals("238.90", pay.getIntent().getStringExtra("ordermoney"));
        String orderSn = pay.getIntent().getStringExtra("ordernumber");
        pay.findViewById(R.id.rlAlipay).performClick();
        // Choosing rlAlipay leads to a result screen whose title is expected to read
        // order_pay_fail.
        Activity result = open(started(pay));
        assertEquals(result.getString(R.string.order_pay_fail),
                ((TextView) result.findViewById(R.id.title)).getText().toString());

        // The ll_push popup's pp_item_add_room item opens the user's shop page from the main
        // screen.
        main.findViewById(R.id.ll_push).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pp_item_add_room).performClick();
        Activity myShop = open(started(main));
        // The page must show the phone number and a cart count of 0 after the order was submitted.
        await(showing(myShop.getWindow().getDecorView(), "13800138022", "Shopping cart (0)"));
        button(myShop, R.string.shop_my_orders).performClick();
        Activity orders = open(started(myShop));
        ListView list = views(orders.getWindow().getDecorView(), ListView.class).get(0);
        // The order row must show its number and the total followed by two spaces and Unpaid,
        // exactly.
        await(showing(list, orderSn, "\uffe5238.90  Unpaid"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity details = open(started(orders));
        // The details line joins order number, total and status with newlines and is matched as
        // one text.
        await(showing(details.getWindow().getDecorView(), "Order: " + orderSn + "\n\uffe5238.90\nUnpaid"));
        // The button with the zhifu string must be visible, and the one with the wuliu string
        // opens the logistics screen.
        assertEquals(View.VISIBLE, button(details, R.string.zhifu).getVisibility());
        button(details, R.string.wuliu).performClick();
        Activity logistics = open(started(details));
        await(showing(logistics.getWindow().getDecorView(), "Standard delivery"));
    }

    @Test
    public void aShopOpenedWithNoNetworkLoadsItsGoodsWhenRetryIsTappedOnceTheNetworkIsBack() throws Exception {
        signedIn("13800138023");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored later; setting it to null makes the app see no
        // active network.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = (MainActivity) open(intent(MainActivity.class));
        main.findViewById(R.id.v_shop).performClick();
        final View shop = main.getWindow().getDecorView();
        // The category names still appear without a network.
        await(showing(shop, "Control", "Lighting and power", "Security"));
        // A dialog must then be showing; its sure button is tapped only after the network is
        // restored.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Tapping txtDialogSure with the network back is what must load the goods.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogSure).performClick();
        // the page whose prompt was answered lists the catalogue's goods (offscreen pages are read too)
        final List<String> goods = Arrays.asList("Smart gateway", "IR remote", "Smart bulb", "Wi-Fi outlet",
                "Door sensor", "Home camera");
        // Passes once any catalogue name appears anywhere in the tab, including pages not on
        // screen, because views walks every child regardless of visibility.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (TextView text : views(shop, TextView.class)) {
                    if (goods.contains(text.getText().toString())) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** The screen that the screen starts (from itself or the application), once it has. */
    private static Intent started(final Activity from) throws Exception {
        // A one-element array lets the anonymous Callable keep the intent between polls.
        // getNextStartedActivity removes what it returns, so a found intent is kept and not asked
        // for again.
        final Intent[] started = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (started[0] == null) {
                    // The activity's own starts are checked first, then those made through the
                    // application context.
                    started[0] = shadowOf(from).getNextStartedActivity();
                }
                if (started[0] == null) {
                    started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
                return started[0] != null;
            }
        });
        return started[0];
    }

    @Test
    public void anArticleIsAskedForByItsIdAndOnlyASignedInUserMayPutItInTheCart() throws Exception {
        // Opened directly with goodsId 12 and no sign-in; the server answers that there is no such
        // goods.
        final Activity screen = open(intent(GoodsInfoActivity.class).putExtra("goodsId", "12"));
        await(showing(screen.getWindow().getDecorView(), "No such goods"));
        // Without DATA_KEY the screen answers at once with shop_sign_in_first, so no wait is
        // needed.
        button(screen, R.string.shop_add_cart).performClick();
        assertEquals(screen.getString(R.string.shop_sign_in_first), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // With a key the server does not know, the same tap now goes to the server, which refuses
        // with REFUSAL.
        ConfigValue.DATA_KEY = "k1";
        Thread.sleep(600); // a second tap within 500 ms is taken for a double tap
        button(screen, R.string.shop_add_cart).performClick();
        await(toastShown());
        assertEquals(REFUSAL, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSearchSendsTheWordsTypedAndFindsNothingWhenNoneAreOrNoneMatch() throws Exception {
        Activity screen = open(intent(SearchActivity.class));
        EditText words = views(screen.getWindow().getDecorView(), EditText.class).get(0);
        // With no words typed, the search button shows nothing: after 300 ms and an idle, no toast
        // has appeared.
        button(screen, R.string.shop_search).performClick();
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        // The spaces around lamp are dropped, as the quoted word in the expected message shows.
        words.setText(" lamp ");
        button(screen, R.string.shop_search).performClick();
        await(toastShown());
        assertEquals("No goods match \"lamp\"", ShadowToast.getTextOfLatestToast());
        ListView list = views(screen.getWindow().getDecorView(), ListView.class).get(0);
        // Nothing matched, so the list's adapter is empty.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aCartAndAnOrderThatTheShopDidNotGiveCannotBeSettledOrSubmitted() throws Exception {
        // Opening the cart with no key gets the server's refusal as a toast, and settle stays
        // disabled without a cart.
        Activity cart = open(intent(ShoppingCartActivity.class));
        await(toastShown());
        assertEquals(REFUSAL, ShadowToast.getTextOfLatestToast());
        assertFalse(button(cart, R.string.shop_settle).isEnabled());
        ShadowToast.reset();
        // CreateOrderActivity opened with no goods still fills in its summary, which must end in a
        // total of 0.00 while submit stays disabled.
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
        // Sets the shop payment flag, which the callback is expected to clear.
        MicroSmartApplication.getInstance().setPayShop(true);
        WXPayEntryActivity callback = (WXPayEntryActivity) open(intent(WXPayEntryActivity.class));
        // A response built with type 5 and errCode -2, which the callback must handle as an unpaid
        // shop payment.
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
        // The callback itself starts ShopPayResultActivity, and that intent is then opened as the
        // next screen.
        assertEquals(ShopPayResultActivity.class.getName(), next.getComponent().getClassName());
        Activity result = open(next);
        assertEquals(result.getString(R.string.order_pay_fail),
                ((TextView) result.findViewById(R.id.title)).getText().toString());
        TextView tryAgain = (TextView) result.findViewById(R.id.ensure);
        assertEquals(result.getString(R.string.tryAgain), tryAgain.getText().toString());
        // Tapping try again finishes the result screen.
        tryAgain.performClick();
        assertTrue(result.isFinishing());
    }
}
