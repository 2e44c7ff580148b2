/*
 * Each finished drawing is handed to patternDrawn, which runs a two-step check held in
 * firstPattern. While firstPattern is null, the first drawing is expected. Once it is set, the
 * next drawing must match it. A match stores the encoded pattern and turns the gesture flag on for
 * the current user through UserDao. A mismatch resets to the first step.
 */
package cc.miterio.bywioi.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import java.util.List;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.util.AESutil;
import cc.miterio.bywioi.util.LockPatternUtils;
import cc.miterio.bywioi.util.LockPatternView;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.dao.UserDao;

/**
 * Sets the gesture password: drawn twice alike, at least four dots; then it is kept for the user
 * (AES-encoded, as UnlockGesturePasswordActivity reads it) and the gesture lock is on. With the
 * extra "activity" = "MainActivity" the main screen follows.
 */
public class CreateGesturePasswordActivity extends BaseFragmentActivity {

	/**
	 * A drawing with fewer dots than this is rejected at either step.
	 */
	private static final int MIN_CELLS = 4;

	private LockPatternView lockView;
	private TextView headText;
	private String firstPattern;

	@Override
	protected int getContentViewID() {
		return R.layout.gesturepassword_create;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		TextView title = getView(R.id.title_content);
		title.setText(R.string.gestures_password);
		getView(R.id.title_back).setOnClickListener(this);
		headText = getView(R.id.gesturepwd_create_text);
		headText.setText(R.string.drawGesturePwd);
		lockView = getView(R.id.gesturepwd_create_lockview);
		lockView.setTactileFeedbackEnabled(true);
		// Only onPatternDetected, which fires on a finished drawing, acts. The other callbacks do
		// nothing.
		lockView.setOnPatternListener(new LockPatternView.OnPatternListener() {
			@Override
			public void onPatternStart() {
			}

			@Override
			public void onPatternCleared() {
			}

			@Override
			public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
			}

			@Override
			public void onPatternDetected(List<LockPatternView.Cell> pattern) {
				patternDrawn(pattern);
			}
		});
	}

	private void patternDrawn(List<LockPatternView.Cell> pattern) {
		// A short drawing leaves firstPattern as it was. During the second step the user can
		// simply draw again without starting over.
		if (pattern.size() < MIN_CELLS) {
			lockView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			headText.setText(R.string.gesture_too_short);
			headText.setTextColor(Color.RED);
			return;
		}
		// Drawings are compared as the strings LockPatternUtils.patternString builds from the
		// cells.
		String text = LockPatternUtils.patternString(pattern);
		if (firstPattern == null) {
			firstPattern = text;
			// The grid is cleared so the second drawing starts blank.
			lockView.clearPattern();
			headText.setText(R.string.gesture_draw_again);
			headText.setTextColor(Color.BLACK);
		} else if (firstPattern.equals(text)) {
			String uid = MicroSmartApplication.getInstance().getU_id();
			UserDao userDao = new UserDao(this);
			// The password is written before the flag. Both are keyed by the current user id.
			userDao.updategesturepdpwByU_id(uid, AESutil.Encode2str(text, ""));
			userDao.updateisgesturepdByU_id(uid, "true");
			ToastUtil.showToast(this, R.string.gesture_set_ok);
			if ("MainActivity".equals(getIntent().getStringExtra("activity"))) {
				startActivity(new Intent(this, MainActivity.class));
			}
			finish();
		} else {
			// On a mismatch the first drawing is dropped, so both drawings must be made again.
			firstPattern = null;
			lockView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			headText.setText(R.string.gesture_not_match);
			headText.setTextColor(Color.RED);
		}
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}
}
