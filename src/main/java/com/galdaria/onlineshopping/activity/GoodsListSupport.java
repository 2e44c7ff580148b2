package com.galdaria.onlineshopping.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.galdaria.shopping.uilibrary.adapter.listview.BaseAdapterHelper;
import com.galdaria.shopping.uilibrary.adapter.listview.QuickAdapter;

/**
 * A list of articles (goods_id, goods_name, shop_price) whose rows open the article.
 */
class GoodsListSupport {

    /**
     * Binds the list to a new adapter and returns it for the caller to fill. Tapping a row opens
     * GoodsInfoActivity with that row's goods_id as the "goodsId" extra.
     */
    static QuickAdapter<JSONObject> attach(final Context context, ListView listView) {
        final QuickAdapter<JSONObject> adapter = new QuickAdapter<JSONObject>(context, android.R.layout.simple_list_item_2) {
            @Override
            protected void convert(BaseAdapterHelper helper, JSONObject item) {
                helper.setText(android.R.id.text1, item.getString("goods_name"));
                // The fullwidth yen sign (U+FFE5) goes before the price exactly as the server sent
                // it, with no formatting.
                helper.setText(android.R.id.text2, "\uffe5" + item.getString("shop_price"));
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, GoodsInfoActivity.class);
                intent.putExtra("goodsId", adapter.getItem(position).getString("goods_id"));
                context.startActivity(intent);
            }
        });
        return adapter;
    }
}
