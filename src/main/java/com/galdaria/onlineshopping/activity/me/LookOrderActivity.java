package com.galdaria.onlineshopping.activity.me;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.byzj.R;

import com.alibaba.fastjson.JSONObject;
import com.galdaria.onlineshopping.activity.BaseActivity;
import com.galdaria.onlineshopping.model.GoodListModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单详情: the order of the "orderid" extra (its number, amount and state), its shipping, and its
 * payment while it is unpaid (pay_status "0").
 */
public class LookOrderActivity extends BaseActivity implements View.OnClickListener {

    private String orderId;
    private TextView detail;
    private Button logistics;
    private Button pay;
    private JSONObject order;

    @Override
    public void initView() {
        LinearLayout page = setPage(R.string.shop_order);
        // Null when started without the extra, and then sent as "".
        orderId = getIntent().getStringExtra("orderid");
        detail = new TextView(this);
        page.addView(detail, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        logistics = new Button(this);
        logistics.setText(R.string.wuliu);
        logistics.setOnClickListener(this);
        page.addView(logistics);
        pay = new Button(this);
        pay.setText(R.string.zhifu);
        pay.setOnClickListener(this);
        // Hidden until an answer shows the order unpaid.
        pay.setVisibility(View.GONE);
        page.addView(pay);
    }

    @Override
    protected void onResume() {
        // Reloaded on each resume, so the state and the pay button follow a payment made
        // meanwhile.
        super.onResume();
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId != null ? orderId : "");
        request("order", "orderInfo", params, new ShopCallback() {
            @Override
            public void onAnswer(GoodListModel answer) {
                // On failure only the text changes. order and the pay button keep what the last
                // good answer set.
                if (answer == null || !"1".equals(answer.getCode()) || answer.getData() == null) {
                    detail.setText(message(answer, getString(R.string.fail)));
                    return;
                }
                order = answer.getData();
                detail.setText(getString(R.string.shop_order) + ": " + order.getString("order_sn") + "\n\uffe5"
                        + order.getString("order_amount") + "\n" + order.getString("status"));
                // Only pay_status "0" shows the pay button. Any other value, or a missing one,
                // hides it.
                pay.setVisibility("0".equals(order.getString("pay_status")) ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any other click is pay, and it does nothing until an order has loaded.
        if (v == logistics) {
            Intent intent = new Intent(this, LogisticListActivity.class);
            // The key here is "orderId", not the "orderid" this screen reads.
            intent.putExtra("orderId", orderId);
            startActivity(intent);
        } else if (order != null) {
            Intent intent = new Intent(this, ShopPayActivity.class);
            intent.putExtra("ordernumber", order.getString("order_sn"));
            intent.putExtra("ordermoney", order.getString("order_amount"));
            startActivity(intent);
            // This screen closes, so going back from payment skips the stale unpaid state.
            finish();
        }
    }
}
