/*
 * A Handler that only stores the Context it is given and adds no message handling.
 */
package cc.miterio.bywioi.view;

import android.content.Context;
import android.os.Handler;

/* CycleViewPager Handler */
public class CycleViewPagerHandler extends Handler {

	Context context;

	public CycleViewPagerHandler(Context context) {
		this.context = context;
	}

}
