package com.galdaria.onlineshopping.activity.me;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.bywioi.application.AppManager;
import cc.miterio.byzj.R;

import com.alibaba.fastjson.JSONObject;
import com.galdaria.onlineshopping.activity.BaseActivity;
import com.galdaria.onlineshopping.model.GoodListModel;
import com.galdaria.onlineshopping.utils.Utils;

import java.util.List;

/**
 * 确认订单: the cart's articles and their total; submitting makes the order of them and opens its
 * payment.
 */
public class CreateOrderActivity extends BaseActivity implements View.OnClickListener {

    private TextView summary;
    private Button submit;

    @Override
    public void initView() {
        LinearLayout page = setPage(R.string.shop_create_order);
        // registered so that the payment result screen can close it
        AppManager.getAppManager().addActivity(this);
        summary = new TextView(this);
        page.addView(summary, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        submit = new Button(this);
        submit.setText(R.string.shop_submit_order);
        // Enabled only after the cart loads with at least one article.
        submit.setEnabled(false);
        submit.setOnClickListener(this);
        page.addView(submit);
    }

    @Override
    public void initData() {
        // This loads the same cart as the cart screen. The createOrder request below carries no
        // articles, so the server decides what the order holds.
        request("cart", "cartList", null, new ShopCallback() {
            @Override
            public void onAnswer(GoodListModel answer) {
                List<JSONObject> goods = rows(answer, "goods");
                StringBuilder text = new StringBuilder();
                double total = 0;
                for (JSONObject item : goods) {
                    text.append(item.getString("goods_name")).append("  \uffe5").append(item.getString("goods_price"))
                            .append(" x ").append(item.getString("goods_number")).append('\n');
                    // A missing price or count counts as 0. For example, 12.50 x 2 + 3.00 x 1
                    // gives 28.0, shown below as "28.00".
                    total += item.getDoubleValue("goods_price") * item.getIntValue("goods_number");
                }
                text.append('\n').append(getString(R.string.shop_total)).append(" \uffe5").append(String.format("%.2f", total));
                summary.setText(text);
                submit.setEnabled(!goods.isEmpty());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Disabled before sending so a second tap cannot send a second order. It is re-enabled
        // only on failure, and on success it stays off while payment is open.
        submit.setEnabled(false);
        request("order", "createOrder", null, new ShopCallback() {
            @Override
            public void onAnswer(GoodListModel answer) {
                // Success needs code "1" and data. order_sn and order_amount go to ShopPayActivity
                // as "ordernumber" and "ordermoney".
                if (answer != null && "1".equals(answer.getCode()) && answer.getData() != null) {
                    Intent intent = new Intent(CreateOrderActivity.this, ShopPayActivity.class);
                    intent.putExtra("ordernumber", answer.getData().getString("order_sn"));
                    intent.putExtra("ordermoney", answer.getData().getString("order_amount"));
                    startActivity(intent);
                } else {
                    submit.setEnabled(true);
                    Utils.showToast(CreateOrderActivity.this, message(answer, getString(R.string.fail)));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Paired with the addActivity call in initView.
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }
}
