/*
 * Builds a list dialog of share targets and hands taps to ShareClickListener, and provides the
 * helpers that listener calls. createShareDialog keeps only known option codes, and keeps EMAIL
 * and SMS only when an activity can take the prepared intent. The email and SMS intents live in
 * static fields shared with the listener, which fills them in and then sets them to null.
 * findShareIntent looks up Intent.setPackage by reflection once and caches it, then targets the
 * first installed text/plain send handler whose package name starts with one of the given
 * prefixes.
 */
package com.lanrano.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public final class ShareHelper
{
	/**
	 * Marks that the reflective lookup already ran, so a failed lookup is not retried;
	 * setPackageMethod then stays null and findShareIntent returns null.
	 */
	private static boolean methodChecked;
	private static Method setPackageMethod;
	
	/**
	 * Prepared here and used by ShareClickListener, which sets the field to null after starting
	 * the chooser; a non-null intent is reused by the next dialog.
	 */
	static Intent emailIntent;
	static Intent smsIntent;
	
	public static AlertDialog createShareDialog(
		final Context context, final int[] shareOptions,
		final String appName, final String url, final String hashTags,
		final Drawable icon, final String title)
	{
		// Nothing is shown and null is returned when there is no URL or no options.
		if(url == null || shareOptions == null || shareOptions.length == 0)
			return null;
		
		AlertDialog sharedDialog = null;
		
		final ArrayList<String> labels =
			new ArrayList<String>(shareOptions.length);
		
		final ArrayList<Integer> options =
			new ArrayList<Integer>(shareOptions.length);
		
		// Each case that adds a label falls through to options.add, and each continue skips both
		// lists, so dialog item i matches options entry i; e.g. {EMAIL, 99, TWITTER} with no email
		// handler gives labels ["Twitter"] and options [2].
		for(final int shareOption : shareOptions)
		{
			switch(shareOption)
			{
				case ShareClickListener.FACEBOOK:
					
					labels.add("Facebook");
					break;
				
				case ShareClickListener.TWITTER:
					
					labels.add("Twitter");
					break;
				
				case ShareClickListener.GOOGLE_PLUS:
					
					labels.add("Google+");
					break;
				
				case ShareClickListener.EMAIL:
					
					if(ShareHelper.emailIntent == null)
					{
						ShareHelper.emailIntent = new Intent(Intent.ACTION_SEND);
						(ShareHelper.emailIntent).setType("message/rfc822");
					}
					
					// Leaves out EMAIL when no usable activity accepts the message/rfc822 intent;
					// the prepared intent stays in the static field.
					if(!canHandleIntent(context, ShareHelper.emailIntent))
						// Email app is not installed or enabled.
						continue;
					
					labels.add("E-Mail");
					break;
				
				case ShareClickListener.SMS:
					
					if(ShareHelper.smsIntent == null)
					{
						ShareHelper.smsIntent = new Intent(Intent.ACTION_VIEW);
						(ShareHelper.smsIntent).setType("vnd.android-dir/mms-sms");
					}
					
					if(!canHandleIntent(context, ShareHelper.smsIntent))
						// SMS app is not installed or enabled.
						continue;
					
					labels.add("SMS");
					break;
				
				default: continue;
			}
			
			options.add(shareOption);
		}
		
		// The dialog is built only when at least one option survived; otherwise null is returned.
		if(labels.size() != 0)
		{
			final AlertDialog.Builder aBuilder =
				new AlertDialog.Builder(context);
			
			if(title != null)
				aBuilder.setTitle(title);
			
			if(icon != null)
				aBuilder.setIcon(icon);
			
			final CharSequence[] items = new CharSequence[labels.size()];
			labels.toArray(items);
			
			aBuilder.setItems(items, new ShareClickListener(
				options, context, url, appName, hashTags));
			
			// show() both creates and displays the dialog, so the returned dialog is already on
			// screen.
			sharedDialog = aBuilder.show();
		}
		
		return sharedDialog;
	}
	
	/**
	 * NEW_TASK opens the chosen app in a task of its own and lets a non-activity Context start the
	 * activity. Returns the same intent for chaining.
	 */
	final static Intent addShareFlags(final Intent intent)
	{
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// EXCLUDE_FROM_RECENTS keeps the started activity out of the recent-apps list.
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		
		return intent;
	}
	
	final static void openUrl(final Context context, final String url)
	{
		// A null URL is ignored.
		if(url != null)
			context.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse(url)));
	}
	
	private static boolean canHandleIntent(
		final Context context, final Intent i)
	{
		// Only the first resolved activity is checked: it counts when it needs no permission or
		// this app holds the permission, and an empty result gives false.
		final PackageManager pm = context.getPackageManager();
		
		final List<ResolveInfo> lri =
			pm.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
		
		boolean canHandle = false;
		
		if(lri.size() > 0)
		{
			final String perm = (lri.get(0)).activityInfo.permission;
			canHandle = (perm == null || pm.checkPermission(perm,
				context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
		}
		
		return canHandle;
	}
	
	static Intent findShareIntent(
		final Context context, final String[] packages)
	{
		if(!methodChecked)
		{
			try
			{
				ShareHelper.setPackageMethod = Intent.class.getMethod(
					"setPackage",
					// setPackage(String packageName).
					String.class);
			}
			catch(final Exception e) { }
			
			methodChecked = true;
		}
		
		// Without setPackage no app can be targeted, so null is returned and the caller uses its
		// web fallback.
		if(ShareHelper.setPackageMethod != null)
		{
			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			
			final List<ResolveInfo> pkgAppsList =
				context.getPackageManager().queryIntentActivities(intent,
					PackageManager.MATCH_DEFAULT_ONLY);
			
			String pkgName;
			boolean found = false;
			
			// The outer loop follows the package manager's order and the inner loop the given
			// prefixes; the first match sets found, which stops both loops. Matching is by prefix,
			// so "com.seesmic" also matches any package name that starts with that text.
			for(final ResolveInfo pkgApp : pkgAppsList)
			{
				for(int i = 0, l = packages.length; !found && i < l; ++i)
				{
					pkgName = pkgApp.activityInfo.packageName;
					
					if(pkgName != null && pkgName.startsWith(packages[i]))
					{
						try
						{
							// If invoke throws, found stays false and the search goes on.
							ShareHelper.setPackageMethod.invoke(intent, pkgName);
							found = true;
						}
						catch(final Exception e)
						{
						}
					}
				}
				
				if(found)
					break;
			}
			
			// The returned intent carries the package, the text/plain type and the share flags;
			// callers add EXTRA_TEXT.
			return (found ? addShareFlags(intent) : null);
		}
		
		return null;
	}
	
	final static String encodeUrl(final String url)
	{
		// Returns the empty string when encoding throws; otherwise spaces become "+" and reserved
		// characters become %XX, so "a b&c" gives "a+b%26c".
		String encoded = "";
		
		try
		{
			encoded = URLEncoder.encode(url, "UTF-8");
		}
		catch(final Exception e)
		{
		}
		
		return encoded;
	}
}
