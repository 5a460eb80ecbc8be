/*
 * Tests the deadline form, opened either for a new deadline or with one read back from the
 * service, and checks what it saves through QuavovelServiceWrapper.getAllQuavovel. Each test logs
 * an account in through StandIn and builds the form with a bundle holding the user and the
 * deadline. It then drives the fields, date dialogs and the periodicity and category pickers with
 * clicks. After each step it runs the main looper so posted work happens before any check. Saves
 * and deletes are awaited by waiting for the form to finish, and the controller kept by open lets
 * one test cycle the lifecycle.
 */
package mellalix.it.quavovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.deadline.Deadline;
import app.deadline.DeadlineCollection;
import app.deadline.DeadlineDetail;
import app.deadline.User;
import app.quavovel.service.QuavovelServiceWrapper;
import app.util.DateHelper;
import mellalix.it.quavovel.model.ExtraModel.DayOfWeek;
import mellalix.it.quavovel.model.ExtraModel.Ricorrenza;

@RunWith(RobolectricTestRunner.class)
public class ScadenzaActivityTest {

    @Rule public StandIn standIn = new StandIn();

    /**
     * These are set again before each test; controller belongs to the last form opened and is used
     * to drive its lifecycle.
     */
    private Context ctx;
    private User user;
    private ActivityController<ScadenzaActivity> controller;

    /** Spinners tell their listener only when the selection changes, as on a device (Robolectric's default tells every setSelection). */
    @BeforeClass
    public static void realSpinners() {
        // The property holds for the whole process, which is why the after-class step clears it
        // again.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void defaultSpinners() {
        // Cleared so that test classes run later in the same process get Robolectric's default
        // spinner behaviour back.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Before
    public void logIn() {
        ctx = RuntimeEnvironment.getApplication();
        // The returned user supplies the id and token that every service call in these tests
        // needs.
        user = StandIn.storeAccount(ctx, StandIn.EMAIL, StandIn.PASSWORD);
    }

    /** Opens the form as the main screen does: extra "User" holds a bundle with "User" and "Scadenza" (null for a new one). */
    private ScadenzaActivity open(Deadline scadenza) {
        Bundle b = new Bundle();
        b.putParcelable("User", user);
        b.putParcelable("Scadenza", scadenza);
        Intent intent = new Intent(ctx, ScadenzaActivity.class).putExtra("User", b);
        // setup takes the form through its start-up lifecycle to the resumed state, with the
        // intent carrying the bundle.
        controller = Robolectric.buildActivity(ScadenzaActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Reads the account's whole list from the service and returns the first deadline with exactly
     * that name, or null when none matches, which tests use to prove a deletion or rename.
     */
    private Deadline stored(String name) {
        DeadlineCollection all = (DeadlineCollection) QuavovelServiceWrapper.getAllQuavovel(ctx, user.id, user.token);
        for (Deadline d : all.items) if (d.name.equals(name)) return d;
        return null;
    }

    /**
     * Runs every task queued on the main looper, so dialogs, posted clicks and listener callbacks
     * have taken effect before the next check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(ScadenzaActivity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static void type(ScadenzaActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Months are zero-based, as in DatePicker, so 2030, 2, 10 means 10 March 2030, stored as
     * 20300310; the dialog is returned so a test can check the mode it was shown in.
     */
    private static DatePickerDialog pickDate(ScadenzaActivity a, int iconId, int y, int m, int d) {
        click(a, iconId);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(y, m, d);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    private static DialogFragment periodicityDialog(ScadenzaActivity a) {
        click(a, R.id.periodicityView);
        // The picker is looked up by its tag in the form's fragment manager, which returns null if
        // it was never shown.
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("periodicityDialogFragment");
    }

    /** Taps the preset row at position, then OK. */
    private static void choosePreset(DialogFragment picker, int position) {
        ListView presets = picker.getDialog().findViewById(R.id.preset_list);
        // Scrolling to the row first makes sure it is laid out; its child index is the position
        // minus the first visible one, so position 10 with row 8 at the top is child 2.
        presets.setSelection(position);
        idle();
        View row = presets.getChildAt(position - presets.getFirstVisiblePosition());
        presets.performItemClick(row, position, presets.getItemIdAtPosition(position));
        picker.getDialog().findViewById(R.id.preset_ok).performClick();
        idle();
    }

    @Test
    public void createsADeadlineWithAPresetPeriodicity() {
        ScadenzaActivity a = open(null);
        type(a, R.id.nameField, "Tassa rifiuti");
        pickDate(a, R.id.primaScadenzaIcon, 2030, 2, 10);
        DialogFragment picker = periodicityDialog(a);
        choosePreset(picker, 10); // every 3 months
        click(a, R.id.saveButton);
        StandIn.waitUntil(a::isFinishing);

        Deadline d = stored("Tassa rifiuti");
        // Month index 2 comes back as March, and this preset stores a priority of 3.
        assertEquals("20300310", d.firstDueDate);
        assertEquals(3, d.priority);
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String text(ScadenzaActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** An existing deadline opens with its category shown once the categories have loaded (from the database, as the main screen left them). */
    private ScadenzaActivity openStored(String name, String category) {
        // The wait ends once the category name has reached the field, so edits start from a fully
        // loaded form.
        StandIn.loadCategories(ctx, user);
        ScadenzaActivity a = open(stored(name));
        StandIn.waitUntil(() -> text(a, R.id.categoriaView).equals(category));
        return a;
    }

    @Test
    public void editsADeadline() {
        ScadenzaActivity a = openStored("Assicurazione casa", "Casa");
        assertEquals("Assicurazione casa", text(a, R.id.nameField));
        type(a, R.id.nameField, "Assicurazione auto");
        click(a, R.id.saveButton);
        StandIn.waitUntil(a::isFinishing);

        Deadline d = stored("Assicurazione auto");
        // The untouched fields keep this deadline's stored values, and the old name is gone, so
        // the save updated the deadline rather than adding a copy.
        assertEquals(12, d.priority);
        assertEquals(30, d.noticeDays);
        assertEquals(1, d.categoryId);
        assertNull(stored("Assicurazione casa"));
    }

    @Test
    public void deletesADeadlineAfterConfirming() {
        ScadenzaActivity a = openStored("Dentista", "Salute");
        click(a, R.id.cancelButton);
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitUntil(a::isFinishing);
        assertNull(stored("Dentista"));
        // Only the confirmed deadline is removed; another of the account's deadlines stays.
        assertNotNull(stored("Affitto"));
    }

    /** A deadline already gone from the server: the form stays and tells why, with no success. */
    @Test
    public void aDeleteTheServerRefusesKeepsTheForm() {
        ScadenzaActivity a = openStored("Dentista", "Salute");
        DeadlineDetail gone = new DeadlineDetail();
        gone.userId = user.id;
        gone.token = user.token;
        gone.code = stored("Dentista").id;
        // Deleting through the service first leaves the form holding a deadline the server no
        // longer has.
        QuavovelServiceWrapper.deleteScadenza(ctx, gone);
        click(a, R.id.cancelButton);
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // String.valueOf avoids calling toString on a message that may still be null while the
        // wait runs.
        StandIn.waitUntil(() -> "Scadenza non trovata".equals(String.valueOf(shadowOf(latestAlert()).getMessage())));
        assertFalse(a.isFinishing());
    }

    @Test
    public void aSecondTapOnSaveWhileSavingSendsNothing() {
        ScadenzaActivity a = open(null);
        type(a, R.id.nameField, "Tassa rifiuti");
        pickDate(a, R.id.primaScadenzaIcon, 2030, 2, 10);
        // Both taps happen inside holdingAnswers, so, as the test name sets out, the second falls
        // while the first save is still in progress; a count of exactly one proves it sent
        // nothing.
        standIn.holdingAnswers(() -> {
            click(a, R.id.saveButton);
            click(a, R.id.saveButton);
        });
        StandIn.waitUntil(a::isFinishing);
        DeadlineCollection all = (DeadlineCollection) QuavovelServiceWrapper.getAllQuavovel(ctx, user.id, user.token);
        assertEquals(1, all.items.stream().filter(d -> d.name.equals("Tassa rifiuti")).count());
    }

    @Test
    public void datePickerShowsCalendarOrSpinnerAsTheMenuSets() {
        ScadenzaActivity a = open(null);
        // hideCalendarItem switches the date dialog to spinner mode and showCalendarItem switches
        // it back; the field text goes through DateHelper.toIsoDate, so the check does not depend
        // on the display format.
        shadowOf(a).clickMenuItem(R.id.hideCalendarItem);
        DatePickerDialog spinner = pickDate(a, R.id.primaScadenzaIcon, 2030, 0, 5);
        assertEquals(DatePicker.MODE_SPINNER, spinner.getDatePicker().getMode());
        assertEquals("20300105", DateHelper.toIsoDate(a, text(a, R.id.primaScadenzaField)));

        shadowOf(a).clickMenuItem(R.id.showCalendarItem);
        DatePickerDialog calendar = pickDate(a, R.id.primaScadenzaIcon, 2030, 1, 7);
        assertEquals(DatePicker.MODE_CALENDAR, calendar.getDatePicker().getMode());
        assertEquals("20300207", DateHelper.toIsoDate(a, text(a, R.id.primaScadenzaField)));
    }

    @Test
    public void optionalSectionLastDateAndNotifyTimeAreSaved() {
        ScadenzaActivity a = open(null);
        type(a, R.id.nameField, "Abbonamento treno");
        pickDate(a, R.id.primaScadenzaIcon, 2030, 0, 5);
        // The optional section starts hidden and the toggle shows it.
        assertEquals(View.GONE, a.findViewById(R.id.optionalLayout).getVisibility());
        click(a, R.id.optionalToggle);
        assertEquals(View.VISIBLE, a.findViewById(R.id.optionalLayout).getVisibility());

        click(a, R.id.ultimaCheckBox);
        pickDate(a, R.id.ultimaScadenzaIcon, 2031, 0, 5);
        // The hour spinner stays disabled until the time box is ticked.
        assertFalse(a.findViewById(R.id.hoursSpinner).isEnabled());
        click(a, R.id.orarioCheckBox);
        assertTrue(a.findViewById(R.id.hoursSpinner).isEnabled());
        ((Spinner) a.findViewById(R.id.hoursSpinner)).setSelection(9);
        ((Spinner) a.findViewById(R.id.minutesSpinner)).setSelection(3);
        idle();
        // Makes AlarmManager report that exact alarms may be scheduled before the save runs.
        shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE)).setCanScheduleExactAlarms(true);
        click(a, R.id.saveButton);
        StandIn.waitUntil(a::isFinishing);

        Deadline d = stored("Abbonamento treno");
        assertEquals("20310105", d.lastDueDate);
        // Hour position 9 and minute position 3 are stored as 09:15, and the last date, month
        // index 0, is stored as 20310105.
        assertEquals("09:15", d.time);
    }

    /** 15 Jan 2030 is the third Tuesday: the advanced tab offers "every third Tuesday" for months. */
    @Test
    public void advancedPeriodicityKeepsTheNthWeekday() {
        ScadenzaActivity a = open(null);
        type(a, R.id.nameField, "Riunione condominio");
        pickDate(a, R.id.primaScadenzaIcon, 2030, 0, 15);
        DialogFragment picker = periodicityDialog(a);
        ((ViewPager) picker.getDialog().findViewById(R.id.view_pager)).setCurrentItem(1);
        idle();
        ((Spinner) picker.getDialog().findViewById(R.id.unit_spinner)).setSelection(2);
        idle();
        ((EditText) picker.getDialog().findViewById(R.id.unit_count)).setText("2");
        // With the advanced tab on page 1, unit position 2 and a count of 2, the repeat option
        // leads to the stored priority of 2.
        picker.getDialog().findViewById(R.id.repeat_radio).performClick();
        picker.getDialog().findViewById(R.id.periodicity_ok).performClick();
        idle();
        assertTrue(text(a, R.id.periodicityView).contains(a.getString(R.string.day_tuesday)));
        click(a, R.id.saveButton);
        StandIn.waitUntil(a::isFinishing);

        Deadline d = stored("Riunione condominio");
        assertEquals(2, d.priority);
        assertEquals(Ricorrenza.OgniTerzoDelMese, d.extra.RicorrenzaTipo.Ricorrenza_2);
        assertEquals(DayOfWeek.Tuesday, d.extra.RicorrenzaTipo.Giorno);
    }

    @Test
    public void anotherFirstDateDropsTheWeekdayExtra() {
        ScadenzaActivity a = open(null);
        pickDate(a, R.id.primaScadenzaIcon, 2030, 0, 15);
        DialogFragment picker = periodicityDialog(a);
        ((ViewPager) picker.getDialog().findViewById(R.id.view_pager)).setCurrentItem(1);
        idle();
        picker.getDialog().findViewById(R.id.repeat_radio).performClick();
        picker.getDialog().findViewById(R.id.periodicity_ok).performClick();
        idle();
        String weekdayLabel = text(a, R.id.periodicityView);

        // The 16th is a Wednesday, so the Tuesday rule no longer fits, and the label falls back to
        // what describeRecurrence gives for 1 with no extra.
        pickDate(a, R.id.primaScadenzaIcon, 2030, 0, 16);
        assertNotEquals(weekdayLabel, text(a, R.id.periodicityView));
        assertEquals(DateHelper.describeRecurrence(a, 1, null), text(a, R.id.periodicityView));
    }

    @Test
    public void periodicityPickerOpensAgainAfterBack() {
        ScadenzaActivity a = open(null);
        pickDate(a, R.id.primaScadenzaIcon, 2030, 0, 15);
        // Cancelling acts as the back key; the picker must open again afterward and still accept a
        // preset.
        periodicityDialog(a).getDialog().cancel();
        idle();
        DialogFragment again = periodicityDialog(a);
        assertTrue(again.getDialog().isShowing());
        choosePreset(again, 3); // weekly
        assertEquals(a.getString(R.string.weekly), text(a, R.id.periodicityView));
    }

    @Test
    public void categoryPickerChoosesOneAndMakesANewOne() {
        ScadenzaActivity a = open(null);
        click(a, R.id.categoriaView);
        StandIn.waitUntil(() -> latestAlert() != null && latestAlert().isShowing());
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // reload from the server
        StandIn.waitUntil(() -> latestAlert().isShowing() && ((ListView) latestAlert().findViewById(R.id.categoryList)).getChildCount() == 4); // "no category" and the three of the account
        AlertDialog picker = latestAlert();
        ListView list = picker.findViewById(R.id.categoryList);
        // Rows are matched by title text rather than position, so the order the server returns
        // does not matter.
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.category_title)).getText().toString().equals("Auto"))
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
        idle();
        assertEquals("Auto", text(a, R.id.categoriaView));

        click(a, R.id.categoriaView);
        Button neu = latestAlert().getButton(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(a.getString(R.string.buttonNew), neu.getText().toString());
        // The neutral button starts CategoriaActivity for a result; the test builds that screen
        // from the captured intent, saves a new category, then hands its result code and intent
        // back to the form, which then shows the new name.
        neu.performClick();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        CategoriaActivity c = Robolectric.buildActivity(CategoriaActivity.class, started.intent).setup().get();
        ((EditText) c.findViewById(R.id.edtDescCategoria)).setText("Scuola");
        ((EditText) c.findViewById(R.id.edtAbbrevCategoria)).setText("SC");
        // OnSaveButton is called directly, with no view, instead of tapping a button.
        c.OnSaveButton(null);
        StandIn.waitUntil(c::isFinishing);
        shadowOf(a).receiveResult(started.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        StandIn.waitUntil(() -> text(a, R.id.categoriaView).equals("Scuola"));
    }

    @Test
    public void helpShowsTheTipOfTheTappedMark() {
        ScadenzaActivity a = open(null);
        click(a, R.id.preavvisoHelp);
        assertEquals(a.getString(R.string.scadenza_preavviso_help), shadowOf(latestAlert()).getMessage().toString());
    }

    @Test
    public void saveAsksForTheNameThenTheFirstDate() {
        ScadenzaActivity a = open(null);
        click(a, R.id.saveButton);
        // The name is checked before the date: with both missing only the name error appears, and
        // the date error follows once a name is typed.
        assertEquals(a.getString(R.string.errorNameEmpty), shadowOf(latestAlert()).getMessage().toString());
        type(a, R.id.nameField, "Senza data");
        click(a, R.id.saveButton);
        assertEquals(a.getString(R.string.errorDateRequired), shadowOf(latestAlert()).getMessage().toString());
        assertFalse(a.isFinishing());
        assertNull(stored("Senza data"));
    }

    /** Back from the category screen or the background, the form keeps what the user set. */
    @Test
    public void theFormKeepsItsInputWhenTheUserComesBack() {
        ScadenzaActivity a = openStored("Assicurazione casa", "Casa");
        click(a, R.id.orarioCheckBox);
        // A full pause, stop, restart, start and resume cycle must not reset the ticked time box.
        controller.pause().stop().restart().start().resume();
        assertTrue(((CheckBox) a.findViewById(R.id.orarioCheckBox)).isChecked());
        // Back does not finish at once, so the tick still counts as an unsaved change after the
        // cycle.
        a.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertFalse(a.isFinishing());
    }

    @Test
    public void backWithUnsavedChangesAsksFirst() {
        ScadenzaActivity a = openStored("Assicurazione casa", "Casa");
        // With nothing changed, back finishes without asking.
        a.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(a.isFinishing());

        ScadenzaActivity b = openStored("Assicurazione casa", "Casa");
        type(b, R.id.nameField, "Assicurazione garage");
        b.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertFalse(b.isFinishing());
        assertEquals(b.getString(R.string.exitMessage), shadowOf(latestAlert()).getMessage().toString());
        // Confirming leaves without saving, so the typed name never reaches the service.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(b.isFinishing());
        assertNull(stored("Assicurazione garage"));
    }
}
