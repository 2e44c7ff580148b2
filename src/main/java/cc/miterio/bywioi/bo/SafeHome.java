package cc.miterio.bywioi.bo;

import java.util.List;

/**
 * @explain 获取监控列表
 */
public class SafeHome {
	/** 0 正常
	 * 1-11 绑定的分享用户返回错误
	 * -1 超过分享个数的上限*/
	public int errorCode;
	/**
	 * Null until assigned, unlike the lists in the other responses.
	 */
	public List<SafeHomeModel> result;
}
