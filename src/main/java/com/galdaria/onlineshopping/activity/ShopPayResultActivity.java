/*
 * Shows the outcome of a shop payment and decides where the user goes next. initView reads the
 * extras type, isSuc, orderMoney and orderId, then picks the title, button text and image by isSuc
 * (0 means success, any other value failure) and the payment label by type. onClick routes the two
 * wired buttons: view the order, or the ensure button, which means done or try again. The hardware
 * back key is swallowed and the left title area is hidden, so the user can leave only through
 * these buttons.
 */
package com.galdaria.onlineshopping.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.activity.MainActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.util.Constants;
import cc.miterio.byzj.R;

import com.galdaria.onlineshopping.activity.me.CreateOrderActivity;
import com.galdaria.onlineshopping.activity.me.LookOrderActivity;
import com.galdaria.onlineshopping.activity.me.ShopPayActivity;

/**
 * 支付结果页面  isSuc 0 成功  1 失败
 * 
 */
public class ShopPayResultActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    TextView title;
    TextView right;
    private TextView pay_type, pay_money;
    private ImageView imgState;
    private TextView tvSeeOrder;
    private int type;
    private int isSuc;
    private String orderMoney;
    private String orderId;

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.shop_pay_result_activity);
        context = ShopPayResultActivity.this;
        type = getIntent().getIntExtra("type", 0);
        isSuc = getIntent().getIntExtra("isSuc", 0);
        orderMoney = getIntent().getStringExtra("orderMoney");
        orderId = getIntent().getStringExtra("orderId");
        title = (TextView) findViewById(R.id.title);
        right = (TextView) findViewById(R.id.ensure);
        right.setOnClickListener(this);
        right.setTextColor(getResources().getColor(R.color.black_2));
        right.setTextSize(16);
        findViewById(R.id.fl_Left).setVisibility(View.GONE);
        pay_type = (TextView) findViewById(R.id.pay_type);
        pay_money = (TextView) findViewById(R.id.pay_money);
        tvSeeOrder = (TextView) findViewById(R.id.tvSeeOrder);
        tvSeeOrder.setOnClickListener(this);
        imgState = (ImageView) findViewById(R.id.imgState);
        // isSuc defaults to 0 when the extra is missing, so an intent without it renders the
        // success layout.
        if (isSuc == 0) {
            title.setText(R.string.order_pay_suc);
            right.setText(R.string.txt_done);
            imgState.setImageResource(R.mipmap.shop_pay_suc);

        } else {
            title.setText(R.string.order_pay_fail);
            right.setText(R.string.tryAgain);
            imgState.setImageResource(R.mipmap.shop_pay_fail);
        }
        // type 0 selects pay_3 and any other value selects pay_1; the Alipay handler in
        // ShopPayActivity always sends 0.
        if (type == 0) {
            pay_type.setText(R.string.pay_3);
        } else {
            pay_type.setText(R.string.pay_1);
        }
        // Trims a trailing zero fraction for display: "12.00" becomes "12" and "12.0" becomes
        // "12", while "12.50" is left unchanged.
        String price = orderMoney;
        if (price != null) {
            if (price.endsWith(".00")) {
                price = price.substring(0, price.length() - 3);
            } else if (price.endsWith(".0")) {
                price = price.substring(0, price.length() - 2);
            }
        }
        pay_money.setText("\uffe5" + price);

    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the order detail using the lowercase "orderid" extra, and closes the payment
            // and create-order screens through AppManager so that back navigation from the detail
            // does not land on them.
            case R.id.tvSeeOrder:
                Intent intent = new Intent(context, LookOrderActivity.class);
                intent.putExtra("orderid", orderId);
                startActivity(intent);
                AppManager.getAppManager().finishActivity(ShopPayActivity.class);
                AppManager.getAppManager().finishActivity(CreateOrderActivity.class);
                finish();
                break;

            case R.id.fl_Left:
                finish();
                break;

            // ensure acts as done on success and as try again on failure. On success,
            // Constants.from chooses between closing the checkout screens and returning to
            // MainActivity; CLEAR_TOP removes screens above an existing MainActivity, and
            // setShowShop(true) is set before it starts.
            case R.id.ensure:
                if (isSuc == 0) {
                    if (Constants.from) {
                        AppManager.getAppManager().finishActivity(ShopPayActivity.class);
                        AppManager.getAppManager().finishActivity(CreateOrderActivity.class);
                        finish();
                    } else {
                        Intent mIntent = new Intent(context, MainActivity.class);
                        MicroSmartApplication.getInstance().setShowShop(true);
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mIntent);
                        finish();
                    }
                } else {
                    // On a failed Alipay result ShopPayActivity is left open, so finishing here
                    // returns the user to the payment choice for another attempt.
                    finish();
                }
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so it cannot close this screen; every other key
        // goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
