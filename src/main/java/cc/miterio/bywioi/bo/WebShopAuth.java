/*
 * Empty Serializable type with a fixed serialVersionUID and no fields.
 */
package cc.miterio.bywioi.bo;

import java.io.Serializable;

/*** 
 * 商城认证信息
 */
public class WebShopAuth implements Serializable{

	private static final long serialVersionUID = -6789310590511389176L;

}
