package com.lanrano.compass.menu;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lanrano.compass.R;
import com.lanrano.helper.ScaleHelper;

/**
 * This is the indicator that displays the position of the true North.
 * its quite simple to build and implement, it is just an image view
 * that is animated or faded.
 */
final class TrueNorthView extends ImageView {
	private ObjectAnimator blinkAnimator; // used to blink the view
	
	/**
	 * Creates a new TrueNorthView object, it will
	 * load the arrow pointing north and make it invisible.
	 */
	public TrueNorthView(Context context, ScaleHelper helper) {
		super(context);
		
		// Simply load the indicator
		setImageDrawable(helper.getDrawable(R.drawable.true_north));
		// The view stays GONE until startBlinking runs.
		setVisibility(View.GONE);
	}

	/**
	 * Makes the view blink on and off.
	 */
	public final void startBlinking() {
		// Only one blink animator exists at a time; calls while it is set are ignored.
		if (blinkAnimator == null) {
			setVisibility(View.VISIBLE);
			// Each 1500 ms cycle goes 1 to 0 to 1 and repeats until fade cancels it.
			blinkAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f, 1f);
			blinkAnimator.setDuration(1500);
			blinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
			blinkAnimator.start();
		}
	}
	
	/**
	 * Makes the view fade on or off.
	 */
	public final void fade(boolean in) {
		if (blinkAnimator != null) {
			// A blink animator that is set but not running is kept, so startBlinking stays a no-op
			// afterwards.
			if (blinkAnimator.isRunning()) {
				blinkAnimator.cancel();
				blinkAnimator = null;
			}
		}
		
		// Fading in only changes alpha; VISIBLE is set only by startBlinking.
		Animator animator = ObjectAnimator.ofFloat(this, "alpha", in ? 1f : 0f);
		animator.setDuration(100);
		animator.addListener(new FadeVisibilityListener(this, in));
		animator.start();
	}
}
