package com.galdaria.onlineshopping.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import cc.miterio.byzj.R;

import com.alibaba.fastjson.JSONObject;
import com.galdaria.onlineshopping.activity.me.CreateOrderActivity;
import com.galdaria.onlineshopping.model.GoodListModel;
import com.galdaria.onlineshopping.utils.Utils;
import com.galdaria.shopping.uilibrary.adapter.listview.BaseAdapterHelper;
import com.galdaria.shopping.uilibrary.adapter.listview.QuickAdapter;

import java.util.List;

/**
 * 购物车: the articles in the signed-in user's cart, and the way to order them.
 */
public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener {

    private QuickAdapter<JSONObject> adapter;
    private Button settle;

    @Override
    public void initView() {
        LinearLayout page = setPage(R.string.shop_cart);
        ListView list = new ListView(this);
        adapter = new QuickAdapter<JSONObject>(this, android.R.layout.simple_list_item_2) {
            @Override
            protected void convert(BaseAdapterHelper helper, JSONObject item) {
                helper.setText(android.R.id.text1, item.getString("goods_name"));
                // Each row shows the unit price and the count, for example "￥12.50 x 2", with no
                // line total.
                helper.setText(android.R.id.text2, "\uffe5" + item.getString("goods_price") + " x " + item.getString("goods_number"));
            }
        };
        list.setAdapter(adapter);
        page.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        settle = new Button(this);
        settle.setText(R.string.shop_settle);
        settle.setOnClickListener(this);
        // Stays disabled until a load returns at least one article, so an empty cart never reaches
        // ordering.
        settle.setEnabled(false);
        page.addView(settle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each resume, so the cart is current after returning from another screen.
        request("cart", "cartList", null, new ShopCallback() {
            @Override
            public void onAnswer(GoodListModel answer) {
                List<JSONObject> goods = rows(answer, "goods");
                adapter.clear();
                adapter.addAll(goods);
                // A later empty or failed answer disables it again.
                settle.setEnabled(!goods.isEmpty());
                if (goods.isEmpty()) {
                    Utils.showToast(ShoppingCartActivity.this, message(answer, getString(R.string.shop_empty)));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Nothing is passed, because CreateOrderActivity loads the cart itself.
        startActivity(new Intent(this, CreateOrderActivity.class));
    }
}
