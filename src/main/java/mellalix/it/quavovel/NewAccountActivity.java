/*
 * Registers a new account. OnCreateAccountClick validates the form in a fixed order (no empty
 * field, matching passwords, a password of at least 7 characters, a lowercased and trimmed email
 * that passes EmailValidator), and the first failing check shows a dialog and stops. A valid form
 * is sent as one "InsertNewAccountRequestAndSendEmail" request with the device language code, and
 * requestInProgress keeps it to one request at a time. onServiceResult maps the reply to dialogs.
 * On success it records in shared preferences that an account was requested, which LoginActivity
 * reads to stop offering its create-account panel.
 */
package mellalix.it.quavovel;

import window.WindowUtils;

import app.db.task.CategorieTaskCallback;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import app.util.ActivityViews;
import app.util.DialogHelper;
import app.util.EmailValidator;
import app.util.LocaleUtils;
import app.util.Strings;

import app.deadline.DeadlineCounter;
import app.deadline.Response;
import app.deadline.User;

import loading.LoadingActivity;

import request.BackgroundTask;
import request.RequestFactory;

public class NewAccountActivity
		extends LoadingActivity
		implements CategorieTaskCallback {

	/**
	 * Boxed flag that is first set in onStart; sendAccountRequest unboxes it, so onStart must run
	 * before any request is sent.
	 */
	Boolean requestInProgress;
	private final int progressViewId = R.id.pBarNewAccount;
	private String email;

	/**
	 * Both listeners close the screen, so dismissing the success dialog, whether by cancel or by
	 * OK, ends registration.
	 */
	private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			finish();
		}
	};

	private DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	};

	/**
	 * At most one request runs at a time. The flag is cleared in onServiceResult and in onStart.
	 */
	private void sendAccountRequest(User u) {
		if (requestInProgress)
			return;

		requestInProgress = true;

		// Arguments are the callback, the filled User and the language code; the reply comes back
		// through onServiceResult.
		BackgroundTask task = RequestFactory.create(this, "InsertNewAccountRequestAndSendEmail");
		task.execute(this, u, LocaleUtils.getLanguageCode(this));
	}

	/**
	 * Stores "IsNewAccountRichiesto", the flag that LoginActivity.loadPreferences reads.
	 */
	private void saveNewAccountRequested() {
		// Save on shared preferences on disk -----------------------------
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		if (pref != null) {
			SharedPreferences.Editor e = pref.edit();
			e.putBoolean("IsNewAccountRichiesto", true);
			e.apply();
		}
	}

	public void OnCreateAccountClick(View v) {
		// Read text -------------------------------------------
		User u = new User();
		u.name = ActivityViews.getEditTextValueAt(this, R.id.nome);
		u.surname = ActivityViews.getEditTextValueAt(this, R.id.cognome);
		u.email = ActivityViews.getEditTextValueAt(this, R.id.email);
		u.password = ActivityViews.getEditTextValueAt(this, R.id.pwdReg);
		String ConfermaPwdReg = ActivityViews.getEditTextValueAt(this, R.id.ConfermaPwdReg);

		// Check if text is empty - > warn the user
		if (Strings.isEmptyString(u.name) ||
				Strings.isEmptyString(u.surname) ||
				Strings.isEmptyString(u.email) ||
				Strings.isEmptyString(u.password) ||
				Strings.isEmptyString(ConfermaPwdReg)) {
			String title = getString(R.string.controllareDatiAnagrafici);
			String msg = getString(R.string.alcunCampiAnagraficiSonoVuoti);
			DialogHelper dh = new DialogHelper(this);
			dh.showMessage(title, msg);
			return;
		}
		// Check if PASSWORDS ARE DIFFERENT -----------------------------------
		if (u.password.compareTo(ConfermaPwdReg) != 0) {
			String title = getString(R.string.passwordDiversa);
			String msg = getString(R.string.passwordEConfermaPasswordNonCorrispondono);
			DialogHelper dh = new DialogHelper(this);
			dh.showMessage(title, msg);
			return;
		}
		// Example: a 7-character password passes, and a 6-character one is rejected.
		if (u.password.length() < 7) {
			String title = getString(R.string.passwordTroppoCorta);
			String msg = getString(R.string.laPasswordDeveEssereCompostaDaAlmeno8CaratteriPerLaSicurezzaDelUtente);
			DialogHelper dh = new DialogHelper(this);
			dh.showMessage(title, msg);
			return;
		}

		// Check if email is acceptable
		u.email = u.email.toLowerCase().trim();
		if (!EmailValidator.isValidEmail(u.email)) {
			String title = getString(R.string.indirizzoEmailErrato);
			String msg = String.format(getString(R.string.indirizzoEmailXNonValido), u.email);
			DialogHelper dh = new DialogHelper(this);
			dh.showMessage(title, msg);
			return;
		}
		// The normalised email is kept so the 402 reply in onServiceResult can name it.
		email = u.email;
		sendAccountRequest(u);
	}

	/**
	 * Switches both password fields between the visible and the masked text variation together, so
	 * they always match the check box.
	 */
	public void OnShowPassword(View v) {
		CompoundButton cb = (CheckBox) v;
		EditText pwd = this.findViewById(R.id.pwdReg);
		EditText pwdConferma = this.findViewById(R.id.ConfermaPwdReg);
		if (cb == null || pwd == null || pwdConferma == null)
			return;
		int pwdFlag;
		if (cb.isChecked()) {
			pwdFlag = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
		} else {
			pwdFlag = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_PASSWORD;
		}
		pwd.setInputType(pwdFlag);
		pwdConferma.setInputType(pwdFlag);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowUtils.setupWindow( getWindow() );
		setContentView(R.layout.activity_new_account);

		// Setup toolbar
		ActivityViews.setupToolbar(this, R.id.toolbar, true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Runs on every start, so returning to the screen allows a new request even if a reply never
	 * came.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		requestInProgress = false;
	}

	/**
	 * The key is not checked, so any reply is treated as the registration reply; the flag is
	 * cleared first so every outcome allows a retry.
	 */
	@Override
	public void onServiceResult(String key, Response res) {
		setLoadingVisible(progressViewId, false);
		requestInProgress = false;
		DeadlineCounter m = (DeadlineCounter) res;

		// Check Response errors
		if (m == null) {
			String title = getString(R.string.erroreDuranteLaRegistrazione);
			String message = getString(R.string.errDicomunicazioneConIlSistema);
			DialogHelper dh = new DialogHelper(this);
			dh.showMessage(title, message);
			return;
		}
		if (m.count == 200) {
			saveNewAccountRequested();
			String title = getString(R.string.richiestaCreazioneAccountAvvenutaConSuccesso);
			String message = getString(R.string.unMessaggioConLaProceduraDaSeguireVieneInviatoAllIndirizzoEmailSpecificato);
			DialogHelper dh = new DialogHelper(this);
			dh.showMessageWithButton(title, message, cancelListener, okListener, R.string.Ok);
			return;
		}
		// If email is not good, show a advice to the user
		if (m.count == 402 && m.label.compareTo("Bad address email") == 0) {
			m.label = String.format(getString(R.string.indirizzoEmailXNonValido), email);
		}
		String title = getString(R.string.erroreDuranteLaRegistrazione);
		DialogHelper dh = new DialogHelper(this);
		dh.showMessage(title, m.label);
	}
}
