/*
 * Screen labelled as login, whose view and data setup hooks are both empty.
 */
package cc.miterio.bywl.owl.login.activity;

import cc.miterio.base.activity.BaseActivity;

/**
 * 登陆页
 *
 */
public class LoginActivity extends BaseActivity {

	@Override
	public void initView() {
		
		
	}

	@Override
	protected void initData() {
		
		
	}

}
