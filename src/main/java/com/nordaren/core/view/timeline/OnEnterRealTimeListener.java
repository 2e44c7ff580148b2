/*
 * Callback fired when the timeline switches to live video.
 */
package com.nordaren.core.view.timeline;

//实时视频播放监听器
public interface OnEnterRealTimeListener {
	public void onEnterRealplay();
}
