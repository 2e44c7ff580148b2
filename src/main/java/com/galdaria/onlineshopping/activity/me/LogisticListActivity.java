/*
 * Shows the carrier name and tracking number for one order. initView reads orderId and creates a
 * LogisticsListPresenter bound to this activity as its LogisticView. Each onResume asks the
 * presenter to load data for that order, and the presenter hands a GoodListModel back through
 * result, which fills the two text views. Any click on a wired view, here only the left title
 * area, finishes the activity.
 */
package com.galdaria.onlineshopping.activity.me;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.byzj.R;

import com.alibaba.fastjson.JSONObject;
import com.galdaria.onlineshopping.activity.BaseActivity;
import com.galdaria.onlineshopping.model.GoodListModel;
import com.galdaria.onlineshopping.presenter.LogisticsListPresenter;
import com.galdaria.onlineshopping.views.LogisticView;

/** 物流列表页面 */
public class LogisticListActivity extends BaseActivity implements LogisticView, View.OnClickListener {

    private Context context;
    private LogisticsListPresenter presenter;
    private TextView title;
    private ImageView back;
    private String orderId;
    private TextView tvLogistic, tvOrderId;

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_logistic);
        context = LogisticListActivity.this;
        presenter = new LogisticsListPresenter(this);
        orderId = getIntent().getStringExtra("orderId");
        tvLogistic = (TextView) findViewById(R.id.tvLogistic);
        tvOrderId = (TextView) findViewById(R.id.tvOrderId);
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.wuliu);
        back = (ImageView) findViewById(R.id.back);
        back.setBackgroundResource(R.mipmap.ic_back);
        findViewById(R.id.fl_Left).setOnClickListener(this);
    }

    @Override
    public void initTitle() {
        super.initTitle();
    }

    @Override
    public void result(GoodListModel model) {
        // Only a code of "1" updates the views; any other code leaves the layout text as it is. A
        // missing or empty shipping_name or invoice_no also leaves its view unchanged, so partial
        // data shows only what exists.
        if (model.getCode().equals("1")) {
            JSONObject object = model.getData();
            if (object.containsKey("shipping_name")) {
                String name = object.getString("shipping_name");
                if (!TextUtils.isEmpty(name)) {
                    tvLogistic.setText(name);
                }
            }

            if (object.containsKey("invoice_no")) {
                String id = object.getString("invoice_no");
                if (!TextUtils.isEmpty(id)) {
                    // The tracking number is shown directly after the kuaidi_order label text.
                    tvOrderId.setText(getString(R.string.kuaidi_order) + id);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume rather than initView refreshes the data each time the screen returns
        // to the foreground.
        presenter.loadListDatas(context, orderId);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
