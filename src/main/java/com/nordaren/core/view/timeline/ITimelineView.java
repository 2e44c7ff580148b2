/*
 * Declares what a playback timeline view offers. Callers feed it recording spans and register
 * listeners for live, playback, no-signal and no-file events. They can also style the unreachable
 * zone and tip bubble and turn touch off. Finally, they can read the centered time as text or move
 * it to an absolute time or by a number of seconds.
 */
package com.nordaren.core.view.timeline;

import java.util.List;

public interface ITimelineView {
	//设置一个回放计划，
	public void addTimeRect(List<XmTimeRect> rects, long endRect, long nextRect);
	//设置事件监听器
	//设置实时回显监听器
	public void setOnEnterRealTimeListener(OnEnterRealTimeListener listener);
	//设置回放监听器
	public void setOnEnterPlaybackListener(OnEnterPlaybackListener listener);
	//设置无信号点击监听器
	public void setOnEnterNosignZoneListener(OnEnterNoSignZoneListener listener);
	//设置无文件点击监听器
	public void setOnEnterNoFilePointListener(OnEnterNoFilePointListener listener);
	//设置无效区域颜色
	public void setCannotGotoColor(int cannotGotoColor);
	//设置气泡提示内容
	public void setTipStr(String str);
	public void setTipStr(int strid);
	//设置气泡底色
	public void setTipColor(int popTipColor);
	//设置不可用
	public void setTouchable(boolean bool);
	//获得当前显示的时间点,以yyyy/MM/dd HH:mm:ss格式返回
	public String getCurrentTime();
	//将其居中于某一个时刻
	public void ScrollToCenterTime(long gmtTime);
	/**
	 * 相对居中时间进行位移
	 * @param deltaSeconds 相对的时间，单位是秒，往左边是负数，往右边是正数
	 * 
	 * */
	public void ScrollByCenterTime(long deltaSeconds);
}
