package com.galdaria.onlineshopping.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.byzj.R;

import com.galdaria.onlineshopping.activity.me.MyOrderActivity;
import com.galdaria.onlineshopping.config.ConfigValue;
import com.galdaria.onlineshopping.model.UserInforModel;
import com.galdaria.onlineshopping.presenter.UserInforPresenter;
import com.galdaria.onlineshopping.views.UserInforView;

/**
 * 我的店铺: the signed-in user's name and cart count, and the ways to the orders and the cart.
 */
public class MyShopActivity extends BaseActivity implements UserInforView, View.OnClickListener {

    private UserInforPresenter presenter;
    private TextView user;
    private Button orders;
    private Button cart;

    @Override
    public void initView() {
        LinearLayout page = setPage(R.string.shop_my_shop);
        presenter = new UserInforPresenter(this);
        user = new TextView(this);
        user.setText(R.string.shop_sign_in_first);
        page.addView(user);
        orders = new Button(this);
        orders.setText(R.string.shop_my_orders);
        orders.setOnClickListener(this);
        page.addView(orders);
        cart = new Button(this);
        cart.setText(R.string.shop_cart);
        cart.setOnClickListener(this);
        page.addView(cart);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the name and cart count change after a visit to the cart or
        // orders.
        presenter.loadInfor(this, true);
    }

    @Override
    public void inforData(UserInforModel model) {
        // Only an answer with code "1" and at least one row changes anything. Otherwise the
        // sign-in prompt or the last shown values stay.
        if ("1".equals(model.getCode()) && !model.getData().isEmpty()) {
            // The first row becomes the shared session state as well as filling this screen.
            ConfigValue.uInfor = model.getData().get(0);
            user.setText(ConfigValue.uInfor.getUser_name());
            cart.setText(getString(R.string.shop_cart) + " (" + ConfigValue.uInfor.getCart_num() + ")");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons listen, so any view other than orders opens the cart.
        startActivity(new Intent(this, v == orders ? MyOrderActivity.class : ShoppingCartActivity.class));
    }
}
