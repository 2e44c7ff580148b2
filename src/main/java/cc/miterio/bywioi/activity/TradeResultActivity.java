/*
 * Shows a payment result chosen by the integer type extra: 0 for success, any other value for
 * failure. It then sends the user to EnjoyboonActivity with a URL built from a LoveCoinUtil base,
 * the access token and extras. initView reads orderId and exchList and sets up the commit button,
 * and initData fills in the image and text. The back title button and key presses both open the
 * order list and close this screen.
 */
package cc.miterio.bywioi.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.util.LoveCoinUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 支付结果界面
 * 
 */
@ContentView(R.layout.activity_pay_result)
public class TradeResultActivity extends BaseActivity {
	@ViewInject(R.id.img_result)
	private ImageView imgResult;
	@ViewInject(R.id.tv_result)
	private TextView tvResult;
	@ViewInject(R.id.commit)
	private TextView tvCommit;
	private String orderId;
	/**
	 * Read from the intent in setTitle, initView and onLeftTitleClick, so it is set whichever of
	 * these the base class calls first. initData relies on it having been read already.
	 */
	private int type;
	private String exchList;

	@Override
	protected Object setLeftId() {
		return R.drawable.title_btn_return;
	}

	@Override
	protected Object setRightId() {
		return "";
	}

	@Override
	protected String setTitle() {
		type = getIntent().getIntExtra("type", 0);
		return type == 0 ? getString(R.string.love_42) : getString(R.string.love_43);
	}

	@Override
	protected void onLeftTitleClick(View view) {
		super.onLeftTitleClick(view);

		// Either branch opens the order list URL, adding &exchList= only when exchList is
		// non-empty. For exchList abc, the URL is the access token followed by &exchList=abc.
		type = getIntent().getIntExtra("type", 0);
		if (type != 0) {
			Intent intent = new Intent(this, EnjoyboonActivity.class);
			String accessToken = MicroSmartApplication.getInstance().getAccessToken(2);
			if (TextUtils.isEmpty(exchList)) {
				intent.putExtra("url", LoveCoinUtil.ORDER_LIST + accessToken);
			} else {
				intent.putExtra("url", LoveCoinUtil.ORDER_LIST + accessToken + "&exchList=" + exchList);
			}
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent(this, EnjoyboonActivity.class);
			String accessToken = MicroSmartApplication.getInstance().getAccessToken(2);
			if (TextUtils.isEmpty(exchList)) {
				intent.putExtra("url", LoveCoinUtil.ORDER_LIST + accessToken);
			} else {
				intent.putExtra("url", LoveCoinUtil.ORDER_LIST + accessToken + "&exchList=" + exchList);
			}
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void initView() {
		type = getIntent().getIntExtra("type", 0);
		orderId = getIntent().getStringExtra("orderId");
		exchList = getIntent().getStringExtra("exchList");
		tvCommit.setVisibility(View.VISIBLE);
		if (type == 0) {
			tvCommit.setText(R.string.if_ok);
		} else {
			tvCommit.setText(R.string.btnRetry);
		}
		tvCommit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On success the button confirms into the order list. On failure it opens the
				// order detail page with &orderId= appended; if the extra was absent, the text
				// null is appended.
				if (type == 0) {
					Intent intent = new Intent(TradeResultActivity.this, EnjoyboonActivity.class);
					String accessToken = MicroSmartApplication.getInstance().getAccessToken(2);
					intent.putExtra("url", LoveCoinUtil.ORDER_LIST + accessToken);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(TradeResultActivity.this, EnjoyboonActivity.class);
					String accessToken = MicroSmartApplication.getInstance().getAccessToken(2);
					intent.putExtra("url", LoveCoinUtil.ORDER_DETAIL + accessToken + "&orderId=" + orderId);
					startActivity(intent);
					finish();
				}

			}
		});
	}

	@Override
	protected void initData() {

		if (type == 0) {
			imgResult.setImageResource(R.drawable.pay_success);
			tvResult.setText(R.string.love_42);
		} else {
			imgResult.setImageResource(R.drawable.pay_fail);
			tvResult.setText(R.string.love_43);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (type != 0) {
			Intent intent = new Intent(this, EnjoyboonActivity.class);
			String accessToken = MicroSmartApplication.getInstance().getAccessToken(2);
			if (TextUtils.isEmpty(exchList)) {
				intent.putExtra("url", LoveCoinUtil.ORDER_LIST + accessToken);
			} else {
				intent.putExtra("url", LoveCoinUtil.ORDER_LIST + accessToken + "&exchList=" + exchList);
			}
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent(this, EnjoyboonActivity.class);
			String accessToken = MicroSmartApplication.getInstance().getAccessToken(2);
			if (TextUtils.isEmpty(exchList)) {
				intent.putExtra("url", LoveCoinUtil.ORDER_LIST + accessToken);
			} else {
				intent.putExtra("url", LoveCoinUtil.ORDER_LIST + accessToken + "&exchList=" + exchList);
			}
			startActivity(intent);
			finish();
		}
		return false;
	}

}
