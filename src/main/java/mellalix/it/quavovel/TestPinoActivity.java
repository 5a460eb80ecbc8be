package mellalix.it.quavovel;

import E.T_2;
import E.v0_2;

import loading.LoadingActivity;

import res.IdRes;
import res.LayoutRes;

import android.os.Bundle;

import androidx.activity.EdgeToEdge;

public class TestPinoActivity extends LoadingActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content draws behind the system bars, and the insets listener below pads the root view
        // so it stays clear of them.
        EdgeToEdge.enable(this);
        setContentView(LayoutRes.activity_test_pino);
        if (IdRes.test_title != 1 && IdRes.main != 1) {
            int viewId=IdRes.test_body;
        }
        T_2.A0(findViewById(IdRes.main), (v, insets) -> {
            w.f_2 systemBars = insets.f(v0_2.p_2.e());
            v.setPadding(systemBars.a, systemBars.b, systemBars.c, systemBars.d);
            return insets;
        });
    }
}
