/*
 * Middle layer of the banner nesting: a list of BannerImageBean, initially empty.
 */
package cc.miterio.bywioi.bo;

import java.util.ArrayList;
import java.util.List;

public class BannerImageItem {
	public List<BannerImageBean> result = new ArrayList<>();
}
