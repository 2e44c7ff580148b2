/*
 * Binds each second-level category row in a two-column grid, showing its name and an image loaded
 * by Picasso. A tap on a row opens the goods info screen with that row's parent id. Each row hides
 * or shows its bottom and right dividers from its position and from the size of the list that the
 * adapter keeps in its own field.
 */
package com.galdaria.onlineshopping.adapter.category;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ImageView;

import cc.miterio.byzj.R;

import com.galdaria.onlineshopping.activity.GoodsInfoActivity;
import com.galdaria.onlineshopping.model.CategoryInfo;
import com.galdaria.shopping.uilibrary.adapter.recyclerview.BaseAdapterHelper;
import com.galdaria.shopping.uilibrary.adapter.recyclerview.MultiItemTypeSupport;
import com.galdaria.shopping.uilibrary.adapter.recyclerview.QuickAdapter;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

/**
 * 二级分类的适配器
 */
public class CategorySubAdapter extends QuickAdapter<CategoryInfo> {


    /**
     * The rows' list, whose size convert reads for every row; without a list given, the adapter's
     * own list.
     */
    private List<CategoryInfo> data;

    public CategorySubAdapter(Context context, @LayoutRes int layoutResId) {
        super(context, layoutResId);
        this.data = super.data;
    }

    /**
     * When a list is passed in, the size checks in convert use this same list argument.
     */
    public CategorySubAdapter(Context context, @LayoutRes int layoutResId, List<CategoryInfo> data) {
        super(context, layoutResId, data);
        this.data = data;
    }

    protected CategorySubAdapter(Context context, MultiItemTypeSupport<CategoryInfo> multiItemTypeSupport) {
        super(context, multiItemTypeSupport);
        this.data = super.data;
    }

    protected CategorySubAdapter(Context context, MultiItemTypeSupport<CategoryInfo> multiItemTypeSupport, List<CategoryInfo> data) {
        super(context, multiItemTypeSupport, data);
        this.data = data;
    }

    private Transformation mTransformation;

    @Override
    protected void convert(BaseAdapterHelper helper, final CategoryInfo item) {
        helper.setText(R.id.tvTwoLevelItem, item.getClassify_name());
        ImageView imageView = helper.getImageView(R.id.imgIcon);
        View view = helper.getView(R.id.view);
        View viewR = helper.getView(R.id.viewR);
        // If the image fails to load, the empty mipmap is shown instead.
        Picasso.with(context).load(item.getGoods_img()).error(R.mipmap.empty).into(imageView);
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent id is turned into a string by concatenation, so a value of 12 is sent
                // as "12".
                dispatch(item.getClassify_name(), item.getParent_id() + "");
            }
        });
        // index of the last row in a two-column grid; its first item is at lastRow * 2
        int lastRow = 0;
        // For size 6, lastRow is 6/2-1 = 2; for size 5, lastRow is 5/2 = 2 (integer division). In
        // both cases the last row starts at index 4.
        if (data.size() % 2 == 0) {
            lastRow = data.size() / 2 - 1;
        } else {
            lastRow = data.size() / 2;
        }
        // For size 5, position 4 meets both clauses and its bottom divider is hidden, while
        // positions 0 to 3 keep it. For an even size, the second clause needs position < lastRow*2
        // while the first needs position >= lastRow*2, so the divider stays visible.
        if ((item.getPosition() >= lastRow * 2) && (data.size() % 2 != 0 || item.getPosition() < lastRow * 2)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        // The right divider is hidden for right-column cells (odd positions) and for the final
        // item. For size 5, it is hidden at positions 1, 3 and 4.
        if (item.getPosition() == (data.size() - 1) || item.getPosition() % 2 == 1) {
            viewR.setVisibility(View.GONE);
        } else {
            viewR.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Starts GoodsInfoActivity with the id under the "goodsId" extra; the keyword argument is not
     * put into the intent.
     */
    private void dispatch(String keyword, String id) {
        Intent intent = new Intent(context, GoodsInfoActivity.class);
        intent.putExtra("goodsId", id + "");
        context.startActivity(intent);
    }

}
