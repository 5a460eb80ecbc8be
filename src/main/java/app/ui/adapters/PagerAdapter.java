package app.ui.adapters;

import res.StringResources;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.I_2;
import androidx.fragment.app.N_2;

import app.ui.dialog.AdvancedPeriodicityFragment;
import app.ui.dialog.PresetListFragment;

/**
 * Two fixed tabs: presets first, then advanced periodicity.
 */
public class PagerAdapter extends N_2 {

    private Context context;

    public PagerAdapter(I_2 fm, Context context) {
        super(fm);
        this.context = context;
    }

    // Number of pages
    @Override
    public int c() {
        // Must match the cases handled in the two switches below, positions 0 and 1.
        return 2;
    }

    // Page title
    @Override
    public CharSequence e(int position) {
        switch (position) {
            case 0:
                return context.getString(StringResources.tab_presets);
            case 1:
                return context.getString(StringResources.tab_advanced);
        }
        return "";
    }

    // Fragment shown on the page
    @Override
    public Fragment p(int position) {
        switch (position) {
            case 0:
                return new PresetListFragment();
            case 1:
                return new AdvancedPeriodicityFragment();
        }
        // Positions other than 0 and 1 return null.
        return null;
    }
}
