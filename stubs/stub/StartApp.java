package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import app.deadline.User;
import app.quavovel.service.QuavovelServiceWrapper;

/**
 * The start command (README, "Start the app"): a stand-in for the Android host. It starts the stand-in server, launches
 * the app's launcher activity as the launcher icon would, then does the host's part: it starts each activity that the
 * app starts, runs the work the app enqueues for its JobIntentService (HostJobScheduler) and lets the main looper run,
 * printing each screen it reaches and the texts it shows (and those of a dialog). A dialog that offers a button (the
 * daily news) is printed and its button pressed, as the user would to go on; the run ends when nothing happens for
 * three seconds. With -Daccount=EMAIL -Dpassword=PASSWORD the account is first stored as a previous remembered login
 * would have left it, logging in through the app's QuavovelServiceWrapper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = HostJobScheduler.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        QuavovelServer server = QuavovelServer.start(18080);
        try {
            run();
        } finally {
            server.stop();
        }
    }

    private void run() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        String account = System.getProperty("account");
        if (account != null && !account.isEmpty())
            storeAccount(ctx, account, System.getProperty("password", ""));

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
        List<ResolveInfo> found = ctx.getPackageManager().queryIntentActivities(launch, 0);
        launch.setClassName(ctx, found.get(0).activityInfo.name);
        List<Activity> started = new ArrayList<>();
        Activity current = open(launch, started);
        Dialog dialog = null;

        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 3000) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean event = HostJobScheduler.runEnqueuedWork() > 0;
            for (Activity a : new ArrayList<>(started)) {
                Intent next = shadowOf(a).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    current = open(next, started);
                    event = true;
                } else if (next != null) {
                    System.out.println("(the app asked the system for " + next + "; not played here)");
                }
            }
            Dialog latest = ShadowAlertDialog.getLatestDialog();
            if (latest != null && latest != dialog && latest.isShowing()) {
                dialog = latest;
                event = true;
                System.out.println("Dialog over " + current.getClass().getSimpleName() + ":");
                print(dialog.getWindow().getDecorView());
                View ok = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE) : null;
                if (ok != null && ok.isShown()) {
                    System.out.println("(pressing \"" + ((TextView) ok).getText() + "\", as the user would)");
                    ok.performClick();
                }
            }
            if (event)
                quietSince = System.currentTimeMillis();
            Thread.sleep(50);
        }
        System.out.println("Reached: " + current.getClass().getName());
        if (dialog != null && dialog.isShowing()) {
            System.out.println("with a dialog showing (see above)");
        }
    }

    private static Activity open(Intent intent, List<Activity> started) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(type, intent).setup().get();
        started.add(a);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen " + type.getSimpleName() + ":");
        print(a.getWindow().getDecorView());
        return a;
    }

    private static void print(View v) {
        if (!v.isShown())
            return;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                print(((ViewGroup) v).getChildAt(i));
        } else if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString();
            if (text.isEmpty() && t instanceof EditText && t.getHint() != null)
                text = "hint: " + t.getHint();
            if (!text.isEmpty())
                System.out.println("  [" + v.getClass().getSimpleName() + "] " + text);
        }
    }

    /** What a remembered login through LoginActivity leaves in the default preferences. */
    private static void storeAccount(Context ctx, String email, String password) {
        User user = (User) QuavovelServiceWrapper.login(ctx, email, password);
        if (user == null || user.id == 0)
            throw new IllegalArgumentException("the stand-in refused the login of " + email);
        User full = (User) QuavovelServiceWrapper.getUtente(ctx, user.id, user.token);
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString("UserName", email)
                .putString("Nome", full == null ? "" : full.name)
                .putInt("UserIdForNotifications", user.id)
                .putString("TokenForNotifications", user.token)
                .putInt("UserId", user.id)
                .putString("Token", user.token)
                .commit();
        System.out.println("Stored account: " + email + " (user id " + user.id + ")");
    }
}
