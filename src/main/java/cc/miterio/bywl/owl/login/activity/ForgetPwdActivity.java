/*
 * Screen labelled as forgotten password, whose view and data setup hooks are both empty.
 */
package cc.miterio.bywl.owl.login.activity;

import cc.miterio.base.activity.BaseActivity;

/**
 * 忘记密码界面
 *
 */
public class ForgetPwdActivity extends BaseActivity {

	@Override
	public void initView() {
		
		
	}

	@Override
	protected void initData() {
		
		
	}

}
