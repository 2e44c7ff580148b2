/*
 * Builds a ZListView over a two-row adapter and counts calls to its load listener. It then clicks
 * the footer while load-more is off, on, loading, stopped and switched off again, and checks the
 * count and the footer state at each step.
 */
package cc.miterio.bywioi.zlistview;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ArrayAdapter;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The list's "load more" footer: one load at a time, none while the caller has switched it off. */
@RunWith(RobolectricTestRunner.class)
public class ZListViewTest {

	@Test
	public void footerAsksForOneLoadUntilTheCallerStopsIt() {
		ZListView list = new ZListView(RuntimeEnvironment.getApplication());
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		AtomicInteger loads = new AtomicInteger();
		list.setXListViewListener(loads::incrementAndGet);
		// Position 2 is one past the rows "a" and "b". The list's own adapter returns the footer
		// view there.
		View footer = list.getAdapter().getView(2, null, list);
		ZListViewFooter state = (ZListViewFooter) footer;

		// Load-more starts switched off, so this click must not reach the listener.
		footer.performClick();
		assertEquals(0, loads.get());

		list.setPullLoadEnable(true);
		footer.performClick();
		// This second click arrives while the footer is still loading, so the count stays at 1.
		footer.performClick();
		assertEquals(1, loads.get());
		assertEquals(ZListViewFooter.STATE_LOADING, state.getState());

		// Stopping the load puts the footer back to normal, which lets the next click start a
		// second load.
		list.stopLoadMore();
		assertEquals(ZListViewFooter.STATE_NORMAL, state.getState());
		footer.performClick();
		assertEquals(2, loads.get());

		list.setPullLoadEnable(false);
		assertEquals(View.GONE, footer.getVisibility());
	}
}
