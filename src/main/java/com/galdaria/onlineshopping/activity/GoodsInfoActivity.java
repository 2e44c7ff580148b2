package com.galdaria.onlineshopping.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.miterio.byzj.R;

import com.galdaria.onlineshopping.config.ConfigValue;
import com.galdaria.onlineshopping.model.BaseModel;
import com.galdaria.onlineshopping.model.GoodsInfoModel2;
import com.galdaria.onlineshopping.presenter.BasePresenter;
import com.galdaria.onlineshopping.presenter.DetatilePresenter;
import com.galdaria.onlineshopping.utils.Utils;
import com.galdaria.onlineshopping.views.GoodDetatileView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 商品详情: the article of the "goodsId" extra, with its picture, prices, description and
 * attributes, and a button that puts one in the cart.
 */
public class GoodsInfoActivity extends BaseActivity implements GoodDetatileView, View.OnClickListener {

    private String goodsId;
    private DetatilePresenter presenter;
    private ImageView image;
    private TextView name;
    private TextView price;
    private TextView description;
    private TextView attributes;

    @Override
    public void initView() {
        // the article scrolls above its button, which stays on the screen
        LinearLayout screen = setPage(R.string.shop_goods_info);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(page);
        screen.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        goodsId = getIntent().getStringExtra("goodsId");
        presenter = new DetatilePresenter(this, this);
        image = new ImageView(this);
        image.setAdjustViewBounds(true);
        page.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDisplayMetrics().widthPixels / 2));
        name = new TextView(this);
        name.setTextSize(18);
        page.addView(name);
        price = new TextView(this);
        page.addView(price);
        description = new TextView(this);
        page.addView(description);
        attributes = new TextView(this);
        page.addView(attributes);
        Button addCart = new Button(this);
        addCart.setText(R.string.shop_add_cart);
        addCart.setOnClickListener(this);
        screen.addView(addCart);
    }

    @Override
    public void initData() {
        if (goodsId != null) {
            presenter.loadGoodsInfo(goodsId);
        }
    }

    @Override
    public void onClick(View v) {
        if (BasePresenter.getKey().equals("")) {
            Utils.showToast(this, getString(R.string.shop_sign_in_first));
        } else if (!Utils.isFastDoubleClick() && goodsId != null) {
            presenter.addShoppingCar("1", goodsId, "");
        }
    }

    @Override
    public void onLoadGoodsInfoDatas(GoodsInfoModel2 data) {
        if (data == null || !"1".equals(data.getCode()) || data.getData() == null) {
            name.setText(data != null && data.getMsg() != null ? data.getMsg() : getString(R.string.fail));
            return;
        }
        GoodsInfoModel2.Data goods = data.getData();
        name.setText(goods.getGoods_name());
        price.setText("\uffe5" + goods.getShop_price() + "  (\uffe5" + goods.getMarket_price() + ")");
        description.setText(goods.getGoods_brief());
    }

    @Override
    public void albumData(String[] data) {
        if (data != null && data.length > 0) {
            Picasso.with(this).load(ConfigValue.SHOP_SITE + data[0]).error(R.mipmap.empty).into(image);
        }
    }

    @Override
    public void contentData(List<String> data) {
    }

    @Override
    public void attributeData(List<GoodsInfoModel2.Attribute> data) {
        StringBuilder text = new StringBuilder();
        for (GoodsInfoModel2.Attribute attribute : data) {
            text.append(attribute.getName()).append(": ").append(attribute.getValue()).append('\n');
        }
        attributes.setText(text);
    }

    @Override
    public void paramData(String data) {
        if (data != null) {
            description.append("\n" + data);
        }
    }

    @Override
    public void onAddCarShopping(BaseModel data) {
        if (data != null) {
            Utils.showToast(this, data.getMsg());
            if ("1".equals(data.getCode())) {
                // the shop's home page counts the cart again
                sendBroadcast(new Intent("com.galdaria.onlineshopping.activity.mainactivity"));
            }
        }
    }

    @Override
    public void onCollectGoods(BaseModel data) {
    }

    @Override
    public void cancelCollectGoods(BaseModel data) {
    }

    @Override
    public void error(String msg, Object errCode) {
        Utils.showToast(this, getString(R.string.fail));
    }
}
