/*
 * Drives MainActivity under Robolectric through its real layout. Taps, tab changes, field edits
 * and accelerometer events go in, and the tests read back view text, visibility, image resources,
 * sizes, saved preferences and log lines. A shadow accelerometer is registered before the activity
 * is built, so it exists when the activity starts. The press and shake helpers end by advancing
 * the main looper 500 ms, so posted work has run before any assertion. Each test gets a fresh
 * activity from field initialization, and one test builds a second activity to check that saved
 * values are reloaded.
 */
package ru.galrinia.random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Every dice, coin and card image slot. countImages walks only these, so a slot missing here
     * would go uncounted.
     */
    private static final int[] IMAGES = {R.id.diceIV_1, R.id.diceIV_2_1, R.id.diceIV_2_2, R.id.diceIV_3_1,
            R.id.diceIV_3_2, R.id.diceIV_3_3, R.id.diceIV_4_1, R.id.diceIV_4_2};

    private final SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    {
        // Java runs instance initializers and field initializers in textual order, so this runs
        // before the controller field below. Moved after it, the activity would be built with no
        // accelerometer present.
        shadowOf(sensors).addSensor(accelerometer);
    }

    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    /**
     * Not final, because the persistence test swaps in a second activity and every helper reads
     * this field.
     */
    private MainActivity activity = controller.get();

    /** A touch on the button, then time for the fade that reveals the result. */
    private void press() {
        View button = activity.findViewById(R.id.rndButton);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    private static void idle() {
        // idleFor moves the paused main looper's clock forward and runs every task due in that
        // window, so anything posted with a delay of up to 500 ms has run when it returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** An accelerometer reading along x, with gravity along z, at the given second. */
    private void shake(float x, int second) {
        // Sent through the shadow manager, so only listeners the activity has registered at that
        // moment receive it. Force is sqrt((x/g)^2 + 1): x = 3 gives about 1.05 g, below
        // ShakeDetector's 2.5, while x = 30 gives about 3.2 g. Readings a second apart are past
        // the 500 ms window that merges readings into one shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {x, 0, SensorManager.GRAVITY_EARTH})
                .setTimestamp(second * 1_000_000_000L).build());
        idle();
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
        // Resolves the drawable back to the resource it was created from, so a die reads as an
        // entry name such as dice_3.
        return activity.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    private String prefs(String key) {
        // Reads the preferences file under the name MyPreferences, returning null for a key never
        // written. Values are strings, so counts compare as "4", not 4.
        return activity.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getString(key, null);
    }

    /** Counts the images shown, checking that each one's drawable matches pattern and its size is dp. */
    private int countImages(String pattern, int dp) {
        int count = 0;
        for (int id : IMAGES) {
            if (shown(id)) {
                count++;
                // The image name is the failure message, so a mismatch shows which drawable was
                // found.
                assertTrue(imageName(id), imageName(id).matches(pattern));
                float density = activity.getResources().getDisplayMetrics().density;
                // Layout widths are pixels, so the expected dp is scaled and truncated by the int
                // cast: 85 dp at density 1.5 is 127.5, expected 127.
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
        // The count label belongs only to the dice and card tabs.
        assertFalse(shown(R.id.dice_num_text));
    }

    @Test
    public void numberIsWithinTheRangeAndDrawnSmallerAsDigitsGrow() {
        TextView mid = activity.findViewById(R.id.mid_text);
        float scaledDensity = activity.getResources().getDisplayMetrics().scaledDensity;
        ((EditText) activity.findViewById(R.id.edit_min)).setText("5");
        ((EditText) activity.findViewById(R.id.edit_max)).setText("7");
        // Twenty draws from 5..7 make an out-of-range value likely to surface, and each must keep
        // the one-digit size.
        for (int i = 0; i < 20; i++) {
            press();
            assertTrue(text(R.id.mid_text), Arrays.asList("5", "6", "7").contains(text(R.id.mid_text)));
            // getTextSize is in pixels, and dividing by scaledDensity gives sp. One digit draws at
            // 125 sp, four at 110, nine at 50.
            assertEquals(125, mid.getTextSize() / scaledDensity, 0.01);
        }
        ((EditText) activity.findViewById(R.id.edit_min)).setText("5000");
        ((EditText) activity.findViewById(R.id.edit_max)).setText("5000");
        // Equal bounds force the result, so the size check sees exactly four digits.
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
        // Minus at the start leaves 1, a floor. Five presses of plus then stop at 4, the ceiling.
        minus.performClick();
        assertEquals("1", text(R.id.dice_num_text));
        for (int i = 0; i < 5; i++) {
            plus.performClick();
        }
        assertEquals("4", text(R.id.dice_num_text));
        assertEquals("4", prefs("dice"));
        press();
        assertEquals(4, countImages("dice_[1-6]", 85));
        // Four dice use the slots whose ids carry _3_ and _4_.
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
            // The coin image reuses the diceIV_1 slot, and on each flip its entry must agree with
            // the label.
            assertEquals(text(R.id.coinText).equals("HEADS") ? "head" : "tail", imageName(R.id.diceIV_1));
            assertEquals(1, countImages("head|tail", 150));
        }
    }

    @Test
    public void cardCountIsKeptApartFromTheDiceCount() {
        selectTab(1);
        activity.findViewById(R.id.dice_btn2).performClick();
        selectTab(5);
        // The card tab shows its own count, starting at 1, not the dice tab's 2.
        assertEquals("1", text(R.id.dice_num_text));
        activity.findViewById(R.id.dice_btn2).performClick();
        activity.findViewById(R.id.dice_btn2).performClick();
        assertEquals("3", prefs("card"));
        press();
        // Accepts exactly card_1 through card_52.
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
        // Pressing first lets the next check prove that switching tabs resets the middle text to
        // "?".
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

    @Test
    public void rangeFieldsKeepAValidRangeThatComesBackOnTheNextLaunch() {
        EditText min = activity.findViewById(R.id.edit_min);
        EditText max = activity.findViewById(R.id.edit_max);
        min.requestFocus();
        // Focusing the field empties it, and while it has focus the sensor manager has no
        // listeners, so shakes never reach the detector.
        assertEquals("", text(R.id.edit_min));
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        min.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(min.hasFocus());
        // Leaving an empty field puts back 1 and registers the listener again.
        assertEquals("1", text(R.id.edit_min));
        assertFalse(shadowOf(sensors).getListeners().isEmpty());

        min.requestFocus();
        min.setText("50");
        max.requestFocus();
        max.setText("20");
        // A touch outside the focused field, here on the action bar.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(max.hasFocus());
        // Max below min: on leaving, min is lowered to 20 and both are saved.
        assertEquals("20", text(R.id.edit_min));
        assertEquals("20", prefs("min"));
        assertEquals("20", prefs("max"));

        min.requestFocus();
        min.setText("30");
        min.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Min above max: max is raised to match.
        assertEquals("30", text(R.id.edit_max));
        assertEquals("30", prefs("max"));

        max.requestFocus();
        max.setText("1234567890");
        max.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("30", text(R.id.edit_min));
        // Input past nine digits is capped at 999999999 and saved capped. Min stays 30.
        assertEquals("999999999", prefs("max"));
        min.requestFocus();
        min.setText("1234567890");
        min.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("999999999", prefs("min"));

        // A new activity reads the saved values, so both fields hold 999999999 and a draw can give
        // only that.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("999999999", text(R.id.edit_min));
        assertEquals("999999999", text(R.id.edit_max));
        press();
        assertEquals("999999999", text(R.id.mid_text));
    }

    @Test
    public void shakeRandomizesLikeAPressButNotWhileEditingOrPaused() {
        // About 1.05 g, under the threshold, so nothing is drawn.
        shake(3, 1);
        assertEquals("?", text(R.id.mid_text));
        shake(30, 2);
        int number = Integer.parseInt(text(R.id.mid_text));
        assertTrue(number >= 1 && number <= 100);

        selectTab(3);
        controller.pause();
        shake(30, 3);
        assertEquals("?", text(R.id.mid_text));
        controller.resume();
        shake(30, 4);
        assertTrue(Arrays.asList("YES", "NO").contains(text(R.id.mid_text)));

        selectTab(0);
        // Focus in a range field removes the listener, and pause then resume leaves it off while
        // focus stays.
        activity.findViewById(R.id.edit_min).requestFocus();
        shake(30, 5);
        assertEquals("?", text(R.id.mid_text));
        controller.pause().resume();
        shake(30, 6);
        assertEquals("?", text(R.id.mid_text));
    }

    @Test
    public void everyFifteenthRandomizationShowsTheInterstitial() {
        for (int i = 0; i < 14; i++) {
            press();
        }
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        // Shakes share the press tally. This one is the fifteenth randomization and shows the
        // first interstitial, seen as one log line under that tag.
        shake(30, 1);
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        for (int i = 0; i < 15; i++) {
            press();
        }
        // Presses 16 to 30 bring the second.
        assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
    }
}
