/*
 * Shows a date picker dialog and reports the picked date to the hosting activity through
 * OnDateChosenListener, tagged with the view id the caller set. onCreateDialog reads the
 * showDatePickerCalendar preference, which defaults to true, to choose between the default dialog
 * and a Holo-themed one titled with today's formatted date. The dialog starts at the calendar
 * given to setCalendar, or at the current date when none was given. The view id is saved in the
 * instance state and read back when the dialog is recreated.
 */
package panels;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import mellalix.it.quavovel.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public interface OnDateChosenListener {
        public void onDateChosen(boolean fromCalendar, Date chosenDate, int viewId);
    }

    private Calendar calendar = null;
    private boolean showCalendar;
    private int viewId;
    private Context context;

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putInt("ViewId", this.viewId);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Gets the parent context for later use;
        context = getContext();

        // Loads the settings;
        loadSettings();

        if (calendar == null)
            calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January is 0; DatePickerDialog takes the same
        // convention, so no adjustment is needed.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Creates the new datepicker dialog instance
        DatePickerDialog dialog;

        // If the user wants to see the complete calendar, we display it
        // normally:
        if (showCalendar) {
            dialog = new DatePickerDialog(this.getActivity(), this, year, month, day);
        } // If the user doesn't want to see the complete calendar, we use
        // the Holo dialog theme instead:
        else {
            dialog = new DatePickerDialog(this.getActivity(),
                    android.R.style.Theme_Holo_Dialog, this, year, month, day);
        }

        SimpleDateFormat df = new SimpleDateFormat();
        df.applyPattern(getString(R.string.datePickerTitleFormat));
        dialog.setTitle(!showCalendar ? df.format(new Date()) : "");

        if (savedInstanceState != null && savedInstanceState.containsKey("ViewId"))
            viewId = savedInstanceState.getInt("ViewId");

        return dialog;
    }

    public void loadSettings() {
        // Reads the context field, which onCreateDialog sets just before calling this method.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        if (prefs != null)
            showCalendar = prefs.getBoolean("showDatePickerCalendar", true);

    }

    public void setCalendar(Calendar cal) {
        this.calendar = cal;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // A view id of 0 or less, including the default when setViewId was never called, skips the
        // callback; the dialog is still dismissed.
        if (this.viewId > 0) {
            this.calendar = Calendar.getInstance();
            // set changes only year, month and day, so the chosen Date keeps the current time of
            // day from getInstance.
            this.calendar.set(year, monthOfYear, dayOfMonth);

            Date chosenDate = this.calendar.getTime();

            // The object from getActivity() must implement OnDateChosenListener, or this cast throws
            // ClassCastException.
            OnDateChosenListener listener = (OnDateChosenListener) getActivity();
            listener.onDateChosen(true, chosenDate, this.viewId);
        }
        this.dismiss();
    }

}
