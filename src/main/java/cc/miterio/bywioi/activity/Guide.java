/*
 * Fills a ViewPager with three full-screen guide pages: two image pages and a last page inflated
 * from guide_enter, whose button calls the supplied click listener. It keeps a row of indicator
 * dots in step with the selected page. The constructor builds the pages and the adapter and
 * attaches GuideListener, which swaps the dot drawables between the previous position and the
 * newly selected one. ivs must hold a dot for every page index, so at least three, and its first
 * entry is taken as the currently marked dot. compressBitmap and calculateInSampleSize separately
 * offer a downsampled decode of a drawable resource.
 */
package cc.miterio.bywioi.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.adapter.GuideAdapter;
import cc.miterio.bywl.owl.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示引导界面
 */
public class Guide {
	/**
	 * 屏幕高度
	 */
	private int mScreenHeight;
	/**
	 * 屏幕宽度
	 */
	private int mScreenWidth;
	/**
	 * 小圆点图片的集合
	 */
	private ImageView[] balls_iv;

	private Button button;

	/**
	 * Dot currently shown as selected; the constructor sets it to ivs[0], so the null branch in
	 * onPageSelected runs only if that entry is null.
	 */
	private ImageView oldImageView;

	public Guide(Context context,ViewPager viewPager,ImageView[] ivs,View.OnClickListener  lc) {

		balls_iv = ivs;
		// Throws if ivs is empty.
		oldImageView = balls_iv[0];

		// 得到当前设备的屏幕大小
		mScreenWidth = DisplayUtil.getScreenWidth();
		mScreenHeight = DisplayUtil.getScreenHeight();

		// 图片列表
		List<View> list = new ArrayList<View>();
		// 图片资源id
		int[] imgsId = new int[2];
		if ("zhijia".equals("zhianjia")) {
			imgsId[0] = R.drawable.zajguide1;
			imgsId[1] = R.drawable.zajguide2;
		} else if("zhijia".equals("amy")){
			imgsId[0] = R.drawable.zguide_amy1;
			imgsId[1] = R.drawable.zguide_amy2;
		}else {
			imgsId[0] = R.drawable.zguide1;
			imgsId[1] = R.drawable.zguide2;
		}

		// One shared LayoutParams sized to the full screen is applied to both image pages.
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(mScreenWidth, mScreenHeight);
		for (int i= 0; i<2; i++) {
			ImageView iv = new ImageView(context);
			iv.setLayoutParams(mParams);
			iv.setBackgroundResource(imgsId[i]);
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			list.add(iv);
		}

		// 单独处理mButton

		View v = LayoutInflater.from(context).inflate(R.layout.guide_enter, null);
		button = (Button) v.findViewById(R.id.enter_btn);
		// The caller's listener handles the enter button, so leaving the guide is decided outside
		// this class.
		button.setOnClickListener(lc);
		if ("zhijia".equals("amy")) {
			v.setBackgroundResource(R.drawable.zguide_amy3);
			button.setText("");
			button.setBackgroundResource(R.drawable.load_shape_amy);
			v.setOnClickListener(lc);
		} else if ("zhijia".equals("zhianjia")) {
			button.setText(R.string.rightnow);
			v.setBackgroundResource(R.drawable.zajguide3);
			button.setTextColor(Color.rgb(0, 155, 254));
			button.setBackgroundResource(R.drawable.load_zaj_shape);
		} else {
			button.setText(R.string.tryNow);
			v.setBackgroundResource(R.drawable.zguide3);
		}
		list.add(v);

		GuideAdapter adapter = new GuideAdapter(list);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new GuideListener());

	}

	/**
	 * Two-pass decode: the first pass with inJustDecodeBounds reads only outWidth and outHeight
	 * without allocating pixels, and the second decodes at the chosen inSampleSize. Images already
	 * within reqW by reqH decode at full size.
	 */
	public Bitmap compressBitmap(Resources mRes, int drawableId, int reqW, int reqH) {

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(mRes, drawableId, options);

		int inSampleSize = 1;
		int width = options.outWidth;
		int height = options.outHeight;

		if (width > reqW || height > reqH) {
			inSampleSize = calculateInSampleSize(width, height, reqW, reqH);
		}

		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(mRes, drawableId, options);

	}

	/**
	 * 计算sampleSize
	 */
	public int calculateInSampleSize(int width, int height, int reqW, int reqH) {

		int inSampleSize = 1;
		if (height > reqH || width > reqW) {
			final int heightRatio = Math.round((float) height / (float) reqH);
			final int widthRatio = Math.round((float) width / (float) reqW);
			// Takes the smaller rounded ratio. A 1080x1920 image for 540x960 gives 2 and 2, so 2;
			// 1000x1000 for 300x400 gives round(3.33)=3 and round(2.5)=3, so 3. A 1080x100 image
			// for 540x960 gives 2 and 0, so 0, which BitmapFactory treats as 1.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;

	}

	/**
	 * 监听ViewPager的切换
	 */
	class GuideListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {// 页面被被选中
		
			if (oldImageView == null) {
				oldImageView = balls_iv[position];
				oldImageView.setImageResource(R.drawable.autoshow2);
			} else {
				// Unmarks the previous dot and marks the one at position, which must be a valid
				// index into ivs.
				oldImageView.setImageResource(R.drawable.autoshow1);
				balls_iv[position].setImageResource(R.drawable.autoshow2);
				oldImageView = balls_iv[position];
			}

		}

	}
}
