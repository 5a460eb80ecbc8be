/*
 * Shows a form for adding or editing one category (description, abbreviation and a coloured
 * label), saves or deletes it through CategoryPresenter and hands the resulting category id back
 * to the calling activity. onCreate stores the starting values in descrizione, abbreviazione and
 * colore and fills the form. readForm copies the form back into categoria, and onBackPressed
 * compares the two to ask about unsaved changes. Save and delete run asynchronously, and each
 * success reloads all categories. saveAndFinish then looks the category up and returns RESULT_OK
 * with its id; a failed reload or lookup returns RESULT_CANCELED with id 0.
 */
package mellalix.it.quavovel;

import window.WindowUtils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.util.Strings;
import app.util.DialogHelper;
import app.util.ActivityViews;
import app.util.ColorUtils;
import app.callback.ToggleCallback;
import app.callback.ItemCallback;
import app.callback.ObjectCallback;
import app.callback.FlagCallback;
import app.deadline.Category;
import app.deadline.DeadlineList;
import app.deadline.User;
import loading.LoadingActivity;
import category.CategoryPresenter;

public class CategoriaActivity extends LoadingActivity {
    /**
     * Progress view that setLoadingVisible shows while a save, delete or reload request is
     * pending.
     */
    private final int progressId = R.id.progressCategorie;
    /**
     * Values the category had when the form opened, which onBackPressed compares against. For a
     * new category they are empty strings and the label's initial background colour.
     */
    String descrizione, abbreviazione, colore;
    private User user;
    /**
     * Category being edited. handleCancel treats an id other than 0 as a stored category that can
     * be deleted, and 0 as one that has not been saved yet.
     */
    private Category categoria;
    /**
     * True while a save or delete request, and the reload that follows it, is pending. It makes
     * repeated Save or Cancel taps return without doing anything.
     */
    private boolean busy;
    /**
     * context holds this activity so the anonymous request callbacks can build DialogHelper
     * instances.
     */
    Context context, baseContext;
    /**
     * Set only by the Yes button of the unsaved-changes dialog, so that the onBackPressed call
     * made from there skips the comparison. onBackPressed clears it again.
     */
    private boolean exitConfirmed;

    // BackConfirmation
    private DialogInterface.OnCancelListener backCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Dismissing the unsaved-changes dialog without a button counts the same as No.
            exitConfirmed = false;
        }
    };

    private DialogInterface.OnClickListener backClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    exitConfirmed = true;
                    // Calls back into onBackPressed with the flag set, so that pass goes straight
                    // to the default back handling.
                    onBackPressed();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    exitConfirmed = false;
                    break;
            }
        }
    };

    private DialogInterface.OnCancelListener deleteCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Dismissing the delete dialog shows the same "not deleted" toast as pressing No.
            showErrorMessage();
        }
    };

    private DialogInterface.OnClickListener deleteClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    deleteCategory();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    showErrorMessage();
                    break;
            }
        }
    };

    /**
     * Writes the starting values into the two edit fields and the label. The label's text colour
     * comes from ColorUtils.contrastColor of the colour string, so the text stays readable against
     * the background.
     */
    private void fillForm() {
        // Descrizione
        ((EditText) findViewById(R.id.edtDescCategoria)).setText(descrizione);
        // Abbreviazione
        ((EditText) findViewById(R.id.edtAbbrevCategoria)).setText(abbreviazione);
        // label Categoria
        TextView txtLabel = findViewById(R.id.IdCatLabel);
        txtLabel.setText(abbreviazione);
        // Colore
        txtLabel.setTextColor(ColorUtils.contrastColor(colore));
        txtLabel.setBackgroundColor(ColorUtils.parseColor(colore));
    }

    /**
     * For a stored category, asks for confirmation before deleting. The message depends on
     * deadlineCount: 0 and 1 have their own strings, and for 5 the count is formatted into the
     * "many" string. Otherwise it behaves like Back, which may still ask about unsaved changes.
     */
    private void handleCancel() {
        if (busy) return;
        if (categoria != null && categoria.id != 0) {
            String dialogTitle = getString(R.string.delete_category_title);
            String dialogMessage;
            switch (categoria.deadlineCount) {
                case 0:
                    dialogMessage = getString(R.string.delete_category_message);
                    break;
                case 1:
                    dialogMessage = getString(R.string.delete_category_message_one);
                    break;
                default:
                    dialogMessage = String.format(getString(R.string.delete_category_message_many),categoria.deadlineCount);
                    break;
            }
            DialogHelper dlgHelper = new DialogHelper(this);
            dlgHelper.showMessageWithButtons(dialogTitle,dialogMessage,this.deleteCancelListener,
                    this.deleteClickListener, R.string.button_yes, R.string.button_no);
        } else {
            this.onBackPressed();
        }
    }

    /**
     * Shows progress and sets busy before the request. On success busy stays set through the
     * reload that follows. On failure, including a false result, progress and busy are cleared so
     * the user can try again.
     */
    private void deleteCategory() {
        setLoadingVisible(progressId, true);
        busy = true;
        CategoryPresenter presenter = new CategoryPresenter(this, user);
        presenter.deleteCategoryById(categoria.id, new ToggleCallback() {
            DialogHelper dialog = new DialogHelper(context);

            @Override
            public void onText(String error) {
                setLoadingVisible(progressId, false);
                busy = false;
                Log.e("CategoriaActivity", "RequestDeleteCategoria error: " + error);
                dialog.showToast(getString(R.string.category_not_deleted));
            }

            @Override
            public void onToggle(boolean deleted) {
                // A false result is routed through onText, so both kinds of failure show the same
                // toast and reset the state.
                if (deleted) {
                    dialog.showToast(getString(R.string.category_deleted));
                    // Tutto bene restituisce code OK
                    reloadCategories();
                }
                else onText("not deleted");
            }
        });
    }

    /**
     * Copies description, abbreviation and the label's background colour into categoria. It
     * returns false only when the label view is missing, and then leaves categoria unchanged. Null
     * field values are only logged and are stored as they are. The colour is read by casting the
     * background to ColorDrawable, which is what fillForm and SetColore set through
     * setBackgroundColor.
     */
    private boolean readForm() {
        // Leggiamo i dati
        String descrizione = ActivityViews.getEditTextValueAt(this,R.id.edtDescCategoria);
        if (descrizione == null) Log.w("CategoriaActivity", "GetDatiCategoria error: descrizione is null");
        String abbreviazione = ActivityViews.getEditTextValueAt(this,R.id.edtAbbrevCategoria);
        if (abbreviazione == null) Log.w("CategoriaActivity", "GetDatiCategoria error: abbreviazione is null");
        TextView textView = findViewById(R.id.IdCatLabel);
        if (textView == null) {
            Log.e("CategoriaActivity", "GetDatiCategoria error: textView is null");
            return false;
        }
        String colore = ColorUtils.toHexString(((ColorDrawable) textView.getBackground()).getColor());
        categoria.name = descrizione;
        categoria.label = abbreviazione;
        categoria.color = colore;
        return true;
    }

    /**
     * Rereads the form and asks the presenter for the matching category. When an item is found,
     * its id goes back in the "IdCategory" extra with RESULT_OK. A null item leaves the activity
     * open, and an error finishes with RESULT_CANCELED and id 0.
     */
    private void saveAndFinish() {
        readForm();
        CategoryPresenter presenter = new CategoryPresenter(this, user);
        presenter.findCategory(categoria, new ItemCallback() {
            @Override
            public void onItem(Category item) {
                if (item != null) {
                    // Aggiorna la categoria sulle activity chiamanti
                    Intent data = new Intent();
                    data.putExtra("IdCategory", item.id);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }

            @Override
            public void onText(String error) {
                Intent data = new Intent();
                data.putExtra("IdCategory", 0);
                setResult(Activity.RESULT_CANCELED, data);
                finish();
            }
        });
    }

    /**
     * Checks the values that readForm stored in categoria, not the views, so readForm has to run
     * first. Both checks always run and at most one dialog appears; if both fields are empty, the
     * abbreviation message wins.
     */
    private boolean validateForm() {
        boolean isValid = true;
        String title, message = null;
        if (Strings.isEmptyString(categoria.name)) {
            isValid = false;
            message = getString(R.string.missing_description);
        }
        // Se manca anche l'abbreviazione viene mostrato solo questo errore
        if (Strings.isEmptyString(categoria.label)) {
            isValid = false;
            message = getString(R.string.missing_abbreviation);
        }
        if (!isValid) {
            title = getString(R.string.invalid_data_title);
            DialogHelper dialog = new DialogHelper(context);
            dialog.showMessage(title,message);
        }
        return isValid;
    }

    /**
     * Runs after a successful save or delete. Progress is hidden before either branch; success
     * continues into saveAndFinish to build the result, and failure finishes with RESULT_CANCELED
     * and id 0.
     */
    private void reloadCategories() {
        setLoadingVisible(progressId, true);
        CategoryPresenter presenter = new CategoryPresenter(this, user);
        presenter.loadAllCategories(true, new ObjectCallback() {
            @Override
            public void onObject(DeadlineList list) {
                setLoadingVisible(progressId, false);
                saveAndFinish();
            }

            @Override
            public void onText(String error) {
                setLoadingVisible(progressId, false);
                Log.e("CategoriaActivity", "RequestGetAllCategorie error: " + error);
                // Annulliamo l'operazione
                Intent data = new Intent();
                data.putExtra("IdCategory", 0);
                setResult(Activity.RESULT_CANCELED, data);
                finish();
            }
        });
    }

    /**
     * Ignored while a request is pending. If the label view is missing, nothing is saved, and
     * invalid data only shows the validation dialog.
     */
    private void saveCategory() {
        if (busy) return;
        if (!readForm()) {
            busy = false;
            return;
        }
        if (validateForm()) {
            setLoadingVisible(progressId, true);
            busy = true;
            CategoryPresenter presenter = new CategoryPresenter(this, user);
            presenter.saveCategory(categoria, new FlagCallback() {
                DialogHelper dialog = new DialogHelper(context);

                @Override
                public void onFlag(boolean result) {
                    // Any onFlag result, true or false, shows the saved toast and starts the
                    // reload.
                    dialog.showToast(getString(R.string.category_saved));
                    reloadCategories();
                }

                @Override
                public void onText(String error) {
                    // Clears progress and busy and shows the error text in a dialog, leaving the
                    // form open so the save can be retried.
                    setLoadingVisible(progressId, false);
                    busy = false;
                    Log.e("CategoriaActivity", "RequestSaveCategoria error: " + error);
                    String title = getString(R.string.category_save_error);
                    dialog.showMessage(title,error);
                }
            });
        }
    }

    /**
     * Toast shown when the delete dialog is answered No or dismissed.
     */
    private void showErrorMessage() {
        String msg = getString(R.string.category_not_deleted);
        DialogHelper dialog = new DialogHelper(this);
        dialog.showToast(msg);
    }

    /**
     * Public with a single View parameter so it can be bound as a click handler.
     */
    public void OnCancelButton(View view) {
        handleCancel();
    }

    public void OnSaveButton(View view) {
        saveCategory();
    }

    /**
     * Copies the clicked swatch's background colour, which must be a ColorDrawable, onto the
     * label. The contrast text colour is computed from its hex string. readForm later takes the
     * colour from this label.
     */
    public void SetColore(View view) {
        TextView textView = findViewById(R.id.IdCatLabel);
        if (textView == null) return;
        int hexColor = ((ColorDrawable) view.getBackground()).getColor();
        textView.setBackgroundColor(hexColor);
        textView.setTextColor(ColorUtils.contrastColor(ColorUtils.toHexString(hexColor)));
    }

    @Override
    public void onBackPressed() {
        if (exitConfirmed) {
            exitConfirmed = false;
            super.onBackPressed();
            return;
        }
        // Se uno dei dati e' differente va confermata la commit
        if (readForm() == false) {
            exitConfirmed = false;
            super.onBackPressed();
            return;
        }
        // Compares the form with the starting values. For example, opening with label "WK" and
        // typing "WKS" differs, so the dialog appears. Yes re-enters this method through
        // backClickListener; No keeps the form open.
        if (!categoria.label.equals(abbreviazione) ||
                !categoria.name.equals(descrizione) ||
                !categoria.color.equals(colore)) {
            String title = getString(R.string.unsaved_changes_title);
            String message = getString(R.string.unsaved_changes_message);
            DialogHelper dialog = new DialogHelper(this);
            dialog.showMessageWithButtons(title, message, backCancelListener, backClickListener, R.string.button_yes, R.string.button_no);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Sets up the window, layout and a toolbar with an up button, then reads the User and
     * Categoria extras. A null Categoria starts a new category owned by the user's id. The title
     * is set and the form filled only when the "Categoria" key is present.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setupWindow(this.getWindow());
        setContentView(R.layout.activity_categoria);
        ActivityViews.setupToolbar(this, R.id.toolbar, true);
        // Valorizza
        busy = false;
        categoria = null;
        // Leggiamo i parametri
        Bundle extras = getIntent().getExtras().getParcelable("User");
        baseContext = getBaseContext();
        context = this;
        exitConfirmed = false;
        if (extras != null) {
            String title;
            // Leggiamo i dati dell'utente
            if (extras.containsKey("User")) {
                user = extras.getParcelable("User");
            }
            // Leggiamo I dati della categoria
            if (extras.containsKey("Categoria")) {
                categoria = extras.getParcelable("Categoria");
                // Se il parametro passato e' null entro in modalità "Aggiungi"
                if (categoria != null) {
                    title = getString(R.string.edit_category_title);
                    descrizione = categoria.name;
                    abbreviazione = categoria.label;
                    colore = categoria.color;
                } else {
                    // Aggiunta di una categoria
                    title = getString(R.string.new_category_title);
                    categoria = new Category();
                    categoria.userId = user.id;
                    descrizione = "";
                    abbreviazione = "";
                    int hexColor = Color.TRANSPARENT;
                    TextView textView = findViewById(R.id.IdCatLabel);
                    if (textView != null) {
                        try {
                            // A background that is missing or not a ColorDrawable throws here; the
                            // exception is swallowed and the colour stays transparent.
                            hexColor = ((ColorDrawable) textView.getBackground()).getColor();
                        } catch (Exception ignored) {
                        }
                    }
                    colore = ColorUtils.toHexString(hexColor);
                }
                // Imposta il titolo
                TextView textView = findViewById(R.id.txtCapoCategoria);
                textView.setText(title);
                // Riempie il form
                fillForm();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up button finishes right away, without the unsaved-changes check and without
        // setting a result.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Mirrors the abbreviation into the label as it is typed, so the preview matches what will be
     * saved.
     */
    @Override
    protected void onStart() {
        super.onStart();
        TextView txtA = findViewById(R.id.edtAbbrevCategoria);
        if (txtA != null) {
            txtA.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    TextView txtLabel = findViewById(R.id.IdCatLabel);
                    if (txtLabel != null) {
                        txtLabel.setText(s);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }
}
