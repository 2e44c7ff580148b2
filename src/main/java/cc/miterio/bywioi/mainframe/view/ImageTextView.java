/*
 * Inflates view_image_text into this layout to show an icon and a text, which setImageAndText sets
 * together. A separate hint icon forwards clicks to an optional OnHintClickListener, and
 * cancelHint hides that icon.
 */
package cc.miterio.bywioi.mainframe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;

/**
 * 图标加文字的组合视图
 */
public class ImageTextView extends LinearLayout {

	private LinearLayout mRootView;
	private TextView mTv;
	private ImageView mIv;
	private OnHintClickListener onHintClickListener;
	private ImageView mHintIv;

	/**
	 * 提示图标的点击监听
	 */
	public interface OnHintClickListener {
		void onHintClick(View view);
	}

	public void setOnHintClickListener(OnHintClickListener onHintClickListener) {
		this.onHintClickListener = onHintClickListener;
	}

	public ImageTextView(Context context) {
		super(context);
		initView(context);
	}

	public ImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public ImageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// Inflated with no parent, so addView below has to give the MATCH_PARENT size explicitly.
		mRootView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.view_image_text, null);
		mHintIv = (ImageView) mRootView.findViewById(R.id.view_image_text_text_iv);
		mTv = (TextView) mRootView.findViewById(R.id.view_image_text_text_tv);
		mIv = (ImageView) mRootView.findViewById(R.id.view_image_text_image_iv);
		mHintIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is looked up at click time, so it can be set after construction or
				// left null.
				if (onHintClickListener != null) {
					onHintClickListener.onHintClick(v);
				}
			}
		});

		addView(mRootView, new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setImageAndText(String text, int resId) {
		mTv.setText(text);
		mIv.setImageResource(resId);
	}

	public void cancelHint() {
		// INVISIBLE keeps the hint's space in the layout, and nothing here makes it visible again.
		mHintIv.setVisibility(View.INVISIBLE);
	}
}
