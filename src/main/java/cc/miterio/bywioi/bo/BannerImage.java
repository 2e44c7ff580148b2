/*
 * Response holder with an integer error code and a list of BannerImageItem that starts empty
 * rather than null.
 */
package cc.miterio.bywioi.bo;

import java.util.ArrayList;
import java.util.List;

public class BannerImage {

	public int errorCode;

	public List<BannerImageItem> result = new ArrayList<>();
}
