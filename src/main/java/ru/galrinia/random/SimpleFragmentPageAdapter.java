package ru.galrinia.random;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * One page per tab, in the order of MainActivity's buttonName and of its switch cases on tabIndex.
 * The controls of every tab live in main.xml, so a page holds no views; it gives the tab its title.
 */
public class SimpleFragmentPageAdapter extends FragmentPagerAdapter {
    private static final int[] TITLES = {R.string.tab_number, R.string.tab_dice, R.string.tab_letter,
            R.string.tab_yes_no, R.string.tab_coin, R.string.tab_card, R.string.tab_rps, R.string.tab_rpsls};

    private final Context mContext;

    public SimpleFragmentPageAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        return new Fragment();
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getString(TITLES[position]);
    }
}
