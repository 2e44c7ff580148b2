package cc.miterio.bywioi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.activity.StewardTipActivity;

/** The Stewards page with no rules shows Add rule where its list would be, and Add rule opens the rule intro. */
@RunWith(RobolectricTestRunner.class)
public class StewardListFragmentTest {

    @Test
    public void anEmptyPageOffersAddRule() {
        // A bare host with no steward data, so the page starts with no rules.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StewardListFragment page = new StewardListFragment();
        // commitNow attaches the fragment at once, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View add = page.getView().findViewById(R.id.tv_add_steward);
        // the empty view is in the page's window, shown in the list's place
        assertTrue(add.isShown());
        add.performClick();
        // The Add rule tap must start the rule intro screen.
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(StewardTipActivity.class.getName(), started.getComponent().getClassName());
    }
}
