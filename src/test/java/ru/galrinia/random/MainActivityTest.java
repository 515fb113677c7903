package ru.galrinia.random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final int[] IMAGES = {R.id.diceIV_1, R.id.diceIV_2_1, R.id.diceIV_2_2, R.id.diceIV_3_1,
            R.id.diceIV_3_2, R.id.diceIV_3_3, R.id.diceIV_4_1, R.id.diceIV_4_2};

    private MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /** A touch on the button, then time for the fade that reveals the result. */
    private void press() {
        View button = activity.findViewById(R.id.rndButton);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void selectTab(int position) {
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(position).select();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String imageName(int id) {
        ImageView image = activity.findViewById(id);
        return activity.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    private String prefs(String key) {
        return activity.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getString(key, null);
    }

    /** The images shown, in the order of IMAGES; each must match pattern and have the given size. */
    private int countImages(String pattern, int dp) {
        int count = 0;
        for (int id : IMAGES) {
            if (shown(id)) {
                count++;
                assertTrue(imageName(id), imageName(id).matches(pattern));
                float density = activity.getResources().getDisplayMetrics().density;
                assertEquals((int) (dp * density), activity.findViewById(id).getLayoutParams().width);
            }
        }
        return count;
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

    @Test
    public void numberIsWithinTheRangeAndDrawnSmallerAsDigitsGrow() {
        TextView mid = activity.findViewById(R.id.mid_text);
        float scaledDensity = activity.getResources().getDisplayMetrics().scaledDensity;
        ((EditText) activity.findViewById(R.id.edit_min)).setText("5");
        ((EditText) activity.findViewById(R.id.edit_max)).setText("7");
        for (int i = 0; i < 20; i++) {
            press();
            assertTrue(text(R.id.mid_text), Arrays.asList("5", "6", "7").contains(text(R.id.mid_text)));
            assertEquals(125, mid.getTextSize() / scaledDensity, 0.01);
        }
        ((EditText) activity.findViewById(R.id.edit_min)).setText("5000");
        ((EditText) activity.findViewById(R.id.edit_max)).setText("5000");
        press();
        assertEquals(110, mid.getTextSize() / scaledDensity, 0.01);
        ((EditText) activity.findViewById(R.id.edit_min)).setText("123456789");
        ((EditText) activity.findViewById(R.id.edit_max)).setText("123456789");
        press();
        assertEquals("123456789", text(R.id.mid_text));
        assertEquals(50, mid.getTextSize() / scaledDensity, 0.01);
    }

    @Test
    public void diceCountStaysBetweenOneAndFourAndRollShowsThatManyDice() {
        selectTab(1);
        assertEquals("Roll", text(R.id.rndButton));
        View minus = activity.findViewById(R.id.dice_btn1);
        View plus = activity.findViewById(R.id.dice_btn2);
        minus.performClick();
        assertEquals("1", text(R.id.dice_num_text));
        for (int i = 0; i < 5; i++) {
            plus.performClick();
        }
        assertEquals("4", text(R.id.dice_num_text));
        assertEquals("4", prefs("dice"));
        press();
        assertEquals(4, countImages("dice_[1-6]", 85));
        assertTrue(shown(R.id.diceIV_3_1) && shown(R.id.diceIV_3_2) && shown(R.id.diceIV_4_1) && shown(R.id.diceIV_4_2));
        for (int i = 0; i < 3; i++) {
            minus.performClick();
        }
        press();
        assertEquals(1, countImages("dice_[1-6]", 85));
        assertTrue(shown(R.id.diceIV_1));
    }

    @Test
    public void letterTabShowsALetter() {
        selectTab(2);
        press();
        assertTrue(text(R.id.mid_text).matches("[A-Z]"));
    }

    @Test
    public void yesOrNoTabShowsTheAnswer() {
        selectTab(3);
        press();
        assertTrue(Arrays.asList("YES", "NO").contains(text(R.id.mid_text)));
    }

    @Test
    public void coinFlipShowsTheImageThatMatchesItsLabel() {
        selectTab(4);
        for (int i = 0; i < 6; i++) {
            press();
            assertTrue(shown(R.id.coinText));
            assertEquals(text(R.id.coinText).equals("HEADS") ? "head" : "tail", imageName(R.id.diceIV_1));
            assertEquals(1, countImages("head|tail", 150));
        }
    }

    @Test
    public void cardCountIsKeptApartFromTheDiceCount() {
        selectTab(1);
        activity.findViewById(R.id.dice_btn2).performClick();
        selectTab(5);
        assertEquals("1", text(R.id.dice_num_text));
        activity.findViewById(R.id.dice_btn2).performClick();
        activity.findViewById(R.id.dice_btn2).performClick();
        assertEquals("3", prefs("card"));
        press();
        assertEquals(3, countImages("card_([1-9]|[1-4][0-9]|5[0-2])", 100));
        selectTab(1);
        assertEquals("2", text(R.id.dice_num_text));
        assertEquals("2", prefs("dice"));
        selectTab(5);
        assertEquals("3", text(R.id.dice_num_text));
    }

    @Test
    public void rockPaperScissorsTabsShowAWordOfTheirOwnList() {
        List<String> rps = Arrays.asList("ROCK", "PAPER", "SCISSORS");
        List<String> rpsls = Arrays.asList("ROCK", "PAPER", "SCISSORS", "LIZARD", "SPOCK");
        selectTab(6);
        press();
        assertTrue(rps.contains(text(R.id.mid_text)));
        selectTab(7);
        press();
        assertTrue(rpsls.contains(text(R.id.mid_text)));
    }

    @Test
    public void choosingOrSwipingToATabShowsOnlyItsControls() {
        press();
        selectTab(3);
        assertEquals("Show answer", text(R.id.rndButton));
        assertEquals("or shake to show the answer", text(R.id.shake_text));
        assertEquals("?", text(R.id.mid_text));
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        assertFalse(shown(R.id.edit_min) || shown(R.id.min_text) || shown(R.id.dice_btn1));

        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(5);
        idle();
        assertEquals("Random card", text(R.id.rndButton));
        assertEquals("or shake to show the card", text(R.id.shake_text));
        assertTrue(shown(R.id.dice_btn1) && shown(R.id.dice_btn2) && shown(R.id.dice_num_text));

        selectTab(0);
        assertTrue(shown(R.id.edit_min) && shown(R.id.edit_max) && shown(R.id.mid_text));
        assertFalse(shown(R.id.dice_num_text) || shown(R.id.coinText));
    }
}
