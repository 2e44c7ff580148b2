package com.galdaria.onlineshopping.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import cc.miterio.byzj.R;

import com.galdaria.onlineshopping.adapter.category.CategorySubAdapter;
import com.galdaria.onlineshopping.model.CategoryInfo;
import com.galdaria.onlineshopping.model.CategoryInfoModel;
import com.galdaria.onlineshopping.presenter.CategoryPresenter;
import com.galdaria.onlineshopping.views.CategoryView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类: the top categories on the left; the one picked shows the categories under it on the
 * right, two to a row.
 */
public class CategoryActivity extends BaseActivity implements CategoryView, AdapterView.OnItemClickListener {

    private CategoryPresenter presenter;
    private final List<CategoryInfo> topCategories = new ArrayList<CategoryInfo>();
    private final List<CategoryInfo> subCategories = new ArrayList<CategoryInfo>();
    private ArrayAdapter<String> topAdapter;
    private CategorySubAdapter subAdapter;

    @Override
    public void initView() {
        LinearLayout page = setPage(R.string.shop_categories);
        presenter = new CategoryPresenter(this);
        LinearLayout row = new LinearLayout(this);
        ListView top = new ListView(this);
        topAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        top.setAdapter(topAdapter);
        top.setOnItemClickListener(this);
        row.addView(top, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        RecyclerView sub = new RecyclerView(this);
        sub.setLayoutManager(new GridLayoutManager(this, 2));
        subAdapter = new CategorySubAdapter(this, R.layout.item_category_sub, subCategories);
        sub.setAdapter(subAdapter);
        row.addView(sub, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3));
        page.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
    }

    @Override
    public void initData() {
        presenter.loadCategoryByType(this, 0, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        presenter.loadCategoryByType(this, 1, topCategories.get(position).getClassify_id());
    }

    @Override
    public void onOneLevelData(CategoryInfoModel data, Exception e) {
        topCategories.clear();
        topAdapter.clear();
        if (data != null && data.getData() != null) {
            topCategories.addAll(data.getData().getClassify());
            for (CategoryInfo info : topCategories) {
                topAdapter.add(info.getClassify_name());
            }
            if (!topCategories.isEmpty()) {
                presenter.loadCategoryByType(this, 1, topCategories.get(0).getClassify_id());
            }
        }
    }

    @Override
    public void onTwoLevelData(CategoryInfoModel data, Exception e) {
        subCategories.clear();
        if (data != null && data.getData() != null) {
            subCategories.addAll(data.getData().getClassify());
        }
        subAdapter.notifyDataSetChanged();
    }
}
