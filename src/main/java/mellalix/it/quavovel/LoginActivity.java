/*
 * Signs a user in and routes them onward. OnloginClick reads the user name, the password and the
 * remember-me box, rejects empty input, and starts a "DoLogin" background request. Every reply
 * arrives in onServiceResult and is told apart by its key. A login reply without a usable id or
 * token leads to an is-alive probe, which separates a connection problem from bad credentials. A
 * usable reply leads to a user fetch, after which preferences are saved and the next screen is
 * opened. Each onResume reloads stored preferences and may add a create-account panel.
 */
package mellalix.it.quavovel;

import window.WindowUtils;

import app.db.task.CategorieTaskCallback;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.DialogHelper;
import app.util.EditTexts;
import app.util.KeyboardUtils;
import app.util.ServiceCalls;
import app.util.Strings;

import app.deadline.DeadlineCounter;
import app.deadline.Response;
import app.deadline.User;

import loading.LoadingActivity;

import panels.CreateAccountPanelFragment;

import request.BackgroundTask;
import request.RequestFactory;

public class LoginActivity
		extends LoadingActivity
		implements CategorieTaskCallback, CreateAccountPanelFragment.CreateAccountPanelListener {

	/**
	 * Static, so it outlives this instance. It is set from the "DoLogin" reply, then replaced by
	 * the "DoGetUtente" reply; savePreferences dereferences it, so it must be non-null by then.
	 */
	private static User currentUser;
	private String userName;
	/**
	 * Boxed value set only by OnloginClick; savePreferences unboxes it, so a login click must come
	 * before a successful user fetch in this instance.
	 */
	private Boolean rememberMe;
	/**
	 * Set when the login reply is unusable, so the later is-alive reply knows whether to report a
	 * failed login; only onCreate sets it back to false.
	 */
	private boolean loginPending;
	/**
	 * Non-null once the panel has been added; showAccountFragment checks it so repeated onResume
	 * calls add at most one panel.
	 */
	private CreateAccountPanelFragment createAccountPanel;
	private boolean needsNewAccount;
	private final int fragmentContainerId = R.id.fragmentContainer;

	/**
	 * Panel callback: the panel is hidden before NewAccountActivity starts, so it is not left
	 * showing on return.
	 */
	@Override
	public void onCreateAccountRequested(CreateAccountPanelFragment c) {
		c.hide();
		openNewAccount();
	}

	@Override
	public void onCloseRequested(CreateAccountPanelFragment c) {
		c.hide();
	}

	private void showInactiveAccountDialog() {
		DialogHelper dh = new DialogHelper(LoginActivity.this);
		dh.showMessage(getString(R.string.AccountInattivo), getString(R.string.AccountDaValidareDaParteDelFornitore));
	}

	/**
	 * Looks the check box up under v, so the box must be found under that view for isChecked to be
	 * reached.
	 */
	private Boolean readCheckBox(View v, int id) {
		CheckBox ck = v.findViewById(id);
		return ck.isChecked();
	}

	/**
	 * Recomputes needsNewAccount from disk on every resume, so a flag saved by another screen is
	 * seen on return.
	 */
	private void loadPreferences() {
		// Read from shared preferences on disk ----------------------------
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		if (pref != null) {
			userName = pref.getString("UserName", "");
			int savedUserId = pref.getInt("UserIdForNotifications", 0);
			boolean alreadyAskedForNewAccount = pref.getBoolean("IsNewAccountRichiesto", false);
			if (savedUserId == 0) { // Fall back to the "UserId" key
				savedUserId = pref.getInt("UserId", 0);
			}
			// Example: no notification id, "UserId" 0 and no recorded request give true; a stored
			// id of 42, or a recorded request, give false.
			needsNewAccount = savedUserId == 0 && !alreadyAskedForNewAccount;
		}
	}

	private void showLoginError() {
		DialogHelper dh = new DialogHelper(LoginActivity.this);
		dh.showMessage(getString(R.string.loginFallito), getString(R.string.loginFallitoMessaggio));
	}

	private void showConnectionError() {
		DialogHelper dh = new DialogHelper(LoginActivity.this);
		dh.showDefaultError();
	}

	/**
	 * The notification id and token are written on every save; the login id and token are kept
	 * only when remember-me is checked, otherwise they are reset to 0 and an empty string.
	 */
	private void savePreferences() {
		// Save on shared preferences on disk -----------------------------
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		if (pref != null) {
			SharedPreferences.Editor e = pref.edit();
			e.putString("UserName", userName);
			e.putString("Nome", currentUser.name);
			e.putInt("UserIdForNotifications", currentUser.id);
			e.putString("TokenForNotifications", currentUser.token);
			if (rememberMe) {
				e.putInt("UserId", currentUser.id);
				e.putString("Token", currentUser.token);
			} else {
				e.putInt("UserId", 0);
				e.putString("Token", "");
			}
			// apply() commits the edit to memory at once and writes it to disk in the background.
			e.apply();
		}
	}

	/**
	 * Adds the panel only when no account is known and none was requested; it goes in the same
	 * container that the loading indicator uses.
	 */
	private void showAccountFragment() {
		if (needsNewAccount) {
			if (createAccountPanel != null)
				return;
			createAccountPanel = CreateAccountPanelFragment.newInstance(needsNewAccount);
			FragmentManager fr = getSupportFragmentManager();
			FragmentTransaction tr = fr.beginTransaction();
			tr.add(fragmentContainerId, createAccountPanel);
			tr.commit();
		}
	}

	private void openNewAccount() {
		Intent i = new Intent(this, NewAccountActivity.class);
		startActivity(i);
	}

	private void openNewPassword() {
		Intent i = new Intent(this, NewPasswordActivity.class);
		startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowUtils.setupWindow(getWindow());
		setContentView(R.layout.activity_login);
		loginPending = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadPreferences();
		showAccountFragment();
	}

	/**
	 * Single-line fields are needed for the keyboard action to show: Next on the name field moves
	 * to the password, and Done on the password closes the keyboard.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		EditText e = findViewById(R.id.ed);
		if (e != null) {
			e.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			e.setSingleLine();
		}
		EditText ep = findViewById(R.id.ep);
		if (ep != null) {
			ep.setImeOptions(EditorInfo.IME_ACTION_DONE);
			ep.setSingleLine();
			ep.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}

	/**
	 * The clicked TextView's own text becomes the mailto recipient, and the intent is wrapped in a
	 * chooser so the user picks the mail app.
	 */
	public void OnClickEmail(View v) {
		TextView tv = (TextView) v;
		// Read text
		String email = tv.getText().toString();
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.fromParts("mailto", email, null));
		intent = Intent.createChooser(intent, getString(R.string.privacyTitolo));
		startActivity(intent);
	}

	public void OnCreateAccountClick(View v) {
		openNewAccount();
	}

	public void OnRecoveryPassword(View v) {
		openNewPassword();
	}

	/**
	 * The fields are looked up under the button's parent, so the button must share a parent with
	 * the name field, the password field and the check box.
	 */
	public void OnloginClick(View v) {
		View parent = (View) v.getParent();

		// Read text -------------------------------------------
		userName = EditTexts.getEditTextValue(parent, R.id.ed);
		String passwordDaInviare = EditTexts.getEditTextValue(parent, R.id.ep);
		rememberMe = readCheckBox(parent, R.id.ckRemember);

		// Check if text is empty
		if (Strings.isEmptyString(userName) || Strings.isEmptyString(passwordDaInviare)) {
			String t = getString(R.string.controllareDati);
			String m = getString(R.string.nomeUtenteEPasswordErrati);
			DialogHelper dh = new DialogHelper(this);
			dh.showMessage(t, m);
			return;
		}

		// "DoLogin" is the key that onServiceResult matches on when the reply comes back.
		BackgroundTask task = RequestFactory.create(this, "DoLogin");
		task.execute(this, userName, passwordDaInviare);
		KeyboardUtils.hideKeyboard(this);
	}

	@Override
	public void onServiceResult(String key, Response res) {
		if (key.equals("DoLogin")) {
			User user = (User) res;
			currentUser = user;
			// Short-circuit order checks user for null before reading its token. A null user, an
			// empty token, the literal text "null" or an id of 0 all count as an unusable login.
			if (user == null || Strings.isEmptyString(user.token) || currentUser.token.equals("null") || currentUser.id==0) {
				loginPending = true;
				ServiceCalls.isAlive(this);
			} else
				ServiceCalls.getUser(this, currentUser.id, currentUser.token);
			return;
		}
		if (key.equals("DoIsAlive")) {
			setLoadingVisible(fragmentContainerId, false);
			DeadlineCounter m = (DeadlineCounter) res;
			// Problems with application start
			if (m == null || m.count != 200) {
				showConnectionError();
				return;
			}
			// Application running, but user is null, so the login operation is failed
			if (loginPending)
				showLoginError();
			return;
		}
		if (key.equals("DoGetUtente")) {
			setLoadingVisible(fragmentContainerId, false);
			currentUser = (User) res;
			if (currentUser == null) {
				showLoginError();
				return;
			} else if (!currentUser.enabled && currentUser.id>0) {
				showInactiveAccountDialog();
				return;
			}
			// Preferences are saved before the next screen starts, and finish removes this screen
			// from the back stack. The user is placed in a Bundle under "User", and that Bundle is
			// placed in the intent under "User", so the receiver unwraps twice.
			try {
				savePreferences();
				Intent i = new Intent(this, InScadenzaActivity.class);
				Bundle b = new Bundle();
				b.putParcelable("User", currentUser);
				i.putExtra("User", b);
				startActivity(i);
				finish();
			} catch (Exception e) {
				Log.e("LoginActivity", "OnCompletationAsyncTask - " + e.getMessage());
			}
			return;
		}
	}
}
