/*
 * Stand-in for the IR code cloud's answer callback: onSuccess with a message and the data asked
 * for, or onFail with the reason.
 */
package com.hzy.tvmao.interf;

public interface IRequestResult<T> {
	void onSuccess(String msg, T result);

	void onFail(String errorMsg);
}
