/*
 * Shows an image that stays hidden until blinking starts, then cycles its alpha over and over.
 * Stopping either leaves the image fully shown, or fades it out and removes it from layout.
 */
package com.lanrano.compass.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.widget.ImageView;

import com.lanrano.compass.R;
import com.lanrano.helper.Res;

class TrueNorthIndicator extends ImageView {
	private ObjectAnimator blink;
	
	public TrueNorthIndicator(Context context, Res res) {
		super(context);
		setImageDrawable(res.getDrawable(R.drawable.true_north));
		setVisibility(GONE);
	}

	public void startBlinking() {
		// Calls made while a blink animator exists are ignored, so only one blink runs.
		if(blink != null) return;
		setVisibility(VISIBLE);
		// One cycle goes opaque, transparent, then opaque again over 1.5 s, and repeats until
		// cancelled.
		blink = ObjectAnimator.ofFloat (this, "alpha", 1, 0, 1);
		blink.setDuration(1500);
		blink.setRepeatCount(ObjectAnimator.INFINITE);
		blink.start();
	}
	
	public void stopBlinking(final boolean isTrueNorthActive) {
		if(blink != null && blink.isRunning()) {
			blink.cancel();
			blink = null;
		}

		// Settles the alpha in 100 ms: 1 keeps the image shown, while 0 fades it and then sets it
		// to `GONE` so it takes no layout space.
		ObjectAnimator anim = ObjectAnimator.ofFloat(this, "alpha", isTrueNorthActive ? 1 : 0);
		anim.setDuration(100);
		anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if(!isTrueNorthActive) setVisibility(GONE);
			}
        });
		anim.start();
	}

}
