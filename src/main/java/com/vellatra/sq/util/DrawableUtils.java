/*
 * Tints a drawable with a color given as a color int or a color resource, or loads a drawable
 * resource and tints it.
 */
package com.vellatra.sq.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableUtils {
  public static Drawable tint(Drawable drawable, int color) {
      final Drawable wrapped = DrawableCompat.wrap(drawable);
      // mutate() gives the wrapper its own state, so the tint does not spread to other drawables
      // loaded from the same resource.
      wrapped.mutate();
      DrawableCompat.setTint(wrapped, color);

      return wrapped;
  }

  public static Drawable tintResource(Context context, int drawableRes, int color) {
    return tint(ContextCompat.getDrawable(context, drawableRes), color);
  }

  public static Drawable tintWithColorRes(Context context, Drawable drawable, int colorRes) {
      return tint(drawable, ContextCompat.getColor(context, colorRes));
  }
}
