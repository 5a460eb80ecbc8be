package mellalix.it.quavovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.deadline.Deadline;
import app.deadline.DeadlineCollection;
import app.deadline.User;
import app.quavovel.service.QuavovelServiceWrapper;

@RunWith(RobolectricTestRunner.class)
public class ScadenzaActivityTest {

    @Rule public StandIn standIn = new StandIn();

    private Context ctx;
    private User user;

    /** Spinners tell their listener only when the selection changes, as on a device (Robolectric's default tells every setSelection). */
    @BeforeClass
    public static void realSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void defaultSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Before
    public void logIn() {
        ctx = RuntimeEnvironment.getApplication();
        user = StandIn.storeAccount(ctx, StandIn.EMAIL, StandIn.PASSWORD);
    }

    /** Opens the form as the main screen does: extra "User" holds a bundle with "User" and "Scadenza" (null for a new one). */
    private ScadenzaActivity open(Deadline scadenza) {
        Bundle b = new Bundle();
        b.putParcelable("User", user);
        b.putParcelable("Scadenza", scadenza);
        Intent intent = new Intent(ctx, ScadenzaActivity.class).putExtra("User", b);
        return Robolectric.buildActivity(ScadenzaActivity.class, intent).setup().get();
    }

    private Deadline stored(String name) {
        DeadlineCollection all = (DeadlineCollection) QuavovelServiceWrapper.getAllQuavovel(ctx, user.id, user.token);
        for (Deadline d : all.items) if (d.name.equals(name)) return d;
        return null;
    }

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
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("periodicityDialogFragment");
    }

    /** Taps the preset row at position, then OK. */
    private static void choosePreset(DialogFragment picker, int position) {
        ListView presets = picker.getDialog().findViewById(R.id.preset_list);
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
        assertEquals("20300310", d.title);
        assertEquals(3, d.priority);
    }
}
