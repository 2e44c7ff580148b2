package com.galdaria.onlineshopping.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the shop's pages: the subclass makes its view in onCreateView; once the page's
 * activity is created, initTitle, initView and initData run, in that order.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * This runs after onCreateView, so the init steps can reach the page's views.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitle();
        initView();
        initData();
    }

    protected abstract void initTitle();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * Empty by default, so subclasses override it only when they listen.
     */
    @Override
    public void onClick(View v) {
    }
}
