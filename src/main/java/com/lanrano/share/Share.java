/*
 * Shows a dialog of share targets and, on a tap, hands the title and URL to an installed app or to
 * a web share page. share keeps the caller's order of service ids and drops unknown ids. It also
 * drops e-mail or SMS when no activity can handle their intent, and it maps each dialog row back
 * to its id through a parallel list. Social targets first look for a matching app among
 * ACTION_SEND text/plain handlers, and fall back to opening a share URL in a browser. The e-mail
 * and SMS intents are static: share builds them, and the click handler fills them, sends them and
 * then clears them.
 */
package com.lanrano.share;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class Share {
	public static final int FACEBOOK = 1;
	public static final int TWITTER = 2;
	public static final int GOOGLE = 3;
	public static final int EMAIL = 4;
	public static final int SMS = 5;

	/**
	 * The reflective lookup of Intent.setPackage runs once per process; if it fails, the method
	 * stays null, findShareIntent always returns null, and every social share uses the web page.
	 */
	private static boolean setPackageChecked;
	private static Method setPackage;

	/**
	 * Set while the dialog is built and consumed, then nulled, by shareEmail or shareSMS. If a
	 * field is already null when its row is tapped, the tap does nothing.
	 */
	private static Intent emailIntent;
	private static Intent smsIntent;

	/**
	 * Offers every service, with no tags, icon or dialog title.
	 */
	public static AlertDialog share(Context ctx, String title, String url) {
		return share(ctx, new int[] { FACEBOOK, TWITTER, GOOGLE, EMAIL, SMS }, title, url, null, null, null);
	}

	public static AlertDialog share(final Context ctx, int[] services,
			final String title, final String url, final String twitterTags,
			Drawable icon, String alertTitle) {
		AlertDialog dialog = null;
		// A null url, or null or empty services, shows no dialog and returns null.
		if (url != null && services != null && services.length != 0) {
			// reg holds the accepted ids in the same order as items, so a row index maps back to
			// its service. For example, services {EMAIL, TWITTER} with no mail app give items
			// [Twitter] and reg [TWITTER].
			final ArrayList<Integer> reg = new ArrayList<Integer>(
					services.length);
			ArrayList<CharSequence> items = new ArrayList<CharSequence>(
					services.length);
			for (int s : services) {
				boolean valid = false;
				switch (s) {
				case FACEBOOK:
					valid = true;
					items.add("Facebook");
					break;
				case TWITTER:
					valid = true;
					items.add("Twitter");
					break;
				case GOOGLE:
					valid = true;
					items.add("Google+");
					break;
				case EMAIL:
					// Built only when absent, so a dialog shown before an earlier e-mail was sent
					// reuses that same intent.
					if (emailIntent == null) {
						emailIntent = new Intent(Intent.ACTION_SEND);
						emailIntent.setType("message/rfc822");
					}
					if (isIntentAvailable(ctx, emailIntent)) {
						valid = true;
						items.add("E-Mail");
					}
					break;
				case SMS:
					if (smsIntent == null) {
						smsIntent = new Intent(Intent.ACTION_VIEW);
						smsIntent.setType("vnd.android-dir/mms-sms");
					}
					if (isIntentAvailable(ctx, smsIntent)) {
						valid = true;
						items.add("SMS");
					}
					break;
				}
				if (valid) {
					reg.add(s);
				}
			}
			// If every id was unknown or unavailable, no dialog is shown and null is returned.
			if (items.size() != 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				if (alertTitle != null) {
					builder.setTitle(alertTitle);
				}
				if (icon != null) {
					builder.setIcon(icon);
				}
				CharSequence[] itemsTmp = new CharSequence[items.size()];
				items.toArray(itemsTmp);
				builder.setItems(itemsTmp, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped row index, mapped back to the service id through
						// reg.
						switch (reg.get(which)) {
						case FACEBOOK:
							Intent i = findShareIntent(ctx,
									new String[] { "com.facebook.katana" });
							if (i != null) {
								i.putExtra(Intent.EXTRA_TEXT, url);
								ctx.startActivity(i);
							} else {
								shareFacebook(ctx, title, url);
							}
							break;
						case TWITTER:
							i = findShareIntent(ctx, new String[] {
									"com.twitter.android",
									"com.handmark.tweetcaster", "com.twidroid",
									"com.thedeck.android.app",
									"com.levelup.touiteur",
									"com.seesmic", "com.hootsuite.droid.full",
									"com.jv.falcon" });
							if (i != null) {
								// For example, title Foo with tags "a, b" gives the text "Foo app
								// " + url + " #a #b".
								i.putExtra(Intent.EXTRA_TEXT, title + " app "
										+ url + exportTags(twitterTags));
								ctx.startActivity(i);
							} else {
								shareTwitter(ctx, title, url, twitterTags);
							}
							break;
						case GOOGLE:
							i = findShareIntent(ctx,
									new String[] {"com.google.android.apps.plus"});
							if (i != null) {
								i.putExtra(Intent.EXTRA_TEXT, url);
								ctx.startActivity(i);
							} else {
								shareGoogle(ctx, title, url);
							}
							break;
						case EMAIL:
							shareEmail(ctx, title, url);
							break;
						case SMS:
							shareSMS(ctx, title, url);
							break;
						}
					}
				});
				// show() displays the dialog and returns it, so the caller can dismiss it later.
				dialog = builder.show();
			}
		}
		return dialog;
	}

	private static void openURL(Context ctx, String url) {
		if (url != null) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(url));
			ctx.startActivity(browserIntent);
		}
	}

	private static void shareFacebook(Context ctx, String title, String url) {
		openURL(ctx, getFacebookURI(url));
	}

	private static void shareTwitter(Context ctx, String title, String url,
			String tags) {
		// Tags go unsplit as a single encoded hashtags value, and the parameter is left out when
		// tags are null; the text is the title plus " app".
		String u = "https://twitter.com/intent/tweet?url="
				+ encodeURLParam(url) + "&text="
				+ encodeURLParam(title + " app")
				+ (tags != null ? "&hashtags=" + encodeURLParam(tags) : "");
		openURL(ctx, u);
	}

	private static void shareGoogle(Context ctx, String title, String url) {
		// Only the URL is sent, and the title is not used.
		String u = "https://plus.google.com/share?url=" + encodeURLParam(url);
		openURL(ctx, u);
	}

	@SuppressWarnings("deprecation")
	private static void shareEmail(Context ctx, String title, String url) {
		if (emailIntent != null) {
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, title + " app");
			// Html.fromHtml turns the markup into styled text, so mail apps can show the URL as a
			// link.
			emailIntent.putExtra(Intent.EXTRA_TEXT, Html
					.fromHtml(title
							+ " android app\n\n<br /><br /><a href=\"" + url
							+ "\">\n\n" + url + "\n\n</a>"));
			// addIntentFlags also adds NEW_TASK, so the chosen app opens in a task of its own and
			// keeps the one it has.
			addIntentFlags(emailIntent, 0x00800000);
			try {
				ctx.startActivity(Intent.createChooser(emailIntent,
						"Send e-mail..."));
			} catch (ActivityNotFoundException e) {
			}
			// Cleared so the next share call builds a new intent instead of resending these
			// extras.
			emailIntent = null;
		}
	}

	private static void shareSMS(Context ctx, String title, String url) {
		if (smsIntent != null) {
			// The message text is the title and URL joined by a single space.
			smsIntent.putExtra("sms_body", title + " " + url);

			addIntentFlags(smsIntent, 0x00800000);
			try {
				ctx.startActivity(Intent.createChooser(smsIntent, "Send sms..."));
			} catch (ActivityNotFoundException e) {
			}
			// Cleared for the same reason as the e-mail intent, so each dialog starts from a fresh
			// intent.
			smsIntent = null;
		}
	}

	/**
	 * Splits on commas, trimming whitespace around them, and prefixes each part with " #". For
	 * example, "a , b" gives " #a #b", and null gives an empty string.
	 */
	private static String exportTags(String tags) {
		String result = "";
		if (tags != null) {
			StringBuilder sb = new StringBuilder();
			String[] exp = tags.split("\\s*,\\s*");
			for (String t : exp) {
				sb.append(" #").append(t);
			}
			result = sb.toString();
		}
		return result;
	}

	/**
	 * Only the first matching activity's permission is checked; the result is true when that
	 * activity needs no permission or this app holds it.
	 */
	private static boolean isIntentAvailable(Context ctx, Intent intent) {
		boolean result = false;
		PackageManager pm = ctx.getPackageManager();
		List<ResolveInfo> infoList = pm.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		if (infoList.size() > 0) {
			String perm = infoList.get(0).activityInfo.permission;
			if (perm == null) {
				result = true;
			} else {
				result = pm.checkPermission(perm, ctx.getPackageName()) == PackageManager.PERMISSION_GRANTED;
			}
		}
		return result;
	}

	private static String getFacebookURI(String url) {
		return "http://www.facebook.com/sharer.php?u=" + encodeURLParam(url);
	}

	/**
	 * Encodes as form data, so spaces become "+". If encoding throws, for example on a null input,
	 * the result is an empty string.
	 */
	public static String encodeURLParam(String s) {
		String res = "";
		try {
			res = URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * Mutates the given intent and returns the same instance for chaining; NEW_TASK is always
	 * added, and the extra flags only when non-zero.
	 */
	private static Intent addIntentFlags(Intent i, int flags) {
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (flags != 0) {
			i.addFlags(flags);
		}
		return i;
	}

	/**
	 * Returns a text/plain ACTION_SEND intent bound to the first resolved activity whose package
	 * starts with one of the prefixes. It returns null when nothing matches or setPackage could
	 * not be found.
	 */
	private static Intent findShareIntent(Context ctx, String[] sharePackages) {
		Intent result = null;
		if (!setPackageChecked) {
			try {
				setPackage = Intent.class.getMethod("setPackage", String.class);
			} catch (Exception e) {
			}
			setPackageChecked = true;
		}
		if (setPackage != null) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");

			PackageManager manager = ctx.getPackageManager();
			List<ResolveInfo> list = manager.queryIntentActivities(intent,
					PackageManager.MATCH_DEFAULT_ONLY);
			boolean found = false;
			int cnt = sharePackages.length;
			for (ResolveInfo info : list) {
				for (int x = 0; x < cnt; ++x) {
					String p = info.activityInfo.packageName;
					// This is a prefix match, so a prefix such as com.seesmic also accepts longer
					// package names that begin with it.
					if (p != null && p.startsWith(sharePackages[x])) {
						try {
							setPackage.invoke(intent, p);
							found = true;
						} catch (Exception e) {
							// If invoke fails, the next prefix is tried for the same activity.
							continue;
						}
						break;
					}
				}
				// The order of the resolve list decides which app wins when several match.
				if (found) {
					break;
				}
			}
			if (found) {
				result = addIntentFlags(intent, 0x00800000);
			}
		}
		return result;
	}
}
