/*
 * Form that asks for an area and an operator name, then starts IrStbControlActivity with them as
 * extras. The incoming "Type" extra decides whether a fresh IrInfo for the current transmitter is
 * put into application.info first. Any value other than 1 builds one, while 1 leaves
 * application.info as it already is. The form closes itself after handing over, so going back from
 * the control screen skips it.
 */
package cc.miterio.bywioi.mainframe.newir.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.newir.model.IrInfo;
import cc.miterio.bywioi.mainframe.newir.stb.IrStbControlActivity;
import cc.miterio.bywioi.util.ToastUtil;

/**
 * Sets up a set-top box remote: the user gives the area and the TV operator, and the set-top box
 * control screen then looks up the operator's remotes for that area (type 0). "Type" is handed
 * on: 1 replaces the remote of the current set-top box instead of adding one.
 */
public class IrGetStbActivity extends BaseFragmentActivity implements View.OnClickListener {

	private Context context;
	private EditText areaName, operater;
	private int Type;

	@Override
	protected int getContentViewID() {
		return R.layout.ir_get_stb;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context = this;
		// Defaults to 0 when the extra is absent, which takes the path that builds a new IrInfo.
		Type = getIntent().getIntExtra("Type", 0);
		TextView title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.setTopBox);
		ImageView title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		ImageView title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.GONE);
		TextView commit = (TextView) findViewById(R.id.commit);
		commit.setVisibility(View.VISIBLE);
		commit.setText(R.string.changeNext);
		commit.setOnClickListener(this);
		areaName = (EditText) findViewById(R.id.areaName);
		operater = (EditText) findViewById(R.id.operater);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.commit:
				String area = areaName.getText().toString().trim();
				String sp = operater.getText().toString().trim();
				// Both inputs are trimmed first, so a field holding only spaces counts as empty,
				// and the form stays open with a toast.
				if (TextUtils.isEmpty(area) || TextUtils.isEmpty(sp)) {
					ToastUtil.showToast(context, R.string.noContent);
					break;
				}
				if (Type != 1) {
					// A new remote: the control screen reads the transmitter from application.info.
					MicroSmartApplication application = MicroSmartApplication.getInstance();
					// Expects application.subDevInfo to hold the transmitter. Its macAddr and
					// masterDevUid tie the new remote to it, and irDevType 1 marks the remote as a
					// set-top box.
					HostSubDevInfo transmitter = application.subDevInfo;
					IrInfo info = new IrInfo();
					info.setMacAddr(transmitter.getMacAddr());
					info.setMasterDevUid(transmitter.getMasterDevUid());
					info.setIrDevType(1);
					application.info = info;
				}
				Intent intent = new Intent(context, IrStbControlActivity.class);
				// The operator text is sent as both IrDevName and spName. spId and AreaId go as
				// the String "0" and "type" as int 0. "Type" differs from "type" only in case and
				// carries the mode through.
				intent.putExtra("IrDevName", sp);
				intent.putExtra("spName", sp);
				intent.putExtra("spId", "0");
				intent.putExtra("AreaId", "0");
				intent.putExtra("areaName", area);
				intent.putExtra("type", 0);
				intent.putExtra("Type", Type);
				startActivity(intent);
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in initView.
		AppManager.getAppManager().finishActivity(this);
	}
}
