package com.galdaria.onlineshopping.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import cc.miterio.byzj.R;

import com.alibaba.fastjson.JSONObject;
import com.galdaria.onlineshopping.model.GoodListModel;
import com.galdaria.onlineshopping.utils.Utils;
import com.galdaria.shopping.uilibrary.adapter.listview.QuickAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索: the articles whose names hold the words typed.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private EditText keyword;
    private QuickAdapter<JSONObject> adapter;

    @Override
    public void initView() {
        LinearLayout page = setPage(R.string.shop_search_hint);
        LinearLayout row = new LinearLayout(this);
        keyword = new EditText(this);
        keyword.setSingleLine(true);
        keyword.setHint(R.string.shop_search_hint);
        // A width of 0 with weight 1 lets the field take all the width the button leaves.
        row.addView(keyword, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button search = new Button(this);
        search.setText(R.string.shop_search);
        search.setOnClickListener(this);
        row.addView(search);
        page.addView(row);
        ListView list = new ListView(this);
        // A height of 0 with weight 1 makes the results fill the space under the search row.
        page.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        adapter = GoodsListSupport.attach(this, list);
    }

    @Override
    public void onClick(View v) {
        // Input is trimmed, and blank input sends no request.
        String words = keyword.getText().toString().trim();
        if (words.length() == 0) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("keyword", words);
        request("goods", "search", params, new ShopCallback() {
            @Override
            public void onAnswer(GoodListModel answer) {
                List<JSONObject> goods = rows(answer, "goods");
                // Each search replaces the previous results instead of appending to them.
                adapter.clear();
                adapter.addAll(goods);
                if (goods.isEmpty()) {
                    // Both a failed request and zero matches end here, with shop_empty as the
                    // fallback text.
                    Utils.showToast(SearchActivity.this, message(answer, getString(R.string.shop_empty)));
                }
            }
        });
    }
}
