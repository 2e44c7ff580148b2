/*
 * Shows the signed-in user's orders in a list, refilled from the shop server's "order/orderList"
 * answer each time the screen resumes, and opens an order's detail screen when a row is tapped.
 * initView builds the list and its adapter, onResume requests the orders and refills the adapter,
 * and onItemClick reads the tapped row back from the same adapter. The adapter is the state these
 * three share, so it must be created before the other two run.
 */
package com.galdaria.onlineshopping.activity.me;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cc.miterio.byzj.R;

import com.alibaba.fastjson.JSONObject;
import com.galdaria.onlineshopping.activity.BaseActivity;
import com.galdaria.onlineshopping.model.GoodListModel;
import com.galdaria.onlineshopping.utils.Utils;
import com.galdaria.shopping.uilibrary.adapter.listview.BaseAdapterHelper;
import com.galdaria.shopping.uilibrary.adapter.listview.QuickAdapter;

import java.util.List;

/**
 * 我的订单: the signed-in user's orders; a row opens the order.
 */
public class MyOrderActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Holds each order as the JSON object from the answer. It is created in initView, replaced
     * wholesale in onResume and read by position in onItemClick.
     */
    private QuickAdapter<JSONObject> adapter;

    @Override
    public void initView() {
        LinearLayout page = setPage(R.string.shop_my_orders);
        ListView list = new ListView(this);
        // Each row uses the platform's two-line layout: the order number on top, and the amount
        // with the currency sign U+FFE5 and the status below. For example, order_amount "12.50"
        // and status "paid" give "￥12.50  paid".
        adapter = new QuickAdapter<JSONObject>(this, android.R.layout.simple_list_item_2) {
            @Override
            protected void convert(BaseAdapterHelper helper, JSONObject item) {
                helper.setText(android.R.id.text1, item.getString("order_sn"));
                helper.setText(android.R.id.text2, "\uffe5" + item.getString("order_amount") + "  " + item.getString("status"));
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        // A height of 0 with weight 1 makes the list take the space left in the page layout that
        // setPage returned.
        page.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request is made in onResume rather than initView, so the list is fetched again each
        // time the screen comes back, for example after an order was opened.
        request("order", "orderList", null, new ShopCallback() {
            @Override
            public void onAnswer(GoodListModel answer) {
                List<JSONObject> orders = rows(answer, "orders");
                // Clearing first makes a refresh replace the rows instead of appending a second
                // copy of the same orders.
                adapter.clear();
                adapter.addAll(orders);
                // With no orders, the list stays empty and a toast shows message(answer, …), with
                // the shop_empty text given as its second argument.
                if (orders.isEmpty()) {
                    Utils.showToast(MyOrderActivity.this, message(answer, getString(R.string.shop_empty)));
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, LookOrderActivity.class);
        // The tapped row's order_sn is passed to the detail screen as the "orderid" extra.
        intent.putExtra("orderid", adapter.getItem(position).getString("order_sn"));
        startActivity(intent);
    }
}
