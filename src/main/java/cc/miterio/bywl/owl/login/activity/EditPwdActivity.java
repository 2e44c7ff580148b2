/*
 * Screen labelled as password change, whose view and data setup hooks are both empty.
 */
package cc.miterio.bywl.owl.login.activity;

import cc.miterio.base.activity.BaseActivity;

/**
 * 修改密码界面
 */
public class EditPwdActivity extends BaseActivity {

	@Override
	public void initView() {
		
	}

	@Override
	protected void initData() {
		
	}
}
