/*
 * Screen inside the extra picker where the user sets a repeat period as a count plus a unit (days,
 * weeks, months or years) and chooses between repeating on a recurrence type or firing once. Its
 * starting values come from static fields of ExtraPickerDialogFragment, and its OK and Cancel
 * buttons report back through that class's active instance. The period travels as one signed int:
 * findNumberOfUnits encodes the spinner and text box into it, bindUnitFields decodes it back into
 * them, and isValidNumberOfUnits checks its range. onCreateView must run before onStart, which
 * fills the spinner and then binds the fields and radios.
 */
package app.ui.dialog;

import mellalix.it.quavovel.R;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ui.extra.ExtraPickerDialogFragment;
import app.util.DateHelper;
import app.util.DialogHelper;

import mellalix.it.quavovel.model.ExtraModel.Extra;
import mellalix.it.quavovel.model.ExtraModel.RicorrenzaTipo;

import java.util.ArrayList;

// Used to manage the advanced periodicity options
public class AdvancedPeriodicityFragment extends Fragment {
  /**
   * Recurrence choice to return; null means the once-only option. It is set by the radio listeners
   * and cleared when the spinner moves to days or weeks.
   */
  Extra Extra;
  String scadenzaDate;
  RicorrenzaTipo RicorrenzaTipo;
  /**
   * Period in the encoding produced by findNumberOfUnits; a -1 from the picker is replaced by 1 in
   * onCreateView.
   */
  int periodicità;

  private View rootView;
  private Context context;

  private Spinner spinner;
  EditText nrUnità;
  RadioButton ripetiRadioText;
  RadioButton unaVoltaSolamenteRadioText;
  View periodicPanel;

  public AdvancedPeriodicityFragment() {
  }

  // Spinner positions: 0 days, 1 weeks, 2 months, 3 years
  private ArrayList createUnità() {
    ArrayList unità = new ArrayList(3);
    unità.add(getString(R.string.unit_days));
    unità.add(getString(R.string.unit_weeks));
    unità.add(getString(R.string.unit_months));
    unità.add(getString(R.string.unit_years));
    return unità;
  }

  // Encodes the entered value: days as -100 - n, weeks as -7 * n, months as n, years as 12 * n
  private int findNumberOfUnits() {
    // Empty text or missing views yield 0, which isValidNumberOfUnits rejects; non-numeric text
    // makes parseInt throw NumberFormatException.
    if (spinner == null || nrUnità == null || nrUnità.getText().toString().equals(""))
      return 0;

    int não = spinner.getSelectedItemPosition();
    int nrOfUnits = Integer.parseInt(nrUnità.getText().toString());
    // Example: 3 days gives -103, 2 weeks gives -14, 5 months gives 5 and 2 years gives 24, so the
    // sign and the -100 offset tell the units apart.
    switch (não) {
      case 3:
      return nrOfUnits * 12;
      case 2:
      return nrOfUnits;
      case 1:
      return nrOfUnits * (-7);
      case 0:
      return -100 - nrOfUnits;
    }
    return 0;
  }

  // Allows up to 99 days, 12 weeks or 120 months
  private boolean isValidNumberOfUnits(int value) {
    boolean result = false;

    int não = spinner.getSelectedItemPosition();
    // The upper bound of 120 also limits years, which have no case below, so up to 10 years (120)
    // passes.
    if (value != 0 && value <= 120) {
      result = true;
    }

    if (result) {
      switch (não) {
        case 2:
        result = true;
        break;
        case 1:
        result = value >= -84 && value <= -7;
        break;
        case 0:
        result = value >= -199 && value <= -101;
        break;
      }
    }

    // An invalid value shows an error dialog here, so callers only need to return on false.
    if (!result) {
      showInvalidValueError(R.string.invalid_periodicity);
      return false;
    }

    return true;
  }

  private void setupSpinner(Spinner spinner) {
    if (spinner == null)
      return;

    ArrayList unitSpinnerItems = createUnità();
    ArrayAdapter adapter = new ArrayAdapter(this.context, R.layout.unit_spinner_item, unitSpinnerItems);
    spinner.setAdapter(adapter);
  }

  private void updateRadios(Extra extra, int nrOfUnits) {
    if (periodicPanel != null && ripetiRadioText != null && RicorrenzaTipo != null) {
      // Days and weeks are stored as negative numbers, so the repeat panel is hidden for them and
      // shown only for months and years.
      int periodicComponentsVis = nrOfUnits < 1 ? View.GONE : View.VISIBLE;
      ripetiRadioText.setText(RicorrenzaTipo.ToString(this.context));

      periodicPanel.setVisibility(periodicComponentsVis);
    }

    if (extra == null) {
      ripetiRadioText.setChecked(false);
      unaVoltaSolamenteRadioText.setChecked(true);
    }
    else {
      // Repeat is checked only when the stored extra matches the recurrence parsed from the due
      // date; otherwise once is checked and the stale extra is dropped.
      if (extra.RicorrenzaTipo != null && extra.RicorrenzaTipo.equals(this.RicorrenzaTipo)) {
        ripetiRadioText.setChecked(true);
        unaVoltaSolamenteRadioText.setChecked(false);
      }
      else  {
        ripetiRadioText.setChecked(false);
        unaVoltaSolamenteRadioText.setChecked(true);
        Extra = null;
      }
    }
  }

  // Shows the day part of the due date (from index 6, without a leading zero)
  private void updateUnaVoltaSolamenteRadioText() {
    String day = scadenzaDate.substring(6);
    if (day.startsWith("0")) {
      day = day.substring(1);
    }
    String text = String.format(getString(R.string.once_day_format), day);
    unaVoltaSolamenteRadioText.setText(text);
  }

  // Decodes the periodicity into the spinner unit and the number of units
  private void bindUnitFields(Spinner spinner, int periodicità) {
    if (spinner == null || nrUnità == null || periodicità == -1)
      return;

    // Reverses findNumberOfUnits: -103 gives 3 days, -14 gives 2 weeks, 5 stays 5 months and 24
    // becomes 2 years, so any multiple of 12 months is shown as years.
    if (periodicità < -100) {
      selectUnits(spinner, "Days");
      periodicità = -1 - 99 - periodicità;
    } else if (periodicità < 0) {
      selectUnits(spinner, "Weeks");
      periodicità = -periodicità / 7;
    } else if (periodicità % 12 != 0) {
      selectUnits(spinner, "Months");
    } else {
      selectUnits(spinner, "Years");
      periodicità = periodicità / 12;
    }

    String value = Integer.valueOf(periodicità).toString();
    nrUnità.setText(value);
  }

  private void selectUnits(Spinner spinner, String unità) {
    if (spinner == null)
      return;

    switch (unità) {
      case "Months":
      spinner.setSelection(2);
      break;
      case "Days":
      spinner.setSelection(0);
      break;
      case "Weeks":
      spinner.setSelection(1);
      break;
      case "Years":
      spinner.setSelection(3);
      break;
      default:
      spinner.setSelection(0);
    }
  }

  private void showInvalidValueError(int messageId) {
    String title = getString(R.string.periodicity_error_title);
    showError(title, messageId);
  }

  private void showError(String title, int messageId) {
    String message = getString(messageId);
    try {
      DialogHelper dlg = new DialogHelper(context);
      dlg.showMessage(title, message);
    }
    catch (Exception e) {
      // Exceptions from building or showing the dialog are logged instead of propagated.
      Log.e("PeriodicityAvanzataFrg", "ShowDialog - " + e.getMessage());
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // The adapter must be set before bindUnitFields selects a spinner position; the radios and
    // text follow because they read the bound period.
    setupSpinner(spinner);
    bindUnitFields(spinner, periodicità);
    updateRadios(Extra, periodicità);
    updateUnaVoltaSolamenteRadioText();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    context = inflater.getContext();
    rootView = inflater.inflate(R.layout.fragment_advanced_periodicity, parent, false);

    spinner = (Spinner) rootView.findViewById(R.id.unit_spinner);
    nrUnità = (EditText) rootView.findViewById(R.id.unit_count);
    ripetiRadioText = (RadioButton) rootView.findViewById(R.id.repeat_radio);
    unaVoltaSolamenteRadioText = (RadioButton) rootView.findViewById(R.id.once_radio);
    periodicPanel = (View) rootView.findViewById(R.id.periodic_panel);

    // Shared static state of the picker supplies the starting extra, due date and period; the
    // recurrence type is parsed from that date.
    Extra = ExtraPickerDialogFragment.extra;
    scadenzaDate = ExtraPickerDialogFragment.scadenzaDate;
    RicorrenzaTipo = DateHelper.parseRecurrence(this.scadenzaDate);
    periodicità = ExtraPickerDialogFragment.periodicity;
    // A value of -1 means no period has been set yet; 1 is the code for one month, and the text
    // box is filled to match.
    if (periodicità == -1) {
      periodicità = 1;
      nrUnità.setText("1");
    }

    TextView cancelBtn = (TextView) rootView.findViewById(R.id.periodicity_cancel);
    if (cancelBtn != null) {
      cancelBtn.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          ExtraPickerDialogFragment.activeInstance.onResult("CANCEL", null, 0, null);
        }
      });
    }

    TextView okBtn = (TextView) rootView.findViewById(R.id.periodicity_ok);
    if (okBtn != null) {
      okBtn.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          // An invalid value leaves the dialog open after the error message; a valid one is
          // described as text and sent along with its code and the extra.
          int periodicity = findNumberOfUnits();
          if (!isValidNumberOfUnits(periodicity))
            return;

          String periodicityString = DateHelper.describeRecurrence(context, periodicity, Extra);
          ExtraPickerDialogFragment.activeInstance.onResult("OK", periodicityString, periodicity, Extra);
        }
      });
    }

    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int newPeriodicity = findNumberOfUnits();

        // Positions 0 and 1 are days and weeks, which cannot keep a recurrence extra.
        int não = spinner.getSelectedItemPosition();
        if ( não < 2) {
          Extra = null;
        }
        // On an invalid value the last valid period is kept and rebound, which reverts the spinner
        // and text box to it.
        if (isValidNumberOfUnits(newPeriodicity)) {
          periodicità = newPeriodicity;
        }
        bindUnitFields(spinner, periodicità);
        updateRadios(Extra, periodicità);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });

    ripetiRadioText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Choosing repeat builds a fresh extra carrying the recurrence parsed from the due date;
        // choosing once clears it.
        Extra = new Extra();
        Extra.RicorrenzaTipo = RicorrenzaTipo;
      }
    });

    unaVoltaSolamenteRadioText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Extra = null;
      }
    });

    return rootView;
  }
}
