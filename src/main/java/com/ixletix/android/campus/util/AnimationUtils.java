/*
 * Creates view animations: a circle spin that repeats forever, plus height expand and collapse
 * effects. The expand and collapse effects are anonymous Animation subclasses that rewrite the
 * view's layout height on every frame and request a new layout. Their duration comes from the
 * height in density-independent pixels, giving one millisecond per dp.
 */
package com.ixletix.android.campus.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

import org.jetbrains.annotations.NotNull;

public final class AnimationUtils {

	private AnimationUtils() {
	}

	public static Animation getCircleRotation(int duration) {
		// Pivots are 0.5 relative to the view itself, so it spins about its centre through a full
		// 0–360 turn.
		RotateAnimation circleRotation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		circleRotation.setInterpolator(new LinearInterpolator());
		circleRotation.setDuration(duration);
		// Repeats without end, so the caller must clear the animation to stop it.
		circleRotation.setRepeatCount(Animation.INFINITE);
		return circleRotation;
	}

	public static void expandView(@NotNull final View view) {
		view.measure(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		final int targetHeight = view.getMeasuredHeight();

		// The height is set to 1 before the view is made visible, so the first frame does not
		// flash at full height.
		view.getLayoutParams().height = 1;
		view.setVisibility(View.VISIBLE);
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
											   Transformation t) {
				// For example, with targetHeight 300 and interpolatedTime 0.5 the height is 150.
				// At exactly 1 the height switches to WRAP_CONTENT, so later content changes still
				// resize the view.
				view.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
				view.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		// For example, 300 px at density 2.0 is 150 dp, so the animation lasts 150 ms.
		animation.setDuration((int) (targetHeight / view.getContext().getResources()
				.getDisplayMetrics().density));
		view.startAnimation(animation);
	}

	public static void collapseView(final View view) {
		// Uses the last measured height, so a view that has never been measured yields 0 and a
		// zero-length animation.
		final int initialHeight = view.getMeasuredHeight();
		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
											   Transformation t) {
				// On the final frame the view is hidden and its layout height stays at the last
				// shrunk value; `expandView` resets the height before reopening it.
				if (interpolatedTime == 1) {
					view.setVisibility(View.GONE);
				} else {
					// For example, with initialHeight 200 and interpolatedTime 0.25 the height
					// becomes 200 − 50 = 150.
					view.getLayoutParams().height = initialHeight
							- (int) (initialHeight * interpolatedTime);
					view.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		a.setDuration((int) (initialHeight / view.getContext().getResources()
				.getDisplayMetrics().density));
		view.startAnimation(a);
	}
}
