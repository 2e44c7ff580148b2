/*
 * Stand-in for the share and sign-in service's QQ platform (see Platform: not available in
 * this build).
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

	public static final String NAME = "QQ";

	public QQ() {
		super(NAME);
	}
}
