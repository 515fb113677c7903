/*
 * Runs a randomizer screen whose mode is the selected tab position, 0 to 7: a number in a user-set
 * range, one to four dice, a letter, yes or no, a coin flip, one to four playing cards,
 * rock-paper-scissors, and its five-option variant. A release on the main button, or a shake
 * reported by ShakeDetector, calls getRandom. For most modes getRandom stores the pick in a field
 * and starts fadeOut, and fadeOut's end listener writes it into the views and plays fadeIn. The
 * tab listener sets tabIndex, shows only that mode's views and resizes the image slots. The range
 * bounds and the dice and card counts persist in SharedPreferences, and an interstitial ad is
 * offered on every fifteenth draw.
 */
package ru.galrinia.random;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Random;

/**
 * Keeps view references and per-draw results in fields, because a value chosen in getRandom is
 * often shown only later, from the fadeOut listener. result, ch, rndYorN, flipIndex, rndRPS and
 * rndRPSLS carry that value across the gap, and tabIndex tells both sides which mode is active.
 */
public class MainActivity extends AppCompatActivity {
    TabLayout tabLayout;
    Button rndButton;
    EditText minEdit, maxEdit;
    TextView minText, maxText, midText, shakeText,diceNumText, coinText;
    Button diceButton1, diceButton2;
    ImageView diceImg1, diceImg21, diceImg22, diceImg31, diceImg32, diceImg33, diceImg41, diceImg42;
    /**
     * shrink and grow form the press effect on rndButton: shrink scales it to 90% and its end
     * listener starts grow, which scales it back. Each step is 100 ms.
     */
    ScaleAnimation shrink, grow;
    /**
     * fadeIn and fadeOut are shared by every text and image view. fadeOut's end listener is where
     * most results are written, so starting fadeOut on a view also schedules a content update.
     */
    AlphaAnimation fadeIn, fadeOut;
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private ShakeDetector mShakeDetector;
    /**
     * clickCount counts draws toward the next ad. tabIndex holds the selected tab position, and
     * getRandom and the fadeOut listener both switch on it, so its values must match their cases.
     */
    Integer result, clickCount, tabIndex;
    /**
     * Pixel sizes for the image slots, converted in onCreate from 85 dp for dice, 100 dp for cards
     * and 150 dp for the coin.
     */
    Integer dicePX, cardPX, coinPX;
    Integer DFC;
    Integer flipIndex;
    Character ch;
    String rndYorN, rndRPS, rndRPSLS;
    /**
     * One ad object is kept for the activity's life. It is reloaded after each close so a new ad
     * can be ready for the next fifteenth draw.
     */
    InterstitialAd mInterstitialAd;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Button captions and hint lines are indexed by tab position. Entries 0 to 7 must stay in the
     * same order as the mode cases in getRandom and the fadeOut listener, or a tab would show
     * another mode's text.
     */
    public String[] buttonName = {"Randomize", "Roll", "Randomize", "Show answer", "Flip", "Random card", "Randomize", "Randomize"};
    public String[] shakeLabel = {"or shake to randomize", "or shake to roll", "or shake to randomize", "or shake to show the answer", "or shake to flip", "or shake to show the card", "or shake to randomize","or shake to randomize"};
    /**
     * Index 0 is the head image and 1 is the tail image. getRandom labels flipIndex 1 as TAILS and
     * anything else as HEADS, so reordering this array would make the image and the label
     * disagree.
     */
    public int[] flipArr = {R.drawable.head, R.drawable.tail};

    /**
     * Log tag for debug output from the tab listener's fallback case.
     */
    private static final String TAG = "MyActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below, or those lookups would
        // return null.
        setContentView(R.layout.main);

        final ViewPager viewPager = findViewById(R.id.view_pager);
        SimpleFragmentPageAdapter pagerAdapter = new SimpleFragmentPageAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The listener requests a new ad whenever the shown one is closed. The first request is
        // made right away, so an ad may have loaded by the time the fifteenth draw arrives.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();

        tabLayout = findViewById(R.id.tab_layout);
        // setupWithViewPager links the tabs to the pager's pages. The selection listener added
        // further down extends ViewPagerOnTabSelectedListener and calls super, so tab taps still
        // move the pager.
        tabLayout.setupWithViewPager(viewPager);

        rndButton = findViewById(R.id.rndButton);
        minEdit = findViewById(R.id.edit_min);
        maxEdit = findViewById(R.id.edit_max);
        minText = findViewById(R.id.min_text);
        maxText = findViewById(R.id.max_text);
        midText = findViewById(R.id.mid_text);
        diceNumText = findViewById(R.id.dice_num_text);
        diceButton1 = findViewById(R.id.dice_btn1);
        diceButton2 = findViewById(R.id.dice_btn2);
        diceImg1 = findViewById(R.id.diceIV_1);
        diceImg21 = findViewById(R.id.diceIV_2_1);
        diceImg22 = findViewById(R.id.diceIV_2_2);
        diceImg31 = findViewById(R.id.diceIV_3_1);
        diceImg32 = findViewById(R.id.diceIV_3_2);
        diceImg33 = findViewById(R.id.diceIV_3_3);
        diceImg41 = findViewById(R.id.diceIV_4_1);
        diceImg42 = findViewById(R.id.diceIV_4_2);
        coinText = findViewById(R.id.coinText);
        shakeText = findViewById(R.id.shake_text);
        final LinearLayout myLayout = findViewById(R.id.my_layout);
        // Four font weights are loaded once from the app's assets and shared by the labels, fields
        // and buttons below.
        Typeface regFont = Typeface.createFromAsset(getAssets(), "fonts/SF-UI-Display-Regular.otf");
        Typeface midFont = Typeface.createFromAsset(getAssets(), "fonts/SF-UI-Display-Medium.otf");
        Typeface lightFont = Typeface.createFromAsset(getAssets(), "fonts/SF-UI-Display-Light.otf");
        Typeface sbFont = Typeface.createFromAsset(getAssets(), "fonts/SF-UI-Display-Semibold.otf");

        minText.setTypeface(regFont);
        minEdit.setTypeface(regFont);
        maxText.setTypeface(regFont);
        maxEdit.setTypeface(regFont);
        shakeText.setTypeface(lightFont);
        coinText.setTypeface(sbFont);
        rndButton.setTypeface(sbFont);
        midText.setTypeface(midFont);
        diceNumText.setTypeface(regFont);
        diceButton1.setTypeface(sbFont);
        diceButton2.setTypeface(sbFont);

        // The coin label stays hidden until a flip on tab 4 shows it. The tab listener hides it
        // again on each tab change.
        coinText.setVisibility(View.INVISIBLE);

        // clickCount must start at 0 before the first draw, because getRandom adds to it and
        // compares it with 15.
        DFC = 0;
        clickCount = 0;

        // fadeIn goes from transparent to opaque with deceleration over 100 ms. fillBefore is off,
        // so no alpha is applied to the view before the animation starts.
        fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(100);
        fadeIn.setFillBefore(false);

        fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(100);
        // fillAfter keeps the view transparent after fadeOut ends. The view stays hidden until the
        // end listener swaps in the new content and starts fadeIn.
        fadeOut.setFillAfter(true);

        // 125 is the size used for the "?" placeholder and for short results. The fadeOut listener
        // and the tab listener both reset the text to it.
        midText.setTextSize(125);

        // applyDimension converts density-independent units to pixels for this screen, and the
        // cast truncates the result. For example, 85 dp at density 2.0 gives 170 px.
        dicePX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, getResources()
                .getDisplayMetrics());

        cardPX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources()
                .getDisplayMetrics());

        coinPX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources()
                .getDisplayMetrics());

        // This callback makes results visible. getRandom stores a new value and starts fadeOut,
        // and when the fade ends this code writes the value into the views for the current
        // tabIndex and fades them back in. Results are read from the fields at this moment, so the
        // value shown is whatever those fields hold when the fade ends.
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                // The size is reset first so a short value that follows a long one does not keep
                // the reduced size. Tab 0 then scales it by digit count.
                midText.setTextSize(125);

                switch (tabIndex) {
                    case 0:
                        midText.setText(result.toString());

                        // The size drops in steps as the digit count grows so large numbers fit.
                        // For example, 1234 gets 110, 1234567 gets 65, and eight or nine digits
                        // get 50. Values up to 999 keep 125.
                        if (result <= 999) {
                            midText.setTextSize(125);
                        } else if (result <= 9999) {
                            midText.setTextSize(110);
                        } else if (result <= 99999) {
                            midText.setTextSize(95);
                        } else if (result <= 999999) {
                            midText.setTextSize(80);
                        } else if (result <= 9999999) {
                            midText.setTextSize(65);
                        } else if (result <= 999999999) {
                            midText.setTextSize(50);
                        }

                        midText.startAnimation(fadeIn);
                        break;

                    case 1:
                        // Which slots are used follows the count label. One die uses diceImg1, two
                        // use diceImg21 and diceImg22, three use diceImg31 to diceImg33, and four
                        // reuse diceImg31 and diceImg32 together with diceImg41 and diceImg42.
                        switch (diceNumText.getText().toString()) {
                            case "1":
                                diceImg1.setImageResource(diceRND());
                                diceImg1.setVisibility(View.VISIBLE);
                                diceImg1.startAnimation(fadeIn);
                                break;

                            case "2":
                                diceImg21.setImageResource(diceRND());
                                diceImg22.setImageResource(diceRND());
                                diceImg21.setVisibility(View.VISIBLE);
                                diceImg22.setVisibility(View.VISIBLE);
                                diceImg21.startAnimation(fadeIn);
                                diceImg22.startAnimation(fadeIn);
                                break;

                            case "3":
                                diceImg31.setImageResource(diceRND());
                                diceImg32.setImageResource(diceRND());
                                diceImg33.setImageResource(diceRND());
                                diceImg31.setVisibility(View.VISIBLE);
                                diceImg32.setVisibility(View.VISIBLE);
                                diceImg33.setVisibility(View.VISIBLE);
                                diceImg31.startAnimation(fadeIn);
                                diceImg32.startAnimation(fadeIn);
                                diceImg33.startAnimation(fadeIn);
                                break;

                            case "4":
                                diceImg41.setImageResource(diceRND());
                                diceImg42.setImageResource(diceRND());
                                diceImg31.setImageResource(diceRND());
                                diceImg32.setImageResource(diceRND());
                                diceImg41.setVisibility(View.VISIBLE);
                                diceImg42.setVisibility(View.VISIBLE);
                                diceImg31.setVisibility(View.VISIBLE);
                                diceImg32.setVisibility(View.VISIBLE);
                                diceImg31.startAnimation(fadeIn);
                                diceImg32.startAnimation(fadeIn);
                                diceImg41.startAnimation(fadeIn);
                                diceImg42.startAnimation(fadeIn);
                                break;
                        }
                        break;

                    case 2:
                        // The stored uppercase letter is turned into text for the label.
                        midText.setText(String.valueOf(ch));
                        midText.startAnimation(fadeIn);
                        break;

                    case 3:
                        midText.setText(rndYorN);
                        midText.startAnimation(fadeIn);
                        break;

                    case 4:
                        // flipIndex from getRandom selects the face image. This path runs on the
                        // second and later flips, after the old face has faded out.
                        diceImg1.setImageResource(flipArr[flipIndex]);
                        diceImg1.setVisibility(View.VISIBLE);
                        diceImg1.startAnimation(fadeIn);
                        break;

                    case 5:
                        // Same slot layout as the dice case, but each image comes from cardRND.
                        switch (diceNumText.getText().toString()) {
                            case "1":
                                diceImg1.setImageResource(cardRND());
                                diceImg1.setVisibility(View.VISIBLE);
                                diceImg1.startAnimation(fadeIn);
                                break;

                            case "2":
                                diceImg21.setImageResource(cardRND());
                                diceImg22.setImageResource(cardRND());
                                diceImg21.setVisibility(View.VISIBLE);
                                diceImg22.setVisibility(View.VISIBLE);
                                diceImg21.startAnimation(fadeIn);
                                diceImg22.startAnimation(fadeIn);
                                break;

                            case "3":
                                diceImg31.setImageResource(cardRND());
                                diceImg32.setImageResource(cardRND());
                                diceImg33.setImageResource(cardRND());
                                diceImg31.setVisibility(View.VISIBLE);
                                diceImg32.setVisibility(View.VISIBLE);
                                diceImg33.setVisibility(View.VISIBLE);
                                diceImg31.startAnimation(fadeIn);
                                diceImg32.startAnimation(fadeIn);
                                diceImg33.startAnimation(fadeIn);
                                break;

                            case "4":
                                diceImg41.setImageResource(cardRND());
                                diceImg42.setImageResource(cardRND());
                                diceImg31.setImageResource(cardRND());
                                diceImg32.setImageResource(cardRND());
                                diceImg41.setVisibility(View.VISIBLE);
                                diceImg42.setVisibility(View.VISIBLE);
                                diceImg31.setVisibility(View.VISIBLE);
                                diceImg32.setVisibility(View.VISIBLE);
                                diceImg31.startAnimation(fadeIn);
                                diceImg32.startAnimation(fadeIn);
                                diceImg41.startAnimation(fadeIn);
                                diceImg42.startAnimation(fadeIn);
                                break;
                        }
                        break;

                    case 6:
                        // Word results are wider than digits, so they use size 65 instead of 125.
                        midText.setTextSize(65);
                        midText.setText(rndRPS);
                        midText.startAnimation(fadeIn);
                        break;

                    case 7:
                        midText.setTextSize(65);
                        midText.setText(rndRPSLS);
                        midText.startAnimation(fadeIn);
                        break;

                    default:

                }
            }

            public void onAnimationStart(Animation animation) {}

            public void onAnimationRepeat(Animation animation) {}
        });

        // Settings are stored as strings under the keys min, max, dice and card. The defaults are
        // 1 and 100 for the range and 1 for the counts. The same editor is captured by all the
        // listeners below, and commit writes each change synchronously.
        final SharedPreferences preferences = getApplicationContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        // Shows the last saved bounds, or 1 and 100 if none are saved.
        minEdit.setText(preferences.getString("min", "1"));
        maxEdit.setText(preferences.getString("max", "100"));

        // Tab 0, the number range, is the mode at start. The tab listener overwrites this on every
        // selection.
        tabIndex = 0;

        // Scales to 90% around the button's centre, set by the pivots 0.5 and 0.5 relative to the
        // view itself.
        shrink = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shrink.setDuration(100);

        shrink.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // Starting grow only after shrink ends chains the two 100 ms steps into one press and
            // release motion.
            public void onAnimationEnd(Animation animation) {
                rndButton.startAnimation(grow);
            }
        });

        grow = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        grow.setDuration(100);

        // A draw happens only on ACTION_UP, so holding the button does nothing until it is
        // released. Returning true consumes every touch event, so the button's own click handling
        // does not run.
        rndButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getRandom();
                    // The new value is chosen first, then the press effect plays while the result
                    // fades.
                    rndButton.startAnimation(shrink);
                }
                return true;
            }
        });

        // The detector is created here but is registered only in onResume or when a range field
        // loses focus. It is never listening while a bound is being typed.
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mShakeDetector = new ShakeDetector();
        mShakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake(int count) {
                getRandom();
            }
        });

        minEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the keyboard's Done key, focus moves off the field and the keyboard is
                // hidden. That focus loss runs the validation in the focus listener below.
                // Returning false leaves the default editor-action handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    myLayout.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(MainActivity.this.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(minEdit.getWindowToken(), 0);
                    myLayout.requestFocus();
                }
                return false;
            }
        });

        maxEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    myLayout.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(MainActivity.this.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(maxEdit.getWindowToken(), 0);
                    myLayout.requestFocus();
                }
                return false;
            }
        });

        // Entering the field clears it for new input and unregisters the shake detector, so a
        // shake while typing cannot draw. Leaving the field takes exactly one of the three
        // branches below, and each one registers the detector again.
        minEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    minEdit.setText("");
                    mSensorManager.unregisterListener(mShakeDetector);
                }
                // If the field is blank on exit, the saved minimum is restored and nothing is
                // written.
                if (!hasFocus & minEdit.getText().toString().trim().length() == 0) {
                    minEdit.setText(preferences.getString("min", "1"));
                    mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
                } else if (!hasFocus & minEdit.getText().toString().trim().length() > 9) {
                    minEdit.setText("999999999");
                    maxEdit.setText("999999999");
                    editor.putString("max", maxEdit.getText().toString());
                    editor.putString("min", minEdit.getText().toString());
                    editor.commit();
                    mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
                } else if (!hasFocus) {
                    if (Integer.parseInt(minEdit.getText().toString()) > Integer.parseInt(maxEdit.getText().toString())) {
                        maxEdit.setText(minEdit.getText().toString());
                        editor.putString("max", maxEdit.getText().toString());
                    }
                    editor.putString("min", minEdit.getText().toString());
                    editor.commit();
                    mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
                }
            }
        });

        // Mirrors the minimum handler. It clears the field on entry and validates on exit, and a
        // maximum below min lowers min to match. For example, max 5 with min 10 leaves both at 5.
        maxEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    maxEdit.setText("");
                    mSensorManager.unregisterListener(mShakeDetector);
                }
                if (!hasFocus & maxEdit.getText().toString().trim().length() == 0) {
                    maxEdit.setText(preferences.getString("max", "100"));
                    mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
                } else if (!hasFocus & maxEdit.getText().toString().trim().length() > 9) {
                    maxEdit.setText("999999999");
                    editor.putString("max", "999999999");
                    editor.commit();
                    mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
                } else if (!hasFocus) {
                    if (Integer.parseInt(minEdit.getText().toString()) > Integer.parseInt(maxEdit.getText().toString())) {
                        minEdit.setText(maxEdit.getText().toString());
                        editor.putString("min", minEdit.getText().toString());
                    }
                    editor.putString("max", maxEdit.getText().toString());
                    editor.commit();
                    mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
                }
            }
        });

        // On every selection, all mode views are hidden and all eight image slots are reset to
        // dice size. Then the chosen tab's views are shown, and the caption, hint, tabIndex and
        // "?" placeholder are set. This reset is why a coin or card size never carries over into
        // another mode.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                minEdit.setVisibility(View.INVISIBLE);
                maxEdit.setVisibility(View.INVISIBLE);
                minText.setVisibility(View.INVISIBLE);
                maxText.setVisibility(View.INVISIBLE);
                midText.setVisibility(View.INVISIBLE);
                diceNumText.setVisibility(View.INVISIBLE);
                diceButton1.setVisibility(View.INVISIBLE);
                diceButton2.setVisibility(View.INVISIBLE);
                diceImg1.setVisibility(View.INVISIBLE);
                diceImg21.setVisibility(View.INVISIBLE);
                diceImg22.setVisibility(View.INVISIBLE);
                diceImg31.setVisibility(View.INVISIBLE);
                diceImg32.setVisibility(View.INVISIBLE);
                diceImg33.setVisibility(View.INVISIBLE);
                diceImg41.setVisibility(View.INVISIBLE);
                diceImg42.setVisibility(View.INVISIBLE);
                coinText.setVisibility(View.INVISIBLE);

                // The slots are shrunk back to dice size because tab 4 enlarges diceImg1 to coin
                // size and tab 5 uses card size.
                diceImg1.getLayoutParams().height = dicePX;
                diceImg1.getLayoutParams().width = dicePX;
                diceImg1.requestLayout();

                diceImg21.getLayoutParams().height = dicePX;
                diceImg21.getLayoutParams().width = dicePX;
                diceImg21.requestLayout();

                diceImg22.getLayoutParams().height = dicePX;
                diceImg22.getLayoutParams().width = dicePX;
                diceImg22.requestLayout();

                diceImg31.getLayoutParams().height = dicePX;
                diceImg31.getLayoutParams().width = dicePX;
                diceImg31.requestLayout();

                diceImg32.getLayoutParams().height = dicePX;
                diceImg32.getLayoutParams().width = dicePX;
                diceImg32.requestLayout();

                diceImg33.getLayoutParams().height = dicePX;
                diceImg33.getLayoutParams().width = dicePX;
                diceImg33.requestLayout();

                diceImg41.getLayoutParams().height = dicePX;
                diceImg41.getLayoutParams().width = dicePX;
                diceImg41.requestLayout();

                diceImg42.getLayoutParams().height = dicePX;
                diceImg42.getLayoutParams().width = dicePX;
                diceImg42.requestLayout();

                // The caption and hint are looked up by tab position, so these arrays need one
                // entry for each tab.
                rndButton.setText(buttonName[tab.getPosition()]);
                shakeText.setText(shakeLabel[tab.getPosition()]);
                tabIndex = tab.getPosition();
                midText.setText("?");
                midText.setTextSize(125);
                DFC = 0;

                switch (tab.getPosition()) {
                    case 0:
                        minEdit.setVisibility(View.VISIBLE);
                        maxEdit.setVisibility(View.VISIBLE);
                        minText.setVisibility(View.VISIBLE);
                        maxText.setVisibility(View.VISIBLE);
                        midText.setVisibility(View.VISIBLE);
                        break;

                    case 1:
                        diceImg1.getLayoutParams().height = dicePX;
                        diceImg1.getLayoutParams().width = dicePX;
                        diceImg1.requestLayout();

                        diceImg21.getLayoutParams().height = dicePX;
                        diceImg21.getLayoutParams().width = dicePX;
                        diceImg21.requestLayout();

                        diceImg22.getLayoutParams().height = dicePX;
                        diceImg22.getLayoutParams().width = dicePX;
                        diceImg22.requestLayout();

                        diceImg31.getLayoutParams().height = dicePX;
                        diceImg31.getLayoutParams().width = dicePX;
                        diceImg31.requestLayout();

                        diceImg32.getLayoutParams().height = dicePX;
                        diceImg32.getLayoutParams().width = dicePX;
                        diceImg32.requestLayout();

                        diceImg33.getLayoutParams().height = dicePX;
                        diceImg33.getLayoutParams().width = dicePX;
                        diceImg33.requestLayout();

                        diceImg41.getLayoutParams().height = dicePX;
                        diceImg41.getLayoutParams().width = dicePX;
                        diceImg41.requestLayout();

                        diceImg42.getLayoutParams().height = dicePX;
                        diceImg42.getLayoutParams().width = dicePX;
                        diceImg42.requestLayout();

                        // Dice and cards share one count label, and each tab loads its own saved
                        // count. Switching between the two tabs shows the count for the mode now
                        // selected.
                        diceNumText.setText(preferences.getString("dice", "1"));
                        diceNumText.setVisibility(View.VISIBLE);
                        diceButton1.setVisibility(View.VISIBLE);
                        diceButton2.setVisibility(View.VISIBLE);
                        midText.setVisibility(View.VISIBLE);
                        break;

                    case 2:
                        midText.setVisibility(View.VISIBLE);
                        break;

                    case 3:
                        midText.setVisibility(View.VISIBLE);
                        break;

                    case 4:
                        midText.setVisibility(View.VISIBLE);
                        break;

                    case 5:
                        // Cards use the larger 100 dp slot in all eight positions.
                        diceImg1.getLayoutParams().height = cardPX;
                        diceImg1.getLayoutParams().width = cardPX;
                        diceImg1.requestLayout();

                        diceImg21.getLayoutParams().height = cardPX;
                        diceImg21.getLayoutParams().width = cardPX;
                        diceImg21.requestLayout();

                        diceImg22.getLayoutParams().height = cardPX;
                        diceImg22.getLayoutParams().width = cardPX;
                        diceImg22.requestLayout();

                        diceImg31.getLayoutParams().height = cardPX;
                        diceImg31.getLayoutParams().width = cardPX;
                        diceImg31.requestLayout();

                        diceImg32.getLayoutParams().height = cardPX;
                        diceImg32.getLayoutParams().width = cardPX;
                        diceImg32.requestLayout();

                        diceImg33.getLayoutParams().height = cardPX;
                        diceImg33.getLayoutParams().width = cardPX;
                        diceImg33.requestLayout();

                        diceImg41.getLayoutParams().height = cardPX;
                        diceImg41.getLayoutParams().width = cardPX;
                        diceImg41.requestLayout();

                        diceImg42.getLayoutParams().height = cardPX;
                        diceImg42.getLayoutParams().width = cardPX;
                        diceImg42.requestLayout();

                        diceNumText.setText(preferences.getString("card", "1"));
                        diceNumText.setVisibility(View.VISIBLE);
                        diceButton1.setVisibility(View.VISIBLE);
                        diceButton2.setVisibility(View.VISIBLE);
                        midText.setVisibility(View.VISIBLE);
                        break;

                    case 6:
                        midText.setVisibility(View.VISIBLE);
                        break;

                    case 7:
                        midText.setVisibility(View.VISIBLE);
                        break;

                    default:
                    {
                        Log.d(TAG, "Suck my wallet");
                    }
                }
                // Calling the parent keeps the pager in step with the tapped tab.
                super.onTabSelected(tab);
            }
        });

        // One handler serves both count buttons and tells them apart by view id. dice_btn2 adds
        // one up to a maximum of 4, and dice_btn1 subtracts one down to a minimum of 1. The new
        // count is saved under the key dice or card depending on tabIndex; other tabs change only
        // the label.
        View.OnClickListener oclBtn = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                diceNumText = findViewById(R.id.dice_num_text);
                // The current count is read back from the label text, so the label is the working
                // store for it between presses.
                int diceNumber = Integer.parseInt(diceNumText.getText().toString());

                switch (v.getId()) {
                    case R.id.dice_btn2:
                        if (diceNumber < 4) {
                            diceNumber = diceNumber + 1;
                            diceNumText.setText(String.valueOf(diceNumber));
                            if (tabIndex == 1) {
                                editor.putString("dice", diceNumText.getText().toString());
                                editor.commit();
                            } else if (tabIndex == 5) {
                                editor.putString("card", diceNumText.getText().toString());
                                editor.commit();
                            }
                        }
                        break;

                    case R.id.dice_btn1:
                        if (diceNumber > 1) {
                            diceNumber = diceNumber - 1;
                            diceNumText.setText(String.valueOf(diceNumber));
                            if (tabIndex == 1) {
                                editor.putString("dice", diceNumText.getText().toString());
                                editor.commit();
                            } else if (tabIndex == 5) {
                                editor.putString("card", diceNumText.getText().toString());
                                editor.commit();
                            }
                        }
                        break;
                }
            }
        };

        diceButton1.setOnClickListener(oclBtn);
        diceButton2.setOnClickListener(oclBtn);
    }

    /**
     * Runs before any child view sees a touch. A finger-down outside the focused range field drops
     * its focus and hides the keyboard, which fires that field's focus listener to validate and
     * save. The event is then passed on unchanged, so the tap still reaches its target.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        minEdit = findViewById(R.id.edit_min);
        maxEdit = findViewById(R.id.edit_max);
        LinearLayout myLayout = findViewById(R.id.my_layout);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (minEdit.isFocused()) {
                Rect outRect = new Rect();
                minEdit.getGlobalVisibleRect(outRect);
                // getGlobalVisibleRect gives screen coordinates, which match getRawX and getRawY
                // rather than the view-relative getX and getY.
                if (!outRect.contains((int)event.getRawX(), (int)event.getRawY())) {
                    myLayout.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(MainActivity.this.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(minEdit.getWindowToken(), 0);
                    myLayout.requestFocus();
                }
            } else if (maxEdit.isFocused()) {
                Rect outRect = new Rect();
                maxEdit.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int)event.getRawX(), (int)event.getRawY())) {
                    myLayout.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(MainActivity.this.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(maxEdit.getWindowToken(), 0);
                    myLayout.requestFocus();
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * nextInt(6) gives 0 to 5, and adding 1 gives 1 to 6. The drawable is then found by name, so 4
     * becomes dice_4. getIdentifier returns 0 when no drawable has that name.
     */
    public int diceRND() {
        int min = 1;
        int max = 6;

        Random r = new Random();
        int rndInt = r.nextInt(max - min + 1) + min;
        String imgName = "dice_" + rndInt;
        return getResources().getIdentifier(imgName, "drawable", getPackageName());
    }

    /**
     * Uses the same scheme over 1 to 52, so 17 becomes card_17. Each call is independent, so cards
     * shown together can repeat.
     */
    public int cardRND() {
        int min = 1;
        int max = 52;
        Random r = new Random();
        int rndInt = r.nextInt(max - min + 1) + min;
        String imgName = "card_" + rndInt;
        return getResources().getIdentifier(imgName, "drawable", getPackageName());
    }

    /**
     * The single draw routine, shared by the button and the shake detector. Text modes and the
     * coin store the pick and start fadeOut, and the fadeOut listener displays the result. The
     * dice and card modes set their new images here and fade them in directly.
     */
    public void getRandom() {
        // On every fifteenth call the counter resets to 0 and the interstitial is shown if one has
        // finished loading. If none has loaded, that turn passes without an ad and counting starts
        // over.
        clickCount = clickCount + 1;
        if (clickCount == 15) {
            clickCount = 0;
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
        switch (tabIndex) {
            case 0:
                midText = findViewById(R.id.mid_text);
                minEdit = findViewById(R.id.edit_min);
                maxEdit = findViewById(R.id.edit_max);

                Random num = new Random();
                // The bounds are parsed from the field text. The focus listeners restore or cap
                // the text when a field loses focus and, where they compare the two, keep min no
                // greater than max.
                int Low = Integer.parseInt(minEdit.getText().toString());
                int High = Integer.parseInt(maxEdit.getText().toString());

                // nextInt(High - Low + 1) covers both ends. For example, Low 1 and High 100 give
                // nextInt(100), which returns 0 to 99, and adding 1 gives 1 to 100. When Low
                // equals High, the bound is 1 and the result is that single value.
                result = num.nextInt(High - Low + 1) + Low;
                midText.startAnimation(fadeOut);
                break;

            case 1:
                // All slots are hidden first so a smaller count does not leave dice from a larger
                // roll on screen. midText is hidden because this mode shows images.
                diceImg1.setVisibility(View.INVISIBLE);
                diceImg21.setVisibility(View.INVISIBLE);
                diceImg22.setVisibility(View.INVISIBLE);
                diceImg31.setVisibility(View.INVISIBLE);
                diceImg32.setVisibility(View.INVISIBLE);
                diceImg33.setVisibility(View.INVISIBLE);
                diceImg41.setVisibility(View.INVISIBLE);
                diceImg42.setVisibility(View.INVISIBLE);
                diceNumText = findViewById(R.id.dice_num_text);
                midText.setVisibility(View.INVISIBLE);

                switch (diceNumText.getText().toString()) {
                    case "1":
                        // Every slot was hidden just above, so this test holds here. The new
                        // images are set and faded in directly, without waiting on the fadeOut
                        // listener.
                        if (diceImg1.getVisibility() == View.INVISIBLE && diceImg21.getVisibility() == View.INVISIBLE && diceImg31.getVisibility() == View.INVISIBLE) {
                            diceImg1.setImageResource(diceRND());
                            diceImg1.setVisibility(View.VISIBLE);
                            diceImg1.startAnimation(fadeIn);
                        } else {
                            diceImg1.startAnimation(fadeOut);
                        }
                        break;

                    case "2":
                        if (diceImg1.getVisibility() == View.INVISIBLE && diceImg21.getVisibility() == View.INVISIBLE && diceImg31.getVisibility() == View.INVISIBLE) {
                            diceImg21.setImageResource(diceRND());
                            diceImg22.setImageResource(diceRND());
                            diceImg21.setVisibility(View.VISIBLE);
                            diceImg22.setVisibility(View.VISIBLE);
                            diceImg21.startAnimation(fadeIn);
                            diceImg22.startAnimation(fadeIn);
                        } else {
                            diceImg21.startAnimation(fadeOut);
                            diceImg22.startAnimation(fadeOut);
                        }
                        break;

                    case "3":
                        if (diceImg1.getVisibility() == View.INVISIBLE && diceImg21.getVisibility() == View.INVISIBLE && diceImg31.getVisibility() == View.INVISIBLE) {
                            diceImg31.setImageResource(diceRND());
                            diceImg32.setImageResource(diceRND());
                            diceImg33.setImageResource(diceRND());
                            diceImg31.setVisibility(View.VISIBLE);
                            diceImg32.setVisibility(View.VISIBLE);
                            diceImg33.setVisibility(View.VISIBLE);
                            diceImg31.startAnimation(fadeIn);
                            diceImg32.startAnimation(fadeIn);
                            diceImg33.startAnimation(fadeIn);
                        } else {
                            diceImg31.startAnimation(fadeOut);
                            diceImg32.startAnimation(fadeOut);
                            diceImg33.startAnimation(fadeOut);
                        }
                        break;

                    case "4":
                        if (diceImg1.getVisibility() == View.INVISIBLE && diceImg21.getVisibility() == View.INVISIBLE && diceImg31.getVisibility() == View.INVISIBLE) {
                            diceImg41.setImageResource(diceRND());
                            diceImg42.setImageResource(diceRND());
                            diceImg31.setImageResource(diceRND());
                            diceImg32.setImageResource(diceRND());
                            diceImg41.setVisibility(View.VISIBLE);
                            diceImg42.setVisibility(View.VISIBLE);
                            diceImg31.setVisibility(View.VISIBLE);
                            diceImg32.setVisibility(View.VISIBLE);
                            diceImg31.startAnimation(fadeIn);
                            diceImg32.startAnimation(fadeIn);
                            diceImg41.startAnimation(fadeIn);
                            diceImg42.startAnimation(fadeIn);
                        } else {
                            diceImg31.startAnimation(fadeOut);
                            diceImg32.startAnimation(fadeOut);
                            diceImg41.startAnimation(fadeOut);
                            diceImg42.startAnimation(fadeOut);
                        }
                        break;
                }
                break;

            case 2:
                midText = findViewById(R.id.mid_text);

                Random rndCH = new Random();
                // nextInt(26) gives 0 to 25, and adding that to 'A' gives an uppercase letter; for
                // example, 2 gives 'C'.
                ch = (char) (rndCH.nextInt(26) + 'A');
                midText.startAnimation(fadeOut);
                break;

            case 3:
                String[] ynString = {"YES", "NO"};
                // Picks YES or NO with equal chance.
                rndYorN = ynString[new Random().nextInt(ynString.length)];
                midText.startAnimation(fadeOut);
                break;

            case 4:
                Random rndFlip = new Random();
                // flipIndex is 0 or 1 and matches head or tail in flipArr.
                flipIndex = rndFlip.nextInt(flipArr.length);

                // The coin uses the 150 dp slot. The tab listener shrinks it back to dice size on
                // the next tab change.
                diceImg1.getLayoutParams().height = coinPX;
                diceImg1.getLayoutParams().width = coinPX;
                diceImg1.requestLayout();

                midText.setVisibility(View.INVISIBLE);
                coinText.setVisibility(View.VISIBLE);

                // The text label updates at once, while the image updates when its fade finishes.
                if (flipIndex == 1) {
                    coinText.setText("TAILS");
                } else {
                    coinText.setText("HEADS");
                }

                // On the first flip after entering this tab, the slot is hidden, so the face
                // appears at once. Later flips fade the old face out, and the fadeOut listener's
                // coin case sets the new one.
                if (diceImg1.getVisibility() == View.INVISIBLE) {
                    diceImg1.setImageResource(flipArr[flipIndex]);
                    diceImg1.setVisibility(View.VISIBLE);
                    diceImg1.startAnimation(fadeIn);
                } else {
                    diceImg1.startAnimation(fadeOut);
                }
                break;

            case 5:
                // Same flow as the dice mode, using card images and the saved card count.
                diceImg1.setVisibility(View.INVISIBLE);
                diceImg21.setVisibility(View.INVISIBLE);
                diceImg22.setVisibility(View.INVISIBLE);
                diceImg31.setVisibility(View.INVISIBLE);
                diceImg32.setVisibility(View.INVISIBLE);
                diceImg33.setVisibility(View.INVISIBLE);
                diceImg41.setVisibility(View.INVISIBLE);
                diceImg42.setVisibility(View.INVISIBLE);
                diceNumText = findViewById(R.id.dice_num_text);
                midText.setVisibility(View.INVISIBLE);

                switch (diceNumText.getText().toString()) {
                    case "1":
                        if (diceImg1.getVisibility() == View.INVISIBLE && diceImg21.getVisibility() == View.INVISIBLE && diceImg31.getVisibility() == View.INVISIBLE) {
                            diceImg1.setImageResource(cardRND());
                            diceImg1.setVisibility(View.VISIBLE);
                            diceImg1.startAnimation(fadeIn);
                        } else {
                            diceImg1.startAnimation(fadeOut);
                        }
                        break;

                    case "2":
                        if (diceImg1.getVisibility() == View.INVISIBLE && diceImg21.getVisibility() == View.INVISIBLE && diceImg31.getVisibility() == View.INVISIBLE) {
                            diceImg21.setImageResource(cardRND());
                            diceImg22.setImageResource(cardRND());
                            diceImg21.setVisibility(View.VISIBLE);
                            diceImg22.setVisibility(View.VISIBLE);
                            diceImg21.startAnimation(fadeIn);
                            diceImg22.startAnimation(fadeIn);
                        } else {
                            diceImg21.startAnimation(fadeOut);
                            diceImg22.startAnimation(fadeOut);
                        }
                        break;

                    case "3":
                        if (diceImg1.getVisibility() == View.INVISIBLE && diceImg21.getVisibility() == View.INVISIBLE && diceImg31.getVisibility() == View.INVISIBLE) {
                            diceImg31.setImageResource(cardRND());
                            diceImg32.setImageResource(cardRND());
                            diceImg33.setImageResource(cardRND());
                            diceImg31.setVisibility(View.VISIBLE);
                            diceImg32.setVisibility(View.VISIBLE);
                            diceImg33.setVisibility(View.VISIBLE);
                            diceImg31.startAnimation(fadeIn);
                            diceImg32.startAnimation(fadeIn);
                            diceImg33.startAnimation(fadeIn);
                        } else {
                            diceImg31.startAnimation(fadeOut);
                            diceImg32.startAnimation(fadeOut);
                            diceImg33.startAnimation(fadeOut);
                        }
                        break;

                    case "4":
                        if (diceImg1.getVisibility() == View.INVISIBLE && diceImg21.getVisibility() == View.INVISIBLE && diceImg31.getVisibility() == View.INVISIBLE) {
                            diceImg41.setImageResource(cardRND());
                            diceImg42.setImageResource(cardRND());
                            diceImg31.setImageResource(cardRND());
                            diceImg32.setImageResource(cardRND());
                            diceImg41.setVisibility(View.VISIBLE);
                            diceImg42.setVisibility(View.VISIBLE);
                            diceImg31.setVisibility(View.VISIBLE);
                            diceImg32.setVisibility(View.VISIBLE);
                            diceImg31.startAnimation(fadeIn);
                            diceImg32.startAnimation(fadeIn);
                            diceImg41.startAnimation(fadeIn);
                            diceImg42.startAnimation(fadeIn);
                        } else {
                            diceImg31.startAnimation(fadeOut);
                            diceImg32.startAnimation(fadeOut);
                            diceImg41.startAnimation(fadeOut);
                            diceImg42.startAnimation(fadeOut);
                        }
                        break;
                }
                break;

            case 6:
                String[] rpsString = {"ROCK", "PAPER", "SCISSORS"};
                // Picks one of three words with equal chance.
                rndRPS = rpsString[new Random().nextInt(rpsString.length)];
                midText.startAnimation(fadeOut);
                break;

            case 7:
                String[] rpslsString = {"ROCK", "PAPER", "SCISSORS", "LIZARD", "SPOCK"};
                // Picks one of five words with equal chance.
                rndRPSLS = rpslsString[new Random().nextInt(rpslsString.length)];
                midText.startAnimation(fadeOut);
                break;
        }
    }

    /**
     * Shake detection runs only while the activity is in the foreground. onPause removes the
     * listener, so the sensor is not used in the background. While a range field has focus, it is
     * left off: that field's focus listener registers it when focus leaves.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!minEdit.isFocused() && !maxEdit.isFocused()) {
            mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void onPause() {
        // Unregistering here matches the registration in onResume, so the detector is only
        // attached while the activity is in the foreground.
        mSensorManager.unregisterListener(mShakeDetector);
        super.onPause();
    }

    /**
     * Builds a default request and starts loading into the shared ad object. It is called at
     * startup and after each close, so the isLoaded check in getRandom reflects the latest
     * request.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }
}
