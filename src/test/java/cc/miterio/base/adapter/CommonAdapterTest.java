/*
 * Tests the adapter through an anonymous subclass whose convert writes "position: item" into the
 * platform's single-text row layout. JUnit builds the fields anew for each test method, so each
 * test starts with Lamp and Plug. Robolectric supplies the application and the ListView parent.
 */
package cc.miterio.base.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A list of items in one row layout: rows are bound from the caller's list, and recycled. */
@RunWith(RobolectricTestRunner.class)
public class CommonAdapterTest {

    /**
     * The list is a mutable copy because the second test adds to it, and a list from Arrays.asList
     * alone has a fixed size.
     */
    private final List<String> names = new ArrayList<String>(Arrays.asList("Lamp", "Plug"));
    private final ListView parent = new ListView(RuntimeEnvironment.getApplication());
    private final CommonAdapter<String> adapter = new CommonAdapter<String>(
            RuntimeEnvironment.getApplication(), names, android.R.layout.simple_list_item_1) {
        @Override
        protected void convert(ViewHolder holder, String item, int position) {
            holder.setText(android.R.id.text1, position + ": " + item);
        }
    };

    private static String text(View row) {
        return ((TextView) row.findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void aRecycledRowKeepsItsHolderAndShowsTheNewItem() {
        View first = adapter.getView(0, null, parent);
        ViewHolder holder = (ViewHolder) first.getTag();
        TextView label = holder.getView(android.R.id.text1);
        assertEquals("0: Lamp", text(first));
        // The first row, passed back as the view to reuse, returns as the same view with the same
        // holder and label, its position now 1.
        View again = adapter.getView(1, first, parent);
        assertSame(first, again);
        assertSame(holder, again.getTag());
        assertSame(label, holder.getView(android.R.id.text1));
        assertEquals(1, holder.getPosition());
        assertEquals("1: Plug", text(again));
        // a row of another kind is not taken for one of this list
        View foreign = new TextView(RuntimeEnvironment.getApplication());
        // A view whose tag is not a holder is not reused: the returned row has text1, which the
        // plain TextView lacks, so a fresh row was inflated.
        foreign.setTag("other");
        assertEquals("0: Lamp", text(adapter.getView(0, foreign, parent)));
    }

    @Test
    public void theRowsFollowTheCallersListAndAListPutInItsPlace() {
        // The added item shows after notifying, so the adapter reads the caller's own list rather
        // than a copy.
        names.add("Lock");
        adapter.notifyDataSetChanged();
        assertEquals(3, adapter.getCount());
        assertEquals("Lock", adapter.getItem(2));
        adapter.setData(Arrays.asList("Gate"));
        assertEquals(1, adapter.getCount());
        assertEquals("0: Gate", text(adapter.getView(0, null, parent)));
        // A null list counts as empty.
        adapter.setData(null);
        assertEquals(0, adapter.getCount());
    }
}
