/*
 * Stand-in for the QR scanner widget's base: a view showing the camera preview. startCamera opens
 * the back camera (or tells the Delegate it could not); startSpot decodes preview frames, one at a
 * time, until one yields a code, which goes to the Delegate; startSpotAndShowRect also draws the
 * scan box; stopCamera and onDestroy let the camera go. The decoding itself is processData, which
 * a subclass gives.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;

@SuppressWarnings("deprecation")
public abstract class QRCodeView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/** What the scanner tells its owner. */
	public interface Delegate {
		void onScanQRCodeSuccess(String result);

		void onScanQRCodeOpenCameraError();
	}

	private Delegate delegate;
	private Camera camera;
	private boolean surfaceReady;
	private boolean spotting;
	private boolean decoding;
	private final SurfaceView preview;
	private final View scanBox;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public QRCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		preview = new SurfaceView(context);
		preview.getHolder().addCallback(this);
		addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		scanBox = new ScanBox(context);
		scanBox.setVisibility(View.GONE);
		addView(scanBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setDelegate(Delegate delegate) {
		this.delegate = delegate;
	}

	public void startCamera() {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			if (delegate != null) {
				delegate.onScanQRCodeOpenCameraError();
			}
			return;
		}
		if (surfaceReady) {
			startPreview();
		}
	}

	public void stopCamera() {
		spotting = false;
		if (camera != null) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startSpot() {
		spotting = true;
		requestFrame();
	}

	public void startSpotAndShowRect() {
		scanBox.setVisibility(View.VISIBLE);
		startSpot();
	}

	public void onDestroy() {
		stopCamera();
		delegate = null;
	}

	/** Decodes one preview frame (NV21, width x height); null when it holds no code. */
	protected abstract String processData(byte[] data, int width, int height);

	private void startPreview() {
		try {
			camera.setPreviewDisplay(preview.getHolder());
			camera.setDisplayOrientation(90);
			camera.startPreview();
		} catch (IOException | RuntimeException e) {
			stopCamera();
			if (delegate != null) {
				delegate.onScanQRCodeOpenCameraError();
			}
			return;
		}
		requestFrame();
	}

	private void requestFrame() {
		if (spotting && camera != null && surfaceReady && !decoding) {
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera frameCamera) {
		if (!spotting || data == null || frameCamera != camera) {
			return;
		}
		Camera.Size size = frameCamera.getParameters().getPreviewSize();
		final int width = size.width;
		final int height = size.height;
		decoding = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = processData(data, width, height);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						decoding = false;
						if (!spotting) {
							return;
						}
						if (result != null) {
							spotting = false;
							if (delegate != null) {
								delegate.onScanQRCodeSuccess(result);
							}
						} else {
							requestFrame();
						}
					}
				});
			}
		}, "qrcode-decode").start();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		if (camera != null) {
			camera.stopPreview();
		}
	}

	/** The square the code is to be held in, drawn over the preview. */
	private static class ScanBox extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		ScanBox(Context context) {
			super(context);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.GREEN);
			paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float side = Math.min(getWidth(), getHeight()) * 0.6f;
			float left = (getWidth() - side) / 2f;
			float top = (getHeight() - side) / 2f;
			canvas.drawRect(left, top, left + side, top + side, paint);
		}
	}
}
