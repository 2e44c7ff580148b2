/*
 * Callback fired when the timeline lands on a point without a file.
 */
package com.nordaren.core.view.timeline;

//进入无文件区域监听器
public interface OnEnterNoFilePointListener {
	public void onNoFile();
}
