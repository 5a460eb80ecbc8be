/*
 * Asks the service to send a password reset for a user name. On each start the field is prefilled
 * from the "UserName" value that LoginActivity stores. OnRequestNewPasswordClick sends a
 * "DoInsertNewPasswordRequestAndSendEmail" request with the language code, and requestInProgress
 * stops a second request while one is running. onServiceResult clears that flag and turns the
 * reply into a dialog; the success dialog closes the screen when dismissed.
 */
package mellalix.it.quavovel;

import window.WindowUtils;

import app.db.task.CategorieTaskCallback;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.util.ActivityViews;
import app.util.DialogHelper;
import app.util.LocaleUtils;
import app.util.Strings;

import app.deadline.DeadlineCounter;
import app.deadline.Response;

import loading.LoadingActivity;

import request.BackgroundTask;
import request.RequestFactory;

public class NewPasswordActivity extends LoadingActivity
        implements CategorieTaskCallback {
    /**
     * A primitive, so it starts false and the first tap always sends.
     */
    private boolean requestInProgress;
    private String userName;
	private final int progressViewId = R.id.pBarNewPassword;

	/**
	 * Both listeners finish the activity, so dismissing the success dialog in either way returns
	 * to the previous screen.
	 */
	private DialogInterface.OnCancelListener cancelListener =  new DialogInterface.OnCancelListener(){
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
     * A second tap is ignored while a request is running. onServiceResult clears the flag.
     */
    private void sendPasswordRequest(String userName){
        if( requestInProgress )
            return;

        requestInProgress = true;

        BackgroundTask task = RequestFactory.create(this, "DoInsertNewPasswordRequestAndSendEmail");
        task.execute(this, userName, LocaleUtils.getLanguageCode(this));
    }

    /**
     * Defaults to an empty string when no name was ever saved.
     */
    private void loadUserName() {
        //Read from shared preferences on disk ----------------------------
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        if (pref != null)
            userName = pref.getString("UserName", "");
    }

    /**
     * An empty or missing field returns silently, with no dialog shown.
     */
    public void OnRequestNewPasswordClick(View v) {
        TextView tv = findViewById(R.id.userName);
        if (tv == null)
            return;

        userName = tv.getText().toString();
        if (Strings.isEmptyString(userName))
            return;

        sendPasswordRequest(userName);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setupWindow( getWindow() );
        setContentView(R.layout.activity_new_password);

        // Setup toolbar
        ActivityViews.setupToolbar(this, R.id.toolbar, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadUserName();
        // Runs on each start, so a non-empty stored name replaces whatever the field held before.
        if (!Strings.isEmptyString(userName)) {
            TextView tv = findViewById(R.id.userName);
            if (tv != null)
                tv.setText(userName);
        }
    }

    @Override
    public void onServiceResult(String key, Response res) {
        // The key is ignored, so every reply is handled as the reset reply, and the flag is
        // cleared before any dialog so the user can retry.
        requestInProgress = false;
		setLoadingVisible(progressViewId, false);
        DeadlineCounter m = (DeadlineCounter) res;
        if (m == null) {
            String title = getString(R.string.erroreDuranteLaRichiessta);
            String message = getString(R.string.errDicomunicazioneConIlSistema);
            DialogHelper dh = new DialogHelper(this);
            dh.showMessage( title,message);
            return;
        }
        if (m.count == 200) {
            String title = getString(R.string.richiestaProcedendoAllaPassword);
            String message = getString(R.string.ilNuovoPasswordViene);
            DialogHelper dh = new DialogHelper(this);
            dh.showMessageWithButton(title,message,cancelListener,okListener,R.string.Ok);
            return ;
        }
        // Only a 401 with exactly this server label is replaced by a localised message; any other
        // failure shows the server's label as sent.
        if (m.count == 401 && m.label.compareTo("Account non valido - Email non trovata") == 0) {
            m.label = getString(R.string.questoUtenteNonEStatoTrovatoOIndirizzoDiPostaElettronicaNonEValido);
        }
		String title = getString(R.string.erroreDuranteLaRichiessta);
		DialogHelper dh = new DialogHelper(this);
		dh.showMessage(title, m.label);
    }

}
