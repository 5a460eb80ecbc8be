/*
 * Supplies a fixed two-page fragment pager: page 0 holds a PresetListFragment and page 1 an
 * AdvancedPeriodicityFragment. Each page takes its title from a string resource read through the
 * stored context.
 */
package app.ui.adapters;

import mellalix.it.quavovel.R;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ui.dialog.AdvancedPeriodicityFragment;
import app.ui.dialog.PresetListFragment;

public class PagerAdapter extends FragmentPagerAdapter {

    private Context context;

    public PagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    // Number of pages
    @Override
    public int getCount() {
        // Must agree with the cases in getPageTitle and getItem, where any position outside 0 and
        // 1 gets an empty title and a null fragment.
        return 2;
    }

    // Page title
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.tab_presets);
            case 1:
                return context.getString(R.string.tab_advanced);
        }
        return "";
    }

    // Fragment shown on the page
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // Each call returns a new instance; FragmentPagerAdapter only asks for one when it
                // holds no fragment for that position.
                return new PresetListFragment();
            case 1:
                return new AdvancedPeriodicityFragment();
        }
        return null;
    }
}
