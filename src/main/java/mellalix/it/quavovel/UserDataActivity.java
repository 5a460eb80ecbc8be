/*
 * Shows the signed-in user's profile and lets them change the password or delete the account.
 * onStart reads the id and token from preferences, falling back to the notification copies, and
 * requests the user. Every answer comes back through onServiceResult by call id, which hides the
 * progress bar first. A failed user request triggers DoIsAlive to choose between a session-expired
 * dialog and a generic error, while deletion goes through a password dialog whose confirm button
 * sends DoDeleteUser and, on success, wipes the stored credentials before sending the user to
 * login.
 */
package mellalix.it.quavovel;

import window.WindowUtils;

import app.db.task.CategorieTaskCallback;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.util.ActivityViews;
import app.util.DateHelper;
import app.util.DialogHelper;
import app.util.ServiceCalls;

import app.deadline.DeadlineCounter;
import app.deadline.Response;
import app.deadline.User;

import loading.LoadingActivity;

public class UserDataActivity extends LoadingActivity implements CategorieTaskCallback {
    private int userId;
    private String token;
    /**
     * Hidden at the start of every service answer, whichever call it belongs to.
     */
    private final int progressBarId= R.id.user_data_progress;
    /**
     * Used by the session-expired dialog: cancelling closes only this screen, not the app.
     */
    private DialogInterface.OnCancelListener finishOnCancel=new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            finish();
        }
    };

    /**
     * Set when OnDeleteUser builds the password dialog; the positive button reads the typed
     * password from it, so it must be assigned before that button can act.
     */
    private AlertDialog deleteDialog =null;
    /**
     * Cancelling the password dialog is reported the same way as its negative button, with a
     * toast.
     */
    private DialogInterface.OnCancelListener cancelNoticeListener=new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            showCancelNotice();
        }
    };
    /**
     * Confirming with an empty password shows a notice and sends nothing, while any other text,
     * spaces included, is sent unchanged. Buttons other than positive and negative are ignored.
     */
    private DialogInterface.OnClickListener passwordDialogListener=new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Guards against a click arriving before deleteDialog is assigned.
                    if (deleteDialog==null) return;
                    EditText editText=deleteDialog.findViewById(R.id.password_edit);
                    String password=editText.getText().toString();
                    if (password.equals("")) {
                        showPasswordRequired();
                    } else {
                        requestDeleteUser(password);
                    }
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    showCancelNotice();
                    break;
            }
        }
    };

    public void OnChangePassword(View view) {
        openNewPassword();
    }

    public void OnDeleteUser(View view) {
        //delete dialog(prompt for user password)
        String title=getString(R.string.delete_user_title);
        String message=getString(R.string.delete_user_message);
        LayoutInflater inflater=this.getLayoutInflater();
        deleteDialog =new DialogHelper(this).createPasswordDialog(title,message,
                cancelNoticeListener,passwordDialogListener,R.string.confirm_button,
                R.string.cancel_button,-1,inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setupWindow(this.getWindow());
        setContentView(R.layout.activity_user_data);
        ActivityViews.setupToolbar(this, R.id.toolbar, true);
    }

    /**
     * The toolbar home item finishes this screen instead of navigating to a parent.
     */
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
     * Credentials are reloaded and the user requested on every start, so coming back from the
     * password screen refreshes the fields.
     */
    @Override
    protected void onStart() {
        super.onStart();
        loadStoredUser();
        ServiceCalls.getUser(this, userId, token);
    }

    @Override
    public void onServiceResult(String callId, Response result) {
        // Called before the switch, so the bar hides even for unknown ids and null results.
        setLoadingVisible(progressBarId, false);
        switch (callId) {
            case "DoGetUtente":
                User user=(User)result;
                // A null user leads to DoIsAlive, whose answer picks the dialog in the next case.
                if (user==null) {
                    ServiceCalls.isAlive(this);
                } else {
                    TextView textView = findViewById(R.id.name_text);
                    if (textView!=null) {
                        textView.setText(user.name);
                    }
                    textView = findViewById(R.id.user_name_text);
                    if (textView!=null) {
                        textView.setText(user.surname);
                    }
                    textView = findViewById(R.id.email_text);
                    if (textView!=null) {
                        textView.setText(user.email);
                    }
                    textView = findViewById(R.id.date_text);
                    if (textView!=null) {
                        textView.setText(DateHelper.toLocalizedDate(this, user.date));
                    }
                }
                break;
            case "DoIsAlive":
                DeadlineCounter counter = (DeadlineCounter) result;
                // Only a count of 200 shows the session-expired dialog; null or any other count
                // shows the generic error.
                if (counter != null && counter.count == 200) {
                    //expired token
                    showRelogin();
                } else {
                    showServerUnavailable();
                }
                break;
            case "DoDeleteUser":
                counter = (DeadlineCounter) result;
                // Only a count of 200 counts as deleted. The stored user is cleared before the
                // dialog, so StartActivity's next run finds UserId 0 and opens login even if this
                // dialog is dismissed without pressing OK.
                if (counter != null && counter.count == 200) {
                    clearStoredUser();
                    DialogHelper helper=new DialogHelper(this);
                    String title=getString(R.string.user_deleted_title);
                    String message=getString(R.string.user_deleted_message);
                    helper.showMessageWithButton(title, message, null, logoutListener, R.string.ok_button);
                } else {
                    String title=getString(R.string.delete_failed_title);
                    String message=getString(R.string.delete_failed_message);
                    DialogHelper helper=new DialogHelper(this);
                    helper.showMessage(title, message);
                }
                break;
        }
    }

    /**
     * Blanks both the main and the notification credentials; clearing only UserId would let
     * loadStoredUser fall back to UserIdForNotifications.
     */
    private void clearStoredUser() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("UserName", "");
            editor.putString("Nome", "");
            editor.putInt("UserIdForNotifications", 0);
            editor.putString("TokenForNotifications", "");
            editor.putInt("UserId", 0);
            editor.putString("Token", "");
            editor.apply();
        }
    }

    /**
     * The password goes with the stored id and token, and the answer arrives as DoDeleteUser.
     */
    private void requestDeleteUser(String password) {
        ServiceCalls.deleteUser(this,userId,token,password);
    }

    /**
     * finish removes this screen from the back stack once login opens.
     */
    private void goToLogin() {
        Intent intent=new Intent(this,LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Falls back to the notification credentials only when UserId is 0; a stored id with an empty
     * token is used as it is. Example: UserId 0 and UserIdForNotifications 42 give userId 42 with
     * TokenForNotifications.
     */
    private void loadStoredUser() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs != null) {
            this.userId= prefs.getInt("UserId",0);
            this.token=prefs.getString("Token", "");
            if (userId == 0) {
                this.userId=prefs.getInt("UserIdForNotifications",0);
                this.token=prefs.getString("TokenForNotifications","");
            }
        }
    }

    /**
     * Unlike the StartActivity dialog with the same texts, cancelling finishes this screen instead
     * of opening login.
     */
    private void showRelogin() {
        DialogHelper helper=new DialogHelper(this);
        String message=getString(R.string.session_expired_message);
        String title=getString(R.string.session_expired_title);
        helper.showMessageWithCancel(title,message,finishOnCancel);
    }

    private void showPasswordRequired() {
        DialogHelper helper=new DialogHelper(this);
        String message=getString(R.string.password_required_message);
        String title=getString(R.string.password_required_title);
        helper.showMessage(title,message);
    }

    /**
     * OK button of the account-deleted dialog; it is the only path from that dialog to login.
     */
    private final DialogInterface.OnClickListener logoutListener=new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            goToLogin();
        }
    };

    private void showServerUnavailable(){
        DialogHelper helper=new DialogHelper(this);
        helper.showDefaultError();
    }

    private void openNewPassword() {
        startActivity(new Intent(this, NewPasswordActivity.class));
    }

    /**
     * Reported as a toast rather than a dialog, so nothing needs dismissing.
     */
    private void showCancelNotice(){
        String msg=getString(R.string.operation_cancelled);
        DialogHelper helper=new DialogHelper(this);
        helper.showToast(msg);
    }
}
