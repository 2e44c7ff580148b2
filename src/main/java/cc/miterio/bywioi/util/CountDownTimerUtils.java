/*
 * Runs a countdown on a resend button. While counting, the TextView is unclickable and shows the
 * remaining seconds in grey on a transparent background, with the extra view visible. On finish it
 * shows the resend text in white, becomes clickable again, gets the register2 background and hides
 * the view. The caller must call start() to begin.
 */
package cc.miterio.bywioi.util;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import cc.miterio.bywioi.R;

public class CountDownTimerUtils extends CountDownTimer {
	private TextView mTextView;
	private Context context;
	private View view;

	/**
	 * 
	 * @param textView
	 *            该参数是onTickView的，上面显示时间的秒；
	 * @param millisInFuture
	 *            总的时间
	 * @param countDownInterval
	 *            时间间隔
	 */
	public CountDownTimerUtils(Context context, TextView textView,View view, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.mTextView = textView;
		this.context = context;
		this.view =view;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mTextView.setClickable(false);
		// Shows whole seconds by integer division: with 59,400 ms left it shows 59 followed by the
		// time_countdown string.
		mTextView.setText((millisUntilFinished / 1000)
				+ context.getString(R.string.time_countdown));// 设置倒计时时间
		mTextView.setBackgroundResource(R.color.transparent);
		mTextView.setTextColor(Color.GRAY);
		view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFinish() {
		mTextView.setText(context.getString(R.string.resend));
		mTextView.setTextColor(Color.WHITE);
		mTextView.setClickable(true);
		view.setVisibility(View.GONE);
		mTextView.setBackgroundResource(R.drawable.register2);
	}

}
