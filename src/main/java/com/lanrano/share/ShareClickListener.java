/*
 * Builds and starts the share action for the entry tapped in the dialog from
 * ShareHelper.createShareDialog, using the option code stored at the tapped position. For
 * FACEBOOK, TWITTER and GOOGLE_PLUS it asks ShareHelper.findShareIntent for an installed app's
 * send intent, and when none is found it opens a web share URL in a browser instead. For EMAIL and
 * SMS it fills in the static intents that createShareDialog prepared, shows a chooser, and then
 * sets the static field to null.
 */
package com.lanrano.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;

import java.util.ArrayList;

final class ShareClickListener
	implements DialogInterface.OnClickListener
{
	/**
	 * Option codes shared with ShareHelper.createShareDialog; callers pass these values in
	 * shareOptions, and createShareDialog leaves any other value out of the dialog.
	 */
	final static int FACEBOOK = 1;
	final static int TWITTER = 2;
	final static int GOOGLE_PLUS = 3;
	final static int EMAIL = 4;
	final static int SMS = 5;
	
	/**
	 * Option codes in the same order as the dialog items, so the clicked position indexes straight
	 * into this list.
	 */
	private final ArrayList<Integer> options;
	
	private final Context context;
	private final String url;
	private final String appName;
	private final String hashTags;
	
	ShareClickListener(final ArrayList<Integer> options, final Context context,
		final String url, final String appName, final String hashTags)
	{
		super();
		
		this.options = options;
		this.context = context;
		this.url = url;
		this.appName = appName;
		this.hashTags = hashTags;
	}
	
	/**
	 * Trims whitespace around the commas and prefixes each part with " #", so "a, b" gives " #a
	 * #b"; null gives an empty string.
	 */
	private final static String hashTagsOf(final String hashTags)
	{
		if(hashTags != null)
		{
			final StringBuilder sb = new StringBuilder();
			
			final String[] htags = hashTags.split("\\s*,\\s*");
			
			for(final String ht : htags)
				sb.append(" #").append(ht);
			
			return sb.toString();
		}
		
		return "";
	}
	
	public final void onClick(final DialogInterface dialog, final int position)
	{
		final Intent shareIntent;
		
		// position is the index of the tapped dialog item, and createShareDialog added those items
		// in step with options.
		switch(this.options.get(position))
		{
			case ShareClickListener.FACEBOOK:
				
				shareIntent = ShareHelper.findShareIntent(this.context,
					new String[] {
						"com.facebook.katana", // Facebook.
					});
				
				if(shareIntent != null)
				{
					// The app path sends only the URL as the shared text.
					shareIntent.putExtra(Intent.EXTRA_TEXT, this.url);
					this.context.startActivity(shareIntent);
				}
				else
					ShareHelper.openUrl(this.context, new StringBuilder(
						"http://www.facebook.com/sharer.php?u=")
						.append(ShareHelper.encodeUrl(this.url)).toString());
				
				break;
			
			case ShareClickListener.TWITTER:
				
				shareIntent = ShareHelper.findShareIntent(this.context,
					new String[] {
						"com.twitter.android", // Twitter.
						"com.handmark.tweetcaster",
						"com.twidroid",
						"com.thedeck.android.app",
						"com.levelup.touiteur",
						"com.seesmic",
						"com.hootsuite.droid.full",
						"com.jv.falcon"
					});
				
				if(shareIntent != null)
				{
					// The text is appName, " app ", url and the hashtags, so "Foo", "u" and "x,y"
					// give "Foo app u #x #y"; String.valueOf turns a null appName into "null".
					shareIntent.putExtra(Intent.EXTRA_TEXT,
						new StringBuilder(String.valueOf(this.appName)).append(" app ")
							.append(this.url).append(
								ShareClickListener.hashTagsOf(this.hashTags))
							.toString());
					
					this.context.startActivity(shareIntent);
				}
				else
					ShareHelper.openUrl(this.context, new StringBuilder(
						"https://twitter.com/intent/tweet?url=")
						.append(ShareHelper.encodeUrl(this.url))
						.append("&text=")
						.append(ShareHelper.encodeUrl(new StringBuilder(
							String.valueOf(this.appName)).append(" app").toString()))
						.append(this.hashTags != null
							? ("&hashtags=" + ShareHelper.encodeUrl(this.hashTags))
							: "").toString());
				
				break;
			
			case ShareClickListener.GOOGLE_PLUS:
				
				shareIntent = ShareHelper.findShareIntent(this.context,
					new String[] {
						"com.google.android.apps.plus", // Google+.
					});
				
				if(shareIntent != null)
				{
					shareIntent.putExtra(Intent.EXTRA_TEXT, this.url);
					this.context.startActivity(shareIntent);
				}
				else
					ShareHelper.openUrl(this.context, new StringBuilder(
						"https://plus.google.com/share?url=")
						.append(ShareHelper.encodeUrl(this.url)).toString());
				
				break;
			
			case ShareClickListener.EMAIL:
				
				// The static intent is set only when createShareDialog kept the EMAIL entry; when
				// it is null the tap does nothing.
				if(ShareHelper.emailIntent != null)
				{
					ShareHelper.emailIntent.putExtra(Intent.EXTRA_SUBJECT,
						new StringBuilder(String.valueOf(this.appName)).append(" app")
							.toString());
					
					// The body is built as HTML and converted with Html.fromHtml, so the br tags
					// give the line breaks and the anchor becomes a link span.
					ShareHelper.emailIntent.putExtra(Intent.EXTRA_TEXT, Html
							.fromHtml(new StringBuilder(String.valueOf(this.appName))
								.append(" android app\n\n<br />").append("<br />")
								.append("<a href=\"").append(this.url)
								.append("\">\n\n")
								.append(this.url)
								.append("\n\n</a>")
							.toString()));
					
					ShareHelper.addShareFlags(ShareHelper.emailIntent);
					
					// ActivityNotFoundException is caught so that no handler for the chooser ends
					// the tap quietly.
					try
					{
						this.context.startActivity(Intent.createChooser(
							ShareHelper.emailIntent, "Send e-mail..."));
					}
					catch(final ActivityNotFoundException e) { }
					
					// Setting the field to null makes the next createShareDialog call build a new
					// intent instead of reusing this one with its extras already set.
					ShareHelper.emailIntent = null;
				}
				
				break;
			
			case ShareClickListener.SMS:
				
				if(ShareHelper.smsIntent != null)
				{
					// "sms_body" is the extra key for prefilled message text; the body is appName,
					// a space, then url.
					ShareHelper.smsIntent.putExtra("sms_body",
						new StringBuilder(String.valueOf(this.appName)).append(" ")
							.append(this.url)
						.toString());
					
					ShareHelper.addShareFlags(ShareHelper.smsIntent);
					
					try
					{
						this.context.startActivity(Intent.createChooser(
							ShareHelper.smsIntent, "Send sms..."));
					}
					catch(final ActivityNotFoundException e) { }
					
					ShareHelper.smsIntent = null;
				}
				
				break;
		}
	}
}
