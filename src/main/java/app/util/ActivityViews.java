/*
 * Static helpers that read widget values from an activity by view id, and set up its toolbar as
 * the support action bar padded below the status bar.
 */
package app.util;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import androidx.core.graphics.Insets;

import androidx.core.content.ContextCompat;

import mellalix.it.quavovel.R;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;

public abstract class ActivityViews {

    /**
     * Returns false instead of throwing when no view has this id; a view of another type still
     * fails the cast.
     */
    public static boolean isCheckedAt(Activity activity, int viewId) {
        CheckBox checkBox = activity.findViewById(viewId);
        return checkBox != null && checkBox.isChecked();
    }

    /**
     * Unlike isCheckedAt, this throws if the id is missing or is not a Spinner, and returns null
     * when nothing is selected.
     */
    public static Object getSelectedSpinnerItem(Activity activity, int viewId) {
        return ((Spinner) activity.findViewById(viewId)).getSelectedItem();
    }

    public static String getEditTextValueAt(Activity activity, int viewId) {
        return ((EditText) activity.findViewById(viewId)).getText().toString();
    }

    /**
     * The activity must be an AppCompatActivity, or the cast below throws.
     */
    public static void setupToolbar(Activity activity, int toolbarId, boolean displayHomeAsUp) {
        MaterialToolbar toolbar = activity.findViewById(toolbarId);
        AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
        appCompatActivity.setSupportActionBar(toolbar);
        ViewCompat.setOnApplyWindowInsetsListener(toolbar, (view, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars());
            // Sets the top padding to the inset instead of adding to it, so repeated inset passes
            // don't stack; returning the insets leaves them for child views.
            view.setPadding(view.getPaddingLeft(), insets.top, view.getPaddingRight(), view.getPaddingBottom());
            return windowInsets;
        });
        if (displayHomeAsUp) {
            ActionBar supportActionBar = appCompatActivity.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        // Set the navigation bar color
        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color.navigation_bar));
    }

}
