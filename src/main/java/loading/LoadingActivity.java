/*
 * Base activity that shows or hides one red, indeterminate progress spinner centered in a
 * container view. setLoadingVisible creates the spinner on the first show and after that only
 * switches its visibility.
 */
package loading;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

public abstract class LoadingActivity extends AppCompatActivity {

    private ProgressBar progressBar;

    /**
     * The spinner is created once, so later calls ignore containerId and it stays in the first
     * container; the centering rule takes effect only when that container is a RelativeLayout.
     */
    private void ensureProgressBar(int containerId) {
        if (progressBar == null) {
            progressBar = new ProgressBar(this);

            // Dimensioni e posizione al centro
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            // Aggiunge al container
            ViewGroup container = findViewById(containerId);
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.RED));
            container.addView(progressBar, params);
        }
    }

    public void setLoadingVisible(int containerId, boolean visible) {
        if (visible) {
            ensureProgressBar(containerId);
            progressBar.setVisibility(View.VISIBLE);
        } else if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

}
