/*
 * Shows one ad view inside this frame, trying the configured providers in array order until one of
 * them reports success. The public calls show, hide, setConsentNPA and release change state on the
 * caller's thread. Provider classes are built by reflection on a worker thread, and the results
 * reach the main looper as handler messages that handleMessage acts on. The flags isLoading,
 * currentProviderStarted and currentProviderOk track the current provider, and released stops
 * every later step. When a provider fails, it is dropped and the next entry with an id is loaded,
 * but only while the manager is visible.
 */
package com.lanrano.ads;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class AdsManager extends FrameLayout {

	/**
	 * Carries the built BaseAd in msg.obj from the worker thread.
	 */
	private static final int MSG_LOAD = 1;



	/**
	 * Posted by show after its delay; handling it hides the ad.
	 */
	private static final int MSG_DELAY = 2;



	/**
	 * Public so that providers and the worker thread can report a failed build or load.
	 */
	public static final int MSG_LOAD_FAILED = 3;



	/**
	 * Sent by a provider whose ad loaded.
	 */
	public static final int MSG_START_OK = 4;




	/**
	 * Slide animation length in milliseconds.
	 */
	protected static final int DURATION = 400;
	



	private static Method isUserAMonkey;



	/**
	 * Set after the first lookup, so a missing method is not looked up again.
	 */
	private static boolean monkeyChecked;
	
	private final AdsInfo[] info;
	/**
	 * When false, info and handler are null and the manager does nothing.
	 */
	private final boolean hasAds;

	private final HN handler;

	private boolean isVisible;
	private boolean isLoading;
	/**
	 * Index of the next entry to try; it only moves forward, so once every entry has failed
	 * nothing more is loaded.
	 */
	private int currentProviderIndex = 0;
	private BaseAd currentProvider;
	private boolean currentProviderAdded;
	private boolean currentProviderStarted;
	private boolean currentProviderOk;
	private boolean released;

	private boolean consentNPA;

	/**
	 * Auto-hide delay in milliseconds; 0 keeps the ad shown.
	 */
	private long currentDelay;
	private boolean isAnimVisible;



	/**
	 * Entry held until the view is attached to a window.
	 */
	private AdsInfo delayedInfo;

	
	
	
	public AdsManager(Context ctx, AdsInfo[] info) {
		super(ctx);
		
		// check if there are any ad info...
		boolean ha = false;
		// Under a monkey test run, or with no entry that has an id, the manager stays inert.
		if (info != null && !isMonkey()) {
			for (AdsInfo i : info) {
				if (i != null && i.id != null) {
					ha = true;
					break;
				}
			}
		}
		hasAds = ha;
		
		if (hasAds) {
			this.info = info;
			handler = new HN(this, Looper.getMainLooper());
		} else {
			this.info = null;
			handler = null;
		}
	}

	
	
	
	public boolean hasAds() {
		return hasAds;
	}
	
	
	
	
	public void show() {
		show(0);
	}
	

	
	
	public void show(long hideDelay) {
		if (hasAds ) {
			// A repeated call with the same delay while visible keeps the running timer, e.g.
			// show(5000) twice does not restart it.
			if (isVisible && currentDelay == hideDelay) return;
			isVisible = true;
			
			// A negative delay reuses the last one: show(-1) after show(3000) hides again after
			// 3000 ms.
			if (hideDelay > -1) currentDelay = hideDelay;
			
			handler.removeMessages(MSG_DELAY);
			
			if (currentProviderOk) {
				playShowAnimation();
				if (currentDelay > 0) {
					handler.sendEmptyMessageDelayed(MSG_DELAY, currentDelay);
				}
			} else {
				// A provider that arrived while hidden was built but not started, so it is started
				// now.
				if (currentProvider == null) {
					loadNextProvider();
				} else if (!currentProviderStarted) {
					startProvider();
				}
			}
		}
	}
	
	
	
	
	public void hide() {
		if (isVisible && hasAds) {
			isVisible = false;
			handler.removeMessages(MSG_DELAY);
			if (currentProviderOk) playHideAnimation();
		}
	}
	
	
	
	
	/**
	 * Providers ask for non-personalized ads when npa is set. A provider already started under the
	 * other answer is loaded again with this one.
	 */
	public void setConsentNPA(boolean npa) {
		if (npa == consentNPA) return;
		consentNPA = npa;
		// startProvider returns early when the flag is set, so the flag is cleared before the
		// reload.
		if (currentProviderStarted) {
			currentProvider.release();
			currentProviderStarted = false;
			startProvider();
		}
	}
	
	
	
	
	public void release() {
		if (hasAds) {
			released = true;
			// The worker thread and handleMessage check released, so later messages are dropped.
			clearCurrentProvider();
			handler.removeMessages(MSG_DELAY);
			handler.removeMessages(MSG_LOAD);
			handler.removeMessages(MSG_LOAD_FAILED);
		}
	}
	
	

	
	private void clearCurrentProvider() {
		if (currentProvider != null) {
			currentProviderStarted = false;
			if (currentProviderAdded) {
				currentProviderAdded = false;
				removeView(currentProvider);
			}
			currentProvider.release();
			currentProvider = null;
		}
	}
	
	
	
	
	private void loadNextProvider() {
		// Stops a second build while one is pending or waiting for attachment.
		if (!isLoading) {
			int cnt = info.length;
			if (currentProviderIndex < cnt) {
				// Skips null and id-less entries; with [null, X] the index goes from 0 to 2 and X
				// loads. The index advances before the load, so a failure moves on to the next
				// entry.
				while (currentProviderIndex < cnt) {
					AdsInfo next = info[currentProviderIndex];
					currentProviderIndex++;
					if (next != null && next.id != null) {
						loadProvider(next);
						break;
					}
				}
			}
		}
	}


	
	
	private void loadProvider(final AdsInfo info) {
		isLoading = true;
		
		// isLoading stays true while the entry waits, which blocks other loads until
		// onAttachedToWindow posts it.
		if (getWindowAttachCount() == 0 ) {
			delayedInfo = info;
			return;
		}
		
		loadProviderDelayed(info);
	}
	

	
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		if (delayedInfo != null) {
			final AdsInfo pending = delayedInfo;
			post(new Runnable() {
				
				@Override
				public void run() {
					loadProviderDelayed(pending);
				}
			});
			delayedInfo = null;
		}
	}
	
	

	
	private void loadProviderDelayed(final AdsInfo info) {
		// Class lookup and construction run off the main thread, and results return only through
		// the handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (released) return;
				
				// Any type without a name in getProviderById ends as a load failure.
				String pName = getProviderById(info.type);
				if (pName == null) {
					handler.sendEmptyMessage(MSG_LOAD_FAILED);
					return;
				}
				
				try {
					Class<? extends BaseAd> cls;
					// The class needs a public (Context, AdsInfo, Handler) constructor; any
					// reflection error lands in the catch as a failure.
					cls = (Class<? extends BaseAd>) Class.forName("com.lanrano.ads." + pName);
					
					Constructor<? extends BaseAd> ctor;
					ctor = cls.getConstructor(new Class<?>[] {
							Context.class, AdsInfo.class, Handler.class});
					
					BaseAd ad;
					ad = ctor.newInstance(new Object[] {getContext(), info, handler});
					// BaseAd's default isAvailable returns false, so a provider must override it
					// to be used.
					if (!ad.isAvailable()) {
						handler.sendEmptyMessage(MSG_LOAD_FAILED);
						return;
					}
					
					Message msg;
					msg = Message.obtain(null, MSG_LOAD, ad);
					handler.sendMessage(msg);
				} catch (Exception e) {
					handler.sendEmptyMessage(MSG_LOAD_FAILED);
					return;
				}
			}
		}).start();
		
	}



	
	/**
	 * Only stores the ad; a hidden manager starts it on the next show.
	 */
	private void onProviderLoaded(BaseAd ad) {
		isLoading = false;
		if (!released) {
			currentProvider = ad;
			if (isVisible) startProvider();
		}
	}

	
	
	
	private void onProviderLoadFailed() {
		isLoading = false;
		// A failure that arrives after a provider already succeeded is ignored.
		if (!released && !currentProviderOk) {
			clearCurrentProvider();
			if (isVisible) loadNextProvider();
		}
	}
	
	
	
	
	private void playShowAnimation() {
		if (isAnimVisible) return;

		isAnimVisible = true;
		setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
		
		if (!currentProviderAdded) {
			// The view is added invisible, and the slide-in is posted so that it runs after the
			// add.
			setInitialState(currentProvider, getHeight());
			currentProviderAdded = true;
			addView(currentProvider);
		}
		
		currentProvider.post(new Runnable() {
			@Override
			public void run() {
				// hide or release may run before this, so the state is checked again.
				if (isAnimVisible && currentProvider != null) showAnimation(currentProvider, getHeight());
			}
		});
	}
	
	
	
	
	private void playHideAnimation() {
		if (!isAnimVisible) return;
		
		isAnimVisible = false;
		// Keeps focus away from the hidden ad.
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		hideAnimation(currentProvider, getHeight());
	}
	

	
	
	private void startProvider() {
		if (currentProviderStarted) return;

		currentProviderStarted = true;
		// Consent must be set before load, which later answers with MSG_START_OK or
		// MSG_LOAD_FAILED.
		currentProvider.setNPA(consentNPA);
		currentProvider.load();
	}
	
	
	
	
	private void onProviderStartOk() {
		currentProviderOk = true;
		if (isVisible) {
			playShowAnimation();
			if (currentDelay > 0) {
				handler.sendEmptyMessageDelayed(MSG_DELAY, currentDelay);
			}
		}
	}
	

	
	
	/**
	 * The name is appended to "com.lanrano.ads.", e.g. PROVIDER_MM loads com.lanrano.ads.MMedia.
	 */
	private String getProviderById(int id) {
		switch (id) {
		case AdsInfo.PROVIDER_ADMOB:
			return "Admob";

		case AdsInfo.PROVIDER_MM:
			return "MMedia";
			
		case AdsInfo.PROVIDER_AMAZON:
			return "Amazon";
		}
		
		return null;
	}
	

	
	
	
	






	/**
	 * Sets the initial animation state for a view before it is added to
	 * the layout hierarchy.
	 * 
	 * @param view
	 *            The View for which to set the animation.
	 * 
	 * @param containerHeight
	 *            The height of the container view. This is useful to
	 *            use in the animation.
	 */
	private void setInitialState(View view, int containerHeight) {
		view.setVisibility(View.INVISIBLE);
	}

	
	
	
	
	/**
	 * Uses animation to show the view on screen.
	 * 
	 * @param view
	 *            The View for which to set the animation.
	 * 
	 * @param containerHeight
	 *            The height of the container view. This is useful to
	 *            use in the animation.
	 */
	private void showAnimation(View view, int containerHeight) {
		TranslateAnimation animation;
		// Starts containerHeight pixels below its place and slides up; with a height of 50 it
		// moves from +50 to 0 in 400 ms.
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.ABSOLUTE, containerHeight,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(DURATION);
		view.startAnimation(animation);
		view.setVisibility(View.VISIBLE);
	}

	
	
	
	
	/**
	 * Hides the view from screen based on an animation.
	 * 
	 * @param view
	 *            The View for which to set the animation.
	 * 
	 * @param containerHeight
	 *            The height of the container view. This is useful to
	 *            use in the animation.
	 */
	private void hideAnimation(View view, int containerHeight) {
		TranslateAnimation animation;
		// The reverse slide, from its place down by containerHeight.
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.ABSOLUTE, containerHeight);
		animation.setDuration(DURATION);
		view.startAnimation(animation);
		view.setVisibility(View.INVISIBLE);
	}

	
	
	
	
	// Dispatches the messages received by the handler on the main thread.
	public void handleMessage(Message msg) {
		// Messages still queued after release are ignored.
		if (released) return;
		
		switch (msg.what) {
		case MSG_LOAD:
			onProviderLoaded((BaseAd) msg.obj);
			break;
			
		case MSG_DELAY:
			hide();
			break;

		case MSG_LOAD_FAILED:
			onProviderLoadFailed();
			break;

		case MSG_START_OK:
			onProviderStartOk();
			break;

		default:
			break;
		}
	}
	
	
	

	
	/**
	 * Calls ActivityManager.isUserAMonkey by reflection; returns false when the method is absent
	 * or the call throws.
	 */
	static boolean isMonkey() {
		if (!monkeyChecked) {
			monkeyChecked = true;
			try {
				isUserAMonkey = ActivityManager.class.getMethod("isUserAMonkey");
			} catch (Exception e) {
			}
		}
		
		if (isUserAMonkey != null) {
			try {
				return (Boolean) isUserAMonkey.invoke(null);
			} catch (Exception e) {
			}
		}
		
		return false;
	}
	
}
