package com.nordaren.core.view.timeline;

//进入无信号区域监听器
public interface OnEnterNoSignZoneListener {
	/**
	 * 进入无信号区域通知
	 * @param begin 不可达开始时间
	 * @param end 不可达结束时间
	 * @param minSearchTime longest span to search for records, in ms (0: no limit)
	 * 注意时间均是GMT时间
	 */
	public void onEnterNoSignZone(long begin, long end, long minSearchTime);
}
