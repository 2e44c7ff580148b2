/*
 * Settings screen that gives BaseSceneActivity its layout, back-arrow icon and title, and handles
 * clicks itself.
 */
package cc.miterio.bywioi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.activity.BaseSceneActivity;

/**
 * 设置
 * 
 */
public class SettingActivity extends BaseSceneActivity implements View.OnClickListener {
    
    private TextView tvClean;
    
    /**
     * Calls the base initView first so the layout exists before llClean is looked up and bound to
     * this listener.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        findViewById(R.id.llClean).setOnClickListener(this);
        tvClean =(TextView) findViewById(R.id.tvClean);
    }
    
    @Override
    protected Object setLeftId() {
        return R.drawable.title_btn_back;
    }
    
    @Override
    protected Object setRightId() {
        return "";
    }
    
    @Override
    protected String setTitle() {
        return getString(R.string.set);
    }
    
    @Override
    protected int getContentViewID() {
        return R.layout.activity_setting;
    }
    
    /**
     * Only a click whose view id is title_back finishes the activity; every other id takes the
     * default branch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_back:
            this.finish();
            break;
        
        default:
            break;
        }
        
    }
}
