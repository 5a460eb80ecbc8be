package mellalix.it.quavovel;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.callback.ObjectCallback;
import app.deadline.DeadlineCollection;
import app.deadline.DeadlineList;
import app.deadline.User;
import app.quavovel.service.QuavovelServiceWrapper;
import category.CategoryPresenter;

/** The deadline form shows the deadline's category from the list CategoryPresenter hands it. */
@RunWith(RobolectricTestRunner.class)
public class ScadenzaCategoryTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void theFormShowsTheDeadlinesCachedCategory() {
        User user = StandIn.storeAccount(RuntimeEnvironment.getApplication(), StandIn.EMAIL, StandIn.PASSWORD);
        boolean[] cached = new boolean[1];
        new CategoryPresenter(RuntimeEnvironment.getApplication(), user).loadAllCategories(true, new ObjectCallback() {
            public void onObject(DeadlineList item) { cached[0] = true; }
            public void onText(String note) { }
        });
        StandIn.waitUntil(() -> cached[0]);
        DeadlineCollection deadlines = (DeadlineCollection) QuavovelServiceWrapper.getAllQuavovel(RuntimeEnvironment.getApplication(), user.id, user.token);

        Bundle args = new Bundle();
        args.putParcelable("User", user);
        args.putParcelable("Scadenza", deadlines.items.get(0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScadenzaActivity.class).putExtra("User", args);
        ScadenzaActivity form = Robolectric.buildActivity(ScadenzaActivity.class, intent).setup().get();
        TextView category = form.findViewById(R.id.categoriaView);
        StandIn.waitUntil(() -> "Auto".equals(category.getText().toString()));
        assertEquals(2, category.getTag());
    }
}
