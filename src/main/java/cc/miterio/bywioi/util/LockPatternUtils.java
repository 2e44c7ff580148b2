package cc.miterio.bywioi.util;

import android.content.Context;

import java.util.List;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.wifioutlet.dao.UserDao;

/**
 * The gesture password of the signed-in user: its text form and its removal.
 */
public class LockPatternUtils {

	private final Context context;

	public LockPatternUtils(Context context) {
		this.context = context;
	}

	/** The pattern as the digits of its cells in drawing order (row * 3 + column). */
	public static String patternString(List<LockPatternView.Cell> pattern) {
		if (pattern == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (LockPatternView.Cell cell : pattern) {
			sb.append(cell.getRow() * 3 + cell.getColumn());
		}
		return sb.toString();
	}

	/** Removes the signed-in user's gesture password and turns the gesture lock off. */
	public void clearLock() {
		String uid = MicroSmartApplication.getInstance().getU_id();
		if (uid == null) {
			return;
		}
		UserDao userDao = new UserDao(context);
		userDao.updategesturepdpwByU_id(uid, "");
		userDao.updateisgesturepdByU_id(uid, "false");
	}
}
