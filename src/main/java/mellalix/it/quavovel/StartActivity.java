/*
 * Runs the app's startup sequence in a fixed order: a local connectivity test, a server
 * reachability call with a 13 second timeout, a news request when none was read today, then a user
 * fetch with the stored id and token, repeated on a timer. Each ServiceCalls request is answered
 * through onServiceResult, which picks the next step by call id. The fields networkAvailable,
 * startActive, retryCount and the static started flag are shared between those answers and the two
 * delayed runnables. After a valid user the alarm service is queued, and the broadcast receiver,
 * not onServiceResult, opens the next screen once a broadcast carries the deadline collection.
 * Failures end in dialogs whose cancel either kills the process or opens the login screen.
 */
package mellalix.it.quavovel;

import app.db.task.CategorieTaskCallback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.CalendarHelper;
import app.util.DialogHelper;
import app.util.NetworkUtils;
import app.util.ReceiverRegistrar;
import app.util.ServiceCalls;
import app.util.StatusBarNotifier;
import app.util.Strings;

import mellalix.it.quavovel.Services.InScadenzaAlarmService;

import app.deadline.DeadlineCollection;
import app.deadline.DeadlineCounter;
import app.deadline.DeadlineSummary;
import app.deadline.Response;
import app.deadline.User;

/**
 * Startup screen. It checks the network, shows the daily news once, fetches the user with the
 * stored id and token, then starts the alarm service. Every service answer comes back through
 * onServiceResult, keyed by call id.
 */
public class StartActivity extends androidx.appcompat.app.AppCompatActivity implements CategorieTaskCallback {
    /**
     * Static, so it outlives this instance; openQuavovel sets it true, which turns every pending
     * retryRunnable into a no-op. It starts as null, and retryStart assigns false before posting
     * the only check that unboxes it.
     */
    public static Boolean started; //reset to false on each start attempt, checked by retryRunnable
    private String userName, token, displayName;
    private int userId;
    private User user;
    /**
     * Reset to 0 in onStart and raised by one in retryStart just before each user request, so it
     * counts requests sent, not failures.
     */
    public int retryCount; //max MAX_RETRIES before exiting.
    /**
     * Set only by the DoIsNetworkAvailable answer; networkTimeoutRunnable reads it to tell whether
     * a count of 200 arrived within 13 seconds.
     */
    private boolean networkAvailable;
    private boolean startActive;
    /**
     * True when no news read date is stored or the stored one differs from today's; cleared by any
     * GetNews answer, so continueStartup asks for news only once per start.
     */
    private boolean newsUnread;
    /**
     * Created on the thread that builds the activity, so both runnables run on that same thread as
     * the lifecycle callbacks and can touch views.
     */
    private final Handler handler=new Handler();
    public final int MAX_RETRIES=3;
    /**
     * Passed as the cancel listener of the no-network, network-failure and start-failure dialogs:
     * cancelling ends the whole process instead of only finishing this activity.
     */
    private DialogInterface.OnCancelListener killOnCancel=new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            //exit brutally from app
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    };

    //BroadcastReceiver for Quavovel
    private BroadcastReceiver quavovelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                int result=bundle.getInt("ServiceResult");
                if (result==-1) {
                    Bundle bundle1=bundle.getParcelable("User");
                    if (bundle1!=null) {
                        DeadlineCollection coll = bundle1.getParcelable("QuavovelEx");
                        if (coll != null) {
                            StatusBarNotifier notifier = new StatusBarNotifier(context);
                            notifier.cancelNotification();
                            openQuavovel(coll);
                        }
                    }
                }
            }
        }
    };

    /**
     * Passes the collection and the fetched user to InScadenzaActivity in one nested bundle under
     * the key User, the same shape the receiver unpacked. Setting started to true stops every
     * pending retry, and finish removes this screen from the back stack.
     */
    private void openQuavovel(DeadlineCollection coll) {
        //unregister quavovelReceiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(quavovelReceiver);
        Intent intent=new Intent(this,InScadenzaActivity.class);
        Bundle bundle1=new Bundle();
        bundle1.putParcelable("QuavovelEx",coll);
        bundle1.putParcelable("User",user);
        intent.putExtra("User",bundle1);
        started = true;
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
    }

    @Override
    protected void onPause() {
        // Paired with onResume, so the receiver is registered only while this activity is in the
        // foreground.
        ReceiverRegistrar.unregisterReceiver(this, quavovelReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReceiverRegistrar.registerReceiver(this, quavovelReceiver, "mellalix.it.quavovel.Services");
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Each start gets a fresh budget of MAX_RETRIES user requests, and preferences are reread
        // so credentials saved elsewhere since the last start are used.
        retryCount =0;
        loadPreferences();
        // startActive lets retryRunnable act. It goes false for a disabled account or an expired
        // session, so a pending check cannot retry or show a failure over that dialog.
        startActive = true;
        // Every later step hangs off this call: continueStartup runs only after the reachability
        // answer comes back with a count of 200.
        startNetworkCheck();
    }

    @Override
    protected void onStop() {
        ReceiverRegistrar.unregisterReceiver(this, quavovelReceiver);
        // onStart begins again with a fresh network check, which schedules them anew.
        handler.removeCallbacks(retryRunnable);
        handler.removeCallbacks(networkTimeoutRunnable);
        super.onStop();
    }

    /**
     * Dispatches on callId and ignores unknown ids. Each branch casts result to the type that call
     * returns (User, DeadlineCounter or DeadlineSummary) and treats null as a failed call.
     */
    @Override
    public void onServiceResult(String callId, Response result) {
        if (callId.equals("DoGetUtente")) {
            user=(User)result;
            // A null user means the request failed or was refused, so DoIsAlive is asked next to
            // choose between the session-expired dialog and the start failure dialog.
            if (user!=null) {
                try {
                    //check for valid user
                    if (!user.enabled && user.id >0) {
                        startActive = false;
                        setProgressVisible(false);
                        Log.i("StartActivity", "OnCompletationAsyncTask: use not enabled");
                        String msg = getString(R.string.user_not_enabled_message);
                        DialogHelper helper=new DialogHelper(this);
                        String title= getString(R.string.user_not_enabled_title);
                        // Cancelling this dialog leads to the login screen through loginOnCancel.
                        helper.showMessageWithCancel(title, msg,loginOnCancel);
                    } else {
                        Log.i("StartActivity", "START SUCCESS!!!");
                        // The name is saved only when none was stored, so a name already in
                        // preferences is not overwritten here.
                        if (Strings.isEmptyString(displayName)) {
                            saveUserName();
                        }
                        // The alarm service gets the stored id and token; the next screen opens
                        // later, when a matching broadcast reaches quavovelReceiver.
                        startAlarmService();
                    }
                } catch (Exception e) {
                    String msg=e.getMessage();
                    Log.e("StartActivity","OnCompletationAsyncTask: "+msg);
                }
            } else {
                ServiceCalls.isAlive(this);
            }
        } else if (callId.equals("DoIsAlive")) {
            DeadlineCounter res=(DeadlineCounter)result;
            setProgressVisible(false);
            // Only a count of 200 shows the session-expired dialog and stops retries; a null
            // answer or any other count shows the start failure dialog.
            if (res!=null && res.count==200) {
                startActive = false;
                showSessionExpired();
            } else {
                showStartFailure();
            }
        } else if (callId.equals("DoIsNetworkAvailable")) {
            DeadlineCounter res=(DeadlineCounter)result;
            // On success the timeout stays posted; when it fires it sees networkAvailable true and
            // does nothing.
            if (res!=null && res.count==200) {
                networkAvailable=true;
                continueStartup();
            } else {
                setProgressVisible(false);
                networkAvailable=false;
                // The timeout is removed so the failure dialog is not shown a second time when it
                // fires.
                handler.removeCallbacks(networkTimeoutRunnable);
                showNetworkFailure();
            }
        } else if (callId.equals("GetNews")) {
            // The flag is cleared and today's date stored before the result is checked, so even a
            // null answer counts as read and the next continueStartup skips the news step.
            newsUnread=false;
            markNewsRead();
            DeadlineSummary res=(DeadlineSummary)result;
            if (res!=null) {
                setProgressVisible(false);
                // The progress bar stays hidden while the news dialog is up; the dialog's
                // listeners bring it back and resume startup.
                showNews(res);
            } else {
                continueStartup();
            }
        }
    }

    //the following runnable checks, 10 seconds after each start attempt,
    //if the app didn't start.
    //If started is still false and the max number of retries was not passed,
    //it'll try starting again by calling the DoGetUtente service,
    //otherwise it shows an error.
    Runnable retryRunnable=new Runnable() {
        @Override
        public void run() {
            // Both must hold: startActive false means a dialog already settled the outcome, and
            // started true means InScadenzaActivity was opened.
            if (startActive && !StartActivity.started) {
                if (retryCount < MAX_RETRIES) {
                    //try to start
                    Log.i("StartActivity","Retry to Start InScadenzaActivity");
                    retryStart();
                    return;
                }
            }
            // Reached only by a run that made no request. With MAX_RETRIES 3, the first attempt
            // sets retryCount to 1, and the runs at 10 s and 20 s raise it to 2 and 3. The 30 s run
            // shows the failure, once the third request has had its 10 seconds to answer.
            if (startActive && !StartActivity.started &&
                    retryCount >= MAX_RETRIES) {
                //show error and finish the app
                showStartFailure();
                Log.e("StartActivity","EXIT FOR NOT STARTING InScadenzaActivity!!!");
            }
        }
    };

    private void scheduleRetry() {
        // Each attempt posts its own check, so several checks can be pending at once. onStop
        // removes them.
        handler.postDelayed(retryRunnable,10000);
    }

    /**
     * Fires 13 seconds after startNetworkCheck posts it; if networkAvailable is still false, no
     * reachability answer with a count of 200 has arrived by then and the network failure dialog
     * is shown.
     */
    Runnable networkTimeoutRunnable=new Runnable() {
        @Override
        public void run() {
            if (!networkAvailable) {
                setProgressVisible(false);
                showNetworkFailure();
                Log.e("StartActivity","EXIT FOR NOT AVAILABLE NETWORK!!!");
            }
        }
    };

    private void scheduleNetworkTimeout() {
        handler.postDelayed(networkTimeoutRunnable,13000);
    }

    /**
     * Entered after the reachability check and again after the news dialog closes. While
     * newsUnread is set, only the news request goes out, and its answer calls back here. Missing
     * keys read as the defaults from loadPreferences, an empty string and 0, so a first install
     * opens login; with a name, token and nonzero id the welcome text is filled and the first user
     * request is sent.
     */
    private void continueStartup() {
        if (newsUnread) {
            ServiceCalls.getNews(this, getString(R.string.news_request));
            return;
        }
        if (Strings.isEmptyString(userName) || Strings.isEmptyString(token) ||
                userId == 0) {
            openLogin();
        } else {
            //set user name
            TextView msgTextView = findViewById(R.id.welcome_text);
            if (msgTextView != null) {
                msgTextView.setText(String.format(
                        getString(R.string.welcome_format), displayName));
            }
            //request the user with userId and token
            retryStart();
        }
    }

    /**
     * Without a connection no timeout or request is scheduled, and the no-network notice shown by
     * checkNetworkAvailable remains. networkAvailable is reset before the timeout is posted, so a
     * true left from an earlier start cannot silence it.
     */
    private void startNetworkCheck() {
        if (!checkNetworkAvailable()) {
            setProgressVisible(false);
            return;
        }
        networkAvailable=false;
        scheduleNetworkTimeout();
        ServiceCalls.isNetworkAvailable(this);
    }

    /**
     * Shows the no-network notice itself when returning false, so callers only need to stop.
     */
    private boolean checkNetworkAvailable() {
        if (NetworkUtils.isNetworkConnected(this)) {
            return true;
        }
        DialogHelper helper=new DialogHelper(this);
        helper.showNoticeWithCancel(killOnCancel);
        return false;
    }

    /**
     * A null prefs object leaves every field as it was. Example: a stored NewsMessageDataRead
     * equal to today's getTodayIso string gives newsUnread false, while a different date or no
     * date gives true.
     */
    private void loadPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs != null) {
            this.userName = prefs.getString("UserName", "");
            this.userId= prefs.getInt("UserId",0);
            this.token=prefs.getString("Token", "");
            displayName=prefs.getString("Nome","");
            String date=prefs.getString("NewsMessageDataRead",null);
            if (date==null) {
                newsUnread = true;
            } else {
                String today = CalendarHelper.getTodayIso();
                newsUnread = !today.equals(date);
            }
        }
    }

    /**
     * Used by the disabled-account and session-expired dialogs; cancelling either sends the user
     * to login.
     */
    private DialogInterface.OnCancelListener loginOnCancel=new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            openLogin();
            finish();
        }
    };

    /**
     * finish keeps StartActivity off the back stack, so pressing back on the login screen does not
     * rerun startup.
     */
    private void openLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void showSessionExpired() {
        DialogHelper helper=new DialogHelper(this);
        String message=getString(R.string.session_expired_message);
        String title=getString(R.string.session_expired_title);
        helper.showMessageWithCancel(title,message,loginOnCancel);
    }

    /**
     * The intent carries only extras and names no component; enqueueWork delivers it to
     * InScadenzaAlarmService.
     */
    private void startAlarmService() {
        Intent intent = new Intent();
        intent.putExtra("UserId", userId);
        intent.putExtra("Token", token);
        InScadenzaAlarmService.enqueueWork(this,intent);
    }

    /**
     * Unregisters the receiver so a late broadcast cannot open the deadlines screen behind the
     * error dialog, whose cancel kills the process.
     */
    private void showStartFailure() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(quavovelReceiver);
        DialogHelper helper=new DialogHelper(this);
        helper.showErrorWithCancel(killOnCancel);
    }

    /**
     * Same as showStartFailure but with the notice dialog that checkNetworkAvailable also uses for
     * connection problems.
     */
    private void showNetworkFailure() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(quavovelReceiver);
        DialogHelper helper=new DialogHelper(this);
        helper.showNoticeWithCancel(killOnCancel);
    }

    /**
     * Writes user.name under Nome, the key loadPreferences reads into displayName, so the next
     * start shows it in the welcome text. It reads user, which the DoGetUtente branch has checked
     * for null.
     */
    private void saveUserName() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            //save user name
            editor.putString("Nome", user.name);
            editor.apply();
       }
    }

    /**
     * Stores today's ISO date, the value loadPreferences compares against, so the news is
     * requested at most once per date after an answer.
     */
    private void markNewsRead() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            //save date read
            String date= CalendarHelper.getTodayIso();
            editor.putString("NewsMessageDataRead", date);
            editor.apply();
        }
    }

    /**
     * Cancelling and pressing OK do the same thing: show the progress bar and resume startup.
     * newsUnread is already false, so continueStartup moves on to the user request.
     */
    private void showNews(DeadlineSummary deadlineSummary) {
        DialogHelper helper=new DialogHelper(this);
        helper.showTwoFieldDialog(deadlineSummary.subject,deadlineSummary.body,
                new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                setProgressVisible(true);
                continueStartup();
            }
        },
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setProgressVisible(true);
                continueStartup();
            }
        },R.string.ok_button,getLayoutInflater());
    }

    /**
     * Looks the bar up on each call and skips it when the layout has none.
     */
    private void setProgressVisible(boolean visible) {
        ProgressBar loading=findViewById(R.id.start_progress);
        int vis=visible ? View.VISIBLE : View.GONE;
        if (loading!=null)
            loading.setVisibility(vis);
    }

    /**
     * Sends one user request per call. started is reset before the check is posted, and the check
     * is posted before the request, so even a request that never answers is followed up after 10
     * seconds. Each call appends three dots to the loading text, so a text X becomes X... and then
     * X......
     */
    private void retryStart() {
        StartActivity.started =false;
        TextView textView=findViewById(R.id.loading_text);
        if (textView!=null) {
            String text=textView.getText().toString();
            text+="...";
            textView.setText(text);
        }
        retryCount++;
        scheduleRetry();
        ServiceCalls.getUser(this, userId, token);
    }
}
