/*
 * Abstract Drawable that forwards drawing, sizing, state, tint and other settings to an inner
 * drawable, so subclasses override only what they alter. The wrapper registers itself as the inner
 * drawable's callback, and the invalidate, schedule and unschedule requests it gets back are
 * reissued as its own, reaching whatever callback the wrapper has. Bounds and level changes on the
 * wrapper are pushed down to the inner drawable, while visibility is applied to both.
 */
package app.drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public abstract class WrappedDrawable extends Drawable implements Drawable.Callback {
  /**
   * Inner drawable; every delegating method dereferences it directly, so it must be set before
   * drawing, sizing or state calls are made.
   */
  private Drawable wrapped;

  public WrappedDrawable(Drawable drawable) {
    this.setWrappedDrawable(drawable);
  }

  /**
   * Detaching the old drawable first stops it from still sending invalidations to this wrapper
   * after it has been replaced.
   */
  public void setWrappedDrawable(Drawable drawable) {
    if (this.wrapped != null) {
      this.wrapped.setCallback(null);
    }

    this.wrapped = drawable;
    if (drawable != null) {
      drawable.setCallback(this);
    }
  }

  public void draw(Canvas canvas) {
    this.wrapped.draw(canvas);
  }

  public int getChangingConfigurations() {
    return this.wrapped.getChangingConfigurations();
  }

  public Drawable getCurrent() {
    return this.wrapped.getCurrent();
  }

  public int getIntrinsicHeight() {
    return this.wrapped.getIntrinsicHeight();
  }

  public int getIntrinsicWidth() {
    return this.wrapped.getIntrinsicWidth();
  }

  public int getMinimumHeight() {
    return this.wrapped.getMinimumHeight();
  }

  public int getMinimumWidth() {
    return this.wrapped.getMinimumWidth();
  }

  public int getOpacity() {
    return this.wrapped.getOpacity();
  }

  public boolean getPadding(Rect rect) {
    return this.wrapped.getPadding(rect);
  }

  public int[] getState() {
    return this.wrapped.getState();
  }

  public Region getTransparentRegion() {
    return this.wrapped.getTransparentRegion();
  }

  /**
   * The requesting drawable is ignored: any inner redraw request becomes a redraw of the wrapper,
   * so the host view repaints it.
   */
  public void invalidateDrawable(Drawable drawable) {
    this.invalidateSelf();
  }

  public boolean isAutoMirrored() {
    return DrawableCompat.isAutoMirrored(this.wrapped);
  }

  public boolean isStateful() {
    return this.wrapped.isStateful();
  }

  public void jumpToCurrentState() {
    this.wrapped.jumpToCurrentState();
  }

  /**
   * Runs when Drawable.setBounds changes the wrapper's bounds, keeping the inner drawable laid out
   * in the same rectangle.
   */
  protected void onBoundsChange(Rect bounds) {
    this.wrapped.setBounds(bounds);
  }

  /**
   * Returns whether the inner drawable's appearance changed, which tells the framework whether the
   * wrapper needs redrawing.
   */
  protected boolean onLevelChange(int level) {
    return this.wrapped.setLevel(level);
  }

  /**
   * Schedules the runnable under the wrapper rather than the inner drawable, matching
   * unscheduleDrawable below.
   */
  public void scheduleDrawable(Drawable drawable, Runnable runnable, long when) {
    this.scheduleSelf(runnable, when);
  }

  public void setAlpha(int alpha) {
    this.wrapped.setAlpha(alpha);
  }

  public void setAutoMirrored(boolean mirrored) {
    DrawableCompat.setAutoMirrored(this.wrapped, mirrored);
  }

  public void setChangingConfigurations(int configs) {
    this.wrapped.setChangingConfigurations(configs);
  }

  public void setColorFilter(ColorFilter cf) {
    this.wrapped.setColorFilter(cf);
  }

  public void setDither(boolean enabled) {
    this.wrapped.setDither(enabled);
  }

  public void setFilterBitmap(boolean enabled) {
    this.wrapped.setFilterBitmap(enabled);
  }

  public void setHotspot(float x, float y) {
    DrawableCompat.setHotspot(this.wrapped, x, y);
  }

  public void setHotspotBounds(int left, int top, int right, int bottom) {
    DrawableCompat.setHotspotBounds(this.wrapped, left, top, right, bottom);
  }

  public boolean setState(int[] stateSet) {
    return this.wrapped.setState(stateSet);
  }

  public void setTint(int tintColor) {
    DrawableCompat.setTint(this.wrapped, tintColor);
  }

  public void setTintList(ColorStateList tint) {
    DrawableCompat.setTintList(this.wrapped, tint);
  }

  public void setTintMode(PorterDuff.Mode tintMode) {
    DrawableCompat.setTintMode(this.wrapped, tintMode);
  }

  public boolean setVisible(boolean visible, boolean restart) {
    // | does not short-circuit, so the wrapped drawable's setVisible runs whatever super reports.
    return super.setVisible(visible, restart) | this.wrapped.setVisible(visible, restart);
  }

  public void unscheduleDrawable(Drawable drawable, Runnable runnable) {
    this.unscheduleSelf(runnable);
  }
}
