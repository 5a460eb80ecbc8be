/*
 * Lets the user create or edit one deadline in a form and send it to the server in the background.
 * onCreate reads a nested bundle holding the user and, optionally, the deadline. A non-null
 * deadline fills the form; otherwise the periodicity and notice stored after the last successful
 * save are used. onStart takes a snapshot of the form once, and handleExit compares a fresh
 * snapshot with it to decide whether to ask before leaving. Categories load asynchronously through
 * CategoryPresenter into a static cache, and pendingCategoriaSelect decides whether a finished
 * load selects a category or opens the picker. OnSaveButton validates the fields and starts a save
 * request, confirmDiscard can start a delete, onServiceResult receives both results, and isSaving
 * blocks repeat taps in between.
 */
package mellalix.it.quavovel;

import window.WindowUtils;

import app.db.task.CategorieTaskCallback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.activity.OnBackPressedCallback;

import app.util.ActivityViews;
import app.util.ColorUtils;
import app.util.DateHelper;
import app.util.DeadlineCalculator;
import app.util.DialogHelper;
import app.util.EditTexts;
import app.util.PermissionHelper;
import app.util.Strings;

import mellalix.it.quavovel.model.ExtraModel.Extra;

import app.deadline.Category;
import app.deadline.Deadline;
import app.deadline.DeadlineCounter;
import app.deadline.DeadlineDetail;
import app.deadline.DeadlineList;
import app.deadline.Response;
import app.deadline.User;

import app.ui.adapters.ItemAdapter;
import app.ui.dialog.DialogListener;
import app.ui.extra.ExtraPickerDialogFragment;
import app.callback.ObjectCallback;
import panels.DatePickerFragment;
import loading.LoadingActivity;
import category.CategoryPresenter;
import request.BackgroundTask;
import request.RequestFactory;
import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Screen for creating or editing one deadline. It validates the form, sends save and delete
 * requests in the background and handles their results in onServiceResult.
 */
public class ScadenzaActivity extends LoadingActivity implements CategorieTaskCallback, DatePickerFragment.OnDateChosenListener {

    /**
     * The signed-in user from the intent; its id and token go into every save and delete request,
     * and it is handed to CategoryPresenter and to the category screen.
     */
    private User user;
    /**
     * Snapshot taken on the first onStart; handleExit compares the current form with it, and
     * onDateChosen compares the first due date text with it.
     */
    private Deadline originalScadenza;
    /**
     * The deadline passed in the intent, or null for a new one; null also makes the cancel button
     * close without asking and gives the new-deadline title.
     */
    private Deadline scadenza;
    private Context context;
    private AlertDialog categorieDialog;
    /**
     * Static, so it is shared across instances, but onCreate clears it; while it is null the next
     * OnClickGetAllCategorie asks CategoryPresenter instead of reopening the picker from cached
     * data.
     */
    private static DeadlineList categorieCache;
    private Menu optionsMenu;
    /**
     * Display text of the last due date, kept apart from the field so that unchecking the
     * last-date box can clear the field and checking it again restores the date.
     */
    private String dataUltimaScadenza;
    /**
     * Set by the positive button of the exit dialog so that the back press it triggers finishes at
     * once instead of asking again.
     */
    private boolean confirmedExit;
    /**
     * When true, the next finished category load selects selectedCategoriaId instead of opening
     * the picker; that load clears it.
     */
    private boolean pendingCategoriaSelect;
    /**
     * Passed to loadAllCategories and reset to false right after the call is made, so it forces
     * only one load.
     */
    private boolean forceReloadCategorie;
    private int selectedCategoriaId;
    private boolean showDatePickerCalendar;
    /**
     * Notice days shown in the spinner; setupPreavvisoSpinner overwrites it with the default when
     * the old value is missing from the new list.
     */
    private int preavviso;
    /**
     * Periodicity code; its sign and size decide the notice list in createPreavvisoList, it is
     * sent as period and kept as priority in snapshots.
     */
    private int periodicity;
    /**
     * Notice stored with the deadline, copied into the snapshot so a spinner fallback to a default
     * does not count as a change.
     */
    private int savedPreavviso;
    /**
     * -1 for a new deadline until the hour spinner reports a selection; with minute it is
     * formatted as two-digit hour and minute when the time box is checked.
     */
    private int hour;
    private int minute;
    /**
     * True only when a deadline with id 0 was passed in; false both for a null deadline and for a
     * stored one.
     */
    private boolean isNew;
    /**
     * Set when a save or delete starts and cleared in onServiceResult and onStart; while set,
     * OnSaveButton and confirmDiscard do nothing.
     */
    private boolean isSaving;
    private Extra extra;
    /**
     * Read from preferences, so a new deadline starts with the notice and periodicity of the last
     * successful save.
     */
    private int defaultPreavviso;
    private int defaultPeriodicity;
    private final int loadingDialogId = R.id.loadingProgress;
    /**
     * Longest accepted name; a name of exactly 60 characters passes, and the limit is shown in the
     * error message.
     */
    private final int maxNameLength = 60;
    /**
     * Longest accepted note; an empty note is sent as null and skips this check.
     */
    private final int maxNoteLength = 255;
    /**
     * Periodicity used when no preference was stored yet.
     */
    private int defaultPeriodicityValue = 1;
    /**
     * Not final: createPreavvisoList rewrites it per periodicity to 0, 1 or fallbackPreavviso, and
     * setupPreavvisoSpinner selects it when the current notice is missing from the list.
     */
    private int defaultPreavvisoValue = 7;
    private final int fallbackPreavviso = 7;
    private final int unusedDefaultValue = 1;
    /**
     * Hour and minute selected when the given value is not in a spinner list, as for a new
     * deadline whose hour and minute are -1.
     */
    private final int defaultHour = 8;
    private final int defaultMinute = 30;
    private final int unusedFlagValue = 1;

    /**
     * Cancelling the exit dialog leaves confirmedExit false, so the next back press asks again.
     */
    private DialogInterface.OnCancelListener exitCancelListener = new DialogInterface.OnCancelListener(){

        @Override
        public void onCancel(DialogInterface dialogInterface){
            confirmedExit = false;
        }
    };

    private DialogInterface.OnClickListener exitClickListener = new DialogInterface.OnClickListener(){

        @Override
        public void onClick(DialogInterface dialogInterface, int i){

            switch (i) {
                case Dialog.BUTTON_NEGATIVE:
                    confirmedExit = false;
                    break;

                case Dialog.BUTTON_POSITIVE:
                    confirmedExit = true;
                    // Goes back through the back dispatcher, whose callback calls handleExit; with
                    // confirmedExit true that finishes the screen.
                    onBackPressed();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Becomes true once the user accepted the permission dialog; later saves that still lack the
     * permission go straight to the alarm settings.
     */
    private boolean alarmPermissionAsked = false;

    private DialogInterface.OnClickListener permissionClickListener = new DialogInterface.OnClickListener(){

        @Override
        public void onClick(DialogInterface dialogInterface, int i){

            switch (i) {
                case Dialog.BUTTON_NEGATIVE:
                    alarmPermissionAsked = false;
                    break;

                case Dialog.BUTTON_POSITIVE:
                    alarmPermissionAsked = true;
                    // Only opens the system setting; the deadline is not saved here, so the user
                    // taps save again after granting.
                    requestAlarmPermission();
                    break;
                default:
                    break;
            }
        }
    };

    private DialogInterface.OnCancelListener cancelMessageListener = new DialogInterface.OnCancelListener(){

        @Override
        public void onCancel(DialogInterface dialogInterface){
            // Cancelling the delete dialog reports the cancellation the same way its negative
            // button does.
            showCancelMessage();
        }
    };

    private DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener(){

        @Override
        public void onClick(DialogInterface dialogInterface, int i){
            switch (i) {
                case Dialog.BUTTON_NEGATIVE:
                    showCancelMessage();
                    break;

                case Dialog.BUTTON_POSITIVE:
                    // Sends the delete request for the deadline on screen; the result arrives in
                    // onServiceResult under "DeleteScadenza".
                    deleteScadenza(scadenza);
                    break;
                default:
                    break;
            }
        }
    };

    private DialogInterface.OnClickListener categorieDialogListener = new DialogInterface.OnClickListener(){
        @Override
        public void onClick(DialogInterface dialogInterface, int i){

            switch (i) {

                case Dialog.BUTTON_NEUTRAL:
                    // Opens the category screen; a category created there comes back through
                    // onActivityResult with request code 1.
                    startCategoriaActivity();
                    break;

                case Dialog.BUTTON_NEGATIVE:
                    categorieDialog.dismiss();
                    // Clearing the cache and forcing a reload makes OnClickGetAllCategorie fetch
                    // the categories again and open a fresh picker with them.
                    forceReloadCategorie = true;
                    categorieCache = null;
                    OnClickGetAllCategorie(null);
                    break;

                case Dialog.BUTTON_POSITIVE:
                    categorieDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

	/*
	 * ------------------------------------------------
	 *	ANDROID LIFE CYCLE
	 * ------------------------------------------------
	 */

    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        WindowUtils.setupWindow(getWindow());
        setContentView(R.layout.activityscadenza);
        ActivityViews.setupToolbar(this, R.id.toolbar, true);
        context = this.getBaseContext();
        loadPreferences();
        // The extras hold a bundle under "User" that itself carries the user and the deadline
        // under "User" and "Scadenza", the same nesting startCategoriaActivity builds.
        Bundle args = getIntent().getExtras();
        Bundle bundle = args.getParcelable("User");
        // Collapses the optional section and clears the last-date field before any data arrives;
        // fillForm may open the section again.
        setOptionalDataVisible(false);
        dataUltimaScadenza = "";
        updateUltimaScadenzaView();
        confirmedExit = false;
        // Clearing the static cache here means fillForm always takes the path that loads
        // categories and then selects the deadline's category.
        categorieCache = null;
        pendingCategoriaSelect = false;
        forceReloadCategorie = false;
        isNew = false;

        if (bundle != null) {

            if (bundle.containsKey("User"))
                user = bundle.getParcelable("User");

            if (bundle.containsKey("Scadenza")) {
                scadenza = bundle.getParcelable("Scadenza");

                if (scadenza != null) {
                    // Editing: notice, periodicity, time, extra and category come from the passed
                    // deadline before fillForm writes the same values into the views.
                    preavviso = scadenza.noticeDays;
                    periodicity = scadenza.priority;
                    savedPreavviso = scadenza.noticeDays;
                    hour = scadenza.getHour();
                    minute = scadenza.getMinute();
                    extra = scadenza.extra != null ? new Extra(scadenza.extra) : null;
                    selectedCategoriaId = scadenza.categoryId;
                    setExtraViewsVisible(true);
                    fillForm(scadenza);
                    // A deadline with id 0 is treated as new for the change snapshot, although the
                    // form shows its values.
                    isNew = scadenza.id == 0;

                } else {
                    // New deadline: notice and periodicity come from preferences, and hour and
                    // minute stay -1 so the time spinners fall back to 8 and 30.
                    preavviso = defaultPreavviso;
                    periodicity = defaultPeriodicity;
                    savedPreavviso = defaultPreavviso;
                    hour = -1;
                    minute = -1;
                    extra = null;
                    selectedCategoriaId = 0;
                    // Hidden for a new deadline; isExtraVisible then reports false to
                    // OnSaveButton.
                    setExtraViewsVisible(false);
                    initNewScadenza();
                }
            }
        }

        // Every back press goes through handleExit, so unsaved changes bring up the exit dialog.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {

            @Override
            public void handleOnBackPressed(){
                handleExit();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menuscadenza, menu);
        optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int itemId = item.getItemId();

        // Both calendar items store the choice in preferences and call onPrepareOptionsMenu
        // directly, so the check mark moves at once.
        if (itemId == R.id.showCalendarItem) {
            showDatePickerCalendar = true;
            saveDatePickerCalendarPref();
            onPrepareOptionsMenu(optionsMenu);
        } else if (itemId == R.id.hideCalendarItem) {
            showDatePickerCalendar = false;
            saveDatePickerCalendarPref();
            onPrepareOptionsMenu(optionsMenu);
        } else if (itemId == android.R.id.home) {
            handleExit();
        }

        // The home item is also passed to the superclass after handleExit has run.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu){

        // optionsMenu stays null until onCreateOptionsMenu has stored it.
        if (menu == null) return false;

        MenuItem checkedItem = showDatePickerCalendar ? menu.findItem(R.id.showCalendarItem) : menu.findItem(R.id.hideCalendarItem);
        checkedItem.setChecked(true);
        return true;
    }

    @Override
    protected void onStart(){

        super.onStart();

        // The header is set only when no deadline or one with id 0 was passed; id 0 gets the edit
        // title, and any other deadline keeps the layout's text.
        if (scadenza == null || scadenza.id == 0) {
            TextView textView = findViewById(R.id.headerView);

            if (textView != null) {
                if (scadenza == null) {
                    textView.setText(getString(R.string.newScadenzaTitle));

                } else {
                    textView.setText(getString(R.string.editScadenzaTitle));
                }
            }
        }

        EditText editText = findViewById(R.id.nameField);
        if (editText != null) editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        boolean useTime = scadenza != null && scadenza.time != null;
        CheckBox orarioCheckBox = findViewById(R.id.orarioCheckBox);
        // Only the first start fills these in: back from the category screen or the background,
        // the user's input and the snapshot stay.
        if (originalScadenza == null) {
            orarioCheckBox.setChecked(useTime);
            setOrarioEnabled(useTime);
            // For an edit the snapshot is read from the form fillForm just filled, so handleExit
            // compares like with like: localized date text, spinner values and the category tag.
            originalScadenza = isNew ? new Deadline() : buildCurrentScadenza();
            // The spinner may have fallen back to a default, and the category label may still be
            // the placeholder while categories load, so both values come from the deadline instead
            // of the form.
            originalScadenza.noticeDays = savedPreavviso;
            originalScadenza.categoryId = scadenza != null ? scadenza.categoryId : 0;
        }
        // Coming back to the screen while a request was running also allows saving again.
        isSaving = false;
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Disabled so the dates cannot be typed; they are set by the date picker through
        // onDateChosen.
        findViewById(R.id.primaScadenzaField).setEnabled(false);
        findViewById(R.id.ultimaScadenzaText).setEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){

        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 belongs to the category screen started by startCategoriaActivity.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            int newCategoriaId = data.getIntExtra("IdCategory", 0);

            // A new id drops the cache and reloads with pendingCategoriaSelect set, so the load
            // selects the new category instead of opening the picker.
            if (newCategoriaId > 0) {
                selectedCategoriaId = newCategoriaId;
                forceReloadCategorie = true;
                pendingCategoriaSelect = true;
                categorieCache = null;
                OnClickGetAllCategorie(null);
            }
        }
    }

	/*
	 * Panels Manager Related Methods
	 */

    @Override
    public void onDateChosen(boolean dateHasBeenChosen, Date date, int fieldIdRes){

        if (dateHasBeenChosen) {
            // The field holds the localized form; OnSaveButton and apriDialogPeriodicity convert
            // it to ISO with DateHelper.toIsoDate.
            String text = DateHelper.formatLocalizedDate(this, date);
            EditText editText = findViewById(fieldIdRes);

            if (editText == null) {
                Log.e("ScadenzaActivity", "onFinishDateDialog - text is null");
                return;
            }

            editText.setText(text);

            if (fieldIdRes == R.id.primaScadenzaField) {
                String note = ActivityViews.getEditTextValueAt(this, R.id.primaScadenzaField);

                // The recurrence extra is dropped when the new first due date text differs from
                // the snapshot's, and the periodicity label is redrawn without it; picking the
                // same date again keeps it.
                if (extra != null && !originalScadenza.firstDueDate.equals(note)) {
                    extra = null;
                    updatePeriodicityView();
                }
            }

            // Keeps the last date text for updateUltimaScadenzaView, which restores it when the
            // box is checked again.
            if (fieldIdRes == R.id.ultimaScadenzaText) dataUltimaScadenza = text;
        }
    }

	/*
	 * ON CLICK
	 */

    public void DataPrimaScadenzaOnClick(View sender){
        showDatePicker(sender, R.id.primaScadenzaField);
    }

    public void DataUltimaScadenzaOnClick(View sender){
        showDatePicker(sender, R.id.ultimaScadenzaText);
    }

    public void DatiOpzionaliOnClick(View v){
        toggleOptionalData();
    }

    public void OnCLickCategoria(View sender){
        categorieDialog.dismiss();

        // The row's tag is the adapter's ItemHolder; a row without one only closes the dialog.
        if (sender != null && categorieCache != null) {
            ItemAdapter.ItemHolder itemHolder = (ItemAdapter.ItemHolder) sender.getTag();

            if (itemHolder != null && itemHolder.item != null) {
                Category categoria = itemHolder.item;
                fillCategoriaView(categoria);
            }
        }
    }

    public void OnCancelButton(View sender){
        confirmDiscard();
    }

    public void OnClickGetAllCategorie(View view){

        // With a cache the picker opens at once; otherwise the list is loaded and the callback
        // chooses between selecting a category and opening the picker.
        if (categorieCache == null) {
            new CategoryPresenter(this, user)
                    .loadAllCategories(forceReloadCategorie, new ObjectCallback() {
                        @Override
                        public void onObject(DeadlineList quavovel){
                            setLoadingVisible(loadingDialogId, false);
                            // The result is stored sorted ascending as the cache that the picker
                            // and showCategoria read.
                            categorieCache = quavovel.copy();
                            categorieCache.sort(DeadlineList.SortOrder.Asc);

                            // pendingCategoriaSelect is set by fillForm and onActivityResult; it
                            // is cleared before showCategoria, so a later tap on the category
                            // opens the picker.
                            if (pendingCategoriaSelect) {
                                pendingCategoriaSelect = false;
                                showCategoria(selectedCategoriaId);
                            } else {
                                showCategoriePicker(categorieCache);
                            }
                        }

                        @Override
                        public void onText(String text){
                            // On failure only a title is shown with an empty message, and the
                            // cache stays null so the next tap tries again.
                            String title = getString(R.string.categoriesLoadError);
                            DialogHelper helper = new DialogHelper(ScadenzaActivity.this);
                            helper.showMessage(title, "");
                        }
                    });

            // Reset right after the request starts, not in the callback, so only this load is
            // forced.
            forceReloadCategorie = false;
        } else {
            showCategoriePicker(categorieCache);
        }
    }

    public void OnClickHelp(View sender){
        // The help text is the tapped view's tag, so each help icon needs a tag.
        String msg = sender.getTag().toString();
        DialogHelper helper = new DialogHelper(this);
        helper.showMessage("Help", msg);
    }

    public void OnSaveButton(View view){

        // A save or delete is still running; onServiceResult clears the flag.
        if (isSaving) return;
        // Sent as the device field; it becomes "Mobile " followed by the app's version name, and
        // stays "Mobile" when the lookup fails.
        String versionNumber = "Mobile";

        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionNumber = "Mobile " + info.versionName;

        } catch (Exception ex) {
            Log.e("ScadenzaActivity", "OnSaveButton - " + ex.getMessage());
        }

        DeadlineDetail deadlineDetail = new DeadlineDetail();
        // 0 for a new deadline, otherwise the id of the deadline being edited.
        deadlineDetail.code = scadenza != null ? scadenza.id : 0;
        String cosaRinnovare = ActivityViews.getEditTextValueAt(this, R.id.nameField);
        String nota = ActivityViews.getEditTextValueAt(this, R.id.noteField);
        nota = Strings.isEmptyString(nota) ? null : nota;

        // The checks run in this order and each failure shows one dialog and returns, so only the
        // first problem found is reported.
        if (Strings.isEmptyString(cosaRinnovare)) {
            showErrorMessage(R.string.errorNameEmpty);
            return;
        }

        if (cosaRinnovare.length() > maxNameLength) {
            String msg = String.format(getString(R.string.errorNameTooLong), maxNameLength);
            showTitledDialog(R.string.validationTitle, msg);
            return;
        }

        deadlineDetail.name = cosaRinnovare;

        if (nota != null && nota.length() > maxNoteLength) {
            String msg = String.format(getString(R.string.errorNoteTooLong), maxNoteLength);
            showTitledDialog(R.string.validationTitle, msg);
            return;
        }

        deadlineDetail.notes = nota;
        String primaScadenza = ActivityViews.getEditTextValueAt(this, R.id.primaScadenzaField);

        if (Strings.isEmptyString(primaScadenza)) {
            showErrorMessage(R.string.errorDateRequired);
            return;
        }

        // Only the converted ISO date is sent; the localized text stays in the form.
        deadlineDetail.dueDate = DateHelper.toIsoDate(this, primaScadenza);
        deadlineDetail.period = periodicity;
        // Read from the spinner rather than from preavviso; the spinner holds one of the
        // createPreavvisoList values.
        deadlineDetail.noticeDays = (Integer) ActivityViews.getSelectedSpinnerItem(this, R.id.preavvisoSpinner);

        // For a day-based periodicity the notice must be strictly smaller than -period. With
        // -14, a notice of 14 or more is rejected, and the message shows 14.
        if (DeadlineCalculator.isDailyInterval(deadlineDetail.period)
                && deadlineDetail.noticeDays >= -deadlineDetail.period) {
            String msg = String.format(
                    getString(R.string.errorPreavvisoTooLarge),
                    DateHelper.describeInterval(this, deadlineDetail.period),
                    - deadlineDetail.period
            );

            showTitledDialog(R.string.preavvisoErrorTitle, msg);
            return;
        }

        boolean hasUltimaScadenza = ActivityViews.isCheckedAt(this, R.id.ultimaCheckBox);
        String ultimaScadenza = null;

        // The last due date is required only while its box is checked; unchecked, ultimaScadenza
        // stays null.
        if (hasUltimaScadenza) {
            ultimaScadenza = ActivityViews.getEditTextValueAt(this, R.id.ultimaScadenzaText);

            if (Strings.isEmptyString(ultimaScadenza)) {
                showErrorMessage(R.string.errorUltimaRequired);
                return;
            }
        }

        // Passes when there is no last date; otherwise the last date must fall strictly after the
        // first.
        if (!isDateRangeValid(ultimaScadenza, primaScadenza, deadlineDetail.period)) {
            showMessageDialog(getString(R.string.errorDateTitle), R.string.errorDateRange);
            return;
        }

        boolean isArchived = ActivityViews.isCheckedAt(this, R.id.archivedCheckBox);

        // A deadline cannot carry a last date and be archived at the same time.
        if (hasUltimaScadenza && isArchived) {
            showMessageDialog(getString(R.string.errorDateTitle), R.string.errorUltimaAndArchived);
            return;
        }

        // Hour 8 and minute 5 give "08:05"; with the box unchecked no time is sent.
        if (ActivityViews.isCheckedAt(this, R.id.orarioCheckBox))
            deadlineDetail.time = String.format("%02d:%02d", hour, minute);
        else
            deadlineDetail.time = null;

        deadlineDetail.archived = isArchived;
        deadlineDetail.lastDueDate = Strings.isEmptyString(ultimaScadenza) ? null : DateHelper.toIsoDate(this, ultimaScadenza);

        // When the extra views are hidden, as for a new deadline, notifyEnabled is always true.
        if (isExtraVisible())
            deadlineDetail.notifyEnabled = ((ToggleButton) findViewById(R.id.extraToggle)).isChecked();
        else
            deadlineDetail.notifyEnabled = true;

        TextView categoriaView = findViewById(R.id.categoriaView);

        // The tag is the category id written by fillCategoriaView; with no tag the detail keeps
        // its own categoryId.
        if (categoriaView != null && categoriaView.getTag() != null)
            deadlineDetail.categoryId = (int) categoriaView.getTag();

        deadlineDetail.device = versionNumber;
        deadlineDetail.userId = user.id;
        deadlineDetail.token = user.token;
        deadlineDetail.extra = extra != null ? new Extra(extra) : null;

        // A time needs exact alarms; without that permission no request is sent from here.
        if (deadlineDetail.time != null && !new PermissionHelper(context).canScheduleExactAlarms()) {

            // Once the user has accepted the dialog, later attempts skip it and open the alarm
            // settings again.
            if (alarmPermissionAsked) {
                requestAlarmPermission();
                return;
            }

            String title = getString(R.string.permissionTitle);
            String message = getString(R.string.permissionMessage);
            new DialogHelper(this).showMessageWithButtons(title, message, null,
                    permissionClickListener, R.string.buttonSave, R.string.buttonDiscard);
        } else {
            saveScadenza(deadlineDetail);
        }
    }

    public void OnclickUltimaScadenza(View sender){
        updateUltimaScadenzaView();
    }

    public void OnclickUsaOrarioNotifica(View sender){
        setOrarioEnabled(ActivityViews.isCheckedAt(this, R.id.orarioCheckBox));
    }

    public void updatePeriodicityView(){
        TextView txtv = findViewById(R.id.periodicityView);

        if (txtv != null)
            txtv.setText(DateHelper.describeRecurrence(this, periodicity, extra));
    }

    public void apriDialogPeriodicity(View sender){
        String primaScadenza = ActivityViews.getEditTextValueAt(this, R.id.primaScadenzaField);
        // The periodicity picker needs the first due date in ISO form, so it refuses to open while
        // that field is empty.
        primaScadenza = Strings.isEmptyString(primaScadenza) ? null : DateHelper.toIsoDate(this, primaScadenza);

        if (primaScadenza == null) {
            showErrorMessage(R.string.errorPeriodicityNoDate);
            return;
        }

        ExtraPickerDialogFragment periodicityDialog = new ExtraPickerDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("periodicity", periodicity);
        bundle.putParcelable("extra", extra);
        bundle.putString("data_scadenza", primaScadenza);
        periodicityDialog.setArguments(bundle);
        periodicityDialog.show(getSupportFragmentManager(), "periodicityDialogFragment");
        periodicityDialog.setListener(new DialogListener(){

            @Override
            public void onResult(Dialog dialog, String string, Object object1, Object object2){

                // object1 is the chosen periodicity and object2 the optional extra; a null object1
                // means nothing was chosen and the dialog only closes.
                if (object1 != null) {
                    extra = object2 != null ? new Extra((Extra) object2) : null;
                    periodicity = (Integer) object1;
                    TextView txtv = findViewById(R.id.periodicityView);
                    if (txtv != null) txtv.setText(string);
                    // The notice choices depend on periodicity, so the spinner is rebuilt, keeping
                    // preavviso if it still appears in the new list.
                    setupPreavvisoSpinner(preavviso);
                }

                dialog.dismiss();
            }

            @Override
            public void onDismiss(Dialog dialog){
                dialog.dismiss();
            }
        });
    }

    private void startCategoriaActivity() {
        Intent intent = new Intent(this, CategoriaActivity.class);
        Bundle args = new Bundle();
        // The same nesting onCreate expects: a bundle under "User" holding the user, here with no
        // category.
        args.putParcelable("User", user);
        args.putParcelable("Categoria", null);
        intent.putExtra("User", args);
        // Request code 1 is the one onActivityResult checks.
        startActivityForResult(intent, 1);
    }

    private void loadPreferences() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        if (preferences != null) {
            // Keys written by saveLastValues after a successful save; without them the notice is 7
            // and the periodicity 1, and the calendar choice defaults to shown.
            defaultPreavviso = preferences.getInt("LastPreavvisoValue", defaultPreavvisoValue);
            defaultPeriodicity = preferences.getInt("LastPeriodicityIntValue", defaultPeriodicityValue);
            showDatePickerCalendar = preferences.getBoolean("showDatePickerCalendar", true);
        }
    }

    private void setupMinutesSpinner(int currentValue){
        Spinner minutesSpinner = findViewById(R.id.minutesSpinner);
        ArrayList minutes = createMinutesList();
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.simplespinneritem, minutes);
        minutesSpinner.setAdapter(adapter);
        // Values are 0, 5, up to 55; a value off that grid, such as -1 or 7, selects 30 at index
        // 6.
        int selection = minutes.indexOf(currentValue);
        minutesSpinner.setSelection(selection == -1 ? minutes.indexOf(defaultMinute) : selection);

        minutesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id){

                // The minute is parsed from the row's text, so it changes only when the spinner
                // reports a selection with a view.
                if (view != null) {
                    TextView textView = (TextView) view;
                    minute = Integer.parseInt(textView.getText().toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent){}
        });
    }

    private void setupHoursSpinner(int currentValue){
        Spinner hoursSpinner = findViewById(R.id.hoursSpinner);
        ArrayList hours = createHoursList();
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.simplespinneritem, hours);
        hoursSpinner.setAdapter(adapter);
        // Hours run 0 to 23, so the index equals the hour; -1 falls back to 8.
        int selection = hours.indexOf(currentValue);
        hoursSpinner.setSelection(selection == -1 ? hours.indexOf(defaultHour) : selection);

        hoursSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id){

                if (view != null) {
                    TextView textView = (TextView) view;
                    hour = Integer.parseInt(textView.getText().toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent){}
        });
    }

    private void saveLastValues(boolean onSuccess) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            // Written after both a successful delete and a successful save.
            editor.putBoolean("ReloadNotifyWithTime", true);

            // Only a successful save updates the defaults that loadPreferences reads for the next
            // new deadline.
            if (onSuccess) {
                editor.putInt("LastPeriodicityIntValue", periodicity);
                editor.putInt("LastPreavvisoValue", (Integer) ActivityViews.getSelectedSpinnerItem(this, R.id.preavvisoSpinner));
            }

            editor.apply();
        }
    }

    private void saveDatePickerCalendarPref() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("showDatePickerCalendar", showDatePickerCalendar);
            editor.apply();
        }
    }

    private void showCategoria(int categoriaId){
        Category category = categorieCache != null ? categorieCache.findById(categoriaId) : null;

        // An id missing from the cache, including 0 from resetCategoria, gets a new category from
        // the presenter carrying that id, so the tag still holds the id.
        if (category == null) {
            category = new CategoryPresenter(context, user).createNewCategory();
            category.id = categoriaId;
        }

        fillCategoriaView(category);
    }

    private void fillCategoriaView(Category category){
        TextView categoriaView = findViewById(R.id.categoriaView);
        if (categoriaView == null) return;
        int bgColor = ColorUtils.parseColor(category.color);
        int fgColor = ColorUtils.contrastColor(category.color);
        categoriaView.setBackgroundColor(bgColor);
        categoriaView.setTextColor(fgColor);
        categoriaView.setText(category.name);
        // OnSaveButton and buildCurrentScadenza read this tag back as the category id.
        categoriaView.setTag(category.id);
    }

    private void showErrorMessage(int resourceId){
        showMessageDialog(getString(R.string.errorTitle), resourceId);
    }

    private void showTitledDialog(int titleRes, String message){
        String title = getString(titleRes);

        // A dialog that cannot be shown is logged instead of thrown.
        try {
            DialogHelper dialogHelper = new DialogHelper(this);
            dialogHelper.showMessage(title, message);
        } catch (Exception ex) {
            Log.e("ScadenzaActivity", "ShowDialog - " + ex.getMessage());
        }
    }

    private void showMessageDialog(String title, int resourceId){
        String message = getString(resourceId);

        try {
            DialogHelper dialogHelper = new DialogHelper(this);
            dialogHelper.showMessage(title, message);
        } catch (Exception ex) {
            Log.e("ScadenzaActivity", "ShowDialog - " + ex.getMessage());
        }
    }

    private void showCategoriePicker(DeadlineList quavovel) {
        String title = getString(R.string.chooseCategoria);
        DialogHelper helper = new DialogHelper(this);
        // Row taps go through createCategoriaClickListener and the buttons through
        // categorieDialogListener; the dialog is kept in a field so both can dismiss it.
        categorieDialog = helper.createCategoryDialog(title, null,
                categorieDialogListener, R.string.buttonClose,
                R.string.buttonDeleteAll, R.string.buttonNew,
                quavovel, getLayoutInflater(), createCategoriaClickListener());
    }

    private void showDatePicker(View view, int id){
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setViewId(id);
        // The field text is read from the tapped view's root, parsed from its localized form and
        // used as the start date; an empty field leaves the picker's own start.
        String date = EditTexts.getEditTextValue(view.getRootView(), id);

        if (!Strings.isEmptyString(date)) {
            Date d = DateHelper.parseLocalizedDate(this, date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            datePickerFragment.setCalendar(calendar);
        }

        datePickerFragment.show(getSupportFragmentManager(), "datePicker");
    }

    private void toggleOptionalData(){
        TextView txtv = findViewById(R.id.optionalToggle);
        LinearLayout layout = findViewById(R.id.optionalLayout);

        if (txtv != null && layout != null)
            setOptionalDataVisible(txtv.getText().toString().compareTo("\u25BC") == 0);
    }

    private void setOptionalDataVisible(boolean visible){
        TextView txtv = findViewById(R.id.optionalToggle);
        LinearLayout layout = findViewById(R.id.optionalLayout);

        if (txtv != null && layout != null) {

            if (visible) {
                txtv.setText("\u25B2");
                layout.setVisibility(View.VISIBLE);
            } else {
                txtv.setText("\u25BC");
                layout.setVisibility(View.GONE);
            }
        }
    }

    private void resetCategoria(){
        showCategoria(0);
    }

    private void setExtraViewsVisible(boolean visible){
        TextView extraTitle = findViewById(R.id.extraTitle);
        LinearLayout extraLayout = findViewById(R.id.extraLayout);
        ToggleButton extraToggle = findViewById(R.id.extraToggle);

        // All three views must exist, or nothing changes.
        if (extraTitle != null && extraLayout != null && extraToggle != null) {

            if (visible) {
                extraToggle.setVisibility(View.VISIBLE);
                extraTitle.setVisibility(View.VISIBLE);
                extraLayout.setVisibility(View.VISIBLE);
            } else {
                extraToggle.setVisibility(View.GONE);
                extraTitle.setVisibility(View.GONE);
                extraLayout.setVisibility(View.GONE);
            }
        }
    }

    private void updateUltimaScadenzaView(){
        TextView ultimaScadenza = findViewById(R.id.ultimaScadenzaText);
        ImageView alarmIcon = findViewById(R.id.ultimaScadenzaIcon);

        if (ultimaScadenza != null && alarmIcon != null) {
            boolean enabled = ActivityViews.isCheckedAt(this, R.id.ultimaCheckBox);
            // The alarm icon can be tapped only while the box is checked; unchecking clears the
            // field but keeps dataUltimaScadenza, so checking again brings the date back.
            alarmIcon.setClickable(enabled);
            int iconResource = enabled ? R.drawable.iconalarmon : R.drawable.iconalarmoff;
            Resources resources = getResources();
            Drawable drawable = ResourcesCompat.getDrawable(resources, iconResource, context.getTheme());
            alarmIcon.setImageDrawable(drawable);

            if (enabled) {
                ultimaScadenza.setText(dataUltimaScadenza);
            } else {
                ultimaScadenza.setText("");
            }
        }
    }

    private void setOrarioEnabled(boolean flag){
        Spinner hours = findViewById(R.id.hoursSpinner);
        Spinner minutes = findViewById(R.id.minutesSpinner);

        if (hours != null && minutes != null) {
            hours.setEnabled(flag);
            hours.setClickable(flag);
            // Disabled spinners are dimmed to 40% opacity; their values stay but are not sent
            // while the time box is unchecked.
            hours.setAlpha(flag ? 1 : .4f);
            minutes.setEnabled(flag);
            minutes.setClickable(flag);
            minutes.setAlpha(flag ? 1 : .4f);
        }
    }

    private void showCancelMessage(){
        String message = getString(R.string.cancelMessage);
        DialogHelper helper = new DialogHelper(this);
        helper.showToast(message);
    }

    private void confirmDiscard(){

        if (isSaving) return;

        // A new deadline has nothing to delete, so cancel just closes the screen.
        if (scadenza == null) {
            finish();
            return;
        }

        String title = getString(R.string.discardTitle);
        String message = getString(R.string.discardMessage);
        // For an existing deadline the positive button deletes it, while the negative button and
        // cancelling only show the cancel toast.
        new DialogHelper(this).showMessageWithButtons(title, message, cancelMessageListener, deleteListener,
                        R.string.buttonSave, R.string.buttonDiscard);
    }

    private void deleteScadenza(Deadline scadenza){

        BackgroundTask deleteScadenza = RequestFactory.create(this, "DeleteScadenza");
        // Only user id, token and deadline code are sent for a delete.
        DeadlineDetail deadlineDetail = new DeadlineDetail();
        deadlineDetail.userId = user.id;
        deadlineDetail.token = user.token;
        deadlineDetail.code = scadenza.id;
        // Blocks save and cancel until onServiceResult answers "DeleteScadenza".
        isSaving = true;
        setLoadingVisible(loadingDialogId, true);
        deleteScadenza.execute(this, deadlineDetail);
    }

    private void saveScadenza(DeadlineDetail deadlineDetail){
        isSaving = true;
        setLoadingVisible(loadingDialogId, true);
        // onServiceResult treats every request name other than "DeleteScadenza" as a save, so this
        // name only has to differ from that one.
        RequestFactory.create(this, "SaveScadenza").execute(this, deadlineDetail);
    }

    private ArrayList createHoursList(){
        ArrayList<Integer> hours = new ArrayList<>();

        for (int i = 0; i < 24; i ++) hours.add(i);

        return hours;
    }

    private ArrayList createMinutesList(){
        ArrayList<Integer> minutes = new ArrayList<>();

        // Twelve steps of five minutes, 0 to 55.
        for (int i = 0; i < 12; i ++) minutes.add(i * 5);

        return minutes;
    }

    /**
     * Builds a Deadline from the form in display form, with dates as localized text, for the
     * snapshot and the exit check; it is never sent.
     */
    private Deadline buildCurrentScadenza(){
        Deadline scadenza = new Deadline();
        scadenza.name = ActivityViews.getEditTextValueAt(this, R.id.nameField);
        scadenza.description = ActivityViews.getEditTextValueAt(this, R.id.noteField);
        scadenza.firstDueDate = ActivityViews.getEditTextValueAt(this, R.id.primaScadenzaField);
        scadenza.priority = periodicity;
        scadenza.noticeDays = (Integer) ActivityViews.getSelectedSpinnerItem(this, R.id.preavvisoSpinner);
        scadenza.lastDueDate = ActivityViews.getEditTextValueAt(this, R.id.ultimaScadenzaText);
        scadenza.archived = ActivityViews.isCheckedAt(this, R.id.archivedCheckBox);
        scadenza.time = ActivityViews.isCheckedAt(this, R.id.orarioCheckBox) ?
                String.format("%02d:%02d", hour, minute) : null;
        // The category is the label's tag as set by fillCategoriaView.
        scadenza.categoryId = findViewById(R.id.categoriaView) != null ? (int) findViewById(R.id.categoriaView).getTag() : 0;
        scadenza.extra = extra != null ? new Extra(extra) : null;
        return scadenza;
    }

    private void handleExit(){

        // Set by the exit dialog's positive button, which calls onBackPressed again; clearing it
        // first keeps it from carrying over.
        if (confirmedExit) {
            confirmedExit = false;
            finish();
            return;
        }

        Deadline currentScadenza = buildCurrentScadenza();

        // Deadline.equals compares the form with the onStart snapshot; any difference brings up
        // the exit dialog, otherwise the screen closes.
        if (!originalScadenza.equals(currentScadenza)) {
            String title = getString(R.string.exitTitle);
            String message = getString(R.string.exitMessage);
            new DialogHelper(this).showMessageWithButtons(title, message, exitCancelListener, exitClickListener,
                    R.string.buttonSave, R.string.buttonDiscard);
        } else {
            finish();
        }
    }

    /**
     * Handles both the delete and the save request. A delete answered 200 only stores the reload flag. A save
     * stores the last periodicity and notice only when the server answers 200, and loadPreferences
     * reads them as defaults for the next new deadline.
     */
    @Override
    public void onServiceResult(String request, Response response){
        // Every result hides the progress view and allows saving again, even when it reports a
        // failure.
        setLoadingVisible(loadingDialogId, false);
        isSaving = false;

        if (request.equals("DeleteScadenza")) {
            // As for a save, only a 200 is done: otherwise the screen stays, with the server's reason.
            DeadlineCounter deleted = (DeadlineCounter) response;
            if (deleted == null || deleted.count != 200) {
                // A null delete response shows nothing and keeps the screen open.
                if (deleted != null) new DialogHelper(this).showMessage(getString(R.string.delete_failed_title), deleted.label);
                return;
            }
            String title = getString(R.string.deleteSuccess);
            new DialogHelper(this).showToast(title);
            saveLastValues(false);
            finish();
            return;
        }

        DeadlineCounter counter = (DeadlineCounter) response;

        // A missing save response leaves the screen as it is, with no message.
        if (counter == null) return;

        // 200 is the only success code; any other count shows the server's label under the save
        // error title and keeps the form.
        if (counter.count == 200) {
            String title = getString(R.string.saveSuccess);
            new DialogHelper(this).showToast(title);
            saveLastValues(true);
            finish();

        } else {
            String title = getString(R.string.saveError);
            new DialogHelper(this).showMessage(title, counter.label);
        }
    }

    private ArrayList createPreavvisoList() {
        // Base list: 0 to 30 for periodicity 2 and up, 0 to 14 otherwise.
        int size = periodicity >= 2 ? 31 : 15;

        ArrayList<Integer> items = new ArrayList<>();

        if (periodicity < -100) {
            // Periodicities below -100 size the list from the part beyond 100: -114 gives (114 -
            // 100) / 2 + 1 = 8 items, 0 to 7, with default 0.
            size = ((- periodicity) - 100) / 2 + 1;
            defaultPreavvisoValue = 0;

        } else if (periodicity < -1) {
            // Other negatives below -1 give half the value plus one: -14 gives 14 / 2 + 1 = 8
            // items, 0 to 7, with default 1.
            size = (- periodicity) / 2 + 1;
            defaultPreavvisoValue = 1;

        } else {
            // -1, 0 and all positive periodicities use a default notice of 7.
            defaultPreavvisoValue = fallbackPreavviso;
        }

        // defaultPreavvisoValue was just changed, so setupPreavvisoSpinner must call this before
        // it looks up its fallback.
        for (int i = 0; i < size; i ++ )
            items.add(i);

        // longer periodicities offer longer advance notices
        if (periodicity == 3) items.add(45);

        if (periodicity == 4) {
            items.add(45);
            items.add(60);
        }

        if (periodicity == 6) {
            items.add(45);
            items.add(60);
            items.add(90);
        }

        // Periodicity 12 gives 0 to 30 plus 45, 60, 90, 120 and 150, 36 items in all; -1 gives 0
        // to 14 plus the same five.
        if (periodicity >= 12 || periodicity == -1) {
            items.add(45);
            items.add(60);
            items.add(90);
            items.add(120);
            items.add(150);
        }

        return items;
    }

    private void initNewScadenza() {
        updatePeriodicityView();
        setupPreavvisoSpinner(preavviso);
        // -1 is in neither list, so the time spinners open at 8 and 30.
        setupHoursSpinner(-1);
        setupMinutesSpinner(-1);
        // Shows the placeholder category with id 0.
        resetCategoria();
    }

    private AdapterView.OnItemClickListener createCategoriaClickListener() {
        return new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l){
                // The row view carries the ItemHolder tag that OnCLickCategoria reads.
                OnCLickCategoria(view);
            }
        };
    }

    /**
     * Copies a stored deadline into the form: a description equal to the text "null" shows as
     * empty, ISO dates become localized text, and the spinners start at the stored notice, hour
     * and minute.
     */
    private void fillForm(Deadline scadenza) {
        ((EditText) findViewById(R.id.nameField)).setText(scadenza.name);
        ((EditText) findViewById(R.id.noteField)).setText(scadenza.description.compareTo("null") == 0 ? "" : scadenza.description);
        ((EditText) findViewById(R.id.primaScadenzaField)).setText(DateHelper.toLocalizedDate(this, scadenza.firstDueDate));
        updatePeriodicityView();
        setupPreavvisoSpinner(scadenza.noticeDays);
        ((ToggleButton) findViewById(R.id.extraToggle)).setChecked(scadenza.notifyEnabled);
        // The optional section opens when it holds anything: archived, a last date or a time.
        setOptionalDataVisible(scadenza.archived || !Strings.isEmptyString(scadenza.lastDueDate) || !Strings.isEmptyString(scadenza.time));
        CheckBox ultimaScadenza = findViewById(R.id.ultimaCheckBox);
        EditText textView = findViewById(R.id.ultimaScadenzaText);
        String date = Strings.isEmptyString(scadenza.lastDueDate) ? "" : DateHelper.toLocalizedDate(this, scadenza.lastDueDate);
        textView.setText(date);
        // The last-date box is checked exactly when a last date exists, and dataUltimaScadenza
        // gets the same text so updateUltimaScadenzaView shows it.
        ultimaScadenza.setChecked(!Strings.isEmptyString(date));
        ((CheckBox) findViewById(R.id.archivedCheckBox)).setChecked(scadenza.archived);
        dataUltimaScadenza = date;
        updateUltimaScadenzaView();
        setupHoursSpinner(scadenza.getHour());
        setupMinutesSpinner(scadenza.getMinute());

        // When called from onCreate the cache is always null, so the placeholder is shown and the
        // load selects selectedCategoriaId, which onCreate set to the deadline's category.
        if (categorieCache != null) {
            showCategoria(scadenza.categoryId);
        } else {
            resetCategoria();
            pendingCategoriaSelect = true;
            OnClickGetAllCategorie(null);
        }
    }

    private boolean isDateRangeValid(String ultimaScadenza, String primaScadenza, int periodicity) {

        // No last date means there is no range to check.
        if (Strings.isEmptyString(ultimaScadenza)) return true;

        Calendar primaScadenzaCalendar = DateHelper.toCalendar(DateHelper.toIsoDate(this, primaScadenza));
        Calendar ultimaScadenzaCalendar = DateHelper.toCalendar(DateHelper.toIsoDate(this, ultimaScadenza));
        // Strictly after: a last date on the same day as the first fails; both strings are
        // converted from localized text to ISO and then to calendars.
        return ultimaScadenzaCalendar.after(primaScadenzaCalendar);
    }

    private void setupPreavvisoSpinner(int currentValue){
        Spinner preavvisoSpinner = findViewById(R.id.preavvisoSpinner);
        // Building the list first also sets defaultPreavvisoValue for the fallback below.
        ArrayList preavvisi = createPreavvisoList();
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.simplespinneritem, preavvisi);
        preavvisoSpinner.setAdapter(adapter);
        // For example, preavviso 20 after switching to periodicity -14: the list is 0 to 7, 20 is
        // missing, preavviso becomes 1 and index 1 is selected.
        int selection = preavvisi.indexOf(currentValue);
        // values missing from the list fall back to the default advance notice
        preavvisoSpinner.setSelection(selection == -1 ? preavvisi.indexOf(preavviso = defaultPreavvisoValue) : selection);

        preavvisoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l){

                if (view != null) {
                    TextView textView = (TextView) view;
                    // preavviso follows each selection the spinner reports, parsed from the row
                    // text.
                    preavviso = Integer.parseInt(textView.getText().toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView){}
        });
    }

    private boolean isExtraVisible(){
        ToggleButton extraToggle = findViewById(R.id.extraToggle);
        // Visible only after setExtraViewsVisible(true), which onCreate calls for a deadline that
        // was passed in.
        return extraToggle != null && extraToggle.getVisibility() == View.VISIBLE;
    }

    private void requestAlarmPermission() {
        // Opens the system page for exact alarms; nothing is saved when the user returns.
        new PermissionHelper(this).openExactAlarmSettings(this);
    }
}
