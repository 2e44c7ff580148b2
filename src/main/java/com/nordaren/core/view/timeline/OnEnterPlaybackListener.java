/*
 * Callback receiving the chosen time rect and click type to start playback.
 */
package com.nordaren.core.view.timeline;

//进入回放监听器
public interface OnEnterPlaybackListener {
	public void onEnterPlayback(XmTimeRect timeRect,int clickType);
}
