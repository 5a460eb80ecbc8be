package mellalix.it.quavovel;

import window.WindowUtils;

import android.os.Bundle;

import app.deadline.DeadlineCollection;
import app.deadline.User;
import app.util.ActivityViews;

import loading.LoadingActivity;

/**
 * Main screen with the upcoming deadlines. StartActivity and LoginActivity start it with the extra
 * "User", a Bundle holding "User" (User) and, from StartActivity only, "QuavovelEx"
 * (DeadlineCollection). The list goes into listContainer.
 */
public class InScadenzaActivity extends LoadingActivity {

    private User user;
    private DeadlineCollection quavovel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setupWindow(getWindow());
        setContentView(R.layout.activityinscadenza);
        ActivityViews.setupToolbar(this, R.id.toolbar, false);
        // The deadlines screen is open, so StartActivity's retry check must stop.
        StartActivity.started = true;

        Bundle args = getIntent().getExtras();
        Bundle bundle = args != null ? args.getParcelable("User") : null;

        if (bundle != null) {
            user = bundle.getParcelable("User");
            quavovel = bundle.getParcelable("QuavovelEx");
        }
    }
}
