/*
 * Shared interpolator instances and linear interpolation helpers for animated float and int
 * values.
 */
package app.animation;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public abstract class Interpolators {
    /**
     * Created once when the class loads and shared by every caller.
     */
    public static final TimeInterpolator
            linearInterpolator = new LinearInterpolator(),
            fastOutSlowInInterpolator = new FastOutSlowInInterpolator(),
            fastOutLinearInInterpolator = new FastOutLinearInInterpolator(),
            linearOutSlowInInterpolator = new LinearOutSlowInInterpolator(),
            decelerateInterpolator = new DecelerateInterpolator();
    
    /**
     * Progress is not clamped: lerp(10, 20, 0.25) gives 12.5, and a progress of 1.5 extrapolates
     * to 25.
     */
    public static float lerp(float startValue, float endValue, float progress) {
        return startValue + progress * (endValue - startValue);
    }

    /**
     * Rescales rawValue from clampStart..clampEnd to a progress of 0..1, so lerpClamped(0, 100,
     * 200, 400, 300) gives 50. When clampEnd <= clampStart, one of the two checks always returns,
     * so the division never meets a zero span.
     */
    public static float lerpClamped(float startValue, float endValue, float clampStart, float clampEnd, float rawValue) {
        if (rawValue <= clampStart) return startValue;
        if (rawValue >= clampEnd) return endValue;
        return Interpolators.lerp(startValue, endValue, (rawValue - clampStart) / (clampEnd - clampStart));
    }

    /**
     * Math.round rounds halves upward: lerpInt(0, 5, 0.5) and lerpInt(5, 0, 0.5) both give 3.
     */
    public static int lerpInt(int startValue, int endValue, float progress) {
        return startValue + Math.round(progress * (endValue - startValue));
    }
}
