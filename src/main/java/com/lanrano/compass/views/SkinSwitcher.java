/*
 * Hosts the skin pager and, on screens that are not watches, a page indicator with an address line
 * above it. Construction builds the views, restores the last chosen skin from preferences and
 * starts the indicator's delayed fade. Touching the pager shows the indicator, and lifting the
 * finger schedules its fade again. Lifecycle and heading calls go to every skin container the
 * pager currently holds. Each page selection is saved under `SKIN_ID_KEY` and can notify the
 * controller.
 */
package com.lanrano.compass.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lanrano.helper.Prefs;
import com.lanrano.helper.Res;
import com.lanrano.helper.ScreenInfo;

@SuppressLint("ViewConstructor")
public class SkinSwitcher extends RelativeLayout {
	public static final String SKIN_ID_KEY = "skinId";
	/**
	 * This order fixes each skin's page position and its stored id. The array length sets both the
	 * page count and the number of indicator slots.
	 */
	static String skinNames[] = {"Future", "Classic", "Galaxy", "Retro", "Military", "Pirate", "Material"};
	private Interface inter;
	private Controller controller;
	private ViewPager pager;
	private ObjectAnimator fadeIn;
	private ObjectAnimator fadeOut;
	/**
	 * Each flag is true while its alpha animation is in flight and is cleared by that animation's
	 * end listener. `fadeIn` animates toward 0 and `fadeOut` toward 1.
	 */
	protected boolean isFadeInStarted;
	protected boolean isFadeOutStarted;
	private Indicator indicatorView;
	/**
	 * Holds the last scroll state the pager reported; it starts at 0, the idle state.
	 * `onPageSelected` reads it to tell a settling scroll from an immediate jump.
	 */
	private int state;
	private TextView address;
	private Res res; 
	private StringBuilder addressBuilder;
	private SkinPagerAdapter skinPagerAdapter;

	public SkinSwitcher(Controller controller, Interface inter, Res res) {
		super(controller.getContext());
		this.controller = controller;
		this.inter = inter;
		this.res = res;
		//   *******************	important	*******************
		//TODO:: if we decide to have a new skin it should be added at the end of skinNames array
		loadContent();
		
		// Returning false leaves the touch to the pager. The listener only shows the indicator on
		// press and reschedules its fade on release.
		pager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {  
				case MotionEvent.ACTION_DOWN:  
					showIndicator();
					break;  
				case MotionEvent.ACTION_UP:  
					hideIndicator();
					break;   
		}  
				return false;
			}
		});
	}
	
	public boolean hasAddressField() {
		return address != null;
	}
	
	private void hideIndicator() {
		if(indicatorView == null) return;
		if(indicatorView != null) {
			// Fades the indicator to alpha 0 after 3 s, over 0.5 s. A second call while that fade
			// is pending cancels it and schedules it again from this call.
			if(fadeIn == null || isFadeInStarted == false) {
				fadeIn = ObjectAnimator.ofFloat (indicatorView, "alpha", 0);
				fadeIn.addListener(new AnimatorListenerAdapter() {
		            @Override
		            public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						isFadeInStarted = false;
					}
		        });
				fadeIn.setStartDelay(3000);
				fadeIn.setDuration(500);
				fadeIn.start();
				isFadeInStarted = true;
			} else {
				fadeIn.cancel();
				fadeIn.start();
				isFadeInStarted = true;
			}
		}
	}
	
	private void showIndicator() {
		// Skips the call on watches, where there is no indicator, and while a fade to full opacity
		// is still running, so repeated presses don't restart it.
		if(indicatorView == null || fadeOut != null && isFadeOutStarted) return;
		
		// A pending fade to zero is cancelled first, so its delayed start can't hide the indicator
		// in the middle of this fade.
		if(fadeIn != null && isFadeInStarted) fadeIn.cancel();
		fadeOut = ObjectAnimator.ofFloat (indicatorView, "alpha", 1);
		fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				isFadeOutStarted = false;
			}
        });
		fadeOut.setDuration(500);
		fadeOut.start();
		isFadeOutStarted = true;
	}
	
	public void onPause() {
		// The pager is null after `onDestroy`, so later lifecycle calls return here.
		if(pager == null) return;
		if(pager.getChildCount() > 0) {
			// Walks every container the pager currently holds, not only the visible one, because
			// the pager keeps neighbouring pages attached.
			for(int i = 0; i < pager.getChildCount(); i++) {
				final SkinContainer skinContainer = ((SkinContainer)pager.getChildAt(i));
				if(skinContainer != null) skinContainer.onPause();
			}
		}
	}
	
	public void onResume() {
		if(pager != null && pager.getChildCount() > 0) {
			for(int i = 0; i < pager.getChildCount(); i++) {
				final SkinContainer skinContainer = ((SkinContainer)pager.getChildAt(i));
				if(skinContainer != null) skinContainer.onResume();
				skinContainer.startDrawing();
			}
		}
	}
	
	public void onDestroy() {
		if(pager != null) {
			for(int i = 0; i < pager.getChildCount(); i++) {
				final SkinContainer skinContainer = ((SkinContainer)pager.getChildAt(i));
				if(skinContainer != null) skinContainer.release();
			}
			
			// Clearing the pager makes later calls to `onPause`, `onResume` and `setDegree` skip
			// their work.
			pager.destroyDrawingCache();
			pager = null;
		}
	}

	public void setDegree(double degree) {
		if(pager != null && pager.getChildCount() > 0) {
			// Every attached page gets the heading, so a neighbouring page already points the
			// right way when it is swiped in.
			for(int i = 0; i < pager.getChildCount(); i++) {
				final SkinContainer skinContainer = ((SkinContainer)pager.getChildAt(i));
				skinContainer.onDegree(degree);
			}
		}
	}
	
	private void loadContent() {
		// Indicator view
		if(!ScreenInfo.isWatch()) {
			indicatorView = new Indicator(getContext(), res, skinNames.length);
			// The fixed id lets the address field and the pager be placed above the indicator by
			// layout rule.
			indicatorView.setId(9889);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(res.s(150), res.s(55));
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp.bottomMargin = res.s(5);
			indicatorView.setLayoutParams(lp);
			addView(indicatorView);
	
			// new address field
			address = new TextView(getContext());
			address.setGravity(Gravity.CENTER_HORIZONTAL);
			address.setMaxLines(2);
			address.setPadding(res.s(10), address.getPaddingTop(), res.s(10), address.getPaddingBottom());
			// -1 and -2 are `MATCH_PARENT` and `WRAP_CONTENT`: full width, with a height that
			// wraps up to two lines of text.
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(-1, -2);
			lp2.addRule(RelativeLayout.ABOVE, indicatorView.getId());
			address.setLayoutParams(lp2);
		}

		// ViewPager 
		pager = new ViewPager(getContext());
		// Fills the parent, but stops above the indicator when one exists.
		RelativeLayout.LayoutParams _lp = new RelativeLayout.LayoutParams(-1, -1);
		if(indicatorView != null) _lp.addRule(RelativeLayout.ABOVE, indicatorView.getId());
		pager.setLayoutParams(_lp);
		skinPagerAdapter = new SkinPagerAdapter(getContext(), res, inter);
		pager.setAdapter(skinPagerAdapter);
		addView(pager);
		// Rotary input arrives as generic motion events, so the pager is made focusable and takes
		// focus in order to receive them.
		if(ScreenInfo.isWatch() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			pager.setFocusable(true);
			pager.setFocusableInTouchMode(true);
			pager.requestFocus();
			pager.setOnGenericMotionListener(new OnGenericMotionListener() {
				@Override
				public boolean onGenericMotion(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_SCROLL && event.isFromSource(InputDevice.SOURCE_ROTARY_ENCODER)) {
						// The axis value is negated. A negative result steps back one page, and
						// any other value, zero included, steps forward. Steps stop at both ends;
						// for example, a negative result on page 0 does nothing.
						float scroll = -event.getAxisValue(MotionEvent.AXIS_SCROLL);
						int curr = pager.getCurrentItem();
						if(scroll < 0) {
							if(curr > 0) pager.setCurrentItem(curr - 1, true);
						} else {
							if(curr < skinPagerAdapter.getCount() - 1) pager.setCurrentItem(curr + 1, true);
		}
					}
					return false;
	}
			});
		}
		// Added after the pager, so it is drawn over the pager's lower edge, where both sit
		// directly above the indicator.
		if(address != null) addView(address);

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The indicator receives the position plus one; page 0 activates 1.
				if(indicatorView != null) indicatorView.setActive(position + 1);
				// save skin id
				SharedPreferences prefs = Prefs.get(getContext());
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt(SKIN_ID_KEY, position);
				// Each selection is saved at once, so the next construction reopens this skin.
				Prefs.commit(editor, true);
				// The controller hears of a change only while the pager is settling. The
				// non-animated restore below leaves the state idle and doesn't notify it.
				if(state == ViewPager.SCROLL_STATE_SETTLING) controller.onPageChanged();
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageScrollStateChanged(int scrollState) {
				state = scrollState;
			}
				
		});
		
		// skin id
		SharedPreferences prefs = Prefs.get(getContext());
		// Defaults to page 0 when no skin id has been saved.
		int id = prefs.getInt(SKIN_ID_KEY, 0);
		pager.setCurrentItem(id, false);
		
		// hide indicator
		post(new Runnable() {
			@Override
			public void run() {
				hideIndicator();
			}
		});
	}
	
	/**
	 * Only `aLine` is shown, and null shows empty text. The builder is reused and cleared on every
	 * call. Each call replaces the click listener with one that runs the given `Runnable`. When
	 * there is no address field, as on watches, nothing happens.
	 */
	public void onNewAddress(final String country_name, String city_name, final String postal_code, final String aLine, final Runnable onClick) {
		if(address != null) {
			if(addressBuilder == null) addressBuilder = new StringBuilder();
			if(addressBuilder.length() > 0) addressBuilder.delete(0, addressBuilder.length());
			if(aLine == null) addressBuilder.append("");
			else addressBuilder.append(aLine);
			address.setText(addressBuilder.toString());
			address.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					onClick.run();
				}
			});
			
		}
	}
	
}
