/*
 * Turns a numeric result code from a table operation into a message from the tm_error string
 * array, falling back to a fixed default string.
 */
package cc.miterio.bywioi.core;

import android.content.Context;

import cc.miterio.bywioi.R;

public class TableError {
	// 处理错误码
	public static String getTableManageError(Context context, int errorCode) {
		String errorString = "操作失败";
		String[] tmErrors = context.getResources().getStringArray(R.array.tm_error);
		// Codes 0xFF down to 0xFA map onto array indices 2 through 7 in order, so 0xFC gives
		// tmErrors[5]; any other code keeps the default.
		if (errorCode == 0xFF) {
			errorString = tmErrors[2];
		} else if (errorCode == 0xFE) {
			errorString = tmErrors[3];
		} else if (errorCode == 0xFD) {
			errorString = tmErrors[4];
		} else if (errorCode == 0xFC) {
			errorString = tmErrors[5];
		} else if (errorCode == 0xFB) {
			errorString = tmErrors[6];
		} else if (errorCode == 0xFA) {
			errorString = tmErrors[7];
		}
		return errorString;
	}
}
