/*
 * Fetches the signed-in user's shop state from "user/userInfo" and passes the answer to a
 * UserInforView. A waiting box is shown while the request runs when asked for, and it is closed on
 * either outcome.
 */
package com.galdaria.onlineshopping.presenter;

import android.content.Context;

import com.galdaria.onlineshopping.config.ConfigValue;
import com.galdaria.onlineshopping.http.BaseDelegate;
import com.galdaria.onlineshopping.http.OkHttpClientManager;
import com.galdaria.onlineshopping.model.UserInforModel;
import com.galdaria.onlineshopping.views.UserInforView;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 用户信息 presenter: the shop user's state (cart count).
 */
public class UserInforPresenter extends BasePresenter {

    private UserInforView mView;

    public UserInforPresenter(UserInforView mView) {
        this.mView = mView;
    }

    /** Nothing is asked while nobody is signed in; showLoading shows the waiting box meanwhile. */
    public void loadInfor(Context c, boolean showLoading) {
        // getKey gives "" when nobody is signed in, so nothing is sent then. A null context also
        // stops the call, because the box and the request use it.
        if (getKey().equals("") || c == null) {
            return;
        }
        Map<String, String> params = getDefaultMD5Params("user", "userInfo");
        if (params == null) {
            return;
        }
        params.put("key", getKey());
        if (showLoading) {
            // The box is built once per presenter and reused on later loads.
            initLoadDialog(c);
            cc.miterio.bywioi.util.MyDialog.show(c, progDialog);
        }
        OkHttpClientManager.postAsyn(c, ConfigValue.SHOP_API + "user/userInfo", params, new BaseDelegate.ResultCallback<UserInforModel>() {
            @Override
            public void onError(Request request, Object object, Exception e) {
                // A failure only closes the box; the view is not told.
                dismiss();
            }

            @Override
            public void onResponse(UserInforModel response, Object id) {
                dismiss();
                // A null answer is dropped. Answers with any code, refusals included, still reach
                // the view.
                if (response != null) {
                    mView.inforData(response);
                }
            }
        });
    }
}
