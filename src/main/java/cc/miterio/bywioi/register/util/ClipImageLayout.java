/*
 * Shows a zoomable image with a crop border drawn over it, both filling this layout and sharing
 * the same horizontal padding, and hands cropping to the zoom view.
 */
package cc.miterio.bywioi.register.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cc.miterio.bywioi.util.PhoneUtil;

public class ClipImageLayout extends RelativeLayout {
	private ClipZoomImageView mZoomImageView;
	private ClipImageBorderView mClipImageView;

	private int mHorizontalPadding = 0;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be an Activity or this cast throws. Padding is the first value from
		// PhoneUtil.getViewWandH scaled by 270/640 with integer division, so 1080 gives
		// 1080*270/640 = 455.
		mHorizontalPadding = PhoneUtil.getViewWandH((Activity) context)[0] * 270 / 640;
		mZoomImageView = new ClipZoomImageView(context);
		mClipImageView = new ClipImageBorderView(context);

		ViewGroup.LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The zoom view is added first so the border view is drawn on top of it.
		this.addView(mZoomImageView, lp);
		this.addView(mClipImageView, lp);
		mZoomImageView.setHorizontalPadding(mHorizontalPadding);
		mClipImageView.setHorizontalPadding(mHorizontalPadding);
	}

	public void setbitmap(Bitmap bitmap) {
		mZoomImageView.setImageBitmap(bitmap);
	}

	public void setHorizontalPadding(int mHorizontalPadding) {
		this.mHorizontalPadding = mHorizontalPadding;
	}

	/**
	 * 裁切图片
	 */
	public Bitmap clip() {
		return mZoomImageView.clip();
	}

}
