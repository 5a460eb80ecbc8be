package app.ui.elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;

import app.res2.AttrIds;
import colors.ThemeColors;
import androidx.core.graphics.ColorUtils;
import theme.ThemeAttrs;

/** Applies an overlay color, whose strength depends on the elevation, to surface colors. */
public class ElevationOverlayProvider {

  // Alpha used for the tint color composited over the overlay.
  private static final int OVERLAY_SCALE = (int) Math.round(255 * 0.02);

  /**
   * Read by compositeOverlayIfNeeded only; compositeOverlay applies the overlay whether or not
   * this is set.
   */
  private final boolean enabled;

  private final int overlayColor;
  private final int tintColor;
  private final int surfaceColor;

  private final float displayDensity;

  public ElevationOverlayProvider(Context context) {
    // Missing theme attributes fall back to a disabled provider with all colors 0.
    this(
            ThemeAttrs.resolveBoolean(context, AttrIds.attrElevationOverlayEnabled, false),
            ThemeColors.resolveColor(context, AttrIds.attrElevationOverlayColor, 0),
            ThemeColors.resolveColor(context, AttrIds.attrElevationOverlayAccentColor, 0),
            ThemeColors.resolveColor(context, AttrIds.attrColorSurface, 0),
            context.getResources().getDisplayMetrics().density);
  }

  /** Returns whether the provided color is the same as the surface color (ignoring alpha). */
  private boolean isSurfaceColor(@ColorInt int color) {
    // Alpha is forced to 255 before comparing, so a surfaceColor with alpha below 255 never
    // matches.
    return ColorUtils.setAlphaComponent(color, 255) == surfaceColor;
  }

  /** Returns the alpha value of the overlay based on the provided elevation. */
  @FloatRange(from = 0.0f, to = 1.0f)
  public float calculateOverlayAlpha(float elevation) {
    // A non-positive density would break the pixel-to-dp division, and zero or negative elevation
    // gets no overlay.
    if ((displayDensity <= 0) || (elevation <= 0)) {
      return 0;
    }
    // Elevation arrives in pixels and the curve works in dp.
    final float dp = elevation / displayDensity;
    // Examples: 0 dp gives 0.02, 1 dp gives (4.5*0.693+2)/100 ≈ 0.051, and 8 dp gives
    // (4.5*2.197+2)/100 ≈ 0.119.
    final float alphaValue = (4.5f * ((float) Math.log1p(dp)) + 2f) / 100f;
    // Keeps the result within the declared 0..1 range.
    return Math.min(alphaValue, 1f);
  }

  /** Returns the input surface color with an overlay color/alpha determined by the elevation. */
  @ColorInt
  public int compositeOverlay(@ColorInt int backgroundColor, float elevation) {
    final float overlayAlphaPercent = calculateOverlayAlpha(elevation);
    final int backgroundAlpha = Color.alpha(backgroundColor);

    // The blend runs on the opaque color, and the original alpha is restored at the end, so
    // translucent backgrounds keep their transparency.
    final int opaqueBackgroundColor = ColorUtils.setAlphaComponent(backgroundColor, 255);
    int result = ThemeColors.blendColors(opaqueBackgroundColor, overlayColor, overlayAlphaPercent);

    // The tint is added only when some overlay was applied and a non-transparent tint is set.
    if (overlayAlphaPercent > 0 && tintColor != Color.TRANSPARENT) {
      result =
              ThemeColors.compositeColor(result, ColorUtils.setAlphaComponent(tintColor, OVERLAY_SCALE));
    }

    return ColorUtils.setAlphaComponent(result, backgroundAlpha);
  }

  /** Applies an overlay color/alpha determined by the elevation to the surface color. */
  @ColorInt
  public int compositeOverlayIfNeeded(@ColorInt int backgroundColor, float elevation) {
    if (!enabled || !isSurfaceColor(backgroundColor)) {
      return backgroundColor;
    }

    return compositeOverlay(backgroundColor, elevation);
  }

  /** Returns whether the elevation overlay functionality is enabled. */
  public boolean isEnabled() {
    return enabled;
  }

  public ElevationOverlayProvider(
          boolean enabled, int overlayColor, int tintColor, int surfaceColor, float displayDensity) {
    this.enabled = enabled;
    this.overlayColor = overlayColor;
    this.tintColor = tintColor;
    this.surfaceColor = surfaceColor;
    this.displayDensity = displayDensity;
  }
}
