package com.galdaria.shopping.uilibrary.adapter.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cc.miterio.base.adapter.ViewHolder;

/**
 * Holder of one list row for {@link QuickAdapter}: the row's view (kept as its tag) and its child
 * views by id, looked up once.
 */
public class BaseAdapterHelper extends ViewHolder {

    private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId, int position) {
        super(context, parent, layoutId, position);
    }

    public static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A convertView this class did not make (tag missing or of another type) is not reused; a
        // new holder is made.
        if (convertView == null || !(convertView.getTag() instanceof BaseAdapterHelper)) {
            return new BaseAdapterHelper(context, parent, layoutId, position);
        }
        BaseAdapterHelper helper = (BaseAdapterHelper) convertView.getTag();
        // A reused holder keeps its child views; only its position is brought up to date.
        helper.position = position;
        return helper;
    }

    public View getView() {
        return getConvertView();
    }
}
