package mellalix.it.quavovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.deadline.Deadline;
import app.deadline.DeadlineCollection;
import app.deadline.User;
import app.quavovel.service.QuavovelServiceWrapper;

@RunWith(RobolectricTestRunner.class)
public class InScadenzaActivityTest {

    @Rule public StandIn standIn = new StandIn();

    private Context context;
    private User user;

    @Before
    public void logIn() {
        context = RuntimeEnvironment.getApplication();
        user = StandIn.storeAccount(context, StandIn.EMAIL, StandIn.PASSWORD);
    }

    /** The "User" extra as StartActivity (with the list) or LoginActivity (without) builds it. */
    private ActivityController<InScadenzaActivity> open(DeadlineCollection handed) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("User", user);
        if (handed != null)
            bundle.putParcelable("QuavovelEx", handed);
        Intent intent = new Intent(context, InScadenzaActivity.class).putExtra("User", bundle);
        return Robolectric.buildActivity(InScadenzaActivity.class, intent).setup();
    }

    private DeadlineCollection upcoming() {
        return (DeadlineCollection) QuavovelServiceWrapper.getInScadenza(context, user.id, user.token);
    }

    private static ListView list(InScadenzaActivity activity) {
        return activity.findViewById(R.id.listView);
    }

    @Test
    public void showsTheDeadlinesStartActivityHandsOn() {
        DeadlineCollection handed = upcoming();
        StartActivity.started = false;
        InScadenzaActivity activity = open(handed).get();

        ListView listView = list(activity);
        assertEquals(handed.items.size(), listView.getAdapter().getCount());
        assertTrue(StartActivity.started);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(124, asked.requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);
    }

    @Test
    public void fetchesTheDeadlinesWhenOpenedFromLogin() {
        int expected = upcoming().items.size();
        InScadenzaActivity activity = open(null).get();

        StandIn.waitUntil(() -> list(activity).getAdapter() != null);
        assertTrue(expected > 0);
        assertEquals(expected, list(activity).getAdapter().getCount());
    }
}
