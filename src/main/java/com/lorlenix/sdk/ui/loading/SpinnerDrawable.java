/*
 * Animatable drawable that paints 12 rounded spokes around the center of its bounds, each more
 * opaque than the last. The whole ring turns in 30-degree steps. A repeating ValueAnimator writes
 * the stepped angle into rotation and calls invalidateSelf, which makes the host view call draw
 * again with the new angle. start and stop drive that animator, with stop posted through
 * MainHandler.runOnMainThread. Cancelling fires onAnimationEnd, which notifies listener when one
 * is set.
 */
package com.lorlenix.sdk.ui.loading;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import com.lorlenix.sdk.utils.AppHelper;

public class SpinnerDrawable extends Drawable implements Animatable {

  /**
   * Current angle in degrees, always a multiple of 30, written by the animator and read by draw.
   */
  private int rotation = 0;
  private final Path path = new Path();
  private final Paint paint = new Paint();
  private ValueAnimator animator;
  private AnimationEndListener listener;

  public SpinnerDrawable() {
    paint.setStyle(Paint.Style.FILL);
    paint.setAntiAlias(true);
    paint.setColor(-5592406);
    setupAnimator();
  }

  // 绘制12根辐条,每根旋转30度并依次加深透明度
  @Override
  public void draw(Canvas canvas) {
    final Rect rect = getBounds();
    final int width = rect.width();
    final int height = rect.height();

    canvas.save();
    // Rotates the whole canvas around the center by the current step. The save/restore pair keeps
    // this rotation, and the 12 per-spoke rotations, from leaking into later drawing.
    canvas.rotate(rotation, width / 2, height / 2);

    // The spoke size scales with the width, with a minimum of 1. For a width of 100, radius is 5.
    // A spoke is then a circle at x=95, a bar from 75 to 95 and a circle at 75, covering x=70 to
    // 100 with a height of 10.
    int radius = Math.max(1, width / 20);
    final int spokeCount = 12;
    int i = 0;
    while (true) {
      if (i >= spokeCount) {
        break;
      }
      path.reset();
      path.addCircle(width - radius, height / 2, radius, Path.Direction.CW);
      int rectLeft = width - (radius * 5);
      path.addRect(rectLeft, (height / 2) - radius, width - radius,
          (height / 2) + radius, Path.Direction.CW);
      path.addCircle(rectLeft, height / 2, radius, Path.Direction.CW);
      // Alpha runs from 68 for i=0 up to 255 for i=11, so the last spoke drawn is fully opaque.
      paint.setAlpha((i + 4) * 17);
      // Rotating before drawing accumulates 30 degrees per spoke, so the first spoke sits at 30
      // degrees and the twelfth completes the full circle.
      canvas.rotate(360 / spokeCount, width / 2, height / 2);
      canvas.drawPath(path, paint);
      i++;
    }
    canvas.restore();
  }

  public interface AnimationEndListener {

    void onFinished();
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public boolean isRunning() {
    return animator.isRunning();
  }

  @Override
  public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    paint.setColorFilter(colorFilter);
  }

  @Override
  public void start() {
    // A repeated start is a no-op while the animation runs, so calling it on every show does not
    // restart the cycle.
    if (!animator.isRunning()) {
      animator.start();
    }
  }

  @Override
  public void stop() {
    // The cancel is posted, so stop may be called from any thread; the running check happens when
    // the post executes.
    MainHandler.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        if (animator.isRunning()) {
          animator.cancel();
        }
      }
    });
  }

  public void setColor(int color) {
    paint.setColor(color);
  }

  private void setupAnimator() {
    // Counts from 30 to 3600 degrees over 8 seconds at a linear rate, about 446 degrees per
    // second, then restarts. Canvas rotation wraps angles above 360.
    animator = ValueAnimator.ofInt(30, 3600);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        // The boxed animated value is converted to an int, falling back to zero. A raw value of
        // 1247 is then snapped below to 1230.
        int angle = AppHelper.toIntOrZero(animation.getAnimatedValue());
        // 按30度取整,使旋转呈步进效果
        rotation = (angle / 30) * 30;
        invalidateSelf();
      }
    });

    animator.setDuration(8 * 1000L);
    animator.setInterpolator(new LinearInterpolator());
    animator.setRepeatCount(ValueAnimator.INFINITE);
    animator.setRepeatMode(ValueAnimator.RESTART);
    animator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // With infinite repeats, the end callback only comes after stop cancels the animator, so
        // onFinished signals a stop.
        if (listener != null) {
          listener.onFinished();
        }
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });
  }
}
