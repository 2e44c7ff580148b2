package cc.miterio.bywioi.bo;

/**
 * 微智力
 **/
public class WechatContent {
	/**
	 * contentId is a boxed Long, so it is null when absent.
	 */
	public String icon; // 图标
	public String content;// 微智力一项知识内容
	public Long contentId; // 微智力Id
	public String linkUrl; // 微智力分享链接
}
