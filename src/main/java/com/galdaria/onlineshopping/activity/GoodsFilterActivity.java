package com.galdaria.onlineshopping.activity;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.miterio.byzj.R;

import com.alibaba.fastjson.JSONObject;
import com.galdaria.onlineshopping.model.GoodListModel;
import com.galdaria.shopping.uilibrary.adapter.listview.QuickAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品筛选: all the articles of one section of the shop's home page (the "type" extra, its key;
 * "title", its name).
 */
public class GoodsFilterActivity extends BaseActivity {

    private String type;
    private QuickAdapter<JSONObject> adapter;

    @Override
    public void initView() {
        LinearLayout page = setPage(R.string.shop_goods_list);
        type = getIntent().getStringExtra("type");
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("title"));
        page.addView(title);
        ListView list = new ListView(this);
        page.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        adapter = GoodsListSupport.attach(this, list);
    }

    @Override
    public void initData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type != null ? type : "");
        request("goods", "goodsList", params, new ShopCallback() {
            @Override
            public void onAnswer(GoodListModel answer) {
                adapter.clear();
                adapter.addAll(rows(answer, "goods"));
            }
        });
    }
}
