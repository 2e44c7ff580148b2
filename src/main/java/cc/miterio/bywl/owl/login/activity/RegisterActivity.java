/*
 * Screen labelled as registration, whose view and data setup hooks are both empty.
 */
package cc.miterio.bywl.owl.login.activity;

import cc.miterio.base.activity.BaseActivity;

/**
 * 注册界面
 *
 */
public class RegisterActivity extends BaseActivity {

	@Override
	public void initView() {
		
		
	}

	@Override
	protected void initData() {
		
		
	}

}
