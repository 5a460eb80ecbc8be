package mellalix.it.quavovel;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import app.callback.ObjectCallback;
import app.deadline.DeadlineList;
import app.deadline.User;
import app.quavovel.service.QuavovelServiceWrapper;
import category.CategoryPresenter;
import stub.HostJobScheduler;
import stub.QuavovelServer;

/** Test rule: runs the stand-in server (stubs/) on the port the app's api_url_local names, and waits for the app's background work. */
public class StandIn extends ExternalResource {

    public static final String EMAIL = "mario.rossi@example.com";
    public static final String PASSWORD = "password123";
    public static final String DISABLED_EMAIL = "luigi.verdi@example.com";
    public static final String DISABLED_PASSWORD = "password456";

    private QuavovelServer server;

    @Override
    protected void before() {
        server = QuavovelServer.start(18080);
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Stops the stand-in mid-test, as a server the app cannot reach. */
    public void stop() {
        server.stop();
    }

    /** Runs the steps while the stand-in holds back its answers (it answers under its own lock), so they reach the app only afterwards. */
    public void holdingAnswers(Runnable steps) {
        synchronized (server) {
            steps.run();
        }
    }

    /** Logs in through the app's own service call and stores the account as LoginActivity does with remember-me. */
    public static User storeAccount(Context context, String email, String password) {
        User user = (User) QuavovelServiceWrapper.login(context, email, password);
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
        e.putString("UserName", email);
        e.putInt("UserIdForNotifications", user.id);
        e.putString("TokenForNotifications", user.token);
        e.putInt("UserId", user.id);
        e.putString("Token", user.token);
        e.commit();
        return user;
    }

    /** Loads the user's categories from the server through CategoryPresenter, which caches them, and returns them. */
    public static DeadlineList loadCategories(Context context, User user) {
        DeadlineList[] loaded = new DeadlineList[1];
        new CategoryPresenter(context, user).loadAllCategories(true, new ObjectCallback() {
            @Override public void onObject(DeadlineList list) { loaded[0] = list; }
            @Override public void onText(String text) { }
        });
        waitUntil(() -> loaded[0] != null);
        return loaded[0];
    }

    /** Runs the main looper until the condition holds (worker threads post their results to it), or fails after ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The system's part when an alarm is due (with HostJobScheduler): sends its PendingIntent, delivers it, runs the work it queues and delivers what that sends. */
    public static void fire(PendingIntent operation) throws PendingIntent.CanceledException {
        operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        HostJobScheduler.runEnqueuedWork();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
