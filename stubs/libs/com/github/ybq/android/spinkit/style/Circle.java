// Stand-in for the SpinKit library (com.github.ybq.android.spinkit) in this project, written
// from the app's calls (RegisterActivity, VerifyOTPActivity): only the members those calls use.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * An indeterminate progress drawable: twelve dots on a circle, a fading highlight running
 * round them. A ProgressBar starts and stops it (Animatable).
 */
public class Circle extends Drawable implements Animatable, Runnable {

	private static final int DOTS = 12;
	private static final long FRAME_MS = 100;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int alpha = 255;
	private int step;
	private boolean running;

	public Circle() {
		paint.setColor(0xFF4CAF50);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		float radius = Math.min(b.width(), b.height()) / 2f;
		float dot = radius * 0.12f;
		float cx = b.exactCenterX();
		float cy = b.exactCenterY();
		for (int i = 0; i < DOTS; i++) {
			// the dot at step is the brightest and largest, the ones behind it fade
			int age = (step - i + DOTS) % DOTS;
			float k = 1f - age / (float) DOTS;
			paint.setAlpha((int) (alpha * k));
			double angle = 2 * Math.PI * i / DOTS;
			canvas.drawCircle(cx + (float) Math.sin(angle) * (radius - dot),
					cy - (float) Math.cos(angle) * (radius - dot), dot * k, paint);
		}
	}

	@Override
	public void run() {
		if (running) {
			step = (step + 1) % DOTS;
			invalidateSelf();
			scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
		}
	}

	@Override
	public void start() {
		if (!running) {
			running = true;
			scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
		}
	}

	@Override
	public void stop() {
		running = false;
		unscheduleSelf(this);
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
