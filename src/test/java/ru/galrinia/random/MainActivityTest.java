package ru.galrinia.random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void startsWithEightTitledTabsAndTheRangeOneToHundred() {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(8, tabs.getTabCount());
        assertEquals("Number", tabs.getTabAt(0).getText().toString());
        assertEquals("Rock, paper, scissors, lizard, Spock", tabs.getTabAt(7).getText().toString());
        assertEquals("1", text(R.id.edit_min));
        assertEquals("100", text(R.id.edit_max));
        assertEquals("?", text(R.id.mid_text));
        assertEquals("Randomize", text(R.id.rndButton));
        assertFalse(shown(R.id.dice_num_text));
    }
}
