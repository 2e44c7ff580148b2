/*
 * Requests an invitation link from the server and shows it as a QR code image, with a button that
 * requests and draws a new one. The image view is sized from the screen height minus the status
 * bar, scaled against a 1334-pixel reference. The bitmap itself is sized separately from the real
 * display size. Server error codes are reported by a toast or by RegisterErrorUtill's popup.
 */
package cc.miterio.bywioi.invite.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.invite.util.InviteRequestUtil;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.ToastUtil;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 创建二维码
 */
public class CreateQrActivity extends BaseFragmentActivity {

	private ImageView mQrIv;
	private int phoneheight;
	private TextView create_qr_code_twice_tv;
	/**
	 * Sent with each invite request; holds the locale's language code read in initView.
	 */
	private String language = "";// 手机默认系统语言

	@Override
	protected int getContentViewID() {

		return R.layout.activity_family_create_qr;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		language = getResources().getConfiguration().locale.getLanguage();
		mQrIv = (ImageView) findViewById(R.id.activity_create_qr_iv);
		create_qr_code_twice_tv = (TextView) findViewById(R.id.create_qr_code_twice_tv);
		create_qr_code_twice_tv.setOnClickListener(this);// 再次生成按钮
		// Height 520 of 1334. Example: a content height of 1920 gives 1920*520/1334 = 748 pixels
		// for both width and height. The -1 width is not used on that branch.
		setLinearLayoutTitleHeight(this, mQrIv, 520, -1);
		findViewById(R.id.family_title_back).setOnClickListener(this);
		createQr();
	}

	private void createQr() {
		// 请求网络获取邀请链接和二维码
		InviteRequestUtil.sendInviteCode(null, language,
				new BaseRequestCallBack<JSONObject>(JSONObject.class) {

					@Override
					public void successCallBack(JSONObject result) {
						int value = result.getIntValue("errorCode");
						if (value == 0) {
							JSONObject resultModel = result
									.getJSONObject("result");
							String vaildCode = resultModel
									.getString("invitation");
							// The drawing is posted as a message to a handler bound to the looper
							// of the thread running this callback.
							Handler handler = new Handler(new Handler.Callback() {

								@Override
								public boolean handleMessage(Message msg) {
									// Calls the String overload, which builds the bitmap. A null
									// result from a failed encode clears the image.
									mQrIv.setImageBitmap(createQr(vaildCode));
									return false;
								}
							});
							handler.sendEmptyMessage(1);
						} else if (value == 1305) {

							ToastUtil.showToast(CreateQrActivity.this,
									R.string.There_is_no_family);
						} else if (value == 1307) {// 非法邀请
							ToastUtil.showToast(CreateQrActivity.this,
									R.string.invitation_fail);
						} else if (value == 1122) {
						    RegisterErrorUtill.showPop(CreateQrActivity.this, 1);
						} else if (value == 1123) {
						    	RegisterErrorUtill.showPop(CreateQrActivity.this, 2);
						}
					}

					@Override
					public void failureCallBack(String result) {
						ToastUtil.showToast(CreateQrActivity.this,
								R.string.Request_time_out);

					}
				});
	}

	private void setLinearLayoutTitleHeight(Activity activity, View view,
			int height, int width) {
		if (view != null) {
			phoneheight = getScreenPixels(activity)[1];

			int statusBarthHeight = 0;
			try {
				// Reads the platform's internal status_bar_height dimension by reflection. If any
				// step throws, the height stays 0 and the full screen height is used.
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object obj = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = Integer.parseInt(field.get(obj).toString());
				statusBarthHeight = activity.getResources()
						.getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
			int contentHeight = phoneheight - statusBarthHeight;
			LayoutParams lp;
			// A height of -1 means match the parent's height using the given width. Otherwise the
			// view becomes a square scaled from the content height.
			if (height == -1) {
				// 创建LayoutParams对象
				lp = new LayoutParams(width, LayoutParams.MATCH_PARENT);
			} else {
				lp = new LayoutParams((contentHeight * height / 1334),
						(contentHeight * height / 1334));
			}
			view.setLayoutParams(lp);
		}

	}

	/**
	 * 获取屏幕像素
	 * 
	 * @param activity
	 */
	private int[] getScreenPixels(Activity activity) {
		DisplayMetrics displaysMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(displaysMetrics);
		int screenWidth = displaysMetrics.widthPixels;
		int screenHeight = displaysMetrics.heightPixels;
		int[] pixels = { screenWidth, screenHeight };
		return pixels;
	}

	/**
	 * 创建二维码
	 * 
	 * @param content
	 * @return
	 */
	private Bitmap createQr(String content) {
		Bitmap bitmap = null;
		Display disp = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		disp.getRealSize(size);
		int w = size.x;
		int h = size.y;

		int widthPix = 0;
		int heightPix = 0;
		// The QR side is the smaller of two-thirds of the width and two-fifths of the height. For
		// example, 1080x1920 compares 720 with 768 and picks 720.
		if (w * 2 / 3 > h * 2 / 5) {
			widthPix = h * 2 / 5;
			heightPix = h * 2 / 5;
		} else {
			widthPix = w * 2 / 3;
			heightPix = w * 2 / 3;
		}
		// 配置参数
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		// Level H lets the code still be read with a large part damaged, at the cost of more
		// modules for the same content.
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		// 容错级别 这里选择最高H级别
		try {
			BitMatrix matrix = new MultiFormatWriter().encode(content,
					BarcodeFormat.QR_CODE, widthPix, heightPix, hints);

			// Pixels are stored row by row at index y*widthPix+x, matching the stride passed to
			// setPixels.
			int[] pixels = new int[widthPix * heightPix];
			for (int y = 0; y < heightPix; y++) {
				for (int x = 0; x < widthPix; x++) {
					if (matrix.get(x, y)) {
						pixels[y * widthPix + x] = 0xff000000;
					} else {
						// Unset modules are near-transparent white (alpha 0x0f), so whatever is
						// behind the view shows through.
						pixels[y * widthPix + x] = 0x0fffffff;
					}
				}
			}
			bitmap = Bitmap.createBitmap(widthPix, heightPix,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.family_title_back:
			finish();// 返回按钮
			break;
		case R.id.create_qr_code_twice_tv:
			// The retry button requests a fresh link from the server and redraws the code when it
			// arrives.
			createQr();// 生成二维码 按钮
			break;

		default:
			break;
		}
	}
}
