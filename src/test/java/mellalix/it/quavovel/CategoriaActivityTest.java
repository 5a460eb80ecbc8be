/*
 * Tests the category form CategoriaActivity, opened with the extras the list screens send. It
 * covers editing an existing category, deleting it after a confirmation, the checks that stop a
 * save, and the question asked when leaving with changes. The buttons are reached through the
 * parent of the badge view. Results are read from the finished form's shadow, and deletions are
 * checked both in the local cache and on the server.
 */
package mellalix.it.quavovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.database.CategoryDao;
import app.deadline.Category;
import app.deadline.DeadlineList;
import app.deadline.User;
import app.quavovel.service.QuavovelServiceWrapper;

@RunWith(RobolectricTestRunner.class)
public class CategoriaActivityTest {

    @Rule
    public StandIn standIn = new StandIn();

    /** Opens the form with the extras AllCategorieActivity and ScadenzaActivity send: a "User" bundle holding User and Categoria. */
    static CategoriaActivity open(User user, Category category) {
        Bundle args = new Bundle();
        args.putParcelable("User", user);
        args.putParcelable("Categoria", category);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoriaActivity.class).putExtra("User", args);
        return Robolectric.buildActivity(CategoriaActivity.class, intent).setup().get();
    }

    /**
     * Clicks a button in the row two children after the badge: 0 is Delete, 1 is Save.
     */
    static void clickButton(CategoriaActivity form, int index) {
        TextView badge = form.findViewById(R.id.IdCatLabel);
        ViewGroup box = (ViewGroup) badge.getParent();
        ((ViewGroup) box.getChildAt(box.indexOfChild(badge) + 2)).getChildAt(index).performClick();
    }

    @Test
    public void deleteFromTheFormAsksThenClosesWithNoIdAndTheCacheFollows() {
        User user = StandIn.storeAccount(RuntimeEnvironment.getApplication(), StandIn.EMAIL, StandIn.PASSWORD);
        // Read from the server, so the form gets Salute with its deadline count.
        DeadlineList all = (DeadlineList) QuavovelServiceWrapper.getAllCategorie(RuntimeEnvironment.getApplication(), user.id, user.token);
        Category salute = all.findById(3);
        CategoriaActivity form = open(user, salute);
        // A given category means edit mode: edit title, with the fields filled from it.
        assertEquals(form.getString(R.string.edit_category_title), ((TextView) form.findViewById(R.id.txtCapoCategoria)).getText().toString());
        assertEquals("Salute", ((EditText) form.findViewById(R.id.edtDescCategoria)).getText().toString());
        assertEquals("SA", ((TextView) form.findViewById(R.id.IdCatLabel)).getText().toString());

        clickButton(form, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Salute has one deadline, so the singular wording is used.
        assertEquals(form.getString(R.string.delete_category_message_one), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete answers later; the form finishing marks the end.
        StandIn.waitUntil(form::isFinishing);

        // The deleted category is no longer found after the reload, so the form hands back 0.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(form).getResultCode());
        // The default -1 tells a missing extra apart from the 0 the form sends.
        assertEquals(0, shadowOf(form).getResultIntent().getIntExtra("IdCategory", -1));
        CategoryDao cache = new CategoryDao(form);
        // Two categories are left in the cache after the reload, and none with id 3.
        assertEquals(2, cache.getAll().items.size());
        assertNull(cache.getById(3));
        assertEquals(2, ((DeadlineList) QuavovelServiceWrapper.getAllCategorie(form, user.id, user.token)).items.size());
    }

    @Test
    public void checksStopTheSaveAndBackAsksOnlyWhenSomethingChanged() {
        User user = StandIn.storeAccount(RuntimeEnvironment.getApplication(), StandIn.EMAIL, StandIn.PASSWORD);
        CategoriaActivity form = open(user, null);
        // With no category given, the form opens in new mode.
        assertEquals(form.getString(R.string.new_category_title), ((TextView) form.findViewById(R.id.txtCapoCategoria)).getText().toString());

        // With both fields empty only the abbreviation is named; with the description missing, that.
        clickButton(form, 1);
        assertEquals(form.getString(R.string.missing_abbreviation), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((EditText) form.findViewById(R.id.edtAbbrevCategoria)).setText("XY");
        // The badge follows the abbreviation as it is typed.
        assertEquals("XY", ((TextView) form.findViewById(R.id.IdCatLabel)).getText().toString());
        clickButton(form, 1);
        assertEquals(form.getString(R.string.missing_description), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Neither failed check closes the form.
        assertFalse(form.isFinishing());

        // A changed form asks before leaving; Yes leaves.
        form.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(form.getString(R.string.unsaved_changes_message), shadowOf(ask).getMessage().toString());
        assertFalse(form.isFinishing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitUntil(form::isFinishing);

        // An untouched new form leaves at once through its Delete button.
        ShadowAlertDialog.reset();
        // The dialog record was cleared just before this, so the null check below applies to this
        // new form only.
        CategoriaActivity untouched = open(user, null);
        clickButton(untouched, 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(untouched.isFinishing());
        // The abandoned forms saved nothing: the server still has the three seeded categories.
        assertEquals(3, ((DeadlineList) QuavovelServiceWrapper.getAllCategorie(form, user.id, user.token)).items.size());
    }
}
