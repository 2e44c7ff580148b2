/*
 * Scans a QR code with the camera and returns its text to the caller under the RESULT key, as
 * AddDeviceActivity reads it for its request code. The scanner view's camera starts in onStart,
 * spotting begins in onPostResume, and the camera stops in onStop. The first successful decode
 * vibrates, stops the camera, sets RESULT_OK with the text and finishes.
 */
package cc.miterio.bywl.owl.activity.addevicebyap;

import android.content.Intent;
import android.os.Vibrator;

import cc.miterio.base.activity.BaseActivity;
import cc.miterio.bywl.owl.utils.GesturePasswordUtils;
import cc.miterio.byzj.R;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_qr_scan)
public class QrScanActivity extends BaseActivity implements QRCodeView.Delegate {
	private QRCodeView mQRCodeView;
	/**
	 * Extra key that callers use to read the decoded text from the result intent.
	 */
	public static final String RESULT = "codedContent";
	
	@Override
	public void initView() {

		showBack();
		showTitle(getString(R.string.str_scan));
		mQRCodeView = (ZXingView) findViewById(R.id.zxingview);
		mQRCodeView.setDelegate(this);
		gesturePasswordUtils = new GesturePasswordUtils(mContext);
	}

	@Override
	protected void initData() {
	}

	private void vibrate() {
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// 200 ms vibration as feedback for a successful scan.
		vibrator.vibrate(200);
	}

	@Override
	public void onScanQRCodeSuccess(String result) {
		vibrate();
		mQRCodeView.stopCamera();
		mQRCodeView.startSpot();
		Intent intent = new Intent();
		intent.putExtra(RESULT, result);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onScanQRCodeOpenCameraError() {
	}

	@Override
	protected void onStart() {
		super.onStart();
		mQRCodeView.startCamera();
		if (gesturePasswordUtils != null) {
			gesturePasswordUtils.onStart();
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Spotting starts only after the activity has resumed, once the camera from onStart is
		// running.
		mQRCodeView.startSpotAndShowRect();
	}

	@Override
	protected void onStop() {
		// The camera is stopped before super.onStop, so it is released on every trip to the
		// background and restarted by onStart.
		mQRCodeView.stopCamera();
		super.onStop();
		if (gesturePasswordUtils != null) {
			gesturePasswordUtils.onStop();
		}
	}

	@Override
	protected void onDestroy() {
		mQRCodeView.onDestroy();
		super.onDestroy();
		if (gesturePasswordUtils != null) {
			gesturePasswordUtils.onDestroy();
		}
	}

	private GesturePasswordUtils gesturePasswordUtils;

	@Override
	protected void onResume() {
		super.onResume();
		if (gesturePasswordUtils != null) {
			gesturePasswordUtils.onResume();
		}
	}
}
