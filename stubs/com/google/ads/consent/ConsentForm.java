/*
 * Stand-in for the Google consent library's form, which cannot be had here: a plain dialog with
 * the two choices. The choice is stored as the app's consent status and reported on close.
 */
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public final class ConsentForm {
	private final Context context;
	private final ConsentFormListener listener;
	private final boolean personalized;
	private final boolean nonPersonalized;

	private ConsentForm(Builder b) {
		context = b.context;
		listener = b.listener != null ? b.listener : new ConsentFormListener() {};
		personalized = b.personalized;
		nonPersonalized = b.nonPersonalized;
	}

	/** Reports the form loaded on the next turn of the main looper. */
	public void load() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override public void run() {
				if (personalized || nonPersonalized) listener.onConsentFormLoaded();
				else listener.onConsentFormError("no option to show");
			}
		});
	}

	public void show() {
		AlertDialog.Builder b = new AlertDialog.Builder(context)
				.setTitle("Ads")
				.setMessage("Choose how ads are shown.")
				.setCancelable(false);
		if (personalized) b.setPositiveButton("Personalized", choice(ConsentStatus.PERSONALIZED));
		if (nonPersonalized) b.setNegativeButton("Non-personalized", choice(ConsentStatus.NON_PERSONALIZED));
		b.show();
		listener.onConsentFormOpened();
	}

	private DialogInterface.OnClickListener choice(final ConsentStatus status) {
		return new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				ConsentInformation.getInstance(context).setConsentStatus(status);
				// This stub always reports false for userPrefersAdFree and offers no ad-free
				// option, which the real library's form can offer.
				listener.onConsentFormClosed(status, false);
			}
		};
	}

	public static final class Builder {
		private final Context context;
		private ConsentFormListener listener;
		private boolean personalized;
		private boolean nonPersonalized;

		/**
		 * This stub ignores privacyUrl, which the real library's form links to as the privacy
		 * policy.
		 */
		public Builder(Context context, URL privacyUrl) {
			this.context = context;
		}

		public Builder withListener(ConsentFormListener l) { listener = l; return this; }
		public Builder withPersonalizedAdsOption() { personalized = true; return this; }
		public Builder withNonPersonalizedAdsOption() { nonPersonalized = true; return this; }

		public ConsentForm build() {
			return new ConsentForm(this);
		}
	}
}
