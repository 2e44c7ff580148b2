/*
 * Lets callers color a voice wave view and feed it sound levels.
 */
package com.nordaren.core.view.talkview;

public interface ITalkView {
	//设置浪机颜色
	public void setWaveColor(int color);
	//输入声音大小
	public void inputDb(float db);
}
